/*
 * Shows saved creations as a two-column grid of tall thumbnails, reports taps to an
 * ItemClickCallback and deletes an item after a Yes/No dialog. It keeps two parallel lists from
 * the caller. visiblePaths is what Glide loads and sets the item count. paths holds file names
 * under the gallery directory. A delete removes the same index from both lists, so they must have
 * the same length and order.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.renvero.moviestylephotoeditor.Utils.ItemClickCallback;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    Activity activity;
    /**
     * File names relative to the gallery directory; entry i is the file shown by visiblePaths
     * entry i.
     */
    ArrayList<String> paths = new ArrayList<>();
    private  ItemClickCallback itemClickListener;
    /**
     * Loaded into the thumbnails; its size is the item count.
     */
    ArrayList<String> visiblePaths = new ArrayList<>();

    public static class CreationViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView image;
        private final ImageView deleteButton;
        private final RelativeLayout container;

        public CreationViewHolder(View contentView) {
            super(contentView);
            this.image = (RoundedImageView) contentView.findViewById(R.id.vid_my_video_vdo);
            this.deleteButton = (ImageView) contentView.findViewById(R.id.delete);
            this.container=(RelativeLayout)contentView.findViewById(R.id.vid_main_rel_vdo);
        }
    }

    public CreationAdapter(Activity activity, ArrayList<String> paths,ArrayList<String> visiblePaths, ItemClickCallback itemClickCallback) {
        this.activity = activity;
        this.visiblePaths = visiblePaths;
        this.paths = paths;
        this.itemClickListener =itemClickCallback;
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false);
        final CreationViewHolder holder = new CreationViewHolder(contentView);
        // Set once per created view and reading getAdapterPosition at tap time, so it reports the
        // current position even after deletions have shifted items.
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                itemClickListener.onItemClick(v,holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return visiblePaths.size();
    }

    @Override
    public void onBindViewHolder(final CreationViewHolder holder, final int position) {

        int w = AppUtils.getScreenWidth(activity);
        w = w / 2;
        // w is half the screen width and h is 1.5 times w in integer math; a screen width of 1080
        // gives w = 540 and h = 540 + 270 = 810, so the tile is 520 wide and 810 high.
        int h = w+(w*50/100);
        holder.container.getLayoutParams().width =w-20;
        holder.container.getLayoutParams().height =h;
        Glide.with(activity).load(visiblePaths.get(position)).into(holder.image);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Read when the delete button is tapped rather than at bind, so the index matches
                // the item's place after earlier deletions.
                final int index=holder.getAdapterPosition();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Delete Photo");
                dialogBuilder.setMessage("Do you want to delete?");
                dialogBuilder.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
                    // The File is built when this Yes listener is created, that is when the dialog
                    // is built, from the entry of paths at index.
                    final File file = new File(AppUtils.getGalleryDirectory(activity) + File.separator + paths.get(index));

                    public void onClick(DialogInterface dialog, int which) {
                        file.delete();
                        // Both lists lose the same index so they stay aligned.
                        visiblePaths.remove(index);
                        paths.remove(index);
                        notifyItemRemoved(index);
                        // Rebinding every item from index onward lets the later holders refresh
                        // against the shifted lists.
                        notifyItemRangeChanged(index,visiblePaths.size());
                        Toast.makeText(activity ,"Deleted Successfully",Toast.LENGTH_SHORT).show();
                    }
                });
                dialogBuilder.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialogBuilder.show();
            }
        });
    }
}
