/*
 * Draws an order's status timeline in a list, where row 0 is the current step. Each bind sets the
 * connecting lines, the icon and the text colours from the row's position, then sets the status
 * name and time. Row 0 gets the theme colour and the current-step icon, and later rows are grey
 * with the finished icon.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelor.recycle.modelreflact.OrderStatusResponseModel;

import java.util.List;

public class OrderStatusAdapter extends BaseListAdapter<OrderStatusResponseModel.StatusListBean, OrderStatusAdapter.StatusHolder> {

    public OrderStatusAdapter(Activity activity, List<OrderStatusResponseModel.StatusListBean> items, int itemId) {
        super(activity, items, itemId);
    }

    @Override
    protected StatusHolder createViewHolder() {
        return new StatusHolder();
    }

    @Override
    protected void initHolder(StatusHolder holder, View view) {
        holder.topLine = view.findViewById(R.id.v_top_line);
        holder.bottomLine = view.findViewById(R.id.v_bottom_line);
        holder.icon = (ImageView) view.findViewById(R.id.img);
        holder.statusText = (TextView) view.findViewById(R.id.tv_status);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);
    }

    @Override
    protected void bindHolder(StatusHolder holder, final OrderStatusResponseModel.StatusListBean item, int position) {
        // The three helpers depend only on the position and the list size, and every branch sets
        // its views, so recycled rows carry over no old styling.
        applyLines(holder, position);
        applyIcon(holder, position);
        applyColors(holder, position);

        holder.statusText.setText(item.getName());
        holder.timeText.setText(item.getDatetime());
    }

    private void applyColors(StatusHolder holder, int position) {
        // Only the first row uses the theme colour. Under the default theme it is read from the
        // activity's resources, and otherwise through ColorCompat.
        if (position == 0) {
            if (ContextUtil.isDefaultTheme(activity)) {
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.light_deep_theme));
                holder.timeText.setTextColor(activity.getResources().getColor(R.color.light_deep_theme));
            } else {
                int lightDeepTheme = ColorCompat.getColor(R.color.light_deep_theme);
                holder.statusText.setTextColor(lightDeepTheme);
                holder.timeText.setTextColor(lightDeepTheme);
            }
        } else {
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.gray_text));
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.gray_text));
        }
    }

    private void applyIcon(StatusHolder holder, int position) {
        // The first row gets the current-step drawable and every other row gets the finished icon.
        if (position == 0) {
            holder.icon.setImageDrawable(ColorCompat.getDrawable(R.drawable.new_dian));
        } else {
            holder.icon.setImageResource(R.drawable.finish);
        }
    }

    private void applyLines(StatusHolder holder, int position) {
        // With more than one row, the line above the first row is hidden so the timeline starts
        // there. With a single row, both lines stay visible.
        if (position == 0 && items.size() > 1) {
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        // For 3 rows, row 0 hides its top line, row 2 hides its bottom line, and row 1 shows both
        // lines.
        if (position == items.size() - 1 && items.size() > 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    static class StatusHolder {
        View topLine;
        View bottomLine;
        ImageView icon;
        TextView statusText;
        TextView timeText;
    }
}
