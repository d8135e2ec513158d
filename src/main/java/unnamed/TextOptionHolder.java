/*
 * Shows only a ListRow's text; it ignores the checked state and sets no click handler, so this
 * holder never calls its listener.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class TextOptionHolder extends OptionHolder<ListRow> {

    private TextView titleView;

    public TextOptionHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.textTitle);
    }

    public void bind(ListRow row, final int position) {
        titleView.setText(row.text);
    }
}
