/*
 * Shows the available filters as thumbnails with names, marks the selected one with a border and
 * reports taps to the hosting context. The selection is stored in selectedPosition. A tap changes
 * it and also calls the listener, while setSelectedPosition changes it without calling the
 * listener. Both redraw every row, so only the chosen row shows its border.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.moviestylephotoeditor.R;

import java.util.ArrayList;

import models.FilterItem;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    Context context;
    ArrayList<FilterItem> filters;
    /**
     * Held as a string and parsed on each bind; the initial "0" highlights the first filter.
     */
    String selectedPosition = "0";
    FilterSelectListener listener;

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public FilterAdapter(Context context, ArrayList<FilterItem> list) {
        this.context = context;
        this.filters = list;
        // The context must implement FilterSelectListener, or this cast throws ClassCastException
        // when the adapter is constructed.
        this.listener = (FilterSelectListener) context;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_filter_gapp, parent, false));
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout borderLayer;
        ImageView filterImage;
        TextView filterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.borderLayer = itemView.findViewById(R.id.border_gapp);
            this.filterImage = itemView.findViewById(R.id.imgFilter_gapp);
            this.filterName = itemView.findViewById(R.id.txtName_gapp);
        }
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        holder.filterImage.setImageResource(filters.get(position).getImgFilterID());
        holder.filterName.setText(filters.get(position).getFilterName());
        // INVISIBLE rather than GONE keeps the border's space, so rows do not change size as the
        // selection moves.
        holder.borderLayer.setVisibility(position == Integer.parseInt(selectedPosition) ? View.VISIBLE : View.INVISIBLE);
        holder.filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind; notifyDataSetChanged rebinds all rows, so
                // every listener is renewed along with its captured position.
                selectedPosition = String.valueOf(position);
                notifyDataSetChanged();
                // Called after the selection is stored, so the new highlight is already scheduled
                // when the listener runs.
                listener.onFilterSelected(position);
            }
        });
    }

    /**
     * Moves the highlight without calling the listener.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = String.valueOf(position);
        notifyDataSetChanged();
    }
}
