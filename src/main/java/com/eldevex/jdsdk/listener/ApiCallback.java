/*
 * Receives either a parsed JSON result or a plain error signal with no detail.
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject object);

    void onError();
}
