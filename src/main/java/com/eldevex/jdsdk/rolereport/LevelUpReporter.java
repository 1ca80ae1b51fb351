/*
 * Reports a role level-up event to the same endpoint the other reporters use, with route=levelup
 * and the level sent as player_level. The stored token is read from SharedPrefs and decrypted with
 * AESUtils, and the device ID comes from DeviceUtils. The URL-encoded query is passed to
 * HttpUtils.requestAsync, whose callback only logs the server's reply.
 */
package com.eldevex.jdsdk.rolereport;

import android.content.Context;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.utils.AESUtils;
import com.eldevex.jdsdk.utils.DeviceUtils;
import com.eldevex.jdsdk.utils.HttpUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LevelUpReporter {

    //角色升级上报接口
    public static void reportLevelUp(final Context context, String player_id, String server_id, String player_level) {

        String token = SharedPrefs.getInstance(context).getString("token");
        String access_token = AESUtils.decrypt("AES_KEY_PLACEHOLDER", token);
        String device_id = DeviceUtils.getDeviceId(context);

        String url = "";
        try {
            // A null decrypted token becomes an empty access_token parameter. player_level is a
            // string, so the caller formats the number.
            url = "https://api.sdk.example/index.php?r=pay/upGradeGameUserRoles" + "&access_token=" + URLEncoder.encode(access_token == null ? "" : access_token, "utf-8") + "&route=" + URLEncoder.encode("levelup", "utf-8")
                    + "&player_id=" + URLEncoder.encode(player_id, "utf-8") + "&server_id=" + URLEncoder.encode(server_id, "utf-8") + "&player_level=" + URLEncoder.encode(player_level, "utf-8")
                    + "&device_id=" + URLEncoder.encode(device_id, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils.HttpCallback callback = new HttpUtils.HttpCallback() {
            @Override
            public void onResponse(String content) {
                LogUtils.logInfo(CreateRoleReporter.class, "角色升级上报结果：" + content);
            }
        };
        HttpUtils.requestAsync(url, callback);

    }

}
