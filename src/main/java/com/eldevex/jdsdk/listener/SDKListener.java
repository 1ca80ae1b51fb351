/*
 * A single-method callback that delivers a finished operation's result as a JSON object.
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface SDKListener {
    void onComplete(JSONObject jsonObject);
}
