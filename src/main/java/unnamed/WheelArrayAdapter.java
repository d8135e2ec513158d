/*
 * Supplies wheel rows from a fixed array. getView takes a centred TextView from getDropDownView,
 * which reuses or creates it, and then writes the item's String.valueOf text into it. Registered
 * observers are kept in a DataSetObservable.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel's rows from an array: one centred text per item.
 */
public class WheelArrayAdapter<T> implements ListDataProvider {
    private final Context context;
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public WheelArrayAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count is the array length. The array is not copied, so changes to the caller's
        // elements show through.
        return items.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) getDropDownView(convertView, parent);
        // String.valueOf turns a null item into the text "null" rather than throwing.
        view.setText(String.valueOf(items[position]));
        return view;
    }

    @Override
    public View getDropDownView(View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; anything else is replaced by a new
        // one, and its text is cleared before it is returned.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observable.registerObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        observable.unregisterObserver(dataSetObserver);
    }
}
