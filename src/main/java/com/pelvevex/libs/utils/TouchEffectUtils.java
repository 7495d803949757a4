package com.pelvevex.libs.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed feedback for plain views.
 */
public class TouchEffectUtils {

    /**
     * Dims the view while it is pressed. The listener returns false, so the touch goes on to the
     * view and its click still fires. It replaces any touch listener set before.
     */
    public static void attach(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        });
    }
}
