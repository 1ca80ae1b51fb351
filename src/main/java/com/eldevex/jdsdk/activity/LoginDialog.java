/*
 * Runs the SDK's account screen as one activity with three sections: login, registration (phone
 * form or username form), and password recovery. It switches between them by changing view
 * visibility, not by starting new screens. Each section's views are looked up by resource name
 * whenever that section is opened, and etCheck then ties the visible form's fields to its submit
 * button, so a section must be made visible before its setup method runs. Network work goes to
 * LoginHelper, AccountManager and PasswordRecovery, which get the views, the local user database,
 * the app and channel IDs from manifest meta-data, and the static login callback.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.account.AccountManager;
import com.eldevex.jdsdk.account.LoginHelper;
import com.eldevex.jdsdk.account.PasswordRecovery;
import com.eldevex.jdsdk.adapter.LoginUserAdapter;
import com.eldevex.jdsdk.db.UserDbHelper;
import com.eldevex.jdsdk.listener.ButtonStateListener;
import com.eldevex.jdsdk.listener.LoginCallback;
import com.eldevex.jdsdk.model.UserAccount;
import com.eldevex.jdsdk.utils.AESUtils;
import com.eldevex.jdsdk.utils.AppInfoUtils;
import com.eldevex.jdsdk.utils.HttpUtils;
import com.eldevex.jdsdk.utils.InputStateManager;
import com.eldevex.jdsdk.utils.JsonUtils;
import com.eldevex.jdsdk.utils.Logger;
import com.eldevex.jdsdk.utils.NetworkUtils;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;
import com.eldevex.jdsdk.utils.StringUtils;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.eldevex.jdsdk.utils.UserDao;
import com.eldevex.jdsdk.view.SwitchButton;

import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Activity {
	
	
	/**
	 * Log tag used only by the phone-field focus check.
	 */
	private static final String TAG = "TAG";
	private Button btLogin,btRegistPhoneCode,btPhoneRegist,btSetpwd,btUserRegist,btContinue,btReenter,btFindpwdCode,btFindpwdcodeContinue,btFindpwdsetpwd;
	private EditText etUsername,etPassword,etPhone,etCode,etSetPwd,etUserRegistName,etUserRegistPwd,etFindPwdUsername,etFindpwdCode,etNewPwd;
	private TextView tvForget,tvQuick,tvBack,tvRegistUser,tvPhoneRegist,tvFindPwdBack,tvLoginName,tvBindPhone,tvSetpwdNow,tvFindPwdOnLine,tvFailusername,tvNoBind;
	private View login,regist,findPwd,rlTitle,llPhoneRegist,llUserRegist,registPhoneSetpwd,findpwdReenter,rlEtusername,findpwdCode,findSetPwd;
	/**
	 * username and password hold the registration form values read in regist(); game_id and
	 * package_id are sent with every server request; aesPassword holds the decrypted saved
	 * password.
	 */
	private String username,password,game_id,package_id,aesPassword;
	/**
	 * Bound to the main looper, so runnables posted from network callbacks update views on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Opened in onCreate and closed in onDestroy; it is read for the saved-account list and passed
	 * to every account helper.
	 */
	private UserDbHelper db;
	private ListPopupWindow listPopupWindow;
	private List<UserAccount> listUsername;
	private LoginUserAdapter loginUserAdapter;
	private SwitchButton switchButton,switchSetpwd,switchFindpwdsetpwd;
	/**
	 * Static, so every instance shares it; this class only reads it and passes it to the login,
	 * registration and recovery helpers.
	 */
	public static LoginCallback mLoginListener;
	public static boolean isLogin=false;
	public static boolean isRegist=false;
	public static boolean flag=false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view IDs are resolved by name at runtime, so a renamed layout resource fails
		// here rather than at compile time.
		setContentView(ResourceUtils.getLayoutId(this,"jd_login_dialog"));
		// These two manifest meta-data values identify the app and channel in every request this
		// screen makes.
		game_id = AppInfoUtils.getMetaData(this,"JDAppId");
		package_id = AppInfoUtils.getMetaData(this,"JDChannelId");
		db = new UserDbHelper(this);
		initView(this);
	}

	private void initView(Context context){
		login = findViewById(ResourceUtils.getViewId(context, "login"));
		regist = findViewById(ResourceUtils.getViewId(context, "regist"));
		findPwd = findViewById(ResourceUtils.getViewId(context, "findpwd"));
		// Only the login section is wired at start; the other sections are wired when the user
		// first opens them.
		loginView(context);
	}

	/**
	 * Called from mFindPwd after findPwd is made visible, which lets etCheck choose the recovery
	 * branch and tie the Continue button to the username field.
	 */
	private void findPwdView(Context context){
		rlEtusername = findViewById(ResourceUtils.getViewId(context, "rl_etusername"));
		findpwdReenter = findViewById(ResourceUtils.getViewId(context, "findpwd_reenter"));
		findpwdCode = findViewById(ResourceUtils.getViewId(context, "findpwd_code"));
		findSetPwd = findViewById(ResourceUtils.getViewId(context, "findpwd_setpwd"));

		tvFindPwdBack = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_findpwd_back"));
		tvFindPwdOnLine = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_findpwd_online"));
		tvFailusername = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_failusername"));
		tvLoginName = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_findpwd_username"));
		tvBindPhone = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_findpwd_bindphone"));
		tvNoBind = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_nobind"));

		etFindPwdUsername = (EditText)findViewById(ResourceUtils.getViewId(context,"et_findpwd_username"));
		etFindpwdCode = (EditText)findViewById(ResourceUtils.getViewId(context,"et_findpwd_code"));
		etNewPwd = (EditText)findViewById(ResourceUtils.getViewId(context,"et_findpwdsetpwd_pwd"));

		btContinue = (Button)findViewById(ResourceUtils.getViewId(context, "bt_continue"));
		btReenter = (Button)findViewById(ResourceUtils.getViewId(context, "bt_reenter"));
		btFindpwdCode = (Button)findViewById(ResourceUtils.getViewId(context, "bt_findpwd_code"));
		btFindpwdcodeContinue = (Button)findViewById(ResourceUtils.getViewId(context, "bt_findpwdcode_continue"));
		btFindpwdsetpwd = (Button)findViewById(ResourceUtils.getViewId(context, "bt_findpwdsetpwd"));
		switchFindpwdsetpwd = (SwitchButton) findViewById(ResourceUtils.getViewId(context,"switch_findpwdsetpwd"));

		// findPwd is visible here and the recovery subviews are in their first-step state, so
		// etCheck wires btContinue.
		etCheck();

		tvFindPwdBack.setOnClickListener(onFindPwdBack);
		tvFindPwdOnLine.setOnClickListener(onLine);
		btContinue.setOnClickListener(onContinue);
	}

	/**
	 * Runs after onUserRegist makes llUserRegist visible, so etCheck picks the
	 * username-registration branch.
	 */
	private void userRegistView(Context context){
		etUserRegistName = (EditText)findViewById(ResourceUtils.getViewId(context, "et_regist_username"));
		etUserRegistPwd = (EditText)findViewById(ResourceUtils.getViewId(context, "et_regist_password"));
		tvPhoneRegist = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_regist_phone"));
		btUserRegist = (Button)findViewById(ResourceUtils.getViewId(context, "bt_regist_user"));
		switchButton = (SwitchButton)findViewById(ResourceUtils.getViewId(context,"switch_regist"));

		// Without a network the form is shown with a toast but no listeners are set, so the
		// register button and switch do nothing until the section is opened again.
		if (NetworkUtils.isNetworkAvailable(context)){
			getUserParameter();
			etCheck();
			btUserRegist.setOnClickListener(mOnUserRegist);
			tvPhoneRegist.setOnClickListener(onOpenPhoneRegist);
			switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
		}else {
			ToastUtils.showToast(context,"\u6ca1\u6709\u7f51\u7edc\uff01");
		}
	}

	// Fetches a generated username and password to prefill the registration form
	private void getUserParameter(){
		// Both IDs come from manifest meta-data read in onCreate and are put into the query string
		// as they are.
		String url = "https://api.example/index.php?r=user/rand&game_id="+game_id+"&package_id="+package_id;
		HttpUtils.requestAsync(url, new HttpUtils.HttpCallback() {
			@Override
			public void onResponse(String response) {
				// If the response has no "result" object, getJSONObject throws JSONException; it
				// is caught below and the form stays empty.
				JSONObject obj = null;
				try {
					obj = new JSONObject(response);
					// JsonUtils.getString falls back to an empty string when the key is missing,
					// so the field is cleared rather than filled with null.
					final String userName = JsonUtils.getString(obj.getJSONObject("result"),"username","");
					final String userPwd = JsonUtils.getString(obj.getJSONObject("result"),"password","");
					// The text is set through the main-looper handler, so the views are only
					// touched on the UI thread whatever thread delivers the response.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							etUserRegistName.setText(userName);
							etUserRegistPwd.setText(userPwd);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opened from mQuickListener after regist is made visible; llUserRegist and llPhoneRegist are
	 * looked up here, so later etCheck calls that read them depend on this method having run.
	 */
	private void phoneRegistView(Context context){
		rlTitle = findViewById(ResourceUtils.getViewId(context, "rl_title"));
		llPhoneRegist = findViewById(ResourceUtils.getViewId(context, "ll_phoneregist"));
		llUserRegist = findViewById(ResourceUtils.getViewId(context, "ll_userregist"));
		registPhoneSetpwd = findViewById(ResourceUtils.getViewId(context, "regist_phone_setpwd"));
		etPhone = (EditText)findViewById(ResourceUtils.getViewId(context, "et_regist_phone"));
		etCode = (EditText)findViewById(ResourceUtils.getViewId(context, "et_regist_code"));
		etSetPwd = (EditText)findViewById(ResourceUtils.getViewId(context, "et_setpwd_password"));
		btPhoneRegist = (Button)findViewById(ResourceUtils.getViewId(context, "bt_regist_phone"));
		btRegistPhoneCode = (Button)findViewById(ResourceUtils.getViewId(context, "bt_regist_code"));
		btSetpwd = (Button)findViewById(ResourceUtils.getViewId(context, "bt_setpwd"));

		tvBack = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_regist_back"));
		tvRegistUser = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_regist_user"));
		tvSetpwdNow = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_setpwd_now"));
		switchSetpwd = (SwitchButton)findViewById(ResourceUtils.getViewId(context, "switch_setpwd"));

		// Validates the phone number when the code field gets focus
		etCode.setOnFocusChangeListener(isPhone);

		// With regist and llPhoneRegist visible, etCheck ties btPhoneRegist to the phone and code
		// fields.
		etCheck();
		tvBack.setOnClickListener(onBack);
		tvRegistUser.setOnClickListener(onUserRegist);

		btPhoneRegist.setOnClickListener(mOnPhoneRegist);
		btRegistPhoneCode.setOnClickListener(onGetPhoneCode);
	}

	/**
	 * Also stores the fields that etCheck's login branch reads, so those lookups must come before
	 * etCheck.
	 */
	private void loginView(Context context){
		etUsername = (EditText)findViewById(ResourceUtils.getViewId(context, "et_login_username"));
		etPassword = (EditText)findViewById(ResourceUtils.getViewId(context, "et_login_password"));
		btLogin = (Button)findViewById(ResourceUtils.getViewId(context, "bt_login"));
		tvForget = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_login_forget"));
		tvQuick = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_login_quick"));
		etCheck();
		// The "flag" preference controls whether the last account is remembered; when set, the
		// stored password is decrypted with AESUtils before it is shown.
		if ((SharedPrefs.getInstance(context).getBoolean("flag"))){
			etUsername.setText(SharedPrefs.getInstance(context).getString("name"));
			aesPassword = AESUtils.decrypt("PASSWORD_AES_SEED",SharedPrefs.getInstance(context).getString("pwd"));
			etPassword.setText(aesPassword);
		}

		tvQuick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvQuick.setOnClickListener(mQuickListener);
		// The touch listener opens the saved-account list from the right-hand drawable; clearPwd
		// empties the password whenever its field gains focus, including a prefilled one.
		etUsername.setOnTouchListener(userList);

		etPassword.setOnFocusChangeListener(clearPwd);

		btLogin.setOnClickListener(mOnLogin);
		tvForget.setOnClickListener(mFindPwd);
	}

	/**
	 * Fills both login fields from the chosen saved account and closes the popup.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Position i lines up with listUsername because the adapter is built from the same
			// list in showListPopulWindow.
			UserAccount userAccount = listUsername.get(i);
			String username = userAccount.getUsername();
			String cipherText = userAccount.getPassword();
			// Saved passwords are stored encrypted, so they are decrypted with the same seed used
			// for the shared-preferences copy.
			String password = AESUtils.decrypt("PASSWORD_AES_SEED",cipherText);
			etUsername.setText(username);
			etPassword.setText(password);
			listPopupWindow.dismiss();
		}
	};

	/**
	 * Queries the database again on every open, so newly saved accounts show without restarting
	 * the screen.
	 */
	private void showListPopulWindow() {
		listUsername = UserDao.queryUsers(db);
		// With no saved users it shows a toast and creates no popup, so listPopupWindow can still
		// be null afterwards.
		if (listUsername.size()==0){
			ToastUtils.showToast(this,"\u6682\u65f6\u6ca1\u6709\u7528\u6237\uff0c\u8bf7\u524d\u5f80\u6ce8\u518c\uff01");
		}else {
			loginUserAdapter = new LoginUserAdapter(this,listUsername);

			listPopupWindow = new ListPopupWindow(this);
			listPopupWindow.setAdapter(loginUserAdapter);
			listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			listPopupWindow.setBackgroundDrawable(getResources().getDrawable(ResourceUtils.getDrawableId(this,"jd_drop_down")));
			listPopupWindow.setOnItemClickListener(onItemClickListener);
			listPopupWindow.setAnchorView(etUsername);
			// Modal, so outside touches close the popup instead of reaching the fields beneath.
			listPopupWindow.setModal(true);
			listPopupWindow.show();
		}
	}

	// A tap on the right-hand drawable of the username field opens the saved account list
	private View.OnTouchListener userList = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			boolean isConsumed = true;
			// getCompoundDrawables()[2] is the right-hand drawable, and the hit zone is its width
			// measured from the field's right edge; for example, a 600px field with a 48px icon
			// opens the list for x of 552 or more.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP
					&& motionEvent.getX() >= etUsername.getWidth()-etUsername.getCompoundDrawables()[2].getBounds().width()){
				showListPopulWindow();
			} else {
				// Not consumed, so the EditText still handles normal taps for cursor placement and
				// focus.
				isConsumed = false;
			}
			return isConsumed;
		}
	};

	private View.OnFocusChangeListener clearPwd = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean b) {
			LogUtils.logInfo(LoginDialog.class,"b:"+b);
			// Fires only when focus is gained; losing focus leaves the typed text alone.
			if (b){
				etPassword.setText("");
			}
		}
	};

	/**
	 * Hands the phone field and code button to AccountManager, which does the request through
	 * mHandler.
	 */
	private View.OnClickListener onGetPhoneCode = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AccountManager.sendForgotPhoneCode(LoginDialog.this,mHandler,etPhone,btRegistPhoneCode,game_id,package_id);
		}
	};

	private View.OnFocusChangeListener isPhone = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean b) {
			if (b) {
				String phone = etPhone.getText().toString();
				Logger.info(TAG, phone);
				// Only blankness is checked here; the number's format is not.
				if (!StringUtils.isBlank(phone)) {
					btRegistPhoneCode.setEnabled(true);
					btRegistPhoneCode.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this, "jd_bt_true"));
					// Allows typing in the code field again after it was blocked.
					etCode.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
				} else {
					// Disables the code button and blocks keyboard input in the code field until
					// the phone field is filled.
					btRegistPhoneCode.setEnabled(false);
					btRegistPhoneCode.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this, "jd_bt_login"));
					ToastUtils.showToast(LoginDialog.this, "\u624b\u673a\u8f93\u5165\u6709\u8bef");
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					etCode.setInputType(InputType.TYPE_NULL);
				}
			}
		}
	};

	// Shows or hides the registration password
	private SwitchButton.OnCheckedChangeListener onCheckedChangeListener = new SwitchButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(SwitchButton view, boolean isChecked) {
			if (isChecked){
				etUserRegistPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				etUserRegistPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	};

	// Offers to open a QQ chat with customer service
	private View.OnClickListener onLine = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String qq = "123456789";
			String version = "1";
			// The two constants are put into the chat URL that the confirm action opens.
			final String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=" + version;

			LemonHello.getInformationHello("\u63d0\u793a","\u662f\u5426\u6253\u5f00QQ\u8c03\u620f\u5ba2\u670d\uff1f").addAction(new LemonHelloAction("\u5426", new LemonHelloActionDelegate() {
				@Override
				public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
					helloView.hide();
				}
			})).addAction(new LemonHelloAction("\u662f", new LemonHelloActionDelegate() {
				@Override
				public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// If no installed app handles this URI scheme, startActivity throws
					// ActivityNotFoundException; it is caught and shown as a toast instead of
					// crashing.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ToastUtils.showToast(LoginDialog.this, "\u624b\u673a\u672a\u5b89\u88c5QQ");
					}
					// The dialog is hidden whether or not the chat opened.
					helloView.hide();
				}
			})).show(LoginDialog.this);
		}
	};

	/**
	 * First step of recovery: checks the typed account and asks PasswordRecovery whether a phone
	 * is bound to it.
	 */
	private View.OnClickListener onContinue = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String account = etFindPwdUsername.getText().toString();
			// matchingEt(String) returns true on failure, so the request goes out only for
			// accounts of six or more characters.
			if (!matchingEt(account)){
				// Gets every recovery subview so it can switch between the retry, code-entry and
				// set-password steps.
				PasswordRecovery.checkBoundPhone(LoginDialog.this,account,game_id,package_id,
						rlEtusername,findpwdReenter,findpwdCode,btContinue,findSetPwd,tvFailusername,btReenter,tvLoginName,tvBindPhone,
						btFindpwdCode,btFindpwdcodeContinue,btFindpwdsetpwd,switchFindpwdsetpwd,etFindpwdCode,tvNoBind,db,etNewPwd,mLoginListener);
			}
		}
	};

	/**
	 * Returns the recovery section to its first step (username field and Continue visible, others
	 * hidden) and clears the username, so the next visit starts fresh.
	 */
	private View.OnClickListener onFindPwdBack = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			etFindPwdUsername.setText("");
			tvNoBind.setVisibility(View.GONE);
			findpwdCode.setVisibility(View.GONE);
			findpwdReenter.setVisibility(View.GONE);
			rlEtusername.setVisibility(View.VISIBLE);
			btContinue.setVisibility(View.VISIBLE);
			findPwd.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Switches the registration section from the username form to the phone form.
	 */
	private View.OnClickListener onOpenPhoneRegist = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			llUserRegist.setVisibility(View.GONE);
			llPhoneRegist.setVisibility(View.VISIBLE);
		}
	};

	private View.OnClickListener mOnPhoneRegist = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Gets the phone, code and new-password views so it can move to the set-password step
			// after checking the code.
			AccountManager.verifyResetKey(LoginDialog.this,db,mHandler,etPhone,etCode,etSetPwd,btSetpwd,switchSetpwd,rlTitle,llPhoneRegist,registPhoneSetpwd,tvSetpwdNow,game_id,package_id,mLoginListener);
		}
	};

	/**
	 * Visibility is changed before findPwdView so that its etCheck call sees the recovery section.
	 */
	private View.OnClickListener mFindPwd = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			login.setVisibility(View.GONE);
			findPwd.setVisibility(View.VISIBLE);
			findPwdView(LoginDialog.this);
		}
	};

	private View.OnClickListener mOnLogin = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LoginHelper.login(LoginDialog.this,db,mLoginListener,etUsername,etPassword,game_id,package_id);
		}
	};

	/**
	 * Opens registration on the phone form; regist is made visible first so that etCheck in
	 * phoneRegistView picks a registration branch.
	 */
	private View.OnClickListener mQuickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			login.setVisibility(View.GONE);
			regist.setVisibility(View.VISIBLE);
			phoneRegistView(LoginDialog.this);
		}
	};

	/**
	 * Sets the phone form visible again before hiding registration, so the next visit opens on it.
	 */
	private View.OnClickListener onBack = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			llPhoneRegist.setVisibility(View.VISIBLE);
			llUserRegist.setVisibility(View.GONE);
			regist.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * llUserRegist is made visible before userRegistView, so etCheck ties btUserRegist to the
	 * username form.
	 */
	private View.OnClickListener onUserRegist = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			llPhoneRegist.setVisibility(View.GONE);
			llUserRegist.setVisibility(View.VISIBLE);
			userRegistView(LoginDialog.this);
		}
	};

	private View.OnClickListener mOnUserRegist = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			regist();
		}
	};

	/**
	 * Copies the form into the username and password fields, which the no-argument matchingEt
	 * reads.
	 */
	private void regist(){
		username = etUserRegistName.getText().toString();
		password = etUserRegistPwd.getText().toString();
		// matchingEt() returns true on failure, so registration is sent only when every rule
		// passes.
		if (!matchingEt()){
			AccountManager.registerAccount(LoginDialog.this,db,mHandler,username,password,game_id,package_id,mLoginListener);
		}
	}

	// Enables the submit button of the currently visible form only when its fields are filled
	private void etCheck(){
		// Branches are tested in order and only the first visible form is wired; the registration
		// branches read llUserRegist and llPhoneRegist, which phoneRegistView looks up.
		if (login.getVisibility() == View.VISIBLE){
			// ButtonEnabler watches the given fields, and the listener below turns its enable
			// state into the button's enabled flag and background.
			InputStateManager.ButtonEnabler buttonEnabler = new InputStateManager.ButtonEnabler(btLogin);
			buttonEnabler.setEditTexts(etUsername,etPassword);
			InputStateManager.setStateListener(new ButtonStateListener() {
				@Override
				public void onStateChanged(boolean isEnable) {
					if (isEnable) {
						btLogin.setEnabled(true);
						btLogin.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_true"));
					} else {
						btLogin.setEnabled(false);
						btLogin.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_login"));
					}
				}
			});
		}else if((regist.getVisibility() == View.VISIBLE) && (llUserRegist.getVisibility() == View.VISIBLE)){
			// Username registration ties the register button to both the name and password fields.
			InputStateManager.ButtonEnabler buttonEnabler = new InputStateManager.ButtonEnabler(btUserRegist);
			buttonEnabler.setEditTexts(etUserRegistName,etUserRegistPwd);
			InputStateManager.setStateListener(new ButtonStateListener() {
				@Override
				public void onStateChanged(boolean isEnable) {
					if (isEnable) {
						btUserRegist.setEnabled(true);
						btUserRegist.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_true"));
					} else {
						btUserRegist.setEnabled(false);
						btUserRegist.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_login"));
					}
				}
			});
		}else if ((regist.getVisibility() == View.VISIBLE) && (llPhoneRegist.getVisibility() == View.VISIBLE)){
			// Phone registration ties the button to the phone and code fields only; the new
			// password is entered in a later step.
			InputStateManager.ButtonEnabler buttonEnabler = new InputStateManager.ButtonEnabler(btPhoneRegist);
			buttonEnabler.setEditTexts(etPhone,etCode);
			InputStateManager.setStateListener(new ButtonStateListener() {
				@Override
				public void onStateChanged(boolean isEnable) {
					if (isEnable) {
						btPhoneRegist.setEnabled(true);
						btPhoneRegist.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_true"));
					} else {
						btPhoneRegist.setEnabled(false);
						btPhoneRegist.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_login"));
					}
				}
			});
		}else if ((findPwd.getVisibility() == View.VISIBLE) && (rlEtusername.getVisibility() == View.VISIBLE) && (btContinue.getVisibility() == View.VISIBLE)){
			// Applies only while the recovery section is on its first step, with the username
			// field and Continue both visible.
			InputStateManager.ButtonEnabler buttonEnabler = new InputStateManager.ButtonEnabler(btContinue);
			buttonEnabler.setEditTexts(etFindPwdUsername);
			InputStateManager.setStateListener(new ButtonStateListener() {
				@Override
				public void onStateChanged(boolean isEnable) {
					if (isEnable) {
						btContinue.setEnabled(true);
						btContinue.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_true"));
					} else {
						btContinue.setEnabled(false);
						btContinue.setBackgroundResource(ResourceUtils.getDrawableId(LoginDialog.this,"jd_bt_login"));
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; the null check covers a destroy that happens
		// before it was created.
		if(db!=null)
			db.close();
	}
	/**
	 * Returns true when the account is too short; for example "abc12" (5 characters) shows a toast
	 * and returns true.
	 */
	private boolean matchingEt(String account){
		boolean isFail = true;
		// Only a minimum length applies here; registration also has a maximum.
		if (account.length()<6){
			ToastUtils.showToast(this,"\u8d26\u53f7\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d");
		}else {
			isFail = false;
		}
		return isFail;
	}
	/**
	 * Returns true on the first rule that fails, so only one toast shows; for example username
	 * "player1" (7) passes both length checks, and password "abc" (3) then fails the minimum.
	 */
	private boolean matchingEt(){
		boolean isFail = false;
		// Length limits are checked before character rules, so an account that is both too long
		// and invalid only gets the length message.
		if (username.length()<6){
			isFail = true;
			ToastUtils.showToast(this,"\u8d26\u53f7\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d");
		}else if(username.length()>10){
			isFail = true;
			ToastUtils.showToast(this,"\u8d26\u53f7\u4e0d\u80fd\u5927\u4e8e10\u4f4d");
		}
		else if (password.length()<6){
			isFail = true;
			ToastUtils.showToast(this,"\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d");
		}else if (password.length()>15){
			isFail = true;
			ToastUtils.showToast(this,"\u5bc6\u7801\u4e0d\u80fd\u5927\u4e8e15\u4f4d");
		}
		else if (!StringUtils.isAccountValid(username)){
			isFail = true;
			ToastUtils.showToast(this,"\u8d26\u53f7\u53ea\u80fd\u8f93\u5165\u5b57\u6bcd\u548c\u6570\u5b57");
		} else if (!StringUtils.isPasswordValid(password)){
			isFail = true;
			ToastUtils.showToast(this,"\u5bc6\u7801\u53ea\u80fd\u8f93\u5165\u5b57\u6bcd\u548c\u6570\u5b57");
		}
		return isFail;
	}
}
