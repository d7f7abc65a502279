/*
 * Hosts one MvpBaseFragment per activity: onCreate reads a class name from the intent extras,
 * instantiates that fragment with the extras as its arguments and adds it to android.R.id.content.
 * Activity results, permission results, back presses and new intents are passed to that fragment
 * first. On API 26, when the reflective check in isWindowTranslucent reports true, onCreate resets
 * the screen orientation before super.onCreate and setRequestedOrientation ignores every request.
 * onPause and onResume bind and unbind ActivityEvent on the EventBus, track the activity and keep
 * a lifecycle state, so onFragmentResumed runs only on a resume that follows a pause.
 */
package com.ralrivia.cctool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.build.StringDecoder;
import lib.core.common.event.ActivityEvent;
import app.ui.dialog.MvpBaseFragment;
import app.util.log.DebugLog;
import lib.core.common.helper.EventBus;
import app.util.log.HandlerUtils;
import lib.core.common.lifecycle.state.LifecycleState;
import app.util.SoftKeyboard;
import app.util.StatusBarUtil;
import lib.core.common.util.tracker.ActivityTracker;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Created in onCreate after super.onCreate and cleared through HandlerUtils in onDestroy, so
     * it is null before creation and getHandler returns null then.
     */
    public Handler handler;

    /**
     * 返回承载该 context 的 BaseActivity 的 handler（会先解开 TintContextWrapper），否则返回 null。
     */
    public static Handler getHandler(Context context) {
        // Only one TintContextWrapper layer is removed; any other context type, or a further
        // wrapper, gives null.
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).handler;
        }
        return null;
    }

    /**
     * True only on exactly API 26 and only when the reflective check succeeds and returns true;
     * onCreate and setRequestedOrientation both rely on it.
     */
    private boolean isOrientationLockedApi26() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent();
    }

    /**
     * Reads an ActivityInfo held in a private Activity field, by reflection on a decoded field
     * name, and sets its screenOrientation to unspecified; any reflection failure prints the stack
     * trace and returns false.
     */
    private boolean resetScreenOrientation() {
        try {
            Field field = Activity.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isWindowTranslucent() {
        boolean result;
        try {
            // Loads a class by decoded name, reads a static int[] from it, gets styled attributes
            // for that array, and passes the TypedArray to a static ActivityInfo method invoked
            // with a null receiver; any exception yields false.
            Class<?> styleable = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Field field = styleable.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            TypedArray a = this.obtainStyledAttributes((int[]) field.get(null));
            Method method = ActivityInfo.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, a);
            method.setAccessible(false);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Set by onCreate or by subclasses; every forwarding method checks it for null first.
     */
    public MvpBaseFragment fragment;

    /**
     * Gets hosted fragment.
     *
     * @return the fragment
     */
    public MvpBaseFragment getFragment() {
        return this.fragment;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Overridable source of the bundle that onCreate uses for the status bar flag, prepareBundle
     * and fragment creation.
     */
    public Bundle getIntentExtras(Intent intent) {
        return intent.getExtras();
    }

    /**
     * Falls back to "" only when an exception is thrown; a missing extra still returns the null
     * from getStringExtra.
     */
    public String getIntentStringExtra() {
        try {
            Intent intent = getIntent();
            return intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The fragment sees the result before super dispatches it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true consumes the press; otherwise the activity finishes without
        // calling super.onBackPressed.
        if (fragment == null || !fragment.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned first because onResume and onPause bind and unbind the EventBus with this
        // field.
        activity = this;
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Runs before super.onCreate so the reset orientation is already in the ActivityInfo when
        // the framework's onCreate runs.
        if (isOrientationLockedApi26()) {
            boolean result = resetScreenOrientation();
            DebugLog.print(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), result);
        }
        Bundle bundle = getIntentExtras(intent);
        if (isSwipeBackEnabled()) {
            // A missing bundle or missing flag means a non-translucent status bar.
            boolean isTranslucent = bundle != null && bundle.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
            StatusBarUtil.getInstance().setTranslucentStatusBar(this, isTranslucent);
        }
        // Receives the same bundle reference later passed to Fragment.instantiate, so changes made
        // here reach the fragment's arguments.
        prepareBundle(bundle);

        super.onCreate(savedInstanceState);

        handler = new Handler();

        if (bundle != null) {

            String className = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(className)) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // The whole extras bundle becomes the fragment arguments; the cast throws if the
                // named class is not an MvpBaseFragment.
                fragment = (MvpBaseFragment) Fragment.instantiate(this, className, bundle);

                // initialize runs before the fragment is added to the transaction.
                fragment.initialize();

                ft.add(android.R.id.content, fragment);

                MvpBaseFragment.commitTransaction(ft);
            }
        }
    }

    public void prepareBundle(Bundle bundle) {
    }

    public boolean isStatusBarTransparent() {
        return false;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes work still queued on the handler once the activity is destroyed.
        HandlerUtils.clearHandler(handler);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded only when the intent has extras; setIntent is not called, so getIntent keeps
        // returning the original intent.
        if (intent != null && intent.getExtras() != null) {
            if (fragment != null) {
                fragment.handleNewIntent(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.print(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), this);
        ActivityTracker.onPause(this);
        EventBus.getInstance().unbind(activity, ActivityEvent.class);
        SoftKeyboard.instance.hideSoftInputFromActivity(this);
        // Recording PAUSED is what lets the next onResume call onFragmentResumed.
        state = LifecycleState.PAUSED;
    }

    public Activity activity;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hook run on a resume that follows a pause, never on the first resume.
     */
    public void onFragmentResumed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.print(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), this);
        ActivityTracker.onResume(this);
        EventBus.getInstance().bind(activity, ActivityEvent.class);
        // On the first resume the state is INITIAL, so nothing is called; after pause then resume
        // it is PAUSED and the hook runs.
        if (LifecycleState.PAUSED.equals(state)) {
            onFragmentResumed();
        }
        state = LifecycleState.RESUMED;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The request is logged and dropped, so the orientation reset in onCreate is not undone.
        if (isOrientationLockedApi26()) {
            DebugLog.print(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Moves from INITIAL to RESUMED and PAUSED as onResume and onPause run.
     */
    public LifecycleState state = LifecycleState.INITIAL;


}
