/*
 * Stand-in for the channel framework's account listener (not served here).
 */
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
