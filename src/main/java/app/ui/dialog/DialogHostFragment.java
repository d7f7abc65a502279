/*
 * Empty hooks that subclasses override to react when the hosting dialog is cancelled or dismissed.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows its content in a dialog through {@link DialogFragmentDelegate}.
 */
public class DialogHostFragment extends Fragment {

    public void onDialogCancelled(DialogInterface dialog) {
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
