/*
 * Lets the user pick a photo from a device folder, crop it freely with UCrop and pass the result
 * to AutoCutActivity. onCreate builds a horizontal album strip from loadPictureFolders and fills a
 * three-column grid with the first album's images. onAlbumSelected refills that grid through
 * queryImages for another folder. onImagePicked starts the crop, and onActivityResult routes a
 * successful crop to handleCropResult, which decodes it into the static AppUtils.cropBitmap before
 * opening AutoCutActivity. A native banner ad is requested at creation and added to its container
 * only once it loads.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.renvero.moviestylephotoeditor.Utils.LoadingDialog;
import com.yalantis.ucrop.UCrop;

import listeners.AlbumSelectListener;
import listeners.OnImagePickListener;

import app.adapters.AlbumAdapter;
import app.adapters.PictureAdapter;

import models.FolderItem;
import models.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity implements AlbumSelectListener, OnImagePickListener {

    /**
     * Three-column picture grid; each album change gives it a new adapter.
     */
    private RecyclerView imageList;

    AlbumAdapter folderAdapter;
    PictureAdapter imageAdapter;


    @Override
    public void onImagePicked(String path) {
        // No aspect ratio is set, unlike startCrop in BackgroundChangerActivity, so the crop is
        // free; the output always goes to the same cache file.
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(getCacheDir(), "sampleCropImage.jpg"))).start(this);

    }

    @Override
    public void onAlbumSelected(String folderPath) {
        loadImagesFromFolder(folderPath);
    }

    /**
     * Builds a fresh PictureAdapter for each folder instead of updating the existing one.
     */
    public void loadImagesFromFolder(String folderPath) {
        ArrayList<ImageItem> imagesList = queryImages(folderPath);
        imageAdapter = new PictureAdapter(this, this, imagesList);
        imageList.setAdapter(imageAdapter);
    }

    /**
     * path ends with '/'. The LIKE patterns take the images whose _data starts with it and drop
     * those in its subfolders. A % or _ inside path acts as a wildcard. The path is bound as an
     * argument, not joined into the SQL.
     */
    public ArrayList<ImageItem> queryImages(String path) {
        ArrayList<ImageItem> arrayList = new ArrayList<>();
        String dataColumn = "_data";
        String sizeColumn = "_size";
        String nameColumn = "_display_name";
        String[] projection = {dataColumn, nameColumn, sizeColumn};
        // Example: for "/sdcard/DCIM/Camera/", "/sdcard/DCIM/Camera/a.jpg" matches only the first
        // pattern and is kept; "/sdcard/DCIM/Camera/Sub/b.jpg" matches both and is excluded.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? and _data not like ? ", new String[]{path + "%", path + "%/%"}, null);
        try {
            // A null or empty cursor makes the first access throw; the catch then returns the list
            // as it stands, empty in that case.
            query.moveToFirst();
            do {
                ImageItem imageItem = new ImageItem();
                imageItem.setPicturName(query.getString(query.getColumnIndexOrThrow(nameColumn)));
                imageItem.setPicturePath(query.getString(query.getColumnIndexOrThrow(dataColumn)));
                imageItem.setPictureSize(query.getString(query.getColumnIndexOrThrow(sizeColumn)));
                arrayList.add(imageItem);
            } while (query.moveToNext());
            // newest pictures first
            ArrayList<ImageItem> reverseList = new ArrayList<>();
            // Walks from the last index down to 0, so [a, b, c] becomes [c, b, a].
            for (int index = arrayList.size() - 1; index > -1; index--) {
                reverseList.add(arrayList.get(index));
            }
            // If a row throws first, this swap never runs and the partial list comes back in
            // cursor order.
            arrayList = reverseList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(intent);
        }
    }

    private void handleCropResult(Intent intent) {
        Uri output = UCrop.getOutput(intent);
        try {
            if (output != null) {
                // Decodes the whole crop at once; on IOException the error is only logged and
                // AutoCutActivity is not opened.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), output);
                Intent intent1 = new Intent(GalleryActivity.this, AutoCutActivity.class);
                // The bitmap is handed over through this static field, set before the activity
                // starts.
                AppUtils.cropBitmap = bitmap;
                startActivity(intent1);
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        loadNativeBannerAd();

        RecyclerView contentList = (RecyclerView) findViewById(R.id.recycler_album);
        contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageList = (RecyclerView) findViewById(R.id.recycler_images);
        imageList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

        ArrayList<FolderItem> albums = loadPictureFolders();


        folderAdapter = new AlbumAdapter(albums, this, this);
        contentList.setAdapter(folderAdapter);
        // With no albums the grid is left without an adapter.
        if (!albums.isEmpty()) {
            loadImagesFromFolder(albums.get(0).getPath());
        }
        new LoadingDialog(this);
    }

    private NativeBannerAd bannerAd;

    private void loadNativeBannerAd() {
        // The placement ID comes from the face_native_banner string resource.
        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.face_native_banner));
        bannerAd.loadAd(
                bannerAd.buildLoadAdConfig().withAdListener(
                        new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Renders the HEIGHT_100 template and adds it each time a load
                                // succeeds. Errors are ignored, so after a failed load the
                                // container stays empty.
                                View adView = NativeBannerAdView.render(GalleryActivity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_100);
                                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                                nativeAdContainer.addView(adView);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        })
                        .build());
    }


    /**
     * Same folder grouping as in BackgroundChangerActivity. The trailing '/' on each path is what
     * queryImages' LIKE patterns rely on.
     */
    private ArrayList<FolderItem> loadPictureFolders() {
        String bucketNameColumn = "bucket_display_name";
        String bucketIdColumn = "bucket_id";
        String nameColumn = "_display_name";
        String dataColumn = "_data";
        ArrayList<FolderItem> folders = new ArrayList<>();
        // Kept in step with folders so each folder path gets one FolderItem.
        ArrayList<String> folderPaths = new ArrayList<>();
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{dataColumn, nameColumn, bucketNameColumn, bucketIdColumn}, null, null, null);
        try {
            if (query != null) {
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
                    continue;
                }
                // Always ends with '/', which lets queryImages tell this folder's images from
                // those in subfolders.
                String folderPath = picturePath.substring(0, folderEnd) + bucketName + "/";
                if (!folderPaths.contains(folderPath)) {
                    folderPaths.add(folderPath);
                    folderItem.setPath(folderPath);
                    folderItem.setFolderName(bucketName);
                    folderItem.setFirstPic(picturePath);
                    folderItem.addpics();
                    folders.add(folderItem);
                } else {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getPath().equals(folderPath)) {
                            // The last image scanned becomes firstPic.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Goes back, then still falls through to the superclass call.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
