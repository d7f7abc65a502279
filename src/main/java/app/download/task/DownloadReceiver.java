/*
 * Routes download commands to the DownloadManager singleton through broadcasts that stay inside
 * this app. register installs a receiver for an action equal to this class's name, and the two
 * broadcast helpers build intents with that action, the bean, and an action string. onReceive
 * reads those extras back and calls the matching manager method. Intents from
 * broadcastActionWithSource carry NO_SOURCE, so they reach the receiver but cause no manager call.
 * A dynamically registered receiver gets only broadcasts sent after register has run.
 */
package app.download.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.build.StringDecoder;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String EXTRA_BEAN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_SOURCE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String NO_SOURCE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ACTION_START = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_CANCEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_RESUME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_PAUSE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_DELETE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_INSTALL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_RETRY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_OPEN = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String TAG = DownloadReceiver.class.getSimpleName();

    /**
     * Each call registers a new instance, so after repeated calls every broadcast is delivered
     * once per registered instance.
     */
    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadReceiver.class.getName());
        // From API 33 on, RECEIVER_NOT_EXPORTED blocks other apps; earlier releases instead
        // require senders to hold this package's DOWNLOAD permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new DownloadReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new DownloadReceiver(), intentFilter,
                    context.getPackageName() + ".permission.DOWNLOAD", null);
        }
    }

    public static void broadcastAction(Context context, VSDownloadFileBean downloadBean, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, downloadBean);
        intent.putExtra(EXTRA_ACTION, action);
        intent.setAction(DownloadReceiver.class.getName());
        // Limiting the intent to this package keeps the broadcast from leaving the app, matching
        // the protection chosen in register.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void broadcastActionWithSource(Context context, VSDownloadFileBean downloadBean, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, downloadBean);
        intent.putExtra(EXTRA_ACTION, action);
        // This extra is the only difference from broadcastAction, and it makes onReceive skip
        // every manager call.
        intent.putExtra(EXTRA_SOURCE, NO_SOURCE);
        intent.setAction(DownloadReceiver.class.getName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string is matched against the ACTION_ constants by equals; any other value,
        // including ACTION_OPEN, matches no branch and the broadcast ends with no effect.
        String action = intent.getStringExtra(EXTRA_ACTION);
        // The bean travels as a Parcelable extra, so VSDownloadFileBean must be parcelable for
        // both helpers to work.
        VSDownloadFileBean bean = intent.getParcelableExtra(EXTRA_BEAN);
        // A broadcast without a bean stops here, before the source extra is read or any branch is
        // chosen.
        if (bean == null) {
            return;
        }
        String source = intent.getStringExtra(EXTRA_SOURCE);

        // Broadcasts marked with NO_SOURCE are received but not acted on
        if (action.equals(ACTION_START)) {
            if (NO_SOURCE.equals(source)) {
            } else {
                DownloadManager.getInstance().start(bean);
            }
        } else if (action.equals(ACTION_CANCEL)) {
            if (NO_SOURCE.equals(source)) {
            } else {
                DownloadManager.getInstance().cancel(bean);
            }
        } else if (action.equals(ACTION_RESUME)) {
            if (NO_SOURCE.equals(source)) {
            } else {
                DownloadManager.getInstance().resume(bean);
            }
        } else if (action.equals(ACTION_PAUSE)) {
            if (NO_SOURCE.equals(source)) {
            } else {
                DownloadManager.getInstance().pause(bean);
            }
        } else if (action.equals(ACTION_DELETE)) {
            if (NO_SOURCE.equals(source)) {
            } else {
                DownloadManager.getInstance().delete(bean, "");
            }
        } else if (action.equals(ACTION_INSTALL)) {
            // The same NO_SOURCE rule as the other branches, written as a negated test.
            if (!NO_SOURCE.equals(source)) {
                DownloadManager.getInstance().install(bean);
            }
        } else if (action.equals(ACTION_RETRY)) {
            if (NO_SOURCE.equals(source)) {
            } else {
                DownloadManager.getInstance().retry(bean);
            }
        }

    }
}
