/*
 * Feeds a RecyclerView from a list of AreaItem, with one inflated text row per item. The standard
 * adapter callbacks cast the holder and pass it to the typed createHolder and bindHolder methods.
 * Tapping a row's background reports the row's position and text to the registered listener.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class BottomPageAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private List<AreaItem> items;
	private ItemClickListener listener;

	public BottomPageAdapter(Activity activity, List<AreaItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public BottomHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.adapter_search_page_bottom, parent, false);
		return new BottomHolder(view);
	}

	/**
	 * The click handler keeps the item and position that were captured when the row was bound, so
	 * it reports those values even after the row is reused.
	 */
	public void bindHolder(BottomHolder holder, final int position) {
		final AreaItem item = items.get(position);
		holder.text.setText(item.getText());
		holder.background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener may never be registered, and taps are ignored until one is.
				if (listener != null) {
					listener.onItemClick(position, item.getText());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Only the list reference is replaced here, and the adapter does not refresh itself, so
	 * getItemCount and later binds read the new list.
	 */
	public void setItems(List<AreaItem> items) {
		this.items = items;
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		void onItemClick(int position, String text);
	}

	static class BottomHolder extends RecyclerView.ViewHolder {
		TextView text;
		View background;

		public BottomHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.text);
			background = itemView.findViewById(R.id.bg);
		}
	}

	/**
	 * This cast holds only because onCreateViewHolder always builds a BottomHolder.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BottomHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
