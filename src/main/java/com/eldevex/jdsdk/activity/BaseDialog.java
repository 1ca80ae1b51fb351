/*
 * Base dialog with no title, a fullscreen transparent window and a toast- or phone-type window
 * layer, sized from the screen. Both constructors run init, which wires cancel, key and layout
 * handling. onStart and onStop register and unregister a receiver for the close-system-dialogs
 * broadcast, so home or recent-apps dismisses the dialog while it is shown. setContentView sizes
 * content through onLayoutCallBack, which subclasses may override, and a ProgressDialog field with
 * its dismiss helper is shared with subclasses.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.eldevex.jdsdk.utils.ScreenUtils;

public class BaseDialog extends Dialog {
	protected Context mContext;
	private Activity activity;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Field initializers run after super(...) but before init in either constructor; this one
	 * instance is registered in onStart and unregistered in onStop, so each start needs a matching
	 * stop.
	 */
	private SystemDialogReceiver innerReceiver = new SystemDialogReceiver();

	public BaseDialog(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mContext.registerReceiver(innerReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onStop() {
		super.onStop();
		mContext.unregisterReceiver(innerReceiver);
	}
	class SystemDialogReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";
		final String recentAppsReason = "recentapps";
		final String homeKeyReason = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				// Any reason other than homekey or recentapps, or no reason at all, leaves the
				// dialog shown.
				String reason = intent.getStringExtra(reasonKey);
				if (reason != null) {
					if (reason.equals(homeKeyReason)) {
						dismiss();
					} else if (reason.equals(recentAppsReason)) {
						dismiss();
					}
				}
			}
		}
	}

	private void init(Context context) {
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The second argument is the mask: FLAG_ALT_FOCUSABLE_IM is in the mask but not the value,
		// so it is cleared while FLAG_FULLSCREEN is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// TYPE_TOAST from KitKat on, TYPE_PHONE before
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}else{
			getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}
		setCanceledOnTouchOutside(false);
		// Called from the constructor, so a subclass override runs before that subclass's own
		// fields are initialized and cannot rely on them.
		onLayoutCallBack();

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean keyhome = (keyCode == KeyEvent.KEYCODE_HOME);
				boolean keyCodeBack = (keyCode == KeyEvent.KEYCODE_BACK);

				if (keyCodeBack | keyhome) {
					dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void setContentView(View view) {
		int[] size = onLayoutCallBack();
		super.setContentView(view, new ViewGroup.LayoutParams(size[0], size[1]));
	}

	/**
	 * 子类复写该方法来处理自身的layout
	 * 
	 * @return w/h
	 */
	public int[] onLayoutCallBack() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		int padding  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, mContext.getResources().getDisplayMetrics());
		
		Point point = ScreenUtils.getScreenSize(mContext);
		int mLessW = Math.min(point.x, point.y);
		int mBigH = Math.max(point.x, point.y);

		// Example: 1080x1920 at density 3 gives padding 120, so width 1080-120=960 and height
		// 1920/2=960; min and max give the same size in either orientation.
		lp.width = mLessW - padding;
		lp.height = (mBigH /2);
		window.setAttributes(lp);

		return new int[] { lp.width, lp.height };
	}

	protected ProgressDialog mProgressDialog;

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	
}
