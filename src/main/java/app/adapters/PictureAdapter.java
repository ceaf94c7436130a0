/*
 * Shows a list of pictures as square tiles, each with a Glide thumbnail and the picture's name,
 * and passes the tapped picture's path to an OnImagePickListener. Rows are inflated from
 * item_gallery_album, and each tile is sized to a third of the screen width less 20. The adapter
 * works on the caller's list directly, so changes to that list need a notify call.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

import java.util.ArrayList;

import listeners.OnImagePickListener;
import models.ImageItem;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
    Activity activity;
    OnImagePickListener listener;
    /**
     * Read by index on every bind; its size is the item count.
     */
    ArrayList<ImageItem> pictures;

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView name;
        ImageView thumbnail;

        public PictureViewHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(R.id.main_lay);
            this.thumbnail = (ImageView) view.findViewById(R.id.img_item);
            this.name = (TextView) view.findViewById(R.id.txt_name);
        }
    }

    @Override
    public int getItemCount() {
        return this.pictures.size();
    }

    public PictureAdapter(Activity activity, OnImagePickListener listener, ArrayList<ImageItem> pictures) {
        this.activity = activity;
        this.listener = listener;
        this.pictures = pictures;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_album, parent, false));
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        final ImageItem f = this.pictures.get(position);
        // A screen width of 1080 gives 360 - 20 = 340 on each side.
        holder.container.getLayoutParams().width = (AppUtils.getScreenWidth(this.activity) / 3) - 20;
        holder.container.getLayoutParams().height = (AppUtils.getScreenWidth(this.activity) / 3) - 20;
        Glide.with(this.activity).load(f.getPicturePath()).into(holder.thumbnail);
        holder.name.setText("" + f.getPicturName());
        // Each bind replaces the listener, so a recycled tile passes the path of the picture it
        // now shows, which is the same path Glide loaded.
        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PictureAdapter.this.listener.onImagePicked(f.getPicturePath());
            }
        });
    }
}
