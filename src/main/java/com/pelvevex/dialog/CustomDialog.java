/*
 * Builds a styled, title-less confirmation dialog and a text-entry dialog on a caller's Activity,
 * and reports the user's choice through InterfaceUtils event calls rather than a return value.
 * Each method inflates its layout, looks up views by id, fills in the text, wires OK and Cancel,
 * then shows the dialog. The listeners close over the local dialog, so no state is kept between
 * calls. The caller's func string is the first element of every event array, which tells the
 * receiver which action was confirmed.
 */
package com.pelvevex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;

public class CustomDialog {
    public static void showConfirmDialog(final Activity activity, final String func, final String extra, final String title, final String message) {
        final Dialog dialog = new Dialog(activity, R.style.RoundedCornersDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_confirm_dialog);
        dialog.setCanceledOnTouchOutside(true);


        // Stretches the dialog to the full screen width while its height follows the content.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(lp.width, lp.height);
            }
        }

        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final TextView tvContent = dialog.findViewById(R.id.tvContent);

        RelativeLayout rlOK = dialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(rlOK);

        RelativeLayout rlCancel = dialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(rlCancel);

        tvTitle.setText(title);
        tvContent.setText(message);

        rlCancel.setOnClickListener(view -> dialog.dismiss());

        rlOK.setOnClickListener(view -> {
            // Routes by func: "OPTION_IMAGE_ACTIVITY" goes to sendEvent3, "OPTION_MEDIA_ACTIVITY"
            // to sendEvent2 and any other value to sendEvent. Each call gets the same {func,
            // extra} payload.
            switch (func) {
                case "OPTION_IMAGE_ACTIVITY":
                    InterfaceUtils.sendEvent3(new String[]{func, extra});
                    break;
                case "OPTION_MEDIA_ACTIVITY":
                    InterfaceUtils.sendEvent2(new String[]{func, extra});
                    break;
                default:
                    InterfaceUtils.sendEvent(new String[]{func, extra});
                    break;
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    public static void showEditTextDialog(final Activity activity, final String func, final String title, final String message, String hint) {
        final Dialog dialog = new Dialog(activity, R.style.RoundedCornersDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_edittext_dialog);
        // Unlike the confirm dialog, this one does not close when the user taps outside it.
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        final EditText etContent = dialog.findViewById(R.id.etContent);

        RelativeLayout rlOK = dialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(rlOK);

        RelativeLayout rlCancel = dialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(rlCancel);

        tvTitle.setText(title);
        // Keeps only the text before the first dot, so "report.final.pdf" becomes "report", and
        // the field is both prefilled and hinted with that. A hint made only of dots splits to an
        // empty array, and the length check then leaves the hint unchanged.
        String[] newString = hint.split("\\.");
        if (newString.length > 0) {
            hint = newString[0];
        }
        etContent.setHint(hint);
        etContent.setText(hint);
        tvContent.setText(message);

        rlCancel.setOnClickListener(view -> dialog.dismiss());

        rlOK.setOnClickListener(view -> {
            String newText = etContent.getText().toString();
            // A cleared field falls back to the hint, so in the example above the event still
            // carries "report" rather than an empty string.
            if (newText.equals("")) {
                newText = etContent.getHint().toString();
            }
            InterfaceUtils.sendEvent(new String[]{func, newText});
            dialog.dismiss();
        });
        // show() throws BadTokenException when the activity's window is no longer valid; a toast
        // with the error string is shown instead of crashing.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
