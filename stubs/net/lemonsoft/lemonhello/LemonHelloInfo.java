/*
 * Stand-in for the LemonHello dialog library, served only outside the registries reached here:
 * it hands on to an android.app.AlertDialog with one button per action.
 */
package net.lemonsoft.lemonhello;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class LemonHelloInfo {
    /** Buttons taken by the actions in the order they are added. */
    private static final int[] BUTTONS = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE,
            DialogInterface.BUTTON_NEUTRAL};

    private final String title;
    private final String content;
    private final List<LemonHelloAction> actions = new ArrayList<>();

    LemonHelloInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        actions.add(action);
        return this;
    }

    public void show(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content).create();
        final LemonHelloView view = new LemonHelloView(dialog);
        for (int i = 0; i < actions.size(); i++) {
            final LemonHelloAction action = actions.get(i);
            dialog.setButton(BUTTONS[i], action.getTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    action.getDelegate().onClick(view, LemonHelloInfo.this, action);
                }
            });
        }
        dialog.show();
    }
}
