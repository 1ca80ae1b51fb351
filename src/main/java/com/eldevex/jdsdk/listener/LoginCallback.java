/*
 * A single-method callback that hands a login result over as a JSON object.
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface LoginCallback {
    void onResult(JSONObject jsonObject);
}
