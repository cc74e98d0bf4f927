/*
 * Empty AlertDialog subclass whose protected constructor passes the context straight to the base
 * dialog.
 */
package com.dm.dmmapnavigation.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public class BlackRadioListAlertDialog extends AlertDialog {

    protected BlackRadioListAlertDialog(@NonNull Context context) {
        super(context);
    }
}
