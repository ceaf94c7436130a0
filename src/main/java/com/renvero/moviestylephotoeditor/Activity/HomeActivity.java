/*
 * Wires the four home buttons to their targets in onCreate and replaces the default back action
 * with a confirmation dialog. The activity finishes only from that dialog's confirm callback.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renvero.moviestylephotoeditor.ExitCutDialog;
import com.renvero.moviestylephotoeditor.MoreAppsDialog;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

/**
 * The launcher screen: start editing, my creations, more apps and share app. Back asks through
 * ExitCutDialog before the app closes.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GalleryActivity is the first editing step; AutoCutActivity later relies on the
                // crop made there.
                startActivity(new Intent(HomeActivity.this, GalleryActivity.class));
            }
        });
        findViewById(R.id.btn_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, CreationsActivity.class));
            }
        });
        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap.
                new MoreAppsDialog(HomeActivity.this).show();
            }
        });
        findViewById(R.id.btn_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareApp(HomeActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A one-element array lets the listener refer to the dialog it is passed to, since a local
        // variable cannot be read inside its own initializer.
        final ExitCutDialog[] exitDialog = new ExitCutDialog[1];
        exitDialog[0] = new ExitCutDialog(this, new ExitCutDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Dismissing before finish closes the dialog's window while its activity still
                // exists.
                exitDialog[0].dismiss();
                finish();
            }
        });
        // super.onBackPressed is not called, so the back key by itself never finishes the
        // activity.
        exitDialog[0].show();
    }
}
