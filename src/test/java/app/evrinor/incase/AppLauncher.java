package app.evrinor.incase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric as a device and its user would: selects the case given as
 * -Dcase=N, opens MainActivity, pulls to refresh once, prints the list and writes target/screen.png.
 * Run by the README's start command; not a test, so mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = start(Long.getLong("case", 1));
        TodosFragment fragment = (TodosFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.onRefresh();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing());
        // The list is drawn once its rows stop changing.
        List<String> drawn = new ArrayList<>();
        for (int unchanged = 0, i = 0; unchanged < 5 && i < 50; i++) {
            waitUntil(() -> false, 4);
            List<String> now = rows(fragment);
            unchanged = now.equals(drawn) ? unchanged + 1 : 0;
            drawn = now;
        }
        drawn.forEach(System.out::println);
        System.out.println("Empty view shown: " + (fragment.emptyView.getVisibility() == View.VISIBLE));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Selects the case as the app's case picker would, then opens the app.
     */
    static MainActivity start(long caseId) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putLong("SELECTED_CASE_ID", caseId).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, 200);
    }

    private static void waitUntil(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /**
     * The text of each row on the screen, its texts joined by " - ".
     */
    static List<String> rows(TodosFragment fragment) {
        RecyclerView list = fragment.getRecyclerView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
            } else {
                ViewGroup group = (ViewGroup) row;
                rows.add(((TextView) group.getChildAt(0)).getText() + " - " + ((TextView) group.getChildAt(1)).getText());
            }
        }
        return rows;
    }
}
