/*
 * Shows a list of editor controls, each as a drawable icon with a text label, and adds no
 * selection state or click handling of its own.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.moviestylephotoeditor.R;

import java.util.ArrayList;

import models.ControlItem;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ControlViewHolder> {
    Context context;
    ArrayList<ControlItem> items;

    public ControlAdapter(Context context,ArrayList<ControlItem> items) {
        this.context = context;
        // Used as passed by the caller; rows follow its order and its size is the item count.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ControlViewHolder holder, int position) {
        // getId is passed to setImageResource, so each ControlItem must carry a valid drawable
        // resource id.
        holder.icon.setImageResource(items.get(position).getId());
        holder.label.setText(items.get(position).getName());
    }

    @Override
    public ControlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's own context rather than the parent's.
        return new ControlViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_control_gapp, parent, false));
    }

    public class ControlViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        public ControlViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgControl_gapp);
            label = itemView.findViewById(R.id.txtName_gapp);
        }
    }
}
