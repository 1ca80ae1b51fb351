/*
 * Progress dialog that also drives a separate loading dialog from LoadingDialogUtils and can time
 * out. setTimeOut stores a delay; onStart then schedules a Timer whose task messages mHandler,
 * which notifies the listener, closes the loading dialog and dismisses. onStop cancels the timer
 * so a dismissed dialog does not fire later. dismissWithToast lets other threads close it through
 * the same Handler.
 */
package com.eldevex.jdsdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldevex.jdsdk.utils.LoadingDialogUtils;
import com.eldevex.jdsdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CoolProgressBarDialog extends BaseDialog {

	private Dialog loadingDialog;

	public CoolProgressBarDialog(Context context) {
		super(context);
		loadingDialog = LoadingDialogUtils.createLoadingDialog(context, "加载中......");
		setCancelable(true);
	}

	@Override
	public void dismiss() {
		LoadingDialogUtils.dismissLoadingDialog(loadingDialog);
		super.dismiss();
	}

	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	private Timer mTimer = null;
	
	public void setTimeOut(long timeout, OnTimeOutListener listener) {
		mTimeOut = timeout;
		// A null listener keeps any earlier one instead of clearing it.
		if (listener != null) {
			mTimeOutListener = listener;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Zero, the default, starts no timer.
		if (mTimeOut != 0) {
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = mHandler.obtainMessage();
					mHandler.sendMessage(message);
				}
			};
			mTimer.schedule(task, mTimeOut);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the dialog, so
	 * timeouts and dismissWithToast run there; construct it on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mTimeOutListener != null) {
				mTimeOutListener.onTimeOut(CoolProgressBarDialog.this);
			}
			LoadingDialogUtils.dismissLoadingDialog(loadingDialog);
			dismiss();
		}
	};

	/**
	 * 请求失败：在主线程关闭加载框并提示，可在后台线程调用
	 */
	public void dismissWithToast(final String tip) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				ToastUtils.showToast(mContext, tip);
			}
		});
	}

	/**
	 * @param timeout 0 表示永不超时
	 */
	public static CoolProgressBarDialog createProgressDialog (Context context, long timeout, OnTimeOutListener listener){
		CoolProgressBarDialog dialog = new CoolProgressBarDialog(context);
		if (timeout != 0) {
			dialog.setTimeOut(timeout, listener);
		}
		return dialog;
	}

	public interface OnTimeOutListener {

		public void onTimeOut(CoolProgressBarDialog dialog);
	}
}
