/*
 * Wraps a ProgressDialog whose content is a custom layout with a message and a frame-animated
 * image. The first showDialog call builds and shows it; later calls reshow the same instance, and
 * cancelDialog closes it only while showing. Exceptions and OutOfMemoryError from showing are
 * swallowed.
 */
package com.pelvevex.libs.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevex.ninexgenlibs.R;

public class LoadingDialog {

    private ProgressDialog progressDialog;
    private Activity context;
    private String message;

    public LoadingDialog(Activity context, String message) {
        this.context = context;
        this.message = message;
    }


    public void showDialog() {
        try {
            if (progressDialog == null) {
                // Shows the dialog at once with no title or message; the custom view replaces its
                // content below.
                this.progressDialog = ProgressDialog.show(context, null, null);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
                TextView tvContent = dialogView.findViewById(R.id.tv_content_mess);
                ImageView imgLoading = dialogView.findViewById(R.id.imageView1);
                tvContent.setText(message);
                // The image's background must be an AnimationDrawable; otherwise the cast throws,
                // the outer catch swallows it, and the dialog stays up without the custom layout.
                final AnimationDrawable frameAnimation = (AnimationDrawable) imgLoading.getBackground();
                frameAnimation.start();
                try {
                    // A transparent window background leaves only the custom layout visible.
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                } catch (Exception e) {
                }
                progressDialog.setContentView(dialogView);
                progressDialog.setCanceledOnTouchOutside(true);
            } else {
                progressDialog.show();
            }
        } catch (Exception |OutOfMemoryError e) {
        }
    }

    public void cancelDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
            }
        }
    }
}
