/*
 * Reads the path once in onCreate and shows the file directly through a file Uri. At share time it
 * wraps the same file in a content Uri with a read grant, so the receiving app can open it.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.renvero.moviestylephotoeditor.R;

import java.io.File;

/**
 * Shows the saved picture named by the extra "imagePath" and shares it as a JPEG.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final File imageFile = new File(getIntent().getStringExtra("imagePath"));
        ((ImageView) findViewById(R.id.img_share)).setImageURI(Uri.fromFile(imageFile));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority must equal the manifest's provider entry, and the file must lie
                // under that provider's configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", imageFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the chosen app could not read the content Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }
}
