/*
 * Connects the channel SDK's static JDSDK API to the SingleSDK dispatcher framework. Each account,
 * payment and exit method calls a JDSDK method and turns the "message" string in its JSON callback
 * into a numeric code for the IDispatcherCb. A successful login fills the inherited userInfo, and
 * uploadUserData later reads its uid for reports. The lifecycle overrides run the base handling
 * first and then the matching JDSDK hook.
 */
package prj.chameleon.jingdian;

import android.app.Activity;
import android.content.Intent;

import com.ijunhai.sdk.common.util.Log;
import com.eldevex.jdsdk.JDSDK;
import com.eldevex.jdsdk.listener.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public class JingdianChannelAPI extends SingleSDKChannelAPI.SingleSDK {

	private IDispatcherCb loginCb;
	private IDispatcherCb logoutCb;

	
	@Override
	public void init(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
		Log.d("jingdian init");

				JDSDK.init(activity, new SDKListener() {
					@Override
					public void onComplete(JSONObject jsonObject) {
						try {
							Log.d("jingdian init onComplete, jsonObject = " + jsonObject.toString());
							// A missing "message" key throws JSONException, so it reports 4 just
							// like a non-"success" value.
							if (jsonObject.getString("message").equals("success")) { // 初始化成功
								Log.d("jingdian init success");
								cb.onFinished(0, null);
							} else { // 初始化失败
								Log.d("jingdian init fail");
								cb.onFinished(4, null);
							}
						} catch (JSONException e) {
							Log.d("jingdian init fail");
							cb.onFinished(4, null);
							e.printStackTrace();
						}
					}
				});
		
	}

	@Override
	public void login(Activity activity, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
		Log.d("jingdian login");
		loginCb = cb;
		// The base login runs with the same callback before the channel login starts; the
		// channel's answer comes later through the listener below.
		super.login(activity, cb, accountActionListener);
		
				Log.d("jingdian HDSDK.Login");
				// The three message checks are separate ifs, so a message other than "success",
				// "logout" or "fail" produces no callback at all.
				JDSDK.Login(new SDKListener() {
					
					@Override
					public void onComplete(JSONObject jsonObject) {
						try {
							Log.d("jingdian login onComplete, jsonObject = " + jsonObject);
							String message = jsonObject.getString("message");
							
							// 登录成功
							if (message.equals("success")) {
								// A "result" object without user_id, username or access_token
								// throws, and the catch reports 4 instead of success.
								userInfo = new UserInfo();
								userInfo.uid = jsonObject.getJSONObject("result").getString("user_id");
								userInfo.name = jsonObject.getJSONObject("result").getString("username");
								userInfo.sessionID = jsonObject.getJSONObject("result").getString("access_token");
								JSONObject data = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID,mChannelId, false, "");
								cb.onFinished(0, data);

								Log.d("userInfo = " + userInfo);
							}

							// A "logout" message arriving on the login listener goes to the
							// account listener, not to cb.
							if (jsonObject.getString("message").equals("logout")) { // 账号登出
								accountActionListener.onAccountLogout();
							}
							
							if (message.equals("fail")) { // 登录失败
								cb.onFinished(4, null);
							}
						
						} catch (JSONException e) {
							cb.onFinished(4, null);
							e.printStackTrace();
						}
					}
				});
		
	}
	
	@Override
	public void logout(Activity activity, final IDispatcherCb cb) {
		Log.d("jingdian logout");
		logoutCb = cb;
		
				// The listener is only registered here, so cb receives 22 whenever the SDK later
				// reports "logout". Other messages and JSON errors are only logged or printed.
				JDSDK.LogoutListener(new SDKListener() {
					@Override
					public void onComplete(JSONObject jsonObject) {
						try {
							Log.d("HDSDK.LogoutListener onComplete, data = " + jsonObject);
							if (jsonObject.getString("message").equals("logout")) {// 账号登出
								Log.d("jingdian logout.........");
								cb.onFinished(22, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}

	@Override
	public void charge(Activity activity, String orderId, String roleId,
			String roleName, String serverId, String currencyName,
			String payInfo, int rate, int realPayMoney, boolean allowUserChange,
			String notifyUrl, IDispatcherCb cb) {
	}

	@Override
	public void buy(final Activity activity, String orderId, String roleId,
			String roleName, String serverId, String productName,
			String productID, String payInfo, int productCount, int realPayMoney,
			String notifyUrl, final IDispatcherCb cb) {
		// The amount becomes a double in yuan, for example 648 fen becomes 6.48. productName is
		// passed for two arguments.
		Log.d("jingdian buy");
		
				// 渠道金额单位为元，realPayMoney 单位为分
				JDSDK.order(realPayMoney / 100.0, productName, productName, orderId, notifyUrl, serverId, roleName, new SDKListener() {
					@Override
					public void onComplete(
							JSONObject jsonObject) {
						try {
							Log.d("jingdian buy onComplete, jsonObject = "
									+ jsonObject);
							if (jsonObject.getString("message")
									.equals("success")) {
								cb.onFinished(0,
										null);
							} else {
								// Any message other than "success" reports 11. A JSONException
								// only prints, so cb is never called in that case.
								cb.onFinished(11, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			
		
	}

	@Override
	public void exit(Activity activity, final IDispatcherCb cb) {
		Log.d("jingdian exit");
		
				JDSDK.exit(new SDKListener() {
					/*
					 * bounced: true 表示渠道已弹出退出框，false 表示由游戏处理退出
					 */
					@Override
					public void onComplete(
							JSONObject json) {
						try {
							Log.d("jingdian exit onComplete, json = " + json);

							// Only an "exit" message is acted on. "bounced" is read with getString
							// and compared to the text "true".
							if (json.getString("message").equals("exit")) {
								if (json.getString("bounced").equals("true"))
								{
									cb.onFinished(26,
											null); // 弹出了退出提示
								} else {
									// When the channel showed no exit dialog, cb gets 25 with a
									// payload holding msg, content and extra.
									JSONObject cbJSon = new JSONObject();
									cbJSon.put("msg", "退出游戏");
									cbJSon.put("content", 32);
									cbJSon.put("extra", "");
									cb.onFinished(25,
											cbJSon); // 退出游戏
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			
		
	}

	/**
	 * 按 action 上报数据：1 登录，2 创建角色，3 角色升级
	 */
	@Override
	public void uploadUserData(Activity context, JSONObject data) {
		super.uploadUserData(context, data);
		try {
			// A missing "action" key skips every report. Action values other than 1, 2 and 3 do
			// nothing beyond the base handling.
			int action = data.getInt("action");
			
			// The keys roleID, roleName, roleLevel, role_create_time, serverID and serverName are
			// required. A missing key throws partway through, so calls already made stay sent. For
			// example, with action 1 and no roleID, LoginReport has gone out but SubmitData has
			// not.
			if (action == 1) { // 1.数据：登录
				JDSDK.LoginReport(userInfo.uid, data.getString("serverID"));
				JDSDK.SubmitData(data.getString("roleID"), data.getString("roleName"), data.getInt("roleLevel"), data.getLong("role_create_time"), data.getString("serverID"), data.getString("serverName"));
				
			} else if (action == 2) { // 2.数据：创建角色
				JDSDK.SubmitData(data.getString("roleID"), data.getString("roleName"), data.getInt("roleLevel"), data.getLong("role_create_time"), data.getString("serverID"), data.getString("serverName"));
				JDSDK.CreateRoleReport(userInfo.uid, data.getString("serverID"), data.getString("serverName"), data.getString("roleName"));

			} else if (action == 3) { // 3.数据：角色升级
				// The level is turned into a string with + "", for example 12 becomes "12".
				JDSDK.UpGradeReport(userInfo.uid, data.getString("serverID"), data.getInt("roleLevel") + "");
				JDSDK.SubmitData(data.getString("roleID"), data.getString("roleName"), data.getInt("roleLevel"), data.getLong("role_create_time"), data.getString("serverID"), data.getString("serverName"));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each lifecycle override from here down calls super before forwarding to JDSDK. The base
	 * handling therefore always runs first, even if the JDSDK call throws.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		JDSDK.ActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		JDSDK.Start();
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		JDSDK.Restart();
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		JDSDK.Stop();
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
		// The new Intent is passed to JDSDK.NewInstance without changes.
		JDSDK.NewInstance(intent);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		JDSDK.Pause();
	}

	@Override
	public void onResume(Activity activity, IDispatcherCb cb) {
		super.onResume(activity, cb);
		JDSDK.Resume();
	}

	/**
	 * JDSDK.Destroy runs after the base onDestroy, as the last step in this class.
	 */
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		JDSDK.Destroy();
	}
}
