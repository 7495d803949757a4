package com.pelvevex.explorer;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.ReplaceTo;

/**
 * The launcher. MainActivity takes any android.intent.action.* action as a pick request, so this
 * screen asks for storage access, opens the explorer at the last folder shown (HISTORY_PATH), or
 * at the storage root when none is saved, and finishes.
 */
public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Globals.isGrandPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)) {
            openMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        openMain();
    }

    private void openMain() {
        String path = Utils.getStringPref(getApplicationContext(), "HISTORY_PATH");
        ReplaceTo.mainPage(this, path.isEmpty() ? KeyUtils.SDCARD_PATH : path);
        finish();
    }
}
