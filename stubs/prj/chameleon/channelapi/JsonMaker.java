/*
 * Stand-in for the channel framework's JsonMaker (not served here): builds the login answer that
 * the framework hands to the game from the values it is given.
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String name, String token, String channel,
                                               boolean isNewUser, String others) throws JSONException {
        JSONObject response = new JSONObject();
        response.put("uid", uid);
        response.put("name", name);
        response.put("token", token);
        response.put("channel", channel);
        response.put("isNewUser", isNewUser);
        response.put("others", others);
        return response;
    }
}
