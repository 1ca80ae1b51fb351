/*
 * A TextView used as a toggle: each click flips the checked flag, paints the background green when
 * on and light gray when off, then tells the listener.
 */
package com.eldevex.jdsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 显示/隐藏密码的开关：写着“显示”，点击切换选中状态，绿色为开，灰色为关
 */
public class SwitchButton extends TextView {
    /**
     * Starts false, which matches the gray background the constructor sets.
     */
    private boolean checked;
    private OnCheckedChangeListener listener;

    /**
     * The attribute-set constructor is the one layout inflation calls, so the view is meant to be
     * declared in XML.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("显示");
        setTextSize(12);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the color and the listener run, so the listener sees the
                // new value.
                checked = !checked;
                setBackgroundColor(checked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
                // Without a listener a click only changes the color.
                if (listener != null) {
                    listener.onCheckedChanged(SwitchButton.this, checked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
