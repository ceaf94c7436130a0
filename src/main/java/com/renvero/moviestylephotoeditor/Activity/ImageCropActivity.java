/*
 * Crops, flips and rotates the bitmap found in AppUtils.filterBitmap, and hands the result back
 * through AppUtils.previewBitmap. onCreate clears previewBitmap, so a caller sees null unless a
 * crop completes. It then wires the views and lets Glide load the source asynchronously into the
 * CropImageView. The flip button mirrors the working bitmap in croppedBitmap. The rotate button
 * and the angle picker turn the image inside the view. A horizontal list of ratio items switches
 * the crop box between free-form and a locked aspect ratio. The Done menu item starts an
 * asynchronous crop, and onCropImageComplete stores the bitmap, returns RESULT_OK and finishes.
 */
package com.renvero.moviestylephotoeditor.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

import me.angrybyte.numberpicker.view.ActualNumberPicker;
import me.angrybyte.numberpicker.listener.OnValueChangeListener;
import models.CropRatioItem;

public class ImageCropActivity extends AppCompatActivity implements OnValueChangeListener,
        CropImageView.OnCropImageCompleteListener, CropImageView.OnSetImageUriCompleteListener {
    private Activity activity = this;
    private CropImageView cropView;
    private LinearLayout flipButton;
    private LinearLayout rotateButton;
    private RecyclerView optionsList;
    /**
     * Working bitmap: null until Glide delivers the source, then replaced by each flip and finally
     * by the crop result.
     */
    private Bitmap croppedBitmap;
    private ArrayList<CropRatioItem> cropOptions = new ArrayList<>();
    /**
     * Position of the highlighted ratio item, kept as a string. An empty string means nothing is
     * highlighted, and the initial "0" highlights the first, free-form item.
     */
    private String selectedIndex = "0";

    private void initViews() {
        optionsList = findViewById(R.id.recyclerViewCrop_gapp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        optionsList.setLayoutManager(linearLayoutManager);

        cropView = findViewById(R.id.cropImageView_gapp);
        cropView.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
        cropView.setFixedAspectRatio(false);
        cropView.setAutoZoomEnabled(false);
        cropView.setShowCropOverlay(true);
        cropView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnCropImageCompleteListener(this);

        flipButton = findViewById(R.id.flipImage_gapp);
        rotateButton = findViewById(R.id.rotateImage_gapp);

        ActualNumberPicker numberPicker = findViewById(R.id.angleImage_gapp);
        numberPicker.setListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_gapp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = toolbar.findViewById(R.id.txtToolbarTitle_gapp);
        textView.setText("Model_Crope Image");
    }

    private void setupClickListeners() {
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips accumulate on the working bitmap, so flipping twice restores the original
                // orientation. Until the image has loaded there is nothing to flip.
                if (croppedBitmap == null) {
                    return;
                }
                croppedBitmap = flipBitmap(croppedBitmap);
                cropView.setImageBitmap(croppedBitmap);
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the image inside the view by 90 degrees per tap. croppedBitmap itself is
                // left unrotated.
                cropView.rotateImage(90);
            }
        });
    }

    /**
     * Mirrors horizontally: preScale(-1, 1) negates x, so a pixel at column 0 of a 100-pixel-wide
     * image lands at column 99. Besides returning the new bitmap it also stores it in
     * croppedBitmap.
     */
    private Bitmap flipBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap flippedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        croppedBitmap = flippedBitmap;
        return flippedBitmap;
    }

    private void setupCropOptions() {
        cropOptions.clear();
        // The field is replaced by the list from AppUtils, and the adapter reads that same list.
        cropOptions = AppUtils.getCropRatios();
        CropAdapter cropAdapter = new CropAdapter(activity, cropOptions);
        optionsList.setAdapter(cropAdapter);
    }

    /**
     * Inner, non-static class, so its bindings read and write the activity's selectedIndex and
     * cropView directly.
     */
    public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {
        ArrayList<CropRatioItem> options;
        Context context;

        public CropAdapter(Context activity, ArrayList<CropRatioItem> options) {
            this.options = options;
            this.context = activity;
        }

        @Override
        public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_crop_gapp, parent, false);
            return new CropViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CropViewHolder holder, final int position) {
            // Each bound item compares its position with the parsed selectedIndex. For example,
            // after item 2 is tapped, only position 2 gets buttonSelectedColor and every other
            // item gets buttonNormalColor.
            if (selectedIndex.equals("") || position != Integer.parseInt(selectedIndex)) {
                holder.cropImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), AppUtils.buttonNormalColor));
                holder.cropText.setTextColor(ContextCompat.getColor(getApplicationContext(), AppUtils.buttonNormalColor));
            } else {
                holder.cropImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), AppUtils.buttonSelectedColor));
                holder.cropText.setTextColor(ContextCompat.getColor(getApplicationContext(), AppUtils.buttonSelectedColor));
            }
            holder.cropImage.setImageResource(options.get(position).getImage());
            holder.cropText.setText(options.get(position).getText());
            holder.borderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = String.valueOf(position);
                    // Rebinding every row lets the previously highlighted item fall back to the
                    // normal color, not just the tapped one.
                    notifyDataSetChanged();
                    // Position 0 is treated as free-form. Any other item locks the crop box to
                    // getLeft():getRight(), so values 16 and 9 would give a 16:9 box.
                    if (position == 0) {
                        cropView.setFixedAspectRatio(false);
                    } else {
                        cropView.setFixedAspectRatio(true);
                        cropView.setAspectRatio(options.get(position).getLeft(), options.get(position).getRight());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        public class CropViewHolder extends RecyclerView.ViewHolder {
            ImageView cropImage;
            TextView cropText;
            LinearLayout borderLayout;

            public CropViewHolder(View itemView) {
                super(itemView);
                cropImage = itemView.findViewById(R.id.cropImage_gapp);
                cropText = itemView.findViewById(R.id.cropText_gapp);
                borderLayout = itemView.findViewById(R.id.border_gapp);
            }
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On success the bitmap goes to the shared AppUtils.previewBitmap for the caller, and the
        // activity closes with RESULT_OK. On failure only a toast appears and the user stays on
        // the screen to retry.
        if (result.getError() == null) {
            Bitmap croppedImage;
            if (cropView.getCropShape() == CropImageView.CropShape.OVAL) {
                croppedImage = CropImage.toOvalBitmap(result.getBitmap());
            } else {
                croppedImage = result.getBitmap();
            }
            croppedBitmap = croppedImage;
            AppUtils.previewBitmap = croppedBitmap;
            setResult(Activity.RESULT_OK);
            finish();
            System.gc();
        } else {
            Toast.makeText(this, "Image crop failed.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValueChanged(int previousAngle, int rotationAngle) {
        // Sets the view's rotation to the picker's absolute value, not adding to it, and ignores
        // the previous value.
        cropView.setRotatedDegrees(rotationAngle);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A load error shows a non-cancelable dialog whose only button closes the activity without
        // setting a result.
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_gapp);
        Window window = activity.getWindow();
        // Draw the system bar backgrounds and drop the translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
        }
        // The source is read from shared state, and previewBitmap is cleared so a stale result
        // from an earlier crop cannot be mistaken for this one.
        Bitmap originalBitmap;
        originalBitmap = AppUtils.filterBitmap;
        AppUtils.previewBitmap = null;
        setupToolbar();
        // initViews must run before setupClickListeners and setupCropOptions, which use the views
        // it looks up, and before the Glide callback touches cropView.
        initViews();
        setupClickListeners();
        // The load is asynchronous and scaled to fit within maxImageSize on each side. Until
        // onResourceReady runs, croppedBitmap stays null, which is why the flip handler checks for
        // it.
        Glide.with(activity)
                .asBitmap()
                .load(originalBitmap)
                .into(new SimpleTarget<Bitmap>(AppUtils.maxImageSize, AppUtils.maxImageSize) {
                    @Override
                    public void onResourceReady(Bitmap originalBitmap, Transition<? super Bitmap> transition) {
                        croppedBitmap = originalBitmap;
                        cropView.setImageBitmap(croppedBitmap);
                    }
                });
        setupCropOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_gapp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // The crop runs off the main thread, and its result arrives in
                // onCropImageComplete.
                cropView.getCroppedImageAsync();
                return true;
            // The toolbar's up arrow behaves exactly like the back button, leaving without a
            // result.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Items not handled here report false so other handlers may process them.
        return false;
    }
}
