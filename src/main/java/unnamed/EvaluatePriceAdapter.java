/*
 * Adapter that shows each EvaluatePriceIntro as a row with an icon, title and description. New
 * rows are inflated and their views cached in a ViewHolder tag, recycled rows reuse that holder,
 * and every call rebinds all three views from the item at that position.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class EvaluatePriceAdapter extends BaseAdapter {
    private Activity activity;
    private List<EvaluatePriceIntro> items;

    public EvaluatePriceAdapter(Activity context, List<EvaluatePriceIntro> data) {
        activity = context;
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes are not applied
            // from any parent.
            convertView = View.inflate(activity, R.layout.adapter_evaluate_price_intruduce, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc= (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EvaluatePriceIntro item = items.get(position);
        // While the activity is alive its resources supply the drawable; otherwise
        // ColorCompat.getDrawable is used with the same resource id.
        if(ActivityUtil.isAlive(activity)) {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(item.getIconRes()));
        }else {
            holder.icon.setImageDrawable(ColorCompat.getDrawable(item.getIconRes()));

        }
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDescription());
        return convertView;

    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the three child views.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
    }
}
