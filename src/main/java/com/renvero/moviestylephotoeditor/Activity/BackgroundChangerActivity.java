/*
 * Lets the user place a cut-out image as a movable sticker over a background, then hands the
 * composed picture to the photo editor. onCreate shows the bitmap left in
 * AutoCutActivity.cutoutBitmap as the first sticker, starts a background download, and fills a
 * gallery pager from the device's image folders. The download's JSON arrives in
 * onBackgroundsLoaded and fills the background grid. A tapped background goes straight into
 * previewImage; startCrop instead runs a 9:16 UCrop whose output replaces it. The static
 * currentSticker and currentTextSticker track which sticker is in edit, and choosing Next clears
 * that state before SaveCanvasTask snapshots canvasLayout into AppUtils.filterBitmap and opens
 * PhotoEditActivity.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.renvero.moviestylephotoeditor.Utils.LoadingDialog;
import com.yalantis.ucrop.UCrop;

import components.BackgroundDownloadTask;
import listeners.BackgroundSelectListener;
import components.StickerView;
import components.TextStickerView;

import app.adapters.BackgroundAdapter;
import app.adapters.FolderPagerAdapter;

import models.Background;
import models.FolderItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundChangerActivity extends AppCompatActivity implements BackgroundSelectListener {


    ImageView previewImage;
    private RecyclerView backgroundList;
    private LinearLayout galleryLayout;

    private TextView backgroundTab, galleryTab;
    BackgroundAdapter backgroundAdapter;
    /**
     * onBackgroundsLoaded replaces this wholesale with a fixed-size list from Arrays.asList, so
     * entries can be read or set but not added or removed.
     */
    private List<Background> backgrounds = new ArrayList<>();

    private LoadingDialog loadingDialog;

    FrameLayout canvasLayout;

    /**
     * Static, so the selection is shared beyond this instance; selectSticker and each sticker's
     * onEdit switch it, turning edit off on the old sticker and on the text sticker first.
     */
    public static StickerView currentSticker;
    private ProgressDialog progressDialog;
    public static TextStickerView currentTextSticker;
    /**
     * Stickers currently on canvasLayout; addSticker, duplicateSticker and onRemove change the
     * list and the layout together so they stay in step.
     */
    private ArrayList<View> stickerViews;


    @Override
    public void onBackgroundSelected(String path) {
        Log.d("RRR", "Bg Path----" + path);

        // Shows the chosen background as is, with no crop; startCrop is the cropping route.
        previewImage.setImageURI(Uri.parse(path));
    }


    @Override
    public void onBackgroundsLoaded(String response) {
        Log.d("RRR", "Response---" + response);
        // Dismissed before any parsing, so the dialog closes even when the response is empty or
        // cannot be parsed.
        this.loadingDialog.dismiss();

        // An empty response, a missing "bgs" array or any parse error leaves the current list and
        // adapter as they were, because the catch swallows every exception.
        if (!response.equals("")) {
            try {
                Gson gson = new Gson();
                JSONArray bgsArray = new JSONObject(response).getJSONArray("bgs");

                if (bgsArray.length() > 0) {
                    // Gson maps each element of "bgs" to a Background; an empty array skips this
                    // block and keeps the previous adapter.
                    this.backgrounds = Arrays.asList(gson.fromJson(bgsArray.toString(), Background[].class));
                    this.backgroundAdapter = new BackgroundAdapter(this.backgrounds, this, this);
                    this.backgroundList.setAdapter(this.backgroundAdapter);
                }
            } catch (Exception e) {
            }
        }
    }

    public void startCrop(String path) {
        Log.d("RRR", "Bg Path----" + path);
        // Crops to a 9:16 frame into one fixed cache file, so each crop overwrites the last; UCrop
        // reports back through onActivityResult with REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(getCacheDir(), "sampleCropImage.jpg"))).withAspectRatio(9f, 16f).start(this);
    }

    private void handleCropResult(Intent intent) {
        Uri output = UCrop.getOutput(intent);
        if (output != null) {
            // The output URI is the same for every crop, and ImageView ignores a URI equal to the
            // one it already shows, so clearing it first forces the new file to load.
            this.previewImage.setImageURI(null);
            this.previewImage.setImageURI(output);
            return;
        }
        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful crop is handled; a cancelled or failed crop leaves the preview
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_changer);

        stickerViews = new ArrayList<>();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        loadingDialog = new LoadingDialog(this);

        // Writes false under "isShowRevard" in the private "Apps" preferences each time this
        // screen is created.
        SharedPreferences.Editor edit = getSharedPreferences("Apps", MODE_PRIVATE).edit();
        edit.putBoolean("isShowRevard", false);
        edit.apply();
        backgroundList = (RecyclerView) findViewById(R.id.recycler_bg);

        backgroundTab = (TextView) findViewById(R.id.txt_bg);
        galleryTab = (TextView) findViewById(R.id.txt_gallery);
        galleryLayout = (LinearLayout) findViewById(R.id.gallery_lay);
        backgroundTab.setBackgroundResource(R.drawable.tags_rounded_corners);
        galleryTab.setBackgroundResource(R.drawable.tags_rounded_corners);

        canvasLayout = (FrameLayout) findViewById(R.id.view_layoit);
        // These casts need tags_rounded_corners to be a shape drawable; the stroke colour set on
        // each one marks which tab is active.
        GradientDrawable backgroundDrawable = (GradientDrawable) backgroundTab.getBackground();
        GradientDrawable galleryDrawable = (GradientDrawable) galleryTab.getBackground();
        backgroundDrawable.setStroke(1, getResources().getColor(R.color.textColorOnBlack));
        galleryDrawable.setStroke(1, getResources().getColor(R.color.textColorOnBlack));
        backgroundList.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        previewImage = (ImageView) findViewById(R.id.imageViewAvatar);
        previewImage.getLayoutParams().height = AppUtils.getScreenHeight(this) / 2;

        // The cut-out left by AutoCutActivity becomes the first sticker and is selected at once.
        addSticker(AutoCutActivity.cutoutBitmap);

        // Offline, no download starts and the spinner is never shown, so the background grid stays
        // empty.
        if (AppUtils.isNetworkAvailable(this)) {
            this.loadingDialog.show();
            // Spaces in the category are turned into %20 before the request; this activity is
            // passed as the listener for the task.
            new BackgroundDownloadTask(this, "http://backgrounds.example/bgdata/bgsbycat.php?cat=Movie Style".replace(" ", "%20"), this).execute();
        } else {
            Toast.makeText(this, "No internet available", Toast.LENGTH_SHORT).show();
        }

        ArrayList<FolderItem> folders = loadPictureFolders();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        FolderPagerAdapter folderPagerAdapter = new FolderPagerAdapter(getSupportFragmentManager(), folders);
        viewPager.setAdapter(folderPagerAdapter);
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTextColor(Color.parseColor("#E7E7E7"));
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Starts on the background tab, with the same colours, strokes and visibility its click
        // handler sets.
        backgroundTab.setTextColor(getResources().getColor(R.color.colorAccent));
        galleryTab.setTextColor(getResources().getColor(R.color.textColorOnBlack));
        backgroundDrawable.setStroke(1, getResources().getColor(R.color.colorAccent));
        galleryDrawable.setStroke(1, getResources().getColor(R.color.textColorOnBlack));
        backgroundList.setVisibility(View.VISIBLE);
        galleryLayout.setVisibility(View.GONE);
        backgroundTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundTab.setTextColor(getResources().getColor(R.color.colorAccent));
                galleryTab.setTextColor(getResources().getColor(R.color.textColorOnBlack));
                backgroundDrawable.setStroke(1, getResources().getColor(R.color.colorAccent));
                galleryDrawable.setStroke(1, getResources().getColor(R.color.textColorOnBlack));
                backgroundList.setVisibility(View.VISIBLE);
                galleryLayout.setVisibility(View.GONE);
            }
        });
        // Mirror of the background tab handler: accent colour and stroke move to the gallery tab,
        // and the gallery pager replaces the grid.
        galleryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryTab.setTextColor(getResources().getColor(R.color.colorAccent));
                backgroundTab.setTextColor(getResources().getColor(R.color.textColorOnBlack));
                backgroundDrawable.setStroke(1, getResources().getColor(R.color.textColorOnBlack));
                galleryDrawable.setStroke(1, getResources().getColor(R.color.colorAccent));
                backgroundList.setVisibility(View.GONE);
                galleryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each sticker spans the whole canvas. Its onDuplicate ignores its argument and copies the
     * bitmap passed here, so every copy starts from this original image.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onEdit(StickerView sticker) {
                if (currentTextSticker != null)
                    currentTextSticker.setInEdit(false);
                currentSticker.setInEdit(false);
                currentSticker = sticker;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onRemove() {
                // Removing from both the list and the layout keeps stickerViews and canvasLayout
                // in step.
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onDuplicate(StickerView sticker) {
                duplicateSticker(bitmap);
            }
        });
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        selectSticker(sticker);

    }

    /**
     * Turns off edit on the previous image sticker and the text sticker before making this one
     * current, so only the new sticker is in edit.
     */
    private void selectSticker(final StickerView sticker) {
        if (currentSticker != null)
            currentSticker.setInEdit(false);

        if (currentTextSticker != null)
            currentTextSticker.setInEdit(false);

        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    /**
     * Builds a sticker exactly as addSticker does; its own onDuplicate again uses the same bitmap,
     * so copies of copies all share the first image.
     */
    private void duplicateSticker(final Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onEdit(StickerView sticker) {
                if (currentTextSticker != null)
                    currentTextSticker.setInEdit(false);
                currentSticker.setInEdit(false);
                currentSticker = sticker;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onRemove() {
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onDuplicate(StickerView sticker) {
                duplicateSticker(bitmap);
            }
        });
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Edit state is cleared on both sticker kinds before capture, so no sticker is in edit
        // when canvasLayout is drawn.
        if (itemId == R.id.menu_next) {
            if (currentSticker != null)
                currentSticker.setInEdit(false);

            if (currentTextSticker != null)
                currentTextSticker.setInEdit(false);
            new SaveCanvasTask().execute();
            return true;
        } else if (itemId == R.id.menu_cutter) {
            onBackPressed();
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows a progress dialog, captures canvasLayout on the UI thread, then hands the bitmap
     * through the static AppUtils.filterBitmap, not the Intent, and opens PhotoEditActivity.
     */
    public class SaveCanvasTask extends AsyncTask<Void, Void, Void> {
        Bitmap capturedBitmap = null;

        public SaveCanvasTask() {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            canvasLayout.setDrawingCacheEnabled(false);
            progressDialog.dismiss();
            AppUtils.filterBitmap = this.capturedBitmap;
            Intent intent = new Intent(getBackgroundChanger(), PhotoEditActivity.class);
            getBackgroundChanger().startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getBackgroundChanger());
            progressDialog.setTitle("Loading..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Views may only be drawn on the UI thread
            BackgroundChangerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    capturedBitmap = captureView(getBackgroundChanger().canvasLayout);
                }
            });
            return null;
        }

        /**
         * Inside the task and its Runnable, this means those objects, so this returns the
         * enclosing activity.
         */
        final BackgroundChangerActivity getBackgroundChanger() {
            return BackgroundChangerActivity.this;
        }
    }

    /**
     * The view must already be laid out, since Bitmap.createBitmap rejects a zero width or height.
     * RGB_565 has no alpha, so any area nothing paints shows the white fill or the view's
     * background.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Scans every MediaStore image once and groups them by folder path, giving one FolderItem per
     * folder in order of first appearance. If any row throws, the catch stops the scan and returns
     * what was gathered so far.
     */
    private ArrayList<FolderItem> loadPictureFolders() {
        String bucketNameColumn = "bucket_display_name";
        String bucketIdColumn = "bucket_id";
        String nameColumn = "_display_name";
        String dataColumn = "_data";
        ArrayList<FolderItem> folders = new ArrayList<>();
        // Holds the folder paths already seen, in step with folders, so each path gets exactly
        // one FolderItem.
        ArrayList<String> folderPaths = new ArrayList<>();
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{dataColumn, nameColumn, bucketNameColumn, bucketIdColumn}, null, null, null);
        try {
            if (query != null) {
                // With no rows, moveToFirst returns false, the first getString throws, and the
                // catch ends the scan, returning an empty list.
                query.moveToFirst();
            }
            do {
                FolderItem folderItem = new FolderItem();
                query.getString(query.getColumnIndexOrThrow(nameColumn));
                String bucketName = query.getString(query.getColumnIndexOrThrow(bucketNameColumn));
                String picturePath = query.getString(query.getColumnIndexOrThrow(dataColumn));
                // A path without "<bucket>/" in it has no folder to go under, so that image is
                // skipped and the scan goes on.
                int folderEnd = picturePath.lastIndexOf(bucketName + "/");
                if (folderEnd < 0) {
                    // Inside do-while, continue jumps to the moveToNext condition, so the scan
                    // goes on with the next row.
                    continue;
                }
                // Example: path "/sdcard/DCIM/Camera/a.jpg" with bucket "Camera" finds "Camera/"
                // at index 13, giving the prefix "/sdcard/DCIM/" and the folder path
                // "/sdcard/DCIM/Camera/", which always ends with '/'.
                String folderPath = picturePath.substring(0, folderEnd) + bucketName + "/";
                if (!folderPaths.contains(folderPath)) {
                    folderPaths.add(folderPath);
                    folderItem.setPath(folderPath);
                    folderItem.setFolderName(bucketName);
                    folderItem.setFirstPic(picturePath);
                    folderItem.addpics();
                    folders.add(folderItem);
                } else {
                    // folderPaths holds each path once, so exactly one item matches here.
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getPath().equals(folderPath)) {
                            // firstPic is overwritten on every image, so it ends as the last image
                            // the cursor returned for that folder.
                            folders.get(i).setFirstPic(picturePath);
                            folders.get(i).addpics();
                        }
                    }
                }
            } while (query.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        // Debug log of each folder's name, path and getNumberOfPics.
        for (int i = 0; i < folders.size(); i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(folders.get(i).getFolderName());
            sb.append(" and path = ");
            sb.append(folders.get(i).getPath());
            sb.append(" ");
            sb.append(folders.get(i).getNumberOfPics());
            Log.d("picture folders", sb.toString());
        }
        return folders;
    }
}
