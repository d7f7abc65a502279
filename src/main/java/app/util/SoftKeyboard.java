/*
 * Wraps one shared InputMethodManager to show, hide and toggle the soft keyboard, and uses
 * reflection to null three of its fields. The manager is fetched once from the application
 * returned by App.getAppInstance and reused by every method. Every method catches its own
 * exceptions and only prints the stack trace, so a failing call, for example one given a null
 * view, never reaches the caller.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrivia.cctool.app.App;

import app.build.StringDecoder;

import java.lang.reflect.Field;

public class SoftKeyboard {

    /**
     * Created eagerly when the class loads, so the system service lookup in the constructor runs
     * at that moment.
     */
    public static final SoftKeyboard instance = new SoftKeyboard();

    private InputMethodManager inputMethodManager = null;

    private SoftKeyboard() {
        inputMethodManager = (InputMethodManager) App.getAppInstance()
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it, unlike showSoftInput below.
     */
    public void showSoftInputImplicit(View view) {
        try {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showSoftInput(View view) {
        try {
            // SHOW_FORCED asks for the keyboard even when the request was not made explicitly by
            // the user.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(final View view) {
        try {
            // Flags 0 hide the keyboard without any hide condition.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开或者关闭软键盘
     *
     * @param activity Activity
     */
    public void toggleSoftInput(Activity activity) {
        try {
            // Uses the decor view's token, so no focused view is needed; showFlags 0 and hideFlags
            // HIDE_NOT_ALWAYS are passed to the toggle.
            inputMethodManager.toggleSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0, InputMethodManager
                    .HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射将InputMethodManager的三个字段置空
     */
    public void clearInputMethodReferences() {
        // All three fields are looked up before any is changed, so if one name is missing from the
        // runtime class, getDeclaredField throws, the Throwable is caught, and no field is
        // cleared.
        try {
            Field firstField = inputMethodManager.getClass()
                    .getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Field secondField = inputMethodManager.getClass()
                    .getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Field thirdField = inputMethodManager.getClass()
                    .getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!firstField.isAccessible()) {
                firstField.setAccessible(true);
            }
            Object firstValue = firstField.get(inputMethodManager);
            // The field is written only when it holds a value, so a field that is already null is
            // left untouched.
            if (firstValue != null) {
                firstField.set(inputMethodManager, null);
            }
            if (!secondField.isAccessible()) {
                secondField.setAccessible(true);
            }
            Object secondValue = secondField.get(inputMethodManager);
            if (secondValue != null) {
                secondField.set(inputMethodManager, null);
            }
            if (!thirdField.isAccessible()) {
                thirdField.setAccessible(true);
            }
            Object thirdValue = thirdField.get(inputMethodManager);
            if (thirdValue != null) {
                thirdField.set(inputMethodManager, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 隐藏Activity中的输入法
     */
    public void hideSoftInputFromActivity(Activity activity) {
        try {
            // Takes the window token from the decor view, so this hides the keyboard for the whole
            // activity without needing the view that has focus.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
