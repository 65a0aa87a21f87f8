/*
 * Shows a modal alert dialog with one positive button. Confirm gets a builder from createDialog,
 * which sets the message and, if given, the title. It then adds the button and its listener and
 * shows the dialog so that a touch outside it cannot dismiss it.
 */
package com.bratelio.plane.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogMgt {


    public static void Confirm(Context context, CharSequence title, CharSequence message, CharSequence positiveText , DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialogBuilder = createDialog(context, title, message);
        dialogBuilder.setPositiveButton(positiveText,listener);
        AlertDialog dialog = dialogBuilder.create();
        // Only dismissal by an outside touch is turned off; the dialog stays cancelable by other
        // means, since setCancelable is never changed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private static AlertDialog.Builder createDialog(Context context, CharSequence title, CharSequence message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setMessage(message);
        if (title != null) {
            alertDialog.setTitle(title);
        }

        return alertDialog;
    }

}
