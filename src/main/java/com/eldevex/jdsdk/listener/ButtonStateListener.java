/*
 * A single-method callback that carries one boolean telling whether something is enabled.
 */
package com.eldevex.jdsdk.listener;

public interface ButtonStateListener {
    void onStateChanged(boolean isEnable);
}
