/*
 * Shows downloadable backgrounds as a grid of square thumbnails and hands the chosen background's
 * local file path to a BackgroundSelectListener. Each full image is stored in the HD background
 * directory under the last segment of its URL. A tile whose file already exists is selected at
 * once. Otherwise a tap downloads the file with DownloadTask, which shows progress on the tile and
 * calls the listener when the download is done. Items past index 5 are unlocked by a rewarded ad.
 * After the first reward, a flag saved in the "Apps" preferences unlocks all of them on later
 * taps.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.RewardAdDialog;
import listeners.RewardAdListener;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.renvero.moviestylephotoeditor.Utils.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import ads.RewardedAdCallback;
import ads.RewardedAdLoader;
import listeners.BackgroundSelectListener;
import models.Background;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    Activity activity;
    BackgroundSelectListener listener;
    private List<Background> posterList;
    /**
     * Private preferences named "Apps" that hold the isShowRevard flag; the flag is read on each
     * tap, so a reward earned through any tile counts for all tiles.
     */
    final SharedPreferences prefs;

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        RelativeLayout downloadLayer;
        RoundedImageView image;
        RelativeLayout progressLayer;
        /**
         * Set from 0 to 100 by DownloadTask while progressLayer is visible.
         */
        private final ProgressBar progressBar;

        public BackgroundViewHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(R.id.main_view);
            this.image = (RoundedImageView) view.findViewById(R.id.bg_view);
            this.progressLayer = (RelativeLayout) view.findViewById(R.id.progress_lay);
            this.downloadLayer = (RelativeLayout) view.findViewById(R.id.progress_download);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    public BackgroundAdapter(List<Background> posterList, Activity activity, BackgroundSelectListener listener) {
        this.posterList = posterList;
        this.activity = activity;
        this.listener = listener;
        this.prefs = activity.getSharedPreferences("Apps", Context.MODE_PRIVATE);
    }

    /**
     * Kept in a field so the load callback can call show on the same loader; each call to
     * showRewardedAd replaces it.
     */
    RewardedAdLoader rewardedAd;

    /**
     * The holder, size and url are passed through to the download that starts after the reward.
     * The loading dialog stays up while the ad loads and is dismissed on a load failure or when
     * the shown ad ends.
     */
    final void showRewardedAd(final BackgroundViewHolder holder, final long size, final String url) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        rewardedAd = new RewardedAdLoader(activity, activity.getResources().getString(R.string.google_rewarded_id));
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdCallback() {
            public void onAdFailed(int errorCode) {
                dialog.dismiss();
            }

            public void onAdReady() {
                rewardedAd.show(activity, new RewardedAdCallback() {
                    public void onAdFailed(int errorCode) {
                    }

                    public void onAdReady() {
                    }

                    public void onAdDismissed() {
                    }

                    public void onEnded() {
                        dialog.dismiss();
                    }

                    public void onRewarded() {
                        // commit writes the flag synchronously, so it is stored before the
                        // download starts. Nothing here resets it, so later locked taps skip the
                        // ad.
                        prefs.edit().putBoolean("isShowRevard", true).commit();
                        holder.downloadLayer.setVisibility(View.GONE);
                        holder.progressLayer.setVisibility(View.VISIBLE);
                        // Same steps as a tap on an unlocked tile: hide the download badge, show
                        // the progress layer and fetch the full image.
                        new DownloadTask(holder, size).execute(url);
                    }
                });
            }
        });
    }

    @Override
    public void onBindViewHolder(final BackgroundViewHolder holder, final int position) {
        final Background bg = this.posterList.get(position);
        try {
            // Tiles are squares a quarter of the screen width less 10; a screen width of 1080
            // gives 270 - 10 = 260.
            holder.container.getLayoutParams().width = (AppUtils.getScreenWidth(this.activity) / 4) - 10;
            holder.container.getLayoutParams().height = (AppUtils.getScreenWidth(this.activity) / 4) - 10;
            // The local name is the last path segment of the full-image URL, so this check and the
            // path DownloadTask writes point to the same file. Two items whose URLs end in the
            // same name share one file.
            final File file = new File(AppUtils.getHdBackgroundDir(this.activity) + File.separator + new File(String.valueOf(bg.getF_ori())).getName());
            // The download badge shows only while the file is missing, so a rebind after a
            // finished download hides it.
            if (file.exists()) {
                holder.downloadLayer.setVisibility(View.GONE);
            } else {
                holder.downloadLayer.setVisibility(View.VISIBLE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Read at tap time rather than at bind, so a reward earned on another tile
                    // already applies.
                    boolean isShowAd = BackgroundAdapter.this.prefs.getBoolean("isShowRevard", false);
                    // The file is checked again on tap, since it may have been downloaded after
                    // this bind.
                    if (file.exists()) {
                        BackgroundAdapter.this.listener.onBackgroundSelected(file.getAbsolutePath());
                    } else if (position > 5) {
                        // items after the sixth ask for a rewarded ad until one has been watched
                        if (!isShowAd) {
                            new RewardAdDialog(activity, new RewardAdListener() {
                                public void onShowAd() {
                                    // The ad is requested only after the user accepts the dialog;
                                    // this item's size and full-image URL are passed on for the
                                    // download that follows the reward.
                                    showRewardedAd(holder,bg.getF_size(),bg.getF_ori());
                                }
                            }).show();
                        } else {
                            holder.downloadLayer.setVisibility(View.GONE);
                            holder.progressLayer.setVisibility(View.VISIBLE);
                            // The flag is already set, so the download starts at once without an
                            // ad.
                            new DownloadTask(holder, bg.getF_size()).execute(bg.getF_ori());
                        }
                    } else {
                        holder.downloadLayer.setVisibility(View.GONE);
                        holder.progressLayer.setVisibility(View.VISIBLE);
                        new DownloadTask(holder, bg.getF_size()).execute(bg.getF_ori());
                    }
                }
            });
            // The thumbnail comes from its own URL, not from the full-size file.
            Glide.with(this.activity).load(bg.getF_thum()).into(holder.image);
        } catch (Exception e) {
            // Any exception while binding is only logged, and the tile keeps whatever state was
            // set before it.
            e.printStackTrace();
        }
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_bgs, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.posterList.size();
    }

    /**
     * Downloads one full-image URL into the HD background directory and updates the holder given
     * at creation. totalSize is the expected byte count taken from the item and is used to scale
     * the progress bar.
     */
    class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        BackgroundViewHolder holder;
        long totalSize;

        public DownloadTask(BackgroundViewHolder holder, long totalSize) {
            this.holder = holder;
            this.totalSize = totalSize;
            // The directory is created here, before execute, so the FileOutputStream in
            // doInBackground has a parent folder to write into.
            File file = new File(AppUtils.getHdBackgroundDir(activity));
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            final String path = params[0];
            // Built with the same naming rule as in onBindViewHolder, so the finished file is
            // found on the next bind or tap.
            final String str = AppUtils.getHdBackgroundDir(activity) + File.separator + new File(path).getName();
            BufferedInputStream input = null;
            FileOutputStream output = null;
            try {
                try {
                    final URL url = new URL(path);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    conexion.getContentLength();
                    // The bytes are read from url.openStream() and copied to the file 1024 bytes
                    // at a time.
                    input = new BufferedInputStream(url.openStream());
                    output = new FileOutputStream(str);
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count != -1) {
                            total += (long) count;
                            // Percent of totalSize read so far, computed in long before the int
                            // cast; with a totalSize of 4096, the first full 1024-byte chunk gives
                            // 25. totalSize must be non-zero, because the long division would
                            // throw.
                            final int progress = (int) ((100 * total) / this.totalSize);
                            Log.d("RRR", "Progress--" + progress);
                            // Views may only be changed on the UI thread, so each progress value
                            // is posted there.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    holder.progressBar.setProgress(progress);
                                }
                            });
                            output.write(data, 0, count);
                        } else {
                            // A read of -1 marks the end of the stream; the file is flushed and
                            // closed before the listener receives its path, so the receiver gets a
                            // complete file.
                            output.flush();
                            output.close();
                            input.close();
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    holder.downloadLayer.setVisibility(View.GONE);
                                    holder.progressLayer.setVisibility(View.GONE);
                                }
                            });
                            // Posted after the overlay change, so on the UI thread the overlays
                            // are hidden before the listener runs.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onBackgroundSelected(str);
                                }
                            });
                            return null;
                        }
                    }
                } catch (IOException e) {
                    // On an IOException the streams are closed, the partial file is deleted so
                    // that it does not pass for a finished download, the tile offers the download
                    // again and the listener is not called.
                    e.printStackTrace();
                    try {
                        if (output != null) {
                            output.close();
                            new File(str).delete();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            holder.progressLayer.setVisibility(View.GONE);
                            holder.downloadLayer.setVisibility(View.VISIBLE);
                        }
                    });
                }
                return null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
