/*
 * Lists the answers of one ProductOption, chosen from groups by selectedGroupIndex, as radio
 * buttons in a RecyclerView. Clicking a button stores its position as that option's selected
 * index, rebinds every row so only the matching button stays checked, then tells the selection
 * listener. setSelectedGroupIndex switches the shown option but does not refresh the list itself.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * 选项列表
 */
public class OptionSelectAdapter extends RecyclerView.Adapter<OptionSelectAdapter.RadioHolder> {
    static class RadioHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;


        public RadioHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio);
        }


    }

    private ArrayList<ProductOption> groups = null;
    /**
     * Starts at 0, so groups must hold at least one option before the list is shown; every count,
     * bind and selection reads this index.
     */
    private int selectedGroupIndex = 0;
    private Activity activity;

    public OptionSelectAdapter(Activity activity, ArrayList<ProductOption> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    private void selectOption(int index) {
        groups.get(selectedGroupIndex).setSelectedIndex(index);
    }

    public int getSelectedGroupIndex() {
        return selectedGroupIndex;
    }

    public void setSelectedGroupIndex(int selectedGroupIndex) {
        this.selectedGroupIndex = selectedGroupIndex;
    }

    @Override
    public RadioHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_artificial_select_item_recycle, parent, false);
        return new RadioHolder(v);
    }

    @Override
    public void onBindViewHolder(final RadioHolder holder, final int position) {
        AnswerOption option = groups.get(selectedGroupIndex).getAnswers().get(position);
        holder.radioButton.setText(option.getName());
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(position);
                // The full refresh lets updateRadio uncheck the button chosen before.
                notifyDataSetChanged();
                if (selectionListener != null) {
                    selectionListener.onOptionSelected(position);
                }
            }
        });
        updateRadio(holder.radioButton, position);
    }

    private void updateRadio(RadioButton radioButton, int position) {
        // Checked state comes only from the option's selected index, so a recycled button never
        // keeps an old check. Example: selected index 2 checks the third row only.
        if (groups.get(selectedGroupIndex).getSelectedIndex() == position) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return groups.get(selectedGroupIndex).getAnswers().size();
    }

    private OnOptionSelectedListener selectionListener;

    public void setSelectionListener(OnOptionSelectedListener listener) {
        selectionListener = listener;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }
}
