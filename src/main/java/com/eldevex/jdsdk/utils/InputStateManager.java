/*
 * Keeps a button enabled only while every field in a chosen set holds text, and reports each
 * recheck to one listener shared by all enablers. A ButtonEnabler attaches a watcher to each
 * field, and every edit reruns the full check. The listener must be set before any watched field
 * changes, since each change calls it.
 */
package com.eldevex.jdsdk.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import com.eldevex.jdsdk.listener.ButtonStateListener;

public class InputStateManager {
    /**
     * Static, so the most recently set listener serves every ButtonEnabler.
     */
    static ButtonStateListener stateListener;
    public static void setStateListener(ButtonStateListener listener){
        stateListener = listener;
    }

    /** Enables the button only while every watched field has text, and reports the state to the listener. */
    public static class ButtonEnabler {
        private Button button;
        private EditText[] editTexts;

        public ButtonEnabler(Button button) {
            this.button = button;
        }

        /**
         * Each call attaches new watchers, so calling it again leaves the earlier fields still
         * watched.
         */
        public ButtonEnabler setEditTexts(EditText... editTexts) {
            this.editTexts = editTexts;
            addWatchers();
            return this;
        }

        private void addWatchers() {
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(new FieldWatcher());
            }
        }

        private class FieldWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reports the state on every edit, even when it has not changed since the last
                // check.
                if (allFilled()) {
                    stateListener.onStateChanged(true);
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                    stateListener.onStateChanged(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }

        /**
         * With no fields given, the loop never runs and the result is true.
         */
        private boolean allFilled() {
            boolean allFilled = true;
            for (EditText editText : editTexts) {
                String text = editText.getText() + "";
                if (TextUtils.isEmpty(text)) {
                    allFilled = false;
                    break;
                }
            }
            return allFilled;
        }

    }
}
