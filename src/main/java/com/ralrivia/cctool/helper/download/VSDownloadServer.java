/*
 * Runs download commands inside a started Service. The static helpers each build an Intent aimed
 * at this service carrying an action name and the download bean, and the silent variants add a
 * flag extra; startService then delivers it. onStartCommand passes every non-null Intent to
 * DownloadTaskManager, which reads those extras, so the keys and action names here must stay in
 * step with it.
 */
package com.ralrivia.cctool.helper.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrivia.cctool.app.App;

import app.build.StringDecoder;
import app.download.task.DownloadTaskManager;

public class VSDownloadServer extends Service {
    /**
     * Action names are placed under EXTRA_ACTION; resume and retry have no helper here and must be
     * sent by building the Intent directly.
     */
    public static final String ACTION_RESUME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_RETRY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_PAUSE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_CANCEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_START = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_BEAN = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Stored under EXTRA_FLAG by the silent helpers only; the other helpers leave that extra
     * absent.
     */
    public static final String FLAG_DEFAULT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_FLAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Needs App.onCreate to have run, since the context comes from the static instance; the bean
     * is parceled when the Intent is sent, so its file must be non-null.
     */
    public static final void startDownload(VSDownloadFileBean bean) {
        Context context = App.getAppInstance();
        Intent start = new Intent(context, VSDownloadServer.class);
        start.putExtra(EXTRA_ACTION, ACTION_START);
        start.putExtra(EXTRA_BEAN, bean);
        context.startService(start);
    }

    public static final void pauseDownload(VSDownloadFileBean bean) {
        Context context = App.getAppInstance();
        Intent start = new Intent(context, VSDownloadServer.class);
        start.putExtra(EXTRA_ACTION, ACTION_PAUSE);
        start.putExtra(EXTRA_BEAN, bean);
        context.startService(start);
    }

    /**
     * Identical to startDownload apart from the flag extra.
     */
    public static final void startSilentDownload(VSDownloadFileBean bean) {
        Context context = App.getAppInstance();
        Intent start = new Intent(context, VSDownloadServer.class);
        start.putExtra(EXTRA_ACTION, ACTION_START);
        start.putExtra(EXTRA_BEAN, bean);
        start.putExtra(EXTRA_FLAG, FLAG_DEFAULT);
        context.startService(start);
    }

    public static final void cancelDownload(VSDownloadFileBean bean) {
        Context context = App.getAppInstance();
        Intent stop = new Intent(context, VSDownloadServer.class);
        stop.putExtra(EXTRA_ACTION, ACTION_CANCEL);
        stop.putExtra(EXTRA_BEAN, bean);
        context.startService(stop);
    }

    /**
     * Identical to cancelDownload apart from the flag extra.
     */
    public static final void cancelSilentDownload(VSDownloadFileBean bean) {
        Context context = App.getAppInstance();
        Intent stop = new Intent(context, VSDownloadServer.class);
        stop.putExtra(EXTRA_ACTION, ACTION_CANCEL);
        stop.putExtra(EXTRA_BEAN, bean);
        stop.putExtra(EXTRA_FLAG, FLAG_DEFAULT);
        context.startService(stop);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Intent can be null when the system restarts the service after its process was
        // killed; that case is skipped.
        if (intent != null) {
            DownloadTaskManager.getInstance().handleIntent(intent);
        }
        // The base implementation returns a sticky result, so the system may restart the service
        // with a null Intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients interact only through started Intents.
        return null;
    }

}
