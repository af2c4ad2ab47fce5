package app.evrinor.incase.utilities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * Shows a progress dialog with the given text and returns it, so the caller can dismiss it.
     */
    public static Dialog setProgressDialog(Context context, String text) {
        return ProgressDialog.show(context, null, text, true);
    }
}
