/*
 * Single shared entry point for showing a dialog; the context argument is not used and the dialog
 * is shown directly.
 */
package app.client.main.manager;

import android.app.Dialog;
import android.content.Context;

/**
 * Shows dialogs.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    public void show(Context context, Dialog dialog) {
        dialog.show();
    }
}
