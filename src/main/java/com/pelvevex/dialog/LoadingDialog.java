/*
 * Keeps at most one progress dialog with a message in a static field that every caller in the
 * process shares. showDialog replaces any dialog that is showing. cancelDialog closes it but keeps
 * the reference. updateDialog either rewrites the text of the open dialog or reopens one with the
 * given activity, so it has an effect only after showDialog has run at least once. Every exception
 * is swallowed.
 */
package com.pelvevex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.pelvevex.explorer.R;

public class LoadingDialog {
    private static Dialog progressDialog;

    public static void showDialog(Activity activity, String message) {
        try {
            // Cancels the previous dialog first, so the single field never loses track of a dialog
            // that is still on screen.
            cancelDialog();
            progressDialog = new Dialog(activity);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCanceledOnTouchOutside(true);

            TextView content_mess = progressDialog.findViewById(R.id.tv_content_mess);
            content_mess.setText(message);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    public static void cancelDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                //dont need
            }
        }
    }

    public static void updateDialog(Activity activity, String message) {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    TextView content_mess = progressDialog.findViewById(R.id.tv_content_mess);
                    content_mess.setText(message);
                } else {
                    showDialog(activity, message);
                }
            } catch (Exception e) {
            }
        }
    }
}
