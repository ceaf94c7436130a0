/*
 * Lists the gallery directory once in onCreate, fills two parallel lists in the same order and
 * hands both to CreationAdapter. onItemClick uses the adapter position to pick the absolute path,
 * so the lists must stay index-aligned.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.renvero.moviestylephotoeditor.Utils.ItemClickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.CreationAdapter;

/**
 * My creations: the pictures saved in the gallery directory, newest name first, in two columns.
 * A tap opens one in ShareActivity.
 */
public class CreationsActivity extends AppCompatActivity implements ItemClickCallback {
    /**
     * File names only, index-aligned with visiblePaths.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Absolute paths; the one at a tapped position goes to ShareActivity.
     */
    private final ArrayList<String> visiblePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creations);
        File[] files = AppUtils.getGalleryDirectory(this).listFiles();
        // listFiles gives null when the directory is missing or unreadable; the grid then stays
        // empty.
        if (files != null) {
            // File ordering compares path names, so walking the sorted array backwards gives
            // descending names: a.jpg, b.jpg and c.jpg are shown as c.jpg, b.jpg, a.jpg.
            Arrays.sort(files);
            for (int i = files.length - 1; i >= 0; i--) {
                paths.add(files[i].getName());
                visiblePaths.add(files[i].getAbsolutePath());
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_creations);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new CreationAdapter(this, paths, visiblePaths, this));
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("imagePath", visiblePaths.get(position));
        startActivity(intent);
    }
}
