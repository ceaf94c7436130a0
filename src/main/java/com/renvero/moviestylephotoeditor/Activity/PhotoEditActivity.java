/*
 * Lets the user edit a bitmap in a GPUImageView with one preset filter followed by brightness,
 * contrast, Gaussian blur, saturation and hue adjustments. It then saves the rendered result as a
 * JPEG and hands its path to ShareActivity. A horizontal tool list opens one bottom panel at a
 * time: activeControl records which panel is open, and hideControlLayout closes it and rebuilds
 * the filter chain. Each adjustment keeps a live value for the preview and a committed value, and
 * saveLayout or closeLayout decides which one survives before the panel closes. Saving runs on an
 * AsyncTask, and a crop screen can replace the image through onActivityResult, which reapplies the
 * committed chain.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.adapters.ControlAdapter;
import app.adapters.FilterAdapter;

import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.renvero.moviestylephotoeditor.Utils.DialogUtils;
import com.renvero.moviestylephotoeditor.Utils.LoadingDialog;
import com.renvero.moviestylephotoeditor.Utils.RecyclerItemTouchListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Acts as the listener for all five seekbars and as the FilterAdapter callback, so both slider
 * moves and preset taps arrive in this class.
 */
public class PhotoEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, FilterAdapter.FilterSelectListener {

    //AD
    private InterstitialAd interstitialAd;
    /**
     * Kept as a field because onAdLoaded renders from it after the asynchronous load completes.
     */
    private NativeBannerAd nativeBannerAd;

    /**
     * Rendered in onPreExecute on the main thread, compressed to disk in doInBackground, and set
     * to null in shareAndFinish.
     */
    Bitmap resultBitmap;
    /**
     * A new dialog is created for each save in onPreExecute. It is dismissed on failure in
     * onPostExecute, or otherwise in shareAndFinish.
     */
    Dialog progressDialog;
    /**
     * File of the latest save. doInBackground sets it to null when writing fails, and
     * onPostExecute branches on that null.
     */
    File outputFile;
    private Activity activity = this;

    private SeekBar brightnessSeekbar;
    private SeekBar contrastSeekbar;
    private SeekBar blurSeekbar;
    private SeekBar saturationSeekbar;
    private SeekBar hueSeekbar;
    private LinearLayout brightnessLayout;
    private LinearLayout contrastLayout;
    private LinearLayout blurLayout;
    private LinearLayout saturationLayout;
    private LinearLayout hueLayout;

    private TextView brightnessValueText;
    private TextView contrastValueText;
    private TextView saturationValueText;
    private TextView hueValueText;
    private TextView blurValueText;

    private RecyclerView controlRecyclerView;
    private GPUImageView gpuImageView;
    /**
     * Taken from AppUtils.filterBitmap in onCreate and used only as the Glide source.
     */
    private Bitmap sourceBitmap;

    /**
     * 0 means no panel is open. 1 is the preset panel, and 2 to 6 are the brightness, contrast,
     * blur, saturation and hue panels, one more than the tapped tool position. onBackPressed uses
     * 0 to choose between closing a panel and leaving.
     */
    private int activeControl = 0;
    /**
     * Index 0 is brightness, 1 contrast, 2 blur (fed to the Gaussian blur), 3 saturation and 4 hue.
     * currentValues holds the live preview while a panel is open. savedValues holds what was last
     * committed, and Close restores it.
     */
    private float[] currentValues = new float[5];
    private float[] savedValues = new float[5];
    /**
     * Preset index picked while the preset panel is open. savedFilter is the committed index that
     * every rebuilt chain uses, and closing without saving resets currentFilter to it.
     */
    private int currentFilter = 0;
    private int savedFilter = 0;
    /**
     * The progress of the open panel's seekbar, set when the panel opens and on each move.
     * saveLayout copies it into savedProgress.
     */
    private int currentProgress;
    /**
     * Progress that hideControlLayout puts back on the closing panel's seekbar and recomputes the
     * committed value from. All five panels share it, so it is reloaded from the seekbar each time
     * a panel opens.
     */
    private int savedProgress;

