/*
 * Shows media folders as a grid of square tiles, each with a Glide thumbnail of the folder's first
 * picture and the folder's name. A tapped tile passes that folder's path to the
 * AlbumSelectListener given at construction. The adapter keeps the caller's list itself rather
 * than a copy, so a caller that changes the list must call the RecyclerView notify methods.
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

import listeners.AlbumSelectListener;
import models.FolderItem;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    Activity activity;
    /**
     * Read by index on every bind; its size is the item count.
     */
    ArrayList<FolderItem> folders;
    AlbumSelectListener listener;

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView folderName;
        ImageView thumbnail;

        public AlbumViewHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(R.id.main_lay);
            this.thumbnail = (ImageView) view.findViewById(R.id.img_item);
            this.folderName = (TextView) view.findViewById(R.id.txt_name);
        }
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    public AlbumAdapter(ArrayList<FolderItem> folders, Activity activity, AlbumSelectListener listener) {
        this.folders = folders;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final FolderItem f = this.folders.get(position);
        // Each tile is a square a third of the screen width less 20; a screen width of 1080 gives
        // 360 - 20 = 340 per side.
        holder.container.getLayoutParams().width = (AppUtils.getScreenWidth(this.activity) / 3) - 20;
        holder.container.getLayoutParams().height = (AppUtils.getScreenWidth(this.activity) / 3) - 20;
        Glide.with(this.activity).load(f.getFirstPic()).into(holder.thumbnail);
        holder.folderName.setText("" + f.getFolderName());
        // Each bind replaces the click listener, so a recycled tile always reports the path of the
        // folder it now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlbumAdapter.this.listener.onAlbumSelected(f.getPath());
            }
        });
    }
}
