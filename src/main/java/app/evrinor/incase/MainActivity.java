package app.evrinor.incase;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import timber.log.Timber;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // A saved state means the fragment manager restores the fragment itself, so replacing it
        // here would add a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TodosFragment()).commit();
        }
    }
}
