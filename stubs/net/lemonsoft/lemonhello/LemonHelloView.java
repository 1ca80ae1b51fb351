/*
 * Stand-in for the LemonHello dialog library, served only outside the registries reached here:
 * it hands on to an android.app.AlertDialog with one button per action.
 */
package net.lemonsoft.lemonhello;

import android.app.Dialog;

public class LemonHelloView {
    private final Dialog dialog;

    LemonHelloView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void hide() {
        dialog.dismiss();
    }
}
