/*
 * Reports and records the device's network state through Android system services and a content
 * provider. A lazily created singleton holds ConnectivityManager, TelephonyManager and the app's
 * default SharedPreferences; updateState derives a status from isConnected and stores it under
 * NETWORK_KEY, where listeners added with registerListener see the change. Static helpers answer
 * one-off questions from a caller-supplied Context, and getCurrentApn reads a provider table whose
 * URI and column names come from static fields looked up by reflection. The singleton reads
 * App.getAppInstance() once, when it is first built, so all later calls use that Application.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrivia.cctool.app.App;

import app.build.StringDecoder;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class NetworkUtil {
    /**
     * Preference key under which saveState stores the status; listeners registered through
     * registerListener receive it as the changed key.
     */
    public static final String NETWORK_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * STATUS_CONNECTED and STATUS_CONNECTING share the value 1, so a stored or returned status
     * cannot tell the two apart; getConnectionState returns 1 for both Wi-Fi states.
     */
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_DISCONNECTED = 2;

    /**
     * Volatile so a thread that sees a non-null instance in getInstance's unlocked check also sees
     * its fully initialised fields.
     */
    private static volatile NetworkUtil instance = null;

    /** Reads a static field of the named class by reflection. */
    public static Object getStaticField(String clsName, String field) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        // getDeclaredField finds only fields declared by that exact class, not inherited ones, and
        // get(null) works only for a static field; setAccessible is not called, so a non-public
        // field makes get throw IllegalAccessException.
        Class<?> cls = Class.forName(clsName);
        Field fd = cls.getDeclaredField(field);
        return fd.get(null);
    }

    /**
     * Returns true when an up network interface with at least one address has a name equal to
     * either of two decoded names; any Throwable during enumeration is printed and yields false.
     */
    public static boolean hasNamedInterfaceUp() {
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
                    if (!networkInterface.isUp())
                        continue;
                    if (networkInterface.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(networkInterface.getName())
                            || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(networkInterface.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static NetworkUtil getInstance() {
        // Double-checked locking: the outer check skips the lock after the first creation, and the
        // inner check stops two threads that both saw null from building two instances.
        if (null == instance) {
            synchronized (NetworkUtil.class) {
                if (null == instance) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Each of these three helpers reads one static field of a decoded class name; getCurrentApn
     * uses the Uri as the table to query and the two strings as the columns it matches and
     * returns.
     */
    public static Uri getContentUri() throws ClassNotFoundException, SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, InstantiationException {
        return (Uri)getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getNameColumn() throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        return (String)getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getValueColumn() throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        return (String)getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns the IP address in WifiInfo's int form; any exception, such as a null manager or
     * connection info, is caught and turned into 0.
     */
    public static int getWifiIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            WifiInfo connInfo = wifiManager.getConnectionInfo();
            return connInfo.getIpAddress();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Uses the caller's Context rather than the singleton's fields. Returns STATUS_UNKNOWN when
     * there is no manager, no active network, or it is not available; otherwise only the Wi-Fi
     * network is checked, so an available active mobile connection with Wi-Fi off yields
     * STATUS_DISCONNECTED (2), while Wi-Fi CONNECTING yields 1.
     */
    public static int getConnectionState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (connectivityManager == null)
            return STATUS_UNKNOWN;

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null)
            return STATUS_UNKNOWN;
        if (!info.isAvailable()) {
            return STATUS_UNKNOWN;
        }

        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null) {
            NetworkInfo.State state = network.getState();
            if (state != null
                    && (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING)) {
                return STATUS_CONNECTED;
            }
        }

        // Reached when the Wi-Fi info is null or in any state other than CONNECTED or CONNECTING.
        return STATUS_DISCONNECTED;
    }

    private ConnectivityManager connectivityManager = null;
    private TelephonyManager telephonyManager = null;

    /**
     * Field initialisers run before the constructor body, so application and preferences are
     * already set when the constructor asks for system services.
     */
    private Application application = App.getAppInstance();
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

    /**
     * Private so getInstance is the only way to build the object; both managers are fetched once
     * here and reused by the instance methods.
     */
    private NetworkUtil() {
        this.connectivityManager = (ConnectivityManager) application.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
        this.telephonyManager = (TelephonyManager) application.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /** The extra info comparisons have no effect; the result is always -1. */
    public int checkApnStatus() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
        } else {
            String apn = networkInfo.getExtraInfo();
            if (apn != null && !apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                if (!apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    if (!apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        if (!apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            if (!apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                if (!apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {

                                }
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Samples isConnected up to twice: the second call runs only when the first reports no
     * connection, so the result is true if either sample found a connection.
     */
    public boolean isProxyEnabled() {
        boolean isEnabled = isConnected();
        if (!isEnabled) {
            isEnabled = isConnected();
        }
        return isEnabled;
    }

    /**
     * SharedPreferences holds registered listeners weakly, so the caller must keep its own
     * reference to the listener or it may stop receiving saveState changes.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Returns a ConnectivityManager TYPE_* constant such as TYPE_WIFI or TYPE_MOBILE, or -1 when
     * there is no active network or it is neither connected nor connecting.
     */
    public int getActiveNetworkType() {
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (network != null && network.isConnectedOrConnecting()) {
            return network.getType();
        }

        return -1;
    }

    /**
     * On API 14 and later the proxy comes from JVM system properties; older releases use
     * android.net.Proxy with the given context, which is otherwise unused.
     */
    public boolean isProxySet(Context context) {
        String host;
        int port;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String portstr = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A missing port property is replaced by a decoded default before parsing; a
            // non-numeric value makes Integer.parseInt throw NumberFormatException to the caller.
            port = Integer.parseInt(portstr != null ? portstr : StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }

        // Both parts must hold: a host with port -1, or port 8080 with an empty host, both give
        // false.
        return !(TextUtils.isEmpty(host)) && !(port == -1);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Rows of the reflected table are scanned in order, and the value column of the first row
     * whose uppercased name contains the uppercased extra info is returned, e.g. extra info
     * "internet" matches a row named "My Internet". Without a match or without extra info it falls
     * back to the first row of a second, decoded URI.
     */
    public String getCurrentApn() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null) {
            try {
                String currentApn = info.getExtraInfo();
                if (currentApn != null) {
                    // try-with-resources closes the cursor on every return path, including the
                    // early return of a matched row; a null cursor makes moveToFirst throw, which
                    // the outer catch turns into null without reaching the fallback.
                    try (Cursor cursor = application.getContentResolver().query(
                            getContentUri(), null, null, null, null)) {

                        if (cursor.moveToFirst()) {
                            while (true) {
                                int index_apn = cursor.getColumnIndex(
                                        getNameColumn()
                                );
                                int index_proxy = cursor.getColumnIndex(
                                        getValueColumn()
                                );
                                // A null name in any row makes toUpperCase throw, so the whole
                                // method returns null from the catch below.
                                String resultApn = cursor.getString(index_apn).toUpperCase();
                                String resultProxy = cursor.getString(index_proxy);

                                // contains rather than equals, so a row name longer than the APN
                                // still matches, and the first such row wins.
                                if (resultApn.contains(currentApn.toUpperCase())) {
                                    return resultProxy;
                                }

                                if (!cursor.moveToNext()) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception uncaught) {
                return null;
            }
        }

        // Also reached when no row matched or extra info was null; try-with-resources accepts a
        // null resource, so the explicit check below handles a failed query.
        try (Cursor localCursor = application.getContentResolver()
                .query(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), null, null, null, null)) {

            if (localCursor == null) {
                return null;
            }

            // Only the first row is read; an exception while resolving the column, including a
            // failed reflective lookup, returns null.
            if (localCursor.moveToFirst()) {
                try {
                    return localCursor.getString(localCursor
                            .getColumnIndex(getValueColumn()));
                } catch (Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Scans every network entry, not only the active one, and returns true when any entry whose
     * type name equals a decoded name is connected.
     */
    public boolean isMobileConnected() {
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getTypeName().equals(
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                    ) && networkInfos[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value is updated at once, so getInt
     * on these preferences sees the new state immediately.
     */
    public void saveState(int state) {
        preferences.edit().putInt(NETWORK_KEY, state).apply();
    }

    /**
     * Returns false without the decoded permission; with it, true only for the listed UMTS, HSPA,
     * EVDO, eHRPD and LTE network types, and false for any other type, including unknown.
     */
    public boolean isMobileDataAvailable() {
        if (ContextCompat.checkSelfPermission(App.getAppInstance(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else switch (telephonyManager.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return true;
        default:
            return false;
        }
    }

    /** Saves and returns 1 when a network is connected, otherwise 0. */
    public int updateState() {
        // The initial value covers the connected case; only the else branch below lowers it to
        // STATUS_UNKNOWN.
        int state = STATUS_CONNECTED;

        if (isConnected()) {
            if (getActiveNetworkType() != ConnectivityManager.TYPE_WIFI
                    && getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                isMobileDataAvailable();
            }
        } else {
            state = STATUS_UNKNOWN;
        }

        saveState(state);

        return state;
    }

    /**
     * Returns the active network's extra info, which may itself be null, or a decoded default when
     * there is no connected or connecting network.
     */
    public String getExtraInfo() {
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (network != null && network.isConnectedOrConnecting()) {
            return network.getExtraInfo();
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Stricter than getActiveNetworkType and getExtraInfo: a network that is still connecting
     * counts as not connected here.
     */
    public boolean isConnected() {
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

}
