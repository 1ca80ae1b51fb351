/*
 * Reads the game and channel ids from manifest meta-data and fetches the game settings. init must
 * run before sdkInt, since the ids are static fields set only in the constructor; otherwise the
 * query carries the text null. sdkInt requests asynchronously and passes onComplete the parsed
 * JSON marked message success, or a fail object when the body does not parse.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.AppInfoUtils;
import com.eldevex.jdsdk.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class Initialize {

    private Activity me;
    private static String game_id ;
    private static String package_id ;
    private static Initialize jdsdk = null;

    public Initialize(Activity me) {

        this.me = me;
        game_id = AppInfoUtils.getMetaData(me, "JDAppId");
        package_id = AppInfoUtils.getMetaData(me, "JDChannelId");

        LogUtils.logInfo(Initialize.class,"game_id："+game_id);

    }

    public static Initialize init(Activity me) {
        jdsdk = new Initialize(me);
        return jdsdk;
    }


    public static void sdkInt(final SDKListener listener){

        String url ="http://api.gamesdk.example/index.php?r=game/setting&game_id="+game_id+"&package_id="+package_id;

        HttpUtils.requestAsync(url, new HttpUtils.HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.put("message","success");
                    listener.onComplete(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the caller gets only {"message":"fail"}, without the
                    // response body.
                    listener.onComplete(new JSONObject(Collections.singletonMap("message", "fail")));
                }

            }
        });
    }


}
