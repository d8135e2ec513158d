/*
 * Turns a ProductSelection into name and answer rows for a RecyclerView. The constructor reads the
 * selection once into a private list, and that list is not changed by any later call. The standard
 * adapter callbacks cast the holder to InfoHolder and fill its two text views.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private List<ResultItem> items = new ArrayList<ResultItem>();

	public InfoListAdapter(Activity activity, ProductSelection selection) {
		this.activity = activity;
		loadItems(selection);
	}

	/**
	 * For each selected option, the row value is the name of the answer at that option's selected
	 * index. For example, a selected index of 2 shows the third answer's name.
	 */
	private void loadItems(ProductSelection selection) {
		// One try block covers the whole loop, so the first failure, such as an index out of
		// range, stops the loading. Rows added before the failure stay in the list.
		try {
			List<ProductOption> productOptions = selection.getSelectedOptions();
			for (ProductOption productOption : productOptions) {
				ResultItem item = new ResultItem(productOption.getName(),
						productOption.getAnswers().get(productOption.getSelectedIndex()).getName());
				items.add(item);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public InfoHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.adapter_result_item_recycle, parent, false);
		return new InfoHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void bindHolder(InfoHolder holder, int position) {
		ResultItem item = items.get(position);
		holder.nameView.setText(item.getName());
		holder.valueView.setText(item.getValue());
	}

	static class InfoHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView valueView;

		public InfoHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.item_name);
			valueView = (TextView) itemView.findViewById(R.id.item_value);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((InfoHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
