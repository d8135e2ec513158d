/*
 * Template for list adapters that use the view-holder pattern: getView inflates the layout only
 * for new rows, asks the subclass to create and fill a holder of type E, and keeps it in the
 * view's tag. It then calls bindHolder for every row, whether new or recycled.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T, E> extends BaseAdapter {

    protected Activity activity;
    protected List<T> items;
    protected int layoutId;

    public BaseListAdapter(Activity activity, List<T> items, int layoutId) {
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        E holder;
        if (convertView == null){
            convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            holder = createViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        }else {
            // The unchecked cast relies on every view inflated here carrying its holder as tag,
            // which the branch above sets.
            holder = (E) convertView.getTag();
        }

        bindHolder(holder, items.get(position), position);
        return convertView;
    }

    protected abstract E createViewHolder();

    protected abstract void initHolder(E holder, View view);

    protected abstract void bindHolder(E holder, T data, int position);

}
