/*
 * Static helpers and process-wide shared values for the photo editor. They supply the fixed lists
 * behind the tool, crop and filter pickers, a factory that turns a filter position into a GPUImage
 * filter, and storage path helpers. Other helpers read screen size, check the network, request
 * media scans, and open or share the app's store page. createFilter and getFilterPresets line up
 * by position 0 to 20, so reordering one without the other breaks that pairing. The static Bitmap
 * fields start null and are shared by the whole process, so every reader sees whatever was last
 * assigned.
 */
package com.renvero.moviestylephotoeditor.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.renvero.moviestylephotoeditor.R;

import filters.AutumnFilter;
import filters.BlackWhiteFilter;
import filters.FreshFilter;
import filters.LomoFilter;
import filters.NashvilleFilter;
import filters.TropicFilter;
import filters.ValenciaFilter;
import models.ControlItem;
import models.CropRatioItem;
import models.FilterItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class AppUtils {

    // Global Color Codes
    public static int buttonNormalColor = R.color.Button_Normal_Color;
    public static int buttonSelectedColor = R.color.Button_Selected_Color;

    // Global Panel Visibilities
    public static int shownVisibility = View.VISIBLE;

    /**
     * GONE rather than INVISIBLE, so a hidden panel gives up its layout space and neighboring
     * views move into it.
     */
    public static int hiddenVisibility = View.GONE;

    // Global SharedPrefs
    public static String sharedPrefsName = "MyAppPrfs";

    // Global Image Size
    public static int maxImageSize = 900;

    // Global Bitmaps
    public static Bitmap previewBitmap;
    /**
     * Like previewBitmap, these start null and keep the last assigned bitmap for the life of the
     * process, visible to every caller.
     */
    public static Bitmap filterBitmap;
    public static Bitmap cropBitmap;

    /**
     * Opens the store listing for this app's own package through the market: scheme. NO_HISTORY
     * keeps the store out of the back stack once the user leaves it. NEW_DOCUMENT with
     * MULTIPLE_TASK starts it in its own task.
     */
    public static void openMarketPage(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market: links, so the same listing opens as a web page
            // instead. This call is outside the try and carries none of the flags above, so if
            // nothing handles it either, the exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Maps a filter position to a new filter. 0 gives the base GPUImageFilter, which leaves the
     * image unchanged. 1 to 7 construct the dedicated filter classes with the activity. 8 to 20
     * return one lookup filter fed a lookup-table image from drawables. Any other value returns
     * null, so callers must handle null. For example, filterType 9 decodes pf3_gapp into the
     * lookup filter and breaks out to the final return.
     */
    public static GPUImageFilter createFilter(Activity activity, int filterType) {
        // Created before the switch so cases 8 to 20 can share it; the cases that return early
        // simply discard it.
        GPUImageTwoInputFilter imgeLookupFilter = new GPUImageLookupFilter();
        switch (filterType) {
            case 0:
                return new GPUImageFilter();
            case 1:
                return new TropicFilter(activity);
            case 2:
                return new ValenciaFilter(activity);
            case 3:
                return new NashvilleFilter(activity);
            case 4:
                return new BlackWhiteFilter(activity);
            case 5:
                return new LomoFilter(activity);
            case 6:
                return new AutumnFilter(activity);
            case 7:
                return new FreshFilter(activity);
            case 8:
                // The drawable is decoded again on every call, so each created lookup filter gets
                // its own freshly loaded bitmap.
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf2_gapp));
                break;
            case 9:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf3_gapp));
                break;
            case 10:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf6_gapp));
                break;
            case 11:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf8_gapp));
                break;
            case 12:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf10_gapp));
                break;
            case 13:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf11_gapp));
                break;
            case 14:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf12_gapp));
                break;
            case 15:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf14_gapp));
                break;
            case 16:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf17_gapp));
                break;
            case 17:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf18_gapp));
                break;
            case 18:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf24_gapp));
                break;
            case 19:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf28_gapp));
                break;
            case 20:
                imgeLookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf32_gapp));
                break;
            default:
                return null;
        }
        // Only reached from the lookup cases, after setBitmap has run; every other case returns
        // inside the switch.
        return imgeLookupFilter;
    }

    /**
     * Resolves <external storage>/Pictures/<app name>/Gallery, creating the missing levels.
     */
    public static File getGalleryDirectory(Activity activity) {
        // Built on the shared external storage root, not the app-private directory, and named by
        // the app_name string resource, so changing that resource moves the folder.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator +
                Environment.DIRECTORY_PICTURES
                + File.separator + activity.getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            // mkdirs also creates Pictures if it is missing; its result is not checked, so the
            // path is returned whether or not creation succeeded.
            mediaStorageDir.mkdirs();
        }
        File galleryDirectory = new File(mediaStorageDir, "Gallery");
        if (!galleryDirectory.exists()) {
            // A single mkdir is enough here because the parent level was ensured just above.
            galleryDirectory.mkdir();
        }
        return galleryDirectory;
    }

    /**
     * Returns a new list on each call in fixed order, Filter first and then the five adjustment
     * tools; callers that act by position depend on this order.
     */
    public static ArrayList<ControlItem> getToolItems() {
        ArrayList<ControlItem> controlItems = new ArrayList<>();
        controlItems.clear();
        controlItems.add(new ControlItem(R.drawable.btn_filter_gapp, "Filter"));
        controlItems.add(new ControlItem(R.drawable.btn_brightness_gapp, "Brightness"));
        controlItems.add(new ControlItem(R.drawable.btn_contrast_gapp, "Contrast"));
        controlItems.add(new ControlItem(R.drawable.btn_blur_gapp, "Blur"));
        controlItems.add(new ControlItem(R.drawable.btn_saturation_gapp, "Saturation"));
        controlItems.add(new ControlItem(R.drawable.btn_hue_gapp, "Hue"));

        return controlItems;
    }

    /**
     * Each item carries an icon, a label and a width and height pair. For example, 16:9 carries 16
     * and 9, and 9:16 swaps them for the upright variant.
     */
    public static ArrayList<CropRatioItem> getCropRatios() {

        ArrayList<CropRatioItem> ratioList = new ArrayList<>();

        ratioList.add(new CropRatioItem(R.drawable.crop_original_btn_gapp, "Original",10,10));
        ratioList.add(new CropRatioItem(R.drawable.crop_1_1_btn_gapp, "1:1",1,1));
        ratioList.add(new CropRatioItem(R.drawable.crop_5_4_btn_gapp, "5:4",5,4));
        ratioList.add(new CropRatioItem(R.drawable.crop_4_5_btn_gapp, "4:5",4,5));
        ratioList.add(new CropRatioItem(R.drawable.crop_4_3_btn_gapp, "4:3",4,3));
        ratioList.add(new CropRatioItem(R.drawable.crop_3_4_btn_gapp, "3:4",3,4));
        ratioList.add(new CropRatioItem(R.drawable.crop_3_2_btn_gapp, "3:2",3,2));
        ratioList.add(new CropRatioItem(R.drawable.crop_2_3_btn_gapp, "2:3",2,3));
        ratioList.add(new CropRatioItem(R.drawable.crop_16_9_btn_gapp, "16:9",16,9));
        ratioList.add(new CropRatioItem(R.drawable.crop_9_16_btn_gapp, "9:16",9,16));

        return ratioList;
    }


    /**
     * There are 21 entries, the same count as cases 0 to 20 in createFilter. Original at 0 pairs
     * with the base GPUImageFilter, and Tropic through Fresh at 1 to 7 pair with their filter
     * classes.
     */
    public static ArrayList<FilterItem> getFilterPresets() {

        ArrayList<FilterItem> filterItems = new ArrayList<>();

        filterItems.add(new FilterItem(R.drawable.filter_1_gapp, "Original"));
        filterItems.add(new FilterItem(R.drawable.filter_2_gapp, "Tropic"));
        filterItems.add(new FilterItem(R.drawable.filter_3_gapp, "Valencia"));
        filterItems.add(new FilterItem(R.drawable.filter_4_gapp, "Nashville"));
        filterItems.add(new FilterItem(R.drawable.filter_5_gapp, "B&W"));
        filterItems.add(new FilterItem(R.drawable.filter_6_gapp, "Lomo"));
        filterItems.add(new FilterItem(R.drawable.filter_7_gapp, "Autumn"));
        filterItems.add(new FilterItem(R.drawable.filter_8_gapp, "Fresh"));
        filterItems.add(new FilterItem(R.drawable.filter_9_gapp, "Elegance"));
        filterItems.add(new FilterItem(R.drawable.filter_10_gapp, "Mellow"));
        filterItems.add(new FilterItem(R.drawable.filter_11_gapp, "Time"));
        filterItems.add(new FilterItem(R.drawable.filter_12_gapp, "Earlybird"));
        filterItems.add(new FilterItem(R.drawable.filter_13_gapp, "Dark"));
        filterItems.add(new FilterItem(R.drawable.filter_14_gapp, "Retro"));
        filterItems.add(new FilterItem(R.drawable.filter_15_gapp, "Twilight"));
        filterItems.add(new FilterItem(R.drawable.filter_16_gapp, "Inkwell"));
        filterItems.add(new FilterItem(R.drawable.filter_17_gapp, "Rise"));
        filterItems.add(new FilterItem(R.drawable.filter_18_gapp, "Myth"));
        filterItems.add(new FilterItem(R.drawable.filter_19_gapp, "Soft"));
        filterItems.add(new FilterItem(R.drawable.filter_20_gapp, "Sweet"));
        filterItems.add(new FilterItem(R.drawable.filter_21_gapp, "Forest"));

        return filterItems;
    }

    /**
     * Joins the private files directory with a fixed relative path that ends in a slash, so
     * callers can append a file name directly; the directory itself is not created here.
     */
    public static String getHdBackgroundDir(Activity activity) {
        return activity.getFilesDir() + "/com.renvero.moviestylephotoeditor/hdbgs/";
    }

    /**
     * Fills a new DisplayMetrics from the window's default display on each call, so the size is
     * read at call time rather than cached.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Same lookup as getScreenHeight, returning the pixel width instead.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static String serverUrl = "http://appserver.example/api/app.php";

    public static String dataKey = "DataKey";

    public static String getTimestampName() {
        // Two calls in the same second return the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Returns false when there is no active network, and also when one exists but is still
     * connecting; only an active network that is fully connected gives true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static void scanMediaFile(Context context, File file) {
        // On KitKat and later, a scan broadcast carries the file URI. Earlier releases pass the
        // path straight to MediaScannerConnection with no MIME type and a listener that does
        // nothing. In both branches the method returns without waiting for the scan to finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }

    /**
     * Opens a share chooser with plain text: the app name as subject, and a recommendation line
     * followed by the web store link for this package. Any exception is caught and ignored, so a
     * failure shows no chooser and gives the caller no signal.
     */
    public static void shareApp(Activity activity) {

        try {
            Intent sharingIntent = new Intent(
                    Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            String shareBody = "";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
            shareBody = "\n" + "Let me recommend you this application" + "\n\n"
                    + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n";
            sharingIntent.putExtra(
                    android.content.Intent.EXTRA_TEXT, shareBody);
            activity.startActivity(Intent.createChooser(sharingIntent,
                    "choose one"));

        } catch (Exception e) {
        }
    }




}