    private FilterAdapter filterAdapter;
    private LinearLayout filterLayout;
    private RecyclerView filterRecyclerView;

    /**
     * Scratch bounds for the mapping value = progress * (rangeMax - rangeMin) / 100 + rangeMin.
     * They are reassigned before each use in onProgressChanged and hideControlLayout, so nothing
     * carries over between calls.
     */
    private float rangeMin;
    private float rangeMax;

    /**
     * Loaded once in initViews and reused by every panel.
     */
    private Animation slideUpAnimation, slideDownAnimation;
    /**
     * Opened in initViews under AppUtils.sharedPrefsName; no other method in this class reads it.
     */
    SharedPreferences preferences;

    /**
     * Maps a tap on the tool list to a panel: position n sets activeControl to n + 1, records the
     * matching seekbar's progress and shows only that panel. It must run after initViews, which
     * creates the RecyclerView and the layouts it touches.
     */
    private void setupControlClicks() {
        controlRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(activity, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tool opens its panel with the slide-up animation. It passes
                // AppUtils.shownVisibility to that panel's layout and AppUtils.hiddenVisibility to
                // the other five, the same value hideControlLayout gives a layout when closing it.
                int filterVisibility, brightnessVisibility, contrastVisibility,
                        blurVisibility, saturationVisibility, hueVisibility;
                switch (position) {

                    // The preset panel has no seekbar, so savedProgress and currentProgress are
                    // left as they are. The preset case of hideControlLayout does not read them.
                    case 0:
                        activeControl = 1;
                        filterLayout.startAnimation(slideUpAnimation);

                        filterVisibility = AppUtils.shownVisibility;
                        brightnessVisibility = AppUtils.hiddenVisibility;
                        contrastVisibility = AppUtils.hiddenVisibility;
                        blurVisibility = AppUtils.hiddenVisibility;
                        saturationVisibility = AppUtils.hiddenVisibility;
                        hueVisibility = AppUtils.hiddenVisibility;
                        setLayoutVisibilities(filterVisibility, brightnessVisibility, contrastVisibility, blurVisibility, saturationVisibility, hueVisibility);

                        break;

                    case 1:
                        activeControl = 2;
                        // Both copies start at the seekbar's current position, so closing without
                        // moving the slider restores exactly the same progress.
                        savedProgress = currentProgress = brightnessSeekbar.getProgress();
                        brightnessLayout.startAnimation(slideUpAnimation);

                        filterVisibility = AppUtils.hiddenVisibility;
                        brightnessVisibility = AppUtils.shownVisibility;
                        contrastVisibility = AppUtils.hiddenVisibility;
                        blurVisibility = AppUtils.hiddenVisibility;
                        saturationVisibility = AppUtils.hiddenVisibility;
                        hueVisibility = AppUtils.hiddenVisibility;
                        setLayoutVisibilities(filterVisibility, brightnessVisibility, contrastVisibility, blurVisibility, saturationVisibility, hueVisibility);

                        break;

                    case 2:
                        activeControl = 3;
                        savedProgress = currentProgress = contrastSeekbar.getProgress();
                        contrastLayout.startAnimation(slideUpAnimation);

                        filterVisibility = AppUtils.hiddenVisibility;
                        brightnessVisibility = AppUtils.hiddenVisibility;
                        contrastVisibility = AppUtils.shownVisibility;
                        blurVisibility = AppUtils.hiddenVisibility;
                        saturationVisibility = AppUtils.hiddenVisibility;
                        hueVisibility = AppUtils.hiddenVisibility;
                        setLayoutVisibilities(filterVisibility, brightnessVisibility, contrastVisibility, blurVisibility, saturationVisibility, hueVisibility);

                        break;

                    case 3:
                        activeControl = 4;
                        savedProgress = currentProgress = blurSeekbar.getProgress();
                        blurLayout.startAnimation(slideUpAnimation);

                        filterVisibility = AppUtils.hiddenVisibility;
                        brightnessVisibility = AppUtils.hiddenVisibility;
                        contrastVisibility = AppUtils.hiddenVisibility;
                        blurVisibility = AppUtils.shownVisibility;
                        saturationVisibility = AppUtils.hiddenVisibility;
                        hueVisibility = AppUtils.hiddenVisibility;
                        setLayoutVisibilities(filterVisibility, brightnessVisibility, contrastVisibility, blurVisibility, saturationVisibility, hueVisibility);

                        break;

                    case 4:
                        activeControl = 5;
                        savedProgress = currentProgress = saturationSeekbar.getProgress();
                        saturationLayout.startAnimation(slideUpAnimation);

                        filterVisibility = AppUtils.hiddenVisibility;
                        brightnessVisibility = AppUtils.hiddenVisibility;
                        contrastVisibility = AppUtils.hiddenVisibility;
                        blurVisibility = AppUtils.hiddenVisibility;
                        saturationVisibility = AppUtils.shownVisibility;
                        hueVisibility = AppUtils.hiddenVisibility;
                        setLayoutVisibilities(filterVisibility, brightnessVisibility, contrastVisibility, blurVisibility, saturationVisibility, hueVisibility);

                        break;

                    case 5:
                        activeControl = 6;
                        savedProgress = currentProgress = hueSeekbar.getProgress();
                        hueLayout.startAnimation(slideUpAnimation);

                        filterVisibility = AppUtils.hiddenVisibility;
                        brightnessVisibility = AppUtils.hiddenVisibility;
                        contrastVisibility = AppUtils.hiddenVisibility;
                        blurVisibility = AppUtils.hiddenVisibility;
                        saturationVisibility = AppUtils.hiddenVisibility;
                        hueVisibility = AppUtils.shownVisibility;
                        setLayoutVisibilities(filterVisibility, brightnessVisibility, contrastVisibility, blurVisibility, saturationVisibility, hueVisibility);

                        break;
                }
            }
        }));

    }

    /**
     * Binds every view and adapter the other methods use, so onCreate calls it before
     * setupControlClicks and before starting the Glide load.
     */
    private void initViews() {
        gpuImageView = findViewById(R.id.gpuImageView_gapp);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        controlRecyclerView = findViewById(R.id.rvControl_gapp);
        controlRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Positions in this adapter are the positions setupControlClicks switches on.
        ControlAdapter editorAdapter = new ControlAdapter(activity, AppUtils.getToolItems());
        controlRecyclerView.setAdapter(editorAdapter);

        filterLayout = findViewById(R.id.filterLayout_gapp);
        brightnessLayout = findViewById(R.id.brightnessLayout_gapp);
        contrastLayout = findViewById(R.id.contrastLayout_gapp);
        blurLayout = findViewById(R.id.blurLayout_gal);
        saturationLayout = findViewById(R.id.saturationLayout_gal);
        hueLayout = findViewById(R.id.hueLayout_gapp);

        slideUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_down);

        filterRecyclerView = findViewById(R.id.recyclerViewFilter_gapp);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Presets are addressed by position. The same index goes to AppUtils.createFilter and to
        // setSelectedPosition.
        filterAdapter = new FilterAdapter(activity, AppUtils.getFilterPresets());
        filterRecyclerView.setAdapter(filterAdapter);

        brightnessValueText = findViewById(R.id.txtBrightness_gapp);
        contrastValueText = findViewById(R.id.txtContrast_gal);
        blurValueText = findViewById(R.id.txtVignette_gapp);
        saturationValueText = findViewById(R.id.txtSaturation_gapp);
        hueValueText = findViewById(R.id.txtSharp_gapp);

        brightnessSeekbar = findViewById(R.id.brightnessSeekbar_gapp);
        contrastSeekbar = findViewById(R.id.contrastSeekbar_gapp);
        blurSeekbar = findViewById(R.id.blurSeekbar_gapp);
        saturationSeekbar = findViewById(R.id.saturationSeekbar_gapp);
        hueSeekbar = findViewById(R.id.hueSeekbar_gapp);

        // All five share this activity as listener, and onProgressChanged tells them apart by view
        // id.
        brightnessSeekbar.setOnSeekBarChangeListener(this);
        contrastSeekbar.setOnSeekBarChangeListener(this);
        blurSeekbar.setOnSeekBarChangeListener(this);
        saturationSeekbar.setOnSeekBarChangeListener(this);
        hueSeekbar.setOnSeekBarChangeListener(this);

        preferences = getSharedPreferences(AppUtils.sharedPrefsName,Context.MODE_PRIVATE);
        preferences.edit();
    }

    /**
     * The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
     * handles it as Back.
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Image Editor");
    }

    /**
     * Sets the preset on its own as the preview filter, replacing the whole group. The five
     * adjustments are therefore absent from the preview until a slider moves or a panel closes and
     * the group is rebuilt. The index is committed only by saveLayout.
     */
    @Override
    public void onFilterSelected(int position) {
        gpuImageView.setFilter(AppUtils.createFilter(activity,position));
        currentFilter = position;
    }

    /**
     * Saves in three stages: onPreExecute renders on the main thread, doInBackground writes the
     * file, and onPostExecute branches to the ad, the share screen or an error.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The file goes into the gallery directory from AppUtils under a timestamp name.
                // It is passed to AppUtils.scanMediaFile only after the stream has been closed.
                outputFile = new File(AppUtils.getGalleryDirectory(PhotoEditActivity.this), "IMG_" + AppUtils.getTimestampName() + ".jpg");
                OutputStream fos = new FileOutputStream(outputFile);
                // Quality 100 is the top of the 0 to 100 scale that Bitmap.compress accepts for
                // JPEG.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                AppUtils.scanMediaFile(activity, outputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                outputFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                outputFile = null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled. It stays up until the save fails or shareAndFinish
            // dismisses it.
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.dialog_progress_gapp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // doInBackground compresses whatever bitmap is captured here, so the saved file
            // matches the chain that was applied when Done was tapped.
            resultBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed save keeps the editor open. Otherwise both branches reach shareAndFinish:
            // directly here, or from the onAdClosed override in the interstitial listener.
            if (outputFile == null) {
                DialogUtils.dismissDialog(progressDialog);
                Toast.makeText(activity, "Image could not be saved.", Toast.LENGTH_LONG).show();
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                shareAndFinish();
            }
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Passes the saved file's absolute path as the imagePath extra, drops the rendered bitmap,
     * dismisses the progress dialog and ends this activity. It reads outputFile, so it is reached
     * only after a successful save, either from onPostExecute or from the interstitial's
     * onAdClosed.
     */
    private void shareAndFinish() {
        Intent intent = new Intent(PhotoEditActivity.this, ShareActivity.class);
        intent.putExtra("imagePath", outputFile.getAbsolutePath());
        startActivity(intent);
        resultBitmap = null;

        DialogUtils.dismissDialog(progressDialog);
        finish();
    }


    /**
     * Applies six visibilities in a fixed order: preset, brightness, contrast, blur, saturation,
     * hue. Callers pass AppUtils.shownVisibility for one layout and AppUtils.hiddenVisibility for
     * the rest.
     */
    private void setLayoutVisibilities(int filterVisibility, int brightnessVisibility, int contrastVisibility,
                                       int blurVisibility, int saturationVisibility, int hueVisibility) {
        filterLayout.setVisibility(filterVisibility);
        brightnessLayout.setVisibility(brightnessVisibility);
        contrastLayout.setVisibility(contrastVisibility);
        blurLayout.setVisibility(blurVisibility);
        saturationLayout.setVisibility(saturationVisibility);
        hueLayout.setVisibility(hueVisibility);
    }

    /**
     * Closes the panel numbered as in activeControl and returns the preview to the committed
     * state. For a slider panel it recomputes the committed value from savedProgress and resets
     * the text and seekbar to that progress. It then rebuilds the full chain from savedFilter and
     * savedValues and sets activeControl to 0. A number outside 1 to 6, including 0, skips the
     * switch but still rebuilds the chain.
     */
    private void hideControlLayout(int willHiddenControl) {
        switch (willHiddenControl) {
            // After saveLayout, which has already copied currentFilter into savedFilter, this
            // changes nothing. After Close or Back it discards the preset picked in the panel.
            case 1:   //filter
                currentFilter = savedFilter;
                filterAdapter.setSelectedPosition(savedFilter);
                filterLayout.startAnimation(slideDownAnimation);
                filterLayout.setVisibility(AppUtils.hiddenVisibility);
                break;

            case 2:   //brightness
                rangeMin = -0.5f;
                rangeMax = 0.5f;
                // Example: savedProgress 50 gives 50 * 1.0 / 100 - 0.5 = 0, the middle of the
                // brightness range.
                savedValues[0] = (savedProgress * (rangeMax - rangeMin) / 100 + rangeMin);
                brightnessValueText.setText(String.valueOf(savedProgress));
                brightnessLayout.startAnimation(slideDownAnimation);
                brightnessLayout.setVisibility(AppUtils.hiddenVisibility);
                // setProgress fires onProgressChanged when the position changes, which realigns
                // currentValues[0] and currentProgress with the committed value. The chain built
                // below then replaces the preview that callback set.
                brightnessSeekbar.setProgress(savedProgress);
                break;

            case 3:   //contrast
                rangeMin = 0.4f;
                rangeMax = 2f;
                // Example: progress 50 gives 50 * 1.6 / 100 + 0.4 = 1.2, while progress 0 gives
                // 0.4 and 100 gives 2.
                savedValues[1] = (savedProgress * (rangeMax - rangeMin) / 100 + rangeMin);
                contrastValueText.setText(String.valueOf(savedProgress));
                contrastLayout.startAnimation(slideDownAnimation);
                contrastLayout.setVisibility(AppUtils.hiddenVisibility);
                contrastSeekbar.setProgress(savedProgress);
                break;

            case 4:  //blur
                rangeMin = 0f;
                rangeMax = 1f;
                // With a range of 0 to 1, progress maps straight to a fraction: 30 gives 0.3.
                savedValues[2] = (savedProgress * (rangeMax - rangeMin) / 100 + rangeMin);
                blurValueText.setText(String.valueOf(savedProgress));
                blurLayout.startAnimation(slideDownAnimation);
                blurLayout.setVisibility(AppUtils.hiddenVisibility);
                blurSeekbar.setProgress(savedProgress);
                break;

            case 5:  //Saturation
                rangeMin = 0f;
                rangeMax = 2f;
                // Example: progress 50 gives 50 * 2 / 100 = 1.0.
                savedValues[3] = (savedProgress * (rangeMax - rangeMin) / 100 + rangeMin);
                saturationValueText.setText(String.valueOf(savedProgress));
                saturationLayout.startAnimation(slideDownAnimation);
                saturationLayout.setVisibility(AppUtils.hiddenVisibility);
                saturationSeekbar.setProgress(savedProgress);
                break;

            case 6:  //Hue
                rangeMin = 0f;
                rangeMax = 360f;
                // Example: progress 25 gives 25 * 360 / 100 = 90.
                savedValues[4] = (savedProgress * (rangeMax - rangeMin) / 100 + rangeMin);
                hueValueText.setText(String.valueOf(savedProgress));
                hueLayout.startAnimation(slideDownAnimation);
                hueLayout.setVisibility(AppUtils.hiddenVisibility);
                hueSeekbar.setProgress(savedProgress);
                break;
        }


        // Preset first, then brightness, contrast, the Gaussian blur, saturation and hue. onProgressChanged and
        // onActivityResult build the same order, so keep all three alike.
        List<GPUImageFilter> filters = new LinkedList<>();
        filters.add(AppUtils.createFilter(activity, savedFilter));
        filters.add(new GPUImageBrightnessFilter(savedValues[0]));
        filters.add(new GPUImageContrastFilter(savedValues[1]));
        filters.add(new GPUImageGaussianBlurFilter(savedValues[2]));
        filters.add(new GPUImageSaturationFilter(savedValues[3]));
        filters.add(new GPUImageHueFilter(savedValues[4]));

        gpuImageView.setFilter(new GPUImageFilterGroup(filters));
        // Reset last, so the next Back press leaves the screen instead of closing a panel.
        activeControl = 0;

    }

    /**
     * Starts loading one interstitial when the activity is created. onPostExecute shows it only if
     * loading has finished by the time a save succeeds.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.google_int_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd, and onAdClosed is the only callback that does any
        // work.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // show is called only from onPostExecute after a successful save, so outputFile is
                // set when this runs.
                shareAndFinish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Loads a native banner and, once it arrives, renders it at the HEIGHT_100 size into
     * native_banner_ad_container. Load errors are ignored, so the container is left as the layout
     * defines it.
     */
    private void loadNativeBannerAd() {

        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.face_native_banner));
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {

                            @Override
                            public void onMediaDownloaded(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Native ad failed to load
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Inflate Native Banner Ad into Container
                                View adView = NativeBannerAdView.render(PhotoEditActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                                LinearLayout nativeBannerAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                                nativeBannerAdContainer.addView(adView);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Native ad clicked
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Native ad impression
                            }
                        })
                        .build());
    }

    /**
     * Discards the open panel's edits: the live values are overwritten with the committed ones
     * before hideControlLayout rebuilds the chain from them.
     */
    public void closeLayout(View v) {
        for (int i = 0; i < currentValues.length; i++) {
            currentValues[i] = savedValues[i];
        }
        hideControlLayout(activeControl);
    }

    /**
     * Handles the crop result for request 258. When AppUtils.previewBitmap holds a bitmap, the old
     * image is deleted from GPUImage and the new one is set. The committed chain built from
     * savedFilter and savedValues is then applied again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 258) {
                if (AppUtils.previewBitmap != null) {
                    gpuImageView.getGPUImage().deleteImage();
                    gpuImageView.setImage(AppUtils.previewBitmap);

                    List<GPUImageFilter> filters = new LinkedList<>();
                    filters.add(AppUtils.createFilter(activity,savedFilter));
                    filters.add(new GPUImageBrightnessFilter(savedValues[0]));
                    filters.add(new GPUImageContrastFilter(savedValues[1]));
                    filters.add(new GPUImageGaussianBlurFilter(savedValues[2]));
                    filters.add(new GPUImageSaturationFilter(savedValues[3]));
                    filters.add(new GPUImageHueFilter(savedValues[4]));

                    gpuImageView.setFilter(new GPUImageFilterGroup(filters));
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With a panel open, Back closes it without committing, like Close except that the committed
     * values are not copied into currentValues. The seekbar reset in hideControlLayout brings the
     * open slider's live value back. With no panel open, Back leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (activeControl != 0) {
            hideControlLayout(activeControl);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Sets up the window, views and click handling, seeds the adjustment values, loads the image
     * and starts both ads. initViews must come before setupControlClicks and the Glide load,
     * because both use the views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_gapp);

        new LoadingDialog(this);

        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.appColor));
        }

        // The bitmap arrives through a static field on AppUtils rather than through the Intent.
        sourceBitmap = AppUtils.filterBitmap;

        setupActionBar();
        initViews();
        setupControlClicks();

        // Both arrays start at brightness 0, contrast 1, blur 0, saturation 1 and hue 0. For the
        // brightness, contrast, saturation and hue filters, these values leave the image
        // unchanged.
        savedValues[0] = currentValues[0] = 0f;
        savedValues[1] = currentValues[1] = 1f;
        savedValues[2] = currentValues[2] = 0f;
        savedValues[3] = currentValues[3] = 1f;
        savedValues[4] = currentValues[4] = 0f;

        // Glide decodes the source at a requested size of AppUtils.maxImageSize on each side. It
        // hands the result to the GPUImageView only when ready, so the view shows no image until
        // then.
        Glide.with(activity)
                .asBitmap()
                .load(sourceBitmap)
                .into(new SimpleTarget<Bitmap>(AppUtils.maxImageSize, AppUtils.maxImageSize) {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        gpuImageView.setImage(resource);
                    }
                });

        loadNativeBannerAd();

        loadInterstitialAd();
    }

    /**
     * Inflates both menu resources into the same menu, so Done and Crop appear together.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done_gapp, menu);
        inflater.inflate(R.menu.menu_crop_gapp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Done starts a new SaveImageTask on every tap, Crop opens the crop screen for request 258,
     * and home acts as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                SaveImageTask saveImageTask = new SaveImageTask();
                saveImageTask.execute();
                break;
            case R.id.menu_crop:
                // ImageCropActivity crops AppUtils.filterBitmap; onActivityResult takes the result.
                startActivityForResult(new Intent(this, ImageCropActivity.class), 258);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Commits the open panel's edits: the progress, the preset and all five live values become the
     * committed ones, and hideControlLayout then closes the panel using them.
     */
    public void saveLayout(View v) {
        // currentProgress is the open panel's seekbar progress. hideControlLayout then restores
        // that seekbar to it.
        savedProgress = currentProgress;
        savedFilter = currentFilter;
        for (int i = 0; i < currentValues.length; i++) {
            savedValues[i] = currentValues[i];
        }
        hideControlLayout(activeControl);
    }

    /**
     * Runs for user drags and for setProgress calls alike. It maps the moved seekbar's progress
     * into its live value, shows the raw progress in the text, and rebuilds the preview chain from
     * savedFilter plus all five live values. Example: hue progress 50 gives 50 * 360 / 100 = 180.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.brightnessSeekbar_gapp:
                rangeMin = -0.5f;
                rangeMax = 0.5f;
                currentValues[0] = (progress * (rangeMax - rangeMin) / 100 + rangeMin);
                brightnessValueText.setText(String.valueOf(progress));
                break;

            case R.id.contrastSeekbar_gapp:
                rangeMin = 0.4f;
                rangeMax = 2f;
                currentValues[1] = (progress * (rangeMax - rangeMin) / 100 + rangeMin);
                contrastValueText.setText(String.valueOf(progress));
                break;

            case R.id.blurSeekbar_gapp:
                rangeMin = 0f;
                rangeMax = 1f;
                currentValues[2] = (progress * (rangeMax - rangeMin) / 100 + rangeMin);
                blurValueText.setText(String.valueOf(progress));
                break;

            case R.id.saturationSeekbar_gapp:
                rangeMin = 0f;
                rangeMax = 2f;
                currentValues[3] = (progress * (rangeMax - rangeMin) / 100 + rangeMin);
                saturationValueText.setText(String.valueOf(progress));
                break;

            case R.id.hueSeekbar_gapp:
                rangeMin = 0f;
                rangeMax = 360f;
                currentValues[4] = (progress * (rangeMax - rangeMin) / 100 + rangeMin);
                hueValueText.setText(String.valueOf(progress));
                break;
        }

        // The preset here is savedFilter, so a preset picked but not yet saved is not in this
        // preview.
        List<GPUImageFilter> filters = new LinkedList<>();
        filters.add(AppUtils.createFilter(activity, savedFilter));
        filters.add(new GPUImageBrightnessFilter(currentValues[0]));
        filters.add(new GPUImageContrastFilter(currentValues[1]));
        filters.add(new GPUImageGaussianBlurFilter(currentValues[2]));
        filters.add(new GPUImageSaturationFilter(currentValues[3]));
        filters.add(new GPUImageHueFilter(currentValues[4]));

        gpuImageView.setFilter(new GPUImageFilterGroup(filters));
        // Recorded for saveLayout, which commits it as savedProgress.
        currentProgress = progress;
    }

    /**
     * Nothing happens at the start or end of a touch; all work is done per progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
