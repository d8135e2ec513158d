/*
 * Shows a list of CheckItem entries in a RecyclerView, one row per item. onCreateViewHolder
 * inflates the row layout and the holder finds its name, value and status views once.
 * onBindViewHolder then copies the item's name, value and status into those views.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.view.CheckItemView;

import java.util.List;

/** 检测结果列表  */
public class CheckItemAdapter extends RecyclerView.Adapter<CheckItemAdapter.CheckItemHolder> {
    static class CheckItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        CheckItemView statusView;
        public CheckItemHolder(View itemView) {
            super(itemView);
            // Each child view is looked up once when the holder is made, so binding a recycled row
            // does no view search.
            nameView = (TextView) itemView.findViewById(R.id.left_name);
            valueView = (TextView) itemView.findViewById(R.id.right_value);
            statusView = (CheckItemView) itemView.findViewById(R.id.status_view);
        }


    }
    private List<CheckItem> items;

    private Activity activity;

    /**
     * Stores the caller's list reference itself, so later edits to that list change what
     * getItemCount and onBindViewHolder read.
     */
    public CheckItemAdapter(Activity activity, List<CheckItem> items) {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public CheckItemHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_check_item_recycle, parent, false);
        return new CheckItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final CheckItemHolder holder, final int position) {
        CheckItem item = items.get(position);
        holder.statusView.setStatus(item.getStatus());

        holder.nameView.setText(item.getName());
        holder.valueView.setText(item.getValue());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
