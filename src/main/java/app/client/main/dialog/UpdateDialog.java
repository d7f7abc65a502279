/*
 * An AlertDialog with a message, a cancel button that dismisses and a confirm button that forwards
 * the click to a View.OnClickListener.
 */
package app.client.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog with a title, a text and confirm and cancel buttons.
 */
public class UpdateDialog extends AlertDialog {
    private View.OnClickListener confirmListener;

    public UpdateDialog(Context context) {
        super(context);
        // The confirm button exists with the platform OK text even before setConfirmText is called
        // with another resource.
        setConfirmText(android.R.string.ok);
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }

    public void setCancelText(int resId) {
        setButton(BUTTON_NEGATIVE, getContext().getString(resId), (dialog, which) -> dismiss());
    }

    public void setConfirmText(int resId) {
        // The listener is read at click time, so setConfirmListener may come before or after this;
        // without one the tap does nothing beyond AlertDialog's own dismiss.
        setButton(BUTTON_POSITIVE, getContext().getString(resId), (dialog, which) -> {
            if (confirmListener != null) {
                confirmListener.onClick(getButton(which));
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
