/*
 * Stand-in for the LemonHello dialog library, served only outside the registries reached here:
 * it hands on to an android.app.AlertDialog with one button per action.
 */
package net.lemonsoft.lemonhello;

import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

public class LemonHelloAction {
    private final String title;
    private final LemonHelloActionDelegate delegate;

    public LemonHelloAction(String title, LemonHelloActionDelegate delegate) {
        this.title = title;
        this.delegate = delegate;
    }

    String getTitle() {
        return title;
    }

    LemonHelloActionDelegate getDelegate() {
        return delegate;
    }
}
