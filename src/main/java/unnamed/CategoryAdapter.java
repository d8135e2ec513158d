/*
 * Drives a ListView of ProductGroup titles and marks one row as selected. getView reuses recycled
 * rows through a holder stored in the view tag. It then styles the selected row with the theme
 * colour, a visible indicator and a hidden divider, and styles every other row the other way
 * around.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The selected row starts at index 0, so the first row is highlighted until
	 * setSelectedPosition is called.
	 */
	private int selectedPosition = 0;
	private List<ProductGroup> items;

	public CategoryAdapter(Context context, List<ProductGroup> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Only the stored index changes, and rows take on the new style the next time getView runs for
	 * them.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
		CategoryHolder holder = null;
		View view = convertView;
		// A new row is inflated and its child views are looked up only once, then kept in a holder
		// in the view's tag so that reused rows skip findViewById.
		if (convertView == null) {
			holder = new CategoryHolder();
			view = View.inflate(context, R.layout.adapter_search_list_left, null);
			holder.nameView = (TextView) view.findViewById(R.id.item_name);
			holder.indicator = view.findViewById(R.id.v_left);
			holder.divider = view.findViewById(R.id.divider);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CategoryHolder) view.getTag();
		}

		// Each branch sets the colour and both visibilities, so a recycled row never keeps the
		// style of the row it showed before.
		if (position == selectedPosition) {
			// The same colour resource is read from the context's resources under the default
			// theme and through ColorCompat otherwise.
			if (ContextUtil.isDefaultTheme(context)) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.light_deep_theme));
			} else {
				holder.nameView.setTextColor(ColorCompat.getColor(R.color.light_deep_theme));
			}
			holder.indicator.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black_text));
			holder.indicator.setVisibility(View.INVISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(items.get(position).getTitle());

		return view;
	}

	public void setItems(List<ProductGroup> items) {
		this.items = items;
	}

	static class CategoryHolder {
		TextView nameView;
		View indicator;
		View divider;
	}

}
