/*
 * Lists other apps as cards, each with its name and a logo loaded by Glide, and opens the app's
 * link when a card is tapped. A tap first asks AppUtils whether a network is available. With a
 * network it starts a VIEW intent for the link and, if no activity takes the flagged intent,
 * retries with a plain one. Without a network it shows a toast instead. Rows are inflated from
 * new_data_list_row_cut2.
 */
package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvero.moviestylephotoeditor.R;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

import java.util.List;

import models.AppInfo;

public class AltAppListAdapter extends RecyclerView.Adapter<AltAppListAdapter.AltAppViewHolder> {
    /**
     * Used as passed by the caller; rows follow its order and its size is the item count.
     */
    private List<AppInfo> apps;
    Context context;

    public class AltAppViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public ImageView logo;
        public TextView name;

        public AltAppViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.txt_appname_cut);
            this.logo = (ImageView) view.findViewById(R.id.img_logo_cut);
            this.card = (LinearLayout) view.findViewById(R.id.main_card_cut);
        }
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    public AltAppListAdapter(Context context, List<AppInfo> appsList) {
        this.apps = appsList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(AltAppViewHolder holder, int position) {
        final AppInfo app = this.apps.get(position);
        holder.name.setText(app.getApp_name());
        Glide.with(this.context).load(app.getApp_logo()).into(holder.logo);
        // Each bind replaces the click listener, so a recycled card always opens the link of the
        // app it currently shows.
        holder.card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(context)) {
                    Uri uri = Uri.parse(app.getApp_link());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the opened screen out of the back stack once the user
                    // leaves it. NEW_DOCUMENT together with MULTIPLE_TASK opens it in a task of
                    // its own rather than on top of this app's task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(goToMarket);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // The fallback sends the same link as an ordinary VIEW intent, without the
                        // task and history flags.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApp_link())));
                        return;
                    }
                }
                // Reached only without a network, because both intent paths return early.
                Toast.makeText(context, "No Internet Conection Available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public AltAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AltAppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_data_list_row_cut2, parent, false));
    }
}
