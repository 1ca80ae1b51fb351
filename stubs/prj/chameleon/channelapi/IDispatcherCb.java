/*
 * Stand-in for the channel framework's callback (not served here): the plug-in reports each
 * result through it as a code and a JSON object.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
