/*
 * Adapter for a list of menu strings that can mark one row as selected. setSelectedPosition and
 * setSelectVisible only store values, so the list changes once rows are rebuilt, and getView
 * inflates a fresh row on every call instead of reusing convertView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Defaults to 0, so the first row counts as selected until another position is set.
     */
    private int selectedPosition;
    private boolean selectVisible;

    public MenuListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelectVisible(boolean showItemSelect) {
        this.selectVisible = showItemSelect;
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
        View view = LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_menu_item)).setText(items.get(position));
        // Only the selected row's marker is touched: it ends up visible when selectVisible is true
        // and gone otherwise, while other rows keep the layout's own setting.
        if (selectedPosition == position) {
            ImageView iv = ((ImageView) view.findViewById(R.id.iv_menu_select));
            iv.setVisibility(View.VISIBLE);
            if (selectVisible) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
