/*
 * Reads device and network details from Android system services, formats the current time and time
 * zone, and holds small string and IP helpers. The IMEI and IMSI lookups are cached in static
 * fields after the first call and kept for the life of the process.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 主要用来获取手机的的一些信息
 */
public class CommonUtil {

	/**
	 * Null means "not looked up yet"; once a lookup sets it, it is never recomputed.
	 */
	private static String IMEI = null;
	private static String IMSI = null;
	
	public static String getDeviceID(Context context) {//获取手机IMEI号
        if (IMEI != null) {
            return IMEI;
        }
        // getDeviceId needs READ_PHONE_STATE and may return null.
        String imeiTmp = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId();
        // 没有IMEI时使用ANDROID_ID
        if (imeiTmp == null)
            imeiTmp = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        // 无效IMEI或模拟器时使用固定值
        if ("000000000000000".equals(imeiTmp)
                || "sdk".equalsIgnoreCase(Build.MODEL)) {
            imeiTmp = "000000";
        }
        // isEmpty is also true for null, so the cached value is never null and the cache check at
        // the top holds on later calls.
        if (TextUtils.isEmpty(imeiTmp))
        	imeiTmp = "";
        IMEI = imeiTmp;
        return IMEI;
    }
	
	public static boolean isTablet(Context context) {//判断机器是否为平板
        // Screen size class large or xlarge counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
	
	public static String getTelImsi(Context context) {//获取IMSI号
        if (IMSI != null) {
            return IMSI;
        }
        String imsiTmp = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSubscriberId();
        // A null IMSI becomes ""; a longer value keeps only its first 15 characters, so a
        // 17-character string loses its last two.
        if (TextUtils.isEmpty(imsiTmp))
            imsiTmp = "";
        if (imsiTmp.length() > 15)
            imsiTmp = imsiTmp.substring(0, 15);
        IMSI = imsiTmp;
        return IMSI;
    }
	
	public static String getConnectType(Context context) { //获取网络的连接方式
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprsInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // WiFi wins over mobile; a connected mobile network returns its subtype name, such as
        // "LTE".
        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
            return "WIFI";
        }else if (gprsInfo != null && gprsInfo.isAvailable() && gprsInfo.isConnected()) {
        	// 只有在2G、3G和4G环境下才需要获取具体的连接方式，其他情况返回unknown
        	return gprsInfo.getSubtypeName();
        }
        return "unknown";
    }
	
	public static String getCorrentTime() {
		// A new formatter each call, using the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	public static String getOperatorName(Context context) {
		TelephonyManager manage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = manage.getSimOperatorName();
		// An empty name becomes "unknown", but a null name is returned as null.
		if (op != null && op.equals(""))
			return "unknown";
		return op;
	}
	
	public static String getMacAddress(Context context) {//获取手机的mac地址
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		// A missing WiFi service or connection info gives the fallback text instead.
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info != null)
			return info.getMacAddress();
		return "没有获取到mac";
	}

	private static void OpenWifi(WifiManager wifiManager){
		try {
			if (!wifiManager.isWifiEnabled())
				wifiManager.setWifiEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void CloseWife(WifiManager wifiManager){
		try {
			if (wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
			}
		} catch (Exception e) {
		}
	}
	
   /**
    * True for null, empty or whitespace-only text; "  a" is false because the loop stops at the
    * first non-whitespace character.
    */
   public static boolean isBlank(String str){
		boolean blank = true;
		
		if(str != null){
			int length = str.length();
			if(length != 0){
				for (int i = 0; i < length; i++) {
					char charAt = str.charAt(i);
					if(Character.isWhitespace(charAt)){
						
					}else{
						blank = false;
						break;
					}
				}
			}
		}
		return blank;
	}
   
   //获取手机分辨率
   public static String getPhoneResolution(Context context){
	   WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		    // Pixel size in the current orientation, such as "1080*1920".
		    return displayMetrics.widthPixels +"*"+displayMetrics.heightPixels; // 宽*高
		   
   }
   
   //获取系统时区
   public static String getTimeZone(){
	   // Long standard-time name of the default zone in the default locale.
	   return TimeZone.getDefault().getDisplayName();
   }
	
   /**
 * 获取wifi下的 IP 地址
 */
public static String getIPAddress(Context context) {
   //WIFI连接,获取wifi信息
   WifiManager wifiManager = (WifiManager) context
   .getSystemService(Context.WIFI_SERVICE);
   // Switches WiFi on when it is off, before reading the address.
   if (!wifiManager.isWifiEnabled()) {
	   wifiManager.setWifiEnabled(true);
   }
   WifiInfo wifiInfo = wifiManager.getConnectionInfo();
   int ipAddress = wifiInfo.getIpAddress();
   return intToIp(ipAddress);
}

private static String intToIp(int i) {
   return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
           + "." + (i >> 24 & 0xFF);
}
}
