package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.build.StringDecoder;
import app.reflect.fields.FieldRefs;

public class DialogFragmentDelegate implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NORMAL = 0;
    public static final String KEY_DIALOG_STATE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_BACK_STACK_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_CANCELABLE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_SHOWS_DIALOG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_STYLE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_THEME = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The dialog added to the fragment.
     */
    private Dialog dialog;
    /**
     * Whether the fragment was added through one of the show methods.
     */
    private boolean added;
    /**
     * Back stack id of the transaction that showed the dialog, or -1 if there is none.
     */
    private int backStackId = -1;
    /**
     * Whether the dialog has already been dismissed.
     */
    private boolean dismissed;
    private boolean cancelable = true;
    /**
     * Indicates whether this fragment should be shown in a dialog (true) or embedded in the UI
     * (false).
     */
    private boolean showsDialog = true;
    private boolean dismissingInternally;
    /**
     * Guards against re-entrant dialog creation in onGetLayoutInflater.
     */
    private boolean creatingDialog;

    /**
     * Style applied to the {@link android.content.DialogInterface}.
     */
    private int style = 0;
    /**
     * Id of the normal theme for the {@link android.content.DialogInterface}. If no
     * specific theme is provided, it will be 0.
     */
    private int theme = 0;
    private Handler handler;
    private Runnable dismissRunnable = new Runnable() {
        @Override public void run() {
            dismissListenerOf(DialogFragmentDelegate.this).onDismiss(dialogOf(DialogFragmentDelegate.this));
        }
    };
    private DialogHostFragment fragment;
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override public void onCancel(DialogInterface dialog) {
            if (dialogOf(DialogFragmentDelegate.this) != null) {
                DialogFragmentDelegate.this.onCancel(dialogOf(DialogFragmentDelegate.this));
            }
        }
    };
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialog) {
            if (dialogOf(DialogFragmentDelegate.this) != null) {
                DialogFragmentDelegate.this.onDismiss(dialogOf(DialogFragmentDelegate.this));
            }
        }
    };

    public static Dialog dialogOf(DialogFragmentDelegate delegate) {
        return delegate.dialog;
    }

    public static DialogInterface.OnDismissListener dismissListenerOf(DialogFragmentDelegate delegate) {
        return delegate.dismissListener;
    }

    /**
     * Dismisses the dialog and removes the fragment, either by popping the back stack
     * entry that showed it or by a remove transaction.
     */
    private void dismissInternal(Fragment fragment, boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        added = false;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!fromOnDismiss) {
                if (Looper.myLooper() == handler.getLooper()) {
                    onDismiss(dialog);
                } else {
                    handler.post(dismissRunnable);
                }
            }
        }
        dismissingInternally = true;
        // The fragment library has no pop that allows state loss: once the host's state is saved,
        // the fragment is removed instead.
        if (backStackId >= 0 && !(allowStateLoss && fragment.getParentFragmentManager().isStateSaved())) {
            fragment.getParentFragmentManager()
                    .popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        } else {
            final FragmentTransaction transaction =
                    fragment.getParentFragmentManager().beginTransaction();
            transaction.remove(fragment);
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    public DialogFragmentDelegate(DialogHostFragment fragment) {
        this.fragment = fragment;
    }

    public void restoreState(Bundle savedInstanceState) {
        handler = new Handler();
        showsDialog = FieldRefs.mContainerId.getFieldValue(fragment).intValue() == 0;
        if (savedInstanceState != null) {
            style = savedInstanceState.getInt(KEY_STYLE, STYLE_NORMAL);
            theme = savedInstanceState.getInt(KEY_THEME, 0);
            cancelable = savedInstanceState.getBoolean(KEY_CANCELABLE, true);
            showsDialog = savedInstanceState.getBoolean(KEY_SHOWS_DIALOG, showsDialog);
            backStackId = savedInstanceState.getInt(KEY_BACK_STACK_ID, -1);
        }
    }

    public void show(FragmentManager manager, Fragment fragment, String tag) {
        dismissed = false;
        added = true;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment, tag);
        transaction.commit();
    }

    public void markDismissed() {
        if (!added && !dismissed) {
            dismissed = true;
        }
    }

    public boolean getShowsDialog() {
        return showsDialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dismissingInternally = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!dismissed) {
                onDismiss(dialog);
            }
            dialog = null;
        }
    }


    public int showInTransaction(FragmentTransaction transaction, Fragment fragment, String tag) {
        dismissed = false;
        added = true;
        transaction.add(fragment, tag);
        dismissingInternally = false;
        backStackId = transaction.commit();
        return backStackId;
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public boolean getCancelable() {
        return cancelable;
    }


    /**
     * Return the dialog managed by this delegate.
     *
     * @return The dialog created in
     * {@link #onGetLayoutInflater(Context, LayoutInflater)}, or null if none was created.
     * @see #onGetLayoutInflater(Context, LayoutInflater)
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setupStyle(int style, int theme) {
        this.style = style;
        if (style == STYLE_NO_FRAME || style == STYLE_NO_INPUT) {
            this.theme = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            this.theme = theme;
        }
    }


    public void showDialog() {
        if (dialog != null) {
            dismissingInternally = false;
            dialog.show();
        }
    }

    public void setupDialog(Dialog dialog, int style) {
        switch (style) {
            case STYLE_NO_INPUT:
                Window window = dialog.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // fall through...
            case STYLE_NO_FRAME:
            case STYLE_NO_TITLE:
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void onAttach(Context context) {
        if (!added) {
            dismissed = false;
        }
    }

    /**
     * Creates the dialog with {@link #createDialog(Context)}, applies the style and
     * returns an inflater bound to the dialog's context.
     */

    public LayoutInflater onGetLayoutInflater(Context context, LayoutInflater layoutInflater) {
        if (showsDialog) {
            if (!creatingDialog) {
                try {
                    creatingDialog = true;
                    dialog = createDialog(context);
                    setupDialog(dialog, style);
                } finally {
                    creatingDialog = false;
                }
                return layoutInflater.cloneInContext(requireDialog().getContext());
            }
            return layoutInflater;
        }
        return layoutInflater;
    }

    public final Dialog requireDialog() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{})
                    + this + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return dialog;
    }

    public Dialog createDialog(Context context) {
        return new Dialog(context, getTheme());
    }

    public void dismissAllowingStateLoss(Fragment fragment) {
        dismissInternal(fragment, true, false);
    }

    public void dismissNow(Fragment fragment) {
        dismissInternal(fragment, false, false);
    }

    /**
     * Controls whether this fragment is shown in a dialog.
     */
    public void setShowsDialog(boolean showsDialog) {
        this.showsDialog = showsDialog;
    }


    /**
     * Display the dialog, immediately committing the transaction with
     * {@link androidx.fragment.app.FragmentTransaction#commitNow()}.
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param fragment The fragment to be shown on the dialog.
     * @param tag The tag for the fragment.
     */
    public void showNow(FragmentManager manager, Fragment fragment, String tag) {
        dismissed = false;
        added = true;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment, tag);
        transaction.commitNow();
    }

    public int getTheme() {
        return theme;
    }

    public void onViewCreated(Fragment fragment, Bundle savedInstanceState) {
        if (!showsDialog) {
            return;
        }
        View view = fragment.getView();
        if (dialog != null) {
            if (view != null) {
                if (view.getParent() != null) {
                    throw new IllegalStateException(
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    );
                }
                dialog.setContentView(view);
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                dialog.setOwnerActivity(activity);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            if (savedInstanceState != null) {
                Bundle dialogState = savedInstanceState.getBundle(KEY_DIALOG_STATE);
                if (dialogState != null) {
                    dialog.onRestoreInstanceState(dialogState);
                }
            }
        }
    }

    /**
     * Called when the dialog is cancelled; forwards the event to the host fragment.
     *
     * @param dialog The dialog that was cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.onDialogCancelled(dialog);
    }

    /**
     * Called when the dialog is dismissed.
     *
     * @param dialog The dialog that was dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!dismissingInternally) {
            // Avoid to call commit twice when dismiss() is called before this method is
            // executed.
            dismissInternal(fragment, true, true);
        }
        fragment.onDismiss(dialog);
    }

}
