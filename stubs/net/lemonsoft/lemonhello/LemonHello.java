/*
 * Stand-in for the LemonHello dialog library, served only outside the registries reached here:
 * it hands on to an android.app.AlertDialog with one button per action.
 */
package net.lemonsoft.lemonhello;

public class LemonHello {

    public static LemonHelloInfo getInformationHello(String title, String content) {
        return new LemonHelloInfo(title, content);
    }
}
