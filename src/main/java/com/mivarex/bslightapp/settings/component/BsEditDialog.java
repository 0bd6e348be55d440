/*
 * Platform AlertDialog with only pass-through constructors, optionally taking a theme resource id.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;

import miui.app.AlertDialog;

public class BsEditDialog extends AlertDialog {
    public BsEditDialog(Context context) {
        super(context);
    }

    public BsEditDialog(Context context, int themeId) {
        super(context, themeId);
    }
}
