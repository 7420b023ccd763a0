/*
 * Static helpers that read device, app, network, contact and sharing information through the
 * application context held in RXPApplication.appContext. Most methods get a system service or the
 * PackageManager from that context, so it must be set before any of them is called. Package
 * lookups that fail fall back to fixed defaults instead of throwing. getDeviceInfo combines
 * getOperator with Build fields into one Device object.
 */
package com.briroza.patient.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// android 手机信息获取
public class PhoneUtil {
	/**
	 * Builds a new Device on each call, with an ID from RainbowID.newID(), the operator from
	 * getOperator, and the SDK level as a decimal string such as "28".
	 */
	public static Device getDeviceInfo() { //获取设备信息
		Device info = new Device();
		info.setDeviceId(RainbowID.newID());
		info.setManufacturer(Build.MANUFACTURER);
		info.setModel(android.os.Build.MODEL);
		info.setOperater(getOperator());
		info.setSdk(String.format("%d", Build.VERSION.SDK_INT));
		info.setOs("Android " + Build.VERSION.RELEASE);
		return info;
	}
	
	/**
	 * Scans the running processes for the one whose pid equals pID and returns its name; if none
	 * matches, the empty string is returned, and if several matched, the last one would win.
	 */
	public static String getAppName(Application loginActivity, int pID)
	{
		String processName = "";
		ActivityManager am = (ActivityManager) loginActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext())
		{
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try
			{
				if (info.pid == pID)
				{
					processName = info.processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * Reads this package's versionCode; 1 is returned if the package manager cannot find the
	 * package.
	 */
	public static int getVersionCode() {
		PackageManager packageManager = RXPApplication.appContext.getPackageManager();
		PackageInfo packageInfo;
		int versionCode = 1;
		try {
			packageInfo = packageManager
					.getPackageInfo(RXPApplication.appContext.getPackageName(), 0);			
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Reads this package's versionName; "v1.0" is returned if the package lookup fails.
	 */
	public static String getVersionName() {
		PackageManager packageManager = RXPApplication.appContext.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "v1.0";
		try {
			packageInfo = packageManager
					.getPackageInfo(RXPApplication.appContext.getPackageName(), 0);			
			versionName =  packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static String getPackageName() {
		return RXPApplication.appContext.getPackageName();
	}

	
	/**
	 * Resolves the application label from its label resource; the fixed default label is kept if
	 * the package lookup fails.
	 */
	public static String getAppLabel() {
		PackageManager packageManager = RXPApplication.appContext.getPackageManager();
		PackageInfo packageInfo;
		String label = "Jia_Cai";
		try {
			packageInfo = packageManager
					.getPackageInfo(RXPApplication.appContext.getPackageName(), 0);			
			label = RXPApplication.appContext.getString(packageInfo.applicationInfo.labelRes);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return label;
	}

	/**
	 * Prefers the SIM operator name and falls back to the registered network operator name when
	 * ValueUtil.isEmpty judges the SIM name empty.
	 */
	public static String getOperator() {		
	    TelephonyManager mgr =  (TelephonyManager)RXPApplication.appContext
	    		.getSystemService(Context.TELEPHONY_SERVICE);
	    String operator = mgr.getSimOperatorName();
	    if (ValueUtil.isEmpty(operator)) {
	    	operator = mgr.getNetworkOperatorName();
	    }
	    return operator;
	}

	// 检测网络状态
	public static boolean isNetworkAvailable() {
		// Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a
		// missing service or a null array gives false.
		ConnectivityManager cm = (ConnectivityManager) RXPApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] nifs = cm.getAllNetworkInfo();
			if (nifs != null) {
				for (int i = 0; i < nifs.length; i++) {
					if (nifs[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns 1 when Wi-Fi is connected, 2 when only mobile data is, and 0 otherwise; Wi-Fi wins
	 * if both are connected.
	 */
	public static int netwokModel() {
		ConnectivityManager connMgr = (ConnectivityManager) RXPApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetworkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (!wifiNetworkInfo.isConnected()) {
			if (mobNetworkInfo.isConnected())
				return 2;// 移动网络
		} else {
			return 1;// wi-fi
		}
		return 0;// 没有网络
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	// 检测手机号码是否有效
	public static boolean validatePhoneNumber(String s) {

		String regexp = "([0-9]{3})+-([0-9]{4})+-([0-9]{4})+ ";
		Pattern pattern = Pattern.compile(regexp);
		Matcher matcher = pattern.matcher(s);
		// matches() requires the whole string to fit the pattern, not just a part of it.
		return matcher.matches();

	}

	/**
	 * Location counts as enabled if either the GPS or the network provider is on.
	 */
	public static boolean isLocationEnabled() {
		LocationManager lm = (LocationManager)RXPApplication.appContext.getSystemService(Context.LOCATION_SERVICE);					                           
		if (lm != null) {
			boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean net = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			return gps || net;
		}
		return false;
	}

	public static boolean isAppInstalled(String uri) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		PackageManager pm = RXPApplication.appContext.getPackageManager();
		boolean installed = false;

		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if(list.size() > 0) {
			installed = true;
		}

		return installed;
	}
	
	/**
	 * Reports whether at least one activity can handle the intent, counting only activities with
	 * the DEFAULT category.
	 */
	public static boolean isAppInstalled(Intent intent) {
		PackageManager pm = RXPApplication.appContext.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list == null)
			return false;
		
		return list.size() > 0;
	}

	
	// 分享列表中排除的应用
	final public static String[] excluedsApps = { "大众点评" };

	// 查询安装的应用,list显示分享到哪个应用
	public static List<ResolveInfo> getAppsInstalled(Intent intent) {
		// Queries the activities that can handle the share intent and drops any whose visible
		// label contains one of the excluedsApps entries.
		PackageManager pm = RXPApplication.appContext.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		List<ResolveInfo> resultList = new ArrayList<ResolveInfo>();
		for (ResolveInfo ri : list) {
			String lableString = ri.loadLabel(RXPApplication.appContext.getPackageManager())
					.toString();

			boolean canAdd = true;
			for (String appName : PhoneUtil.excluedsApps) {
				if (lableString.contains(appName)) {
					canAdd = false;
					break;
				}
			}
			if (canAdd) {
				resultList.add(ri);
			}
		}
		return resultList;
	}

	// 读取本地手机的通讯录
	public static List<String> readLocalPhonNumbers() {

		List<String> phoneNos = new ArrayList<String>();

		// Queries every phone row in the contacts provider, which needs the contacts read
		// permission; one string is added per row, so a number stored twice appears twice.
		Cursor cursor = RXPApplication.appContext.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			int indexPhoneNum = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

			String strPhoneNum = cursor.getString(indexPhoneNum);
			// Normalizes the number by removing spaces, hyphens and the "+86" and "17951"
			// substrings wherever they occur, e.g. "+86 138-0000-0000" becomes "13800000000".
			strPhoneNum = strPhoneNum.replace(" ", "").replace("-", "")
					.replace("+86", "").replace("17951", "");
			phoneNos.add(strPhoneNum);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return phoneNos;
	}

	/** 获取当前设备的IP */
	public static String getLocalIP() {
		WifiManager wifiManager = (WifiManager) RXPApplication.appContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getIpAddress packs the IPv4 address with the first octet in the lowest byte; 0 means
		// there is no address and gives null.
		int ipAddress = wifiInfo.getIpAddress();
		String ip = null;
		if (ipAddress == 0) {
			ip = null;
		} else {
			// Each byte is masked with 0xff after shifting, so sign extension cannot leak in; e.g.
			// 0x0101A8C0 gives 192.168.1.1.
			ip = ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
					+ ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
		}
		return ip;
	}

}
