package app.client.main.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Shows dialogs unless their activity is going away.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    public void show(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }
}
