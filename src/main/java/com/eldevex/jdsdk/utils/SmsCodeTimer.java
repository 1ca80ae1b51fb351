/*
 * Drives a countdown on a button. On each tick it disables the button and shows the whole seconds
 * left. On finish it restores the label, switches the background drawable and enables the button
 * again.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

public class SmsCodeTimer extends CountDownTimer {

    private Button button;
    private Context context;

    public SmsCodeTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture,countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setBackgroundResource(ResourceUtils.getDrawableId(context, "jd_bt_login"));
        // Integer division truncates, so 59,999 ms remaining shows as "59s".
        button.setText(""+(millisUntilFinished/1000)+"s");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setBackgroundResource(ResourceUtils.getDrawableId(context, "jd_bt_true"));
        button.setEnabled(true);
    }
}
