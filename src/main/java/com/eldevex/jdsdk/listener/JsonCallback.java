/*
 * Receives a parsed JSON object; unlike ApiCallback it has no error path.
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject jsonObject);
}
