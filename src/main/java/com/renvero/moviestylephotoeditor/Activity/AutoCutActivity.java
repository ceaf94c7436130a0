/*
 * Displays AppUtils.cropBitmap and, when Done is pressed, publishes that same bitmap in the static
 * cutoutBitmap before starting BackgroundChangerActivity. The crop must therefore be set before
 * this screen opens, and the next screen reads the static field rather than an extra.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

/**
 * Shows the cut-out of the picture cropped in GalleryActivity (AppUtils.cropBitmap) and hands it
 * to BackgroundChangerActivity through cutoutBitmap. No segmentation model is available, so the
 * cut-out is the cropped picture as it is.
 */
public class AutoCutActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity and holds the bitmap until it is overwritten.
     */
    public static Bitmap cutoutBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_cut);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ImageView) findViewById(R.id.img_cutout)).setImageBitmap(AppUtils.cropBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_gapp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // Stores the reference, not a copy, so later changes to the bitmap show in both
            // places.
            cutoutBitmap = AppUtils.cropBitmap;
            startActivity(new Intent(this, BackgroundChangerActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow acts like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
