/*
 * Reports app events (install, startup, login, register, start-pay and payment) to a tracking
 * endpoint as URL-encoded JSON in a GET query string. All state is static: initReport stores the
 * app key and optional package id, then sends install on the first run or startup afterwards. Each
 * event goes through postSDKData (key and permission check), getAllData and getCommonData (JSON
 * building), requestData (payment gate, HttpUtils call), then dealResult (server code). A
 * successful start-pay sets hasStartPay, which lets one payment through, and a successful payment
 * clears it again; initReport must run first or postSDKData throws.
 */
package com.alteto.reportsdk.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alteto.reportsdk.utils.CommonUtil;
import com.alteto.reportsdk.utils.HttpUtils;
import com.alteto.reportsdk.utils.LogUtils;
import com.alteto.reportsdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HodoTrack {
	
	/**
	 * Event names, sent as the "what" field and compared again in requestData and dealResult.
	 */
	public static final String INSTALL = "install";
	public static final String STARTUP = "startup";
	public static final String LOGIN = "login";
	public static final String REGISTER = "register";
	public static final String STARTPAY = "startpay";
	public static final String PAYMENT = "payment";
	
	/** 开发者的appKey */
	private static String appKey;
	/** 支付金额 */
	private static String mAmount;
	/** 订单号 */
	private static String mOrderNum;
	/** 用户账号 */
	private static String mGameUserId;
	/** 包序号*/
	private static String packageId;
	/** 判断是否成功上报过启动支付，默认false*/
	private static boolean hasStartPay;
	/** 上报被拒后已连续重发的次数，上报成功后清零 */
	private static int retryCount;
	/**
	 * retryCount is shared by all event types and post-incremented: failures at counts 0, 1 and 2
	 * re-send, so there are at most three re-sends; the fourth failure returns, and only a success
	 * resets the count.
	 */
	private static final int MAX_RETRY = 3;


	public static void initReport(Activity activity, String appKey, String packageId){
		HodoTrack.appKey = appKey;
		HodoTrack.packageId = packageId;
		isFirst(activity);
	}

	/**
	 * Leaves packageId untouched, so a value from an earlier three-argument call is still sent
	 * until exitSDK clears it.
	 */
	public static void initReport(Activity activity, String appKey){
		HodoTrack.appKey = appKey;
		isFirst(activity);
	}

	public static void loginReport(Activity activity){
		postSDKData(LOGIN, activity);
	}

	public static void resgisterReport(Activity activity) {
		postSDKData(REGISTER, activity);
	}

	public static void startpayReport(Activity activity, String amount, String orderNum, String gameUserId) {
		mAmount = amount;
		mOrderNum = orderNum;
		mGameUserId = gameUserId;
		postSDKData(STARTPAY, activity);
	}

	/**
	 * The HTTP reply arrives later through a callback, so the returned flag is the value from
	 * before this payment's reply is handled.
	 */
	public static boolean paymentReport(Activity activity, String amount, String orderNum, String gameUserId) {
		mAmount = amount;
		mOrderNum = orderNum;
		mGameUserId = gameUserId;
		postSDKData(PAYMENT, activity);
		return hasStartPay;
	}

	private static void postSDKData(final String what, final Activity activity){
		// A null or empty key fails before any permission or network work.
		if (appKey == null || (appKey != null && appKey.equals("")))
			throw new IllegalArgumentException("appKey不能为空");
		JSONObject data = null;
		// Below Android M the permission is granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
				// The event is dropped here, with request code 1; when the host forwards the
				// result to onRequestPermissionsResult, only install or startup is sent again.
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},1);
				return;
			}else{
				data = getAllData(activity, what);
			}
		}else{
			data = getAllData(activity, what);
		}
		requestData(activity, data);
	}
	
	private static void requestData(final Activity activity, JSONObject data){
		// The JSON goes into the query string URL-encoded.
		String localUrl = "https://api.tracker.example/track/hdtrack.php?params=" + Uri.encode(data.toString());
		// The event name is read back from the built JSON; a missing field gives "", which matches
		// no event.
		final String what = getWhat(data);
		// A payment goes out only after a successful start-pay that no successful payment has used
		// up yet.
		if (what.equals(PAYMENT) && !hasStartPay) {
			LogUtils.logInfo(HodoTrack.class, "已经上报过支付了！");
			return;
		}
		// 安装事件真正发出时才清除首次标记
		if (what.equals(INSTALL)) {
			// Because the flag is cleared before the reply, a later launch reports startup even if
			// the server rejected the install; only dealResult's retries send it again.
			SpUtils.putBoolean(activity, "isFirst", false);
		}
		LogUtils.logInfo(HodoTrack.class,"当前的行为：" + what);
		LogUtils.logInfo(HodoTrack.class, "拼接的URL：" + localUrl);
		// With a null body Volley sends this as a GET.
		HttpUtils.requestJson(activity, localUrl, null, new HttpUtils.Callback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logInfo(HodoTrack.class, "请求返回的数据：" + response);
				dealResult(activity, what, response);
			}
		});
	}

	/**
	 * A code of "1" counts as success. Any other code re-sends install and payment events, at most
	 * MAX_RETRY times in a row; a success resets the count. A payment can only be re-sent while
	 * hasStartPay is still true, because requestData checks it first.
	 */
	private static void dealResult(Activity activity, String what, JSONObject response) {
		try {
			// Network errors reach here as JSON without "code" (see HttpUtils), so getString
			// throws, the exception is caught, and no retry happens.
			String code = response.getString("code");
			if (!code.equals("1")){
				// Example: counts 0, 1 and 2 pass and re-send; at count 3 the test 3 >= 3 is true,
				// so it returns.
				if (retryCount++ >= MAX_RETRY)
					return;
				// Only install and payment are re-sent; login, register, startup and start-pay
				// failures are just logged.
				if (what.equals(INSTALL))
					postSDKData(INSTALL, activity);
				if (what.equals(PAYMENT)) {
					postSDKData(PAYMENT, activity);
				}
			} else {
				retryCount = 0;
			}
			if (code.equals("1") && what.equals(STARTPAY)) {
				hasStartPay = true;
			}
			if (code.equals("1") && what.equals(PAYMENT)) {
				hasStartPay = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String getWhat(JSONObject data){
		String what = "";
		try {
			what = data.getString("what");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return what;
	}

	/**
	 * 判断当前客户端是否第一次使用sdk
	 */
	private static void isFirst(Activity activity) {
		// Defaults to true, so a fresh install or cleared app data reports install.
		boolean first = SpUtils.getBoolean(activity, "isFirst", true);
		if (first) {
			postSDKData(INSTALL, activity);
		} else {//后续都是启动
			postSDKData(STARTUP, activity);
		}
	}

	/**
	 * 根据具体的what请求不同的参数
     */
	private static JSONObject getAllData(Activity activity, String what) {
		// Pay events use the amount, order and user last stored by startpayReport or
		// paymentReport, and retries reuse whatever is stored at that moment.
		if (what.equals(STARTPAY) || what.equals(PAYMENT)) {
			return getDataPlusPay(activity, what, mAmount, mOrderNum, mGameUserId);
		}else {
			return getCommonData(activity, what, null, appKey);
		}
	}

	/**
	 * 在之前的参数基础上拼接上与支付相关的参数
	 */
	private static JSONObject getDataPlusPay(Activity activity, String what, String amount, String ordernum, String gameUserId) {
		JSONObject other = new JSONObject();
		try {
			other.put("amount",amount);
			other.put("ordernum",ordernum);
			other.put("game_user_id",gameUserId);
			if (what.equals(PAYMENT)) {
				// Only the payment event carries pay_status; start-pay sends the same fields
				// without it.
				other.put("pay_status", "1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getCommonData(activity, what, other, appKey);
	}
	
	private static JSONObject getCommonData(Context context,String what,JSONObject other_params,String appKey){
		JSONObject params = new JSONObject();
		try {
			params.put("app_key", appKey);
			params.put("what", what);
			// Device-local time, with no zone in the string; the zone is sent separately as "tz".
			params.put("when", CommonUtil.getCorrentTime());
			// The key is left out entirely when no package id was given.
			if (packageId != null)
				params.put("packageId", packageId);
			JSONObject context_params = new JSONObject();
			context_params.put("system", Build.VERSION.RELEASE);
			context_params.put("tz", CommonUtil.getTimeZone());
			context_params.put("device_type", Build.MODEL);
			context_params.put("device_id", CommonUtil.getDeviceID(context));
			context_params.put("op",CommonUtil.getOperatorName(context));
			context_params.put("resolution", CommonUtil.getPhoneResolution(context));
			// Same value as device_id, since both come from getDeviceID.
			context_params.put("imei", CommonUtil.getDeviceID(context));
			context_params.put("imsi", CommonUtil.getTelImsi(context));
			params.put("context", context_params);
			if (other_params != null)
				params.put("other_params", other_params);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure yields null instead of a partial object.
			params = null;
		}
		return params;
	}
	
	public static void onRequestPermissionsResult(Activity activity, int[] grantResults) {
	     //如果请求被取消，那么结果数组就是空的。
	     if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    	 isFirst(activity);
	     } else {
	         Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
	     }
	    }

	public static void exitSDK() {
		// hasStartPay and retryCount are not reset here, and initReport must be called again
		// before any further report.
		appKey = null;
		mAmount = null;
		mOrderNum = null;
		mGameUserId = null;
		packageId = null;
	}
}
