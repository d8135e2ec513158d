/*
 * Shows a numbered ranking of ProductItem in a RecyclerView, with an optional price column chosen
 * at construction. Rows display their 1-based rank, with their own badges for the first three
 * places and a shared badge for the rest. Tapping a row passes its item to the registered
 * listener. setItems replaces the list and addItems appends to it.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private List<ProductItem> items;
	private RankClickListener listener;
	private boolean showPrice;

	public RankAdapter(Activity activity, List<ProductItem> items, boolean showPrice) {
		this.activity = activity;
		this.items = items;
		this.showPrice = showPrice;
	}

	public RankHolder createHolder(ViewGroup parent, int viewType) {
		View view;
		// The flag picks between two layouts, and bindHolder uses the same flag to fill or hide
		// the price views.
		if (showPrice) {
			view = LayoutInflater.from(activity).inflate(R.layout.adapter_search_list_right_price, parent, false);
		} else {
			view = LayoutInflater.from(activity).inflate(R.layout.adapter_search_list_right, parent, false);
		}

		return new RankHolder(view);
	}

	public void bindHolder(RankHolder holder, int position) {
		final ProductItem item = items.get(position);
		holder.nameView.setText(item.getName());
		// Position 0 shows as "1", position 1 as "2", and so on.
		holder.indexView.setText("" + (position + 1));

		if (showPrice) {
			// The price is divided by 100 and appended to the currency string. If getPrice returns
			// an integer type, the fraction is dropped, so 12345 shows as 123.
			holder.priceView.setText(activity.getString(R.string.ren_min_bi) + item.getPrice() / 100);
			holder.priceBackground.setVisibility(View.VISIBLE);
		} else {
			holder.priceBackground.setVisibility(View.GONE);
		}

		// Positions 0, 1 and 2 get their own badge backgrounds, and every later position shares
		// one.
		if (position == 0) {
			holder.indexView.setBackgroundResource(R.drawable.pai_ming_di_yi);
		} else if (position == 1) {
			holder.indexView.setBackgroundResource(R.drawable.pai_ming_di_er);
		} else if (position == 2) {
			holder.indexView.setBackgroundResource(R.drawable.pai_ming_di_san);
		} else {
			holder.indexView.setBackgroundResource(R.drawable.qi_ta_pai_ming);
		}

		holder.background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener has been set.
				if (listener != null) {
					listener.onItemClick(item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setItems(List<ProductItem> items) {
		this.items = items;
	}

	/**
	 * This appends to the current list in place, so that list must be modifiable. The adapter is
	 * not refreshed here.
	 */
	public void addItems(List<ProductItem> items) {
		this.items.addAll(items);
	}

	public void setItemClickListener(RankClickListener listener) {
		this.listener = listener;
	}

	public interface RankClickListener {
		void onItemClick(ProductItem item);
	}

	static class RankHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView indexView;
		View background;
		TextView priceView;
		View priceBackground;

		public RankHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			indexView = (TextView) itemView.findViewById(R.id.tv_index);
			background = itemView.findViewById(R.id.bg);
			priceView = (TextView) itemView.findViewById(R.id.price);
			priceBackground = itemView.findViewById(R.id.pricebg);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RankHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
