/*
 * Shows HomeFragment inside its own layout frame and finishes only when back is pressed twice
 * within 1.5 seconds. It builds the fragment arguments itself rather than using the intent extras.
 */
package com.ralrivia.cctool.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.ui.dialog.MvpBaseFragment;
import app.home.fragment.HomeFragment;
import app.util.log.DebugLog;

public class InitActivity extends BaseActivity {
    private static final String TAG = InitActivity.class.getSimpleName();

    /**
     * Starts at 0, so the first unconsumed press always shows the toast, because now minus 0 is
     * far above 1500.
     */
    private long lastBackPressedTime;

    public InitActivity() {
        lastBackPressedTime = 0;
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.handleBackPressed()) {

            // 连续点返回两下 1.5 秒之内才退出程序
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast; a press at 11200 ms (1200 ms later)
            // finishes; a press at 12000 ms (2000 ms later) shows the toast again and restarts the
            // window.
            if (now - lastBackPressedTime > 1500) {
                lastBackPressedTime = now;
                Toast.makeText(this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the intent also names a fragment class, the base adds that fragment to
        // android.R.id.content, and the field is then overwritten with HomeFragment below.
        super.onCreate(savedInstanceState);

        // On API 26 and above no orientation is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_frame);
        DebugLog.print(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Bundle arguments = new Bundle();
        fragment = new HomeFragment();
        arguments.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        arguments.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), getString(R.string.text_main_title));

        fragment.setArguments(arguments);

        fragment.initialize();

        // R.id.layout_frame exists only after setContentView above, so that call must come first.
        ft.add(R.id.layout_frame, fragment);

        MvpBaseFragment.commitTransaction(ft);

    }


}
