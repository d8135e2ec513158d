/*
 * Shows a ListRow as a radio button whose text and checked state come from the row.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

public class RadioOptionHolder extends OptionHolder<ListRow> {

    private RadioButton radioButton;

    public RadioOptionHolder(View view) {
        super(view);
        radioButton = (RadioButton) view.findViewById(R.id.radioOption);
    }

    public void bind(ListRow row, final int position) {
        radioButton.setText(row.text);
        radioButton.setChecked(row.checked);
        // Each bind sets a new click listener, so the reported position matches the row now bound;
        // taps are ignored while no listener is set.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionClick(position);
                }
            }
        });
    }
}
