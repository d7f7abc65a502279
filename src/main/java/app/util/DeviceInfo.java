/*
 * Collects and caches facts about the device and app, such as build and OS fields, the app's
 * version, the network type, screen size, storage space, telephony IDs and GSM cell data.
 * getInstance lazily creates one shared object, and its constructor runs init against the global
 * application, so the public fields are filled before any caller reads them. init resolves the
 * network type, version, CPU and screen values, then hands off to initBuildInfo for the Build and
 * display values. Other getters query system services on demand, and getDeviceId alone keeps its
 * result in cachedDeviceId.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.build.StringDecoder;
import app.settings.permission.PermissionUtils;

public class DeviceInfo {


	/**
	 * Shared object created by getInstance on its first call and reused afterwards.
	 */
	private static DeviceInfo instance = null;

	/**
	 * Set by init and used by every later system-service lookup, so init must run before those
	 * methods.
	 */
	public Context context;

	private static final String defaultValue = StringDecoder.decode(new byte[]{}, new byte[]{});

	public String netType = "";
	private static final String cpuAbiMarker = StringDecoder.decode(new byte[]{}, new byte[]{});

	/**
	 * Holds the first non-empty ID that getDeviceId produced; an empty value means it has not been
	 * computed yet.
	 */
	private String cachedDeviceId = "";

	public DeviceInfo() {
		init(App.getAppInstance());
	}

	/**
	 * Returns a fixed number and does not read the context argument.
	 */
	public int getBuildCode(Context context) {
		return 2019011510;
	}

	private String getMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					buf.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), aMac));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
		} catch (Exception ignored) { }
		return null;
	}

	/**
	 * Field initializers run before the constructor body, so these assignments replace the
	 * defaults declared near the end of the class.
	 */
	public void init(Application application) {
		this.context = application;
		if (NetworkUtil.getInstance().getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
			netType = StringDecoder.decode(new byte[]{}, new byte[]{});
		} else {
			netType = StringDecoder.decode(new byte[]{}, new byte[]{});
		}
		versionCode = getVersionCode(context);
		versionName = nonEmptyOrDefault(getVersionName(context));
		cpuAbi = nonEmptyOrDefault(Build.CPU_ABI);
		// armCpu is true when the ABI string contains the decoded marker; an ABI that is missing
		// becomes the fallback string first, so this call never sees null.
		armCpu = cpuAbi.contains(cpuAbiMarker);
		screenSize = nonEmptyOrDefault(getScreenSize());
		initBuildInfo();
	}

	/**
	 * All assignments share one try, so an exception partway through leaves the remaining fields
	 * at their declared defaults.
	 */
	private void initBuildInfo() {
		try {
			densityDpi = context.getResources().getDisplayMetrics().densityDpi;
			sdkVersion = Build.VERSION.SDK_INT;
			osVersion = Build.VERSION.RELEASE;
			osVersion = nonEmptyOrDefault(osVersion);
			manufacturer = nonEmptyOrDefault(Build.MANUFACTURER);
			model = nonEmptyOrDefault(Build.MODEL);
			device = nonEmptyOrDefault(Build.DEVICE);

			hardware = nonEmptyOrDefault(Build.HARDWARE);
			display = nonEmptyOrDefault(Build.DISPLAY);
			release = nonEmptyOrDefault(Build.VERSION.RELEASE);
			board = nonEmptyOrDefault(nonEmptyOrDefault(Build.BOARD));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds height, a decoded separator, then width; for a 1920 by 1080 display the result is
	 * "1920", the separator, and "1080".
	 */
	private String getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels + StringDecoder.decode(new byte[]{}, new byte[]{}) + dm.widthPixels;
	}

	/**
	 * Null and "" both map to the decoded fallback, and any other value is returned unchanged.
	 */
	private String nonEmptyOrDefault(String value) {
		return TextUtils.isEmpty(value) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : value;
	}

	/**
	 * Returns "" if the package lookup fails; a null versionName passes through, which init then
	 * replaces through nonEmptyOrDefault.
	 */
	public String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		String name = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			name = info.versionName;
		} catch (Exception ignored) {
		}
		return name;
	}

	/**
	 * Returns 0 when the package lookup throws.
	 */
	public int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		int code = 0;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode;
		} catch (Exception ignored) {
		}
		return code;
	}


	/**
	 * Lazy creation on first call; the constructor reads App.getAppInstance(), so the application
	 * must already exist.
	 */
	public static DeviceInfo getInstance() {
		if (null == instance) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	@SuppressLint("MissingPermission")
	public String getImsi() {
		String id = "";
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))) ;
			id = telephonyManager.getSubscriberId();
		} catch (Exception ignored) {
		}
		return TextUtils.isEmpty(id) ? "" : id;
	}


	@SuppressLint("MissingPermission")
	private String getImei() {
		String id = "";
		try {
			TelephonyManager result = ((TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{})));
			id = result.getDeviceId();
			if (TextUtils.isEmpty(id)) {
				id = result.getSimSerialNumber();
			}
		} catch (Exception ignored) {
		}
		return id;
	}

	/**
	 * If the reflective call throws, a fresh random UUID is used, so the value can differ on each
	 * call.
	 */
	private String getUniqueId() {
		String uuid = null;
		try {
			uuid = ReflectionUtils.invokeStaticStringMethod();
		} catch (Exception e) {
			uuid = UUID.randomUUID().toString();
		}
		return uuid;
	}

	/**
	 * Only a non-empty result is cached, so if both sources give empty or null, the lookup is
	 * repeated on the next call.
	 */
	public String getDeviceId() {
		if (!TextUtils.isEmpty(cachedDeviceId)) {
			return cachedDeviceId;
		}
		String result;
		// 优先采用 IMEI
		result = getImei();
		if (TextUtils.isEmpty(result)) {
			result = getUniqueId();
		}
		cachedDeviceId = result;
		return result;
	}


	public static boolean isExternalStorageMounted() {
		String mExternalStorageState = Environment.getExternalStorageState();
		return mExternalStorageState.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	/**
	 * Free space is the number of available blocks times the block size, for example 1000 blocks
	 * of 4096 bytes gives 4,096,000 bytes.
	 */
	public long getFreeDataBytes() {
		File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize(); // 区块大小
		long freeBlocks = sf.getAvailableBlocks(); // 可用的空闲区块
		return freeBlocks * blockSize;
	}

	public boolean hasSensor(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
		return manager != null;
	}


	/**
	 * Returns -1 when external storage is not mounted, so callers can tell that case from zero
	 * free space.
	 */
	public long getFreeExternalBytes() {
		if (isExternalStorageMounted()) {
			File root = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(root.getPath());
			long blockSize = sf.getBlockSize(); // 区块大小
			long freeBlocks = sf.getAvailableBlocks(); // 可用的空闲区块
			return freeBlocks * blockSize;
		} else {
			return -1L;
		}
	}

	/**
	 * The prefix check is case-sensitive: manufacturer "Acme" with model "Acme Z1" gives just
	 * "Acme Z1", while model "Z1" gives "Acme Z1" built from both parts.
	 */
	public String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return StringUtils.capitalize(model);
		} else {
			return StringUtils.capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Returns -1 when the service lookup or the call throws.
	 */
	public int getPhoneType() {
		int result = -1;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
			result = manager.getPhoneType();
		} catch (Exception ignored) {
		}
		return result;
	}

	@SuppressLint("MissingPermission")
	public JSONObject getCellInfoJson(Context context) {
		JSONObject obj = new JSONObject();

		// The system service comes from the stored context, while the permission check uses the
		// argument.
		TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
		if (PermissionUtils.hasPermissions(context, new String[]{})) {
			GsmCellLocation gcLoc = (telephonyManager.getCellLocation() instanceof GsmCellLocation) ? (GsmCellLocation) telephonyManager.getCellLocation() : null;
			if (gcLoc == null) return null;
			String mNetworkOperator = null;
			mNetworkOperator = telephonyManager.getNetworkOperator();
			int mcc = 0, mnc = 0, cid = 0, lac = 0;
			// The first three characters are the MCC and the rest the MNC, so "12345" gives mcc
			// 123 and mnc 45; an empty or null operator leaves all four values at 0, cid and lac
			// included.
			if (mNetworkOperator != null && !mNetworkOperator.equals("")) {
				// Parsing sits outside the try block, so a non-numeric or too-short operator
				// string throws to the caller.
				mcc = Integer.parseInt(mNetworkOperator.substring(0, 3));
				mnc = Integer.parseInt(mNetworkOperator.substring(3));
				cid = gcLoc.getCid();
				lac = gcLoc.getLac();
			}
			try {
				obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mcc);
				obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mnc);
				obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), lac);
				obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		} else return null;
	}

	public String channelId;
	public int versionCode = 0;
	public String versionName;
	public String cpuAbi = "";
	public boolean armCpu;
	public String screenSize = "";

	public String extraInfo = "";
	// 品牌
	public String manufacturer = "";
	// 型号
	public String model = "";
	public String device = "";
	/**
	 * Kept only when initBuildInfo throws before reaching its sdkVersion assignment, as it does
	 * for densityDpi just below.
	 */
	public int sdkVersion = 3;
	public int densityDpi = 160;

	public String uniqueId = "";
	public String hardware = StringDecoder.decode(new byte[]{}, new byte[]{});
	public String display = StringDecoder.decode(new byte[]{}, new byte[]{});
	public String release = StringDecoder.decode(new byte[]{}, new byte[]{});
	public String board = StringDecoder.decode(new byte[]{}, new byte[]{});
	public String osVersion;

	/**
	 * Null or empty input gives "" without encoding; if the named charset fails, the
	 * single-argument URLEncoder.encode falls back to the platform's default encoding.
	 */
	public String urlEncode(String content) {
		if (TextUtils.isEmpty(content)) return "";
		try {
			return URLEncoder.encode(content, StringDecoder.decode(new byte[]{}, new byte[]{}));
		} catch (Exception e) {
			return URLEncoder.encode(content);
		}
	}

}
