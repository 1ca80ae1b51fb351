/*
 * Stand-in for the channel framework's user record (not served here): the fields the plug-in fills.
 */
package prj.chameleon.channelapi;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + "}";
    }
}
