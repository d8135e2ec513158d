/*
 * Builds a flat list of ListRow entries from a ProductSelection and shows it as a picker in a
 * RecyclerView: view type 1 is a group title, 2 a selectable answer, 3 an empty divider row, and 0
 * gets no holder. With several products the list opens with a model title and one row per product
 * in group -1, then a title and its answers for each unselected option. Clicking an answer
 * unchecks its group's other answers, writes the choice into the ProductSelection, may rebuild the
 * option rows, and tells the listener when every group has a checked answer.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 选择器
 *
 */
public class ModelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ProductSelection dataSource = null;
    /**
     * Index of the first option row, set by buildItems after the product rows; refreshItems
     * removes every row from here on and appends the options again.
     */
    private int optionStart = 0;
    private ArrayList<ListRow> items = new ArrayList<ListRow>();

    public ModelListAdapter(Activity activity, ProductSelection dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
        buildItems();
    }

    private OnAllSelectedListener allSelectedListener;

    public void setAllSelectedListener(OnAllSelectedListener allSelectedListener) {
        this.allSelectedListener = allSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder vh = null;
        // Types 1 and 3 share the title layout and holder; type 0 or any other value leaves the
        // holder null.
        switch (viewType) {
            case 0:
                break;
            case 1:

                v = LayoutInflater.from(activity)
                        .inflate(R.layout.adapter_artificial_select_item_type_title_recycle, parent, false);
                vh = new TextOptionHolder(v);
                break;

            case 2:
                v = LayoutInflater.from(activity)
                        .inflate(R.layout.adapter_artificial_select_item_type_option_recycle, parent, false);
                vh = new RadioOptionHolder(v);
                break;

            case 3:
                v = LayoutInflater.from(activity)
                        .inflate(R.layout.adapter_artificial_select_item_type_title_recycle, parent, false);
                vh = new TextOptionHolder(v);
                break;
        }

        return vh;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                break;
            case 1:
            case 3:
                TextOptionHolder toh = (TextOptionHolder) holder;
                toh.bind(items.get(position), position);
                break;

            case 2:
                RadioOptionHolder roh = (RadioOptionHolder) holder;
                roh
                        .setListener(new OptionHolder.OnOptionClickListener() {
                            @Override
                            public void onOptionClick(int position) {
                                // Unchecks only answer rows (type 2) in the clicked row's group,
                                // then checks the clicked row, so a group keeps at most one
                                // checked answer. Titles and dividers keep the default group -2
                                // and are excluded by the type test.
                                ListRow row = items.get(position);
                                int groupId = row.getGroupId();
                                for (ListRow item : items) {
                                    if (item.getGroupId() == groupId && item.getViewType() == 2) {
                                        item.setChecked(false);
                                    }
                                }
                                row.setChecked(true);
                                selectItem(row);
                                // Full refresh because selectItem may have replaced every row from
                                // optionStart on.
                                notifyDataSetChanged();
                                notifyIfAllSelected();
                            }
                        });
                roh.bind(items.get(position), position);
                break;
        }
    }

    /**
     * Walks the rows once: each title (type 1) first folds in whether the previous group had a
     * checked answer, then starts its own group as unchecked, and a checked answer marks the
     * current group. titleSelected starts true so nothing before the first title counts against
     * it, and the last group is folded in after the loop. Example: title A, a checked answer,
     * title B, unchecked answers gives allSelected true at B but titleSelected false at the end,
     * so no callback.
     */
    private void notifyIfAllSelected() {
        if (allSelectedListener == null) {
            return;
        }
        boolean allSelected = true;
        // 当前组是否已有选中项
        boolean titleSelected = true;
        for (ListRow row : items) {
            if (row.getViewType() == 1) {
                allSelected &= titleSelected;
                titleSelected = false;
            } else if (row.getViewType() == 2) {
                if (row.isChecked()) {
                    titleSelected = true;
                }
            }
        }
        if ((allSelected & titleSelected)) {
            allSelectedListener.onAllSelected();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // A lookup that throws, such as a position outside the list, reports type 0.
        try {
            return items.get(position).getViewType();
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Writes the clicked row back into the data source. Group -1 is a product row: its option id
     * is matched against product ids, and the matching product's position becomes the selected
     * index, only when several products exist. Any other group is an option id: every option with
     * that id, in every product, gets the position of the answer whose id equals the row's option
     * id. Ids that match nothing leave the selection unchanged.
     */
    public void selectItem(ListRow row) {
        int groupId = row.getGroupId();
        if (groupId == -1) {
            if (dataSource.hasMultipleProducts()) {
                int index = 0;
                for (Product product : dataSource.getProducts()) {
                    if (product.getId() == row.getOptionId()) {
                        dataSource.setSelectedIndex(index);
                        break;
                    }
                    index++;
                }
            }

        } else {
            for (Product product : dataSource.getProducts()) {
                for (ProductOption option : product.getOptions()) {
                    if (option.getId() == row.getGroupId()) {
                        int index = 0;
                        for (AnswerOption answer : option.getAnswers()) {

                            if (answer.getId() == row.getOptionId()) {
                                option.setSelectedIndex(index);
                                break;
                            }
                            index++;
                        }
                    }
                }
            }
        }
        refreshItems(row);
    }

    /**
     * Rebuilds option rows only after a product row is chosen and several products exist; other
     * clicks keep the current rows. Rows from optionStart on are removed back to front, then
     * options are appended as in buildItems, except that the answer at each option's selected
     * index starts checked.
     */
    public void refreshItems(ListRow row) {
        if (!dataSource.hasMultipleProducts()) {
            return;
        }
        if (row.getGroupId() != -1) {
            return;
        }
        // 清除非 Product 的 item
        for (int i = items.size() - 1; i >= optionStart; i--) {
            items.remove(i);
        }

        // One divider object fills every padding slot; click handling only changes type 2 rows, so
        // sharing it holds no per-row state.
        ListRow divider = new ListRow();
        divider.setText("");
        divider.setOptionId(-2);
        divider.setViewType(3);

        for (ProductOption option : dataSource.getSelectedOptions()) {
            if (option.isSelected()) {
                continue;
            }
            ListRow optionRow = new ListRow();
            optionRow.setText(option.getName());
            optionRow.setOptionId(option.getId());
            optionRow.setViewType(1);
            items.add(optionRow);

            items.add(divider);

            int index = 0;
            int groupId = option.getId();
            for (AnswerOption answer : option.getAnswers()) {
                ListRow answerRow = new ListRow();
                if (index == option.getSelectedIndex()) {
                    answerRow.setChecked(true);
                }
                answerRow.setText(answer.getName());
                answerRow.setOptionId(answer.getId());
                answerRow.setViewType(2);
                answerRow.setGroupId(groupId);
                items.add(answerRow);
                index++;
            }
            // Pads an odd answer count to an even one. Example: 3 answers give title, divider, 3
            // answers, divider, for 6 rows.
            if (option.getAnswers().size() % 2 != 0) {
                items.add(divider);
            }

        }// option for end

    }

    /**
     * Appends to items without clearing it first; unlike refreshItems, no answer starts checked
     * here.
     */
    public void buildItems() {
        String selectModelTitle = activity.getString(R.string.select_model);

        // 分割行
        ListRow divider = new ListRow();
        divider.setText("");
        divider.setOptionId(-2);
        divider.setViewType(3);

        ListRow row;
        // Stays -2 unless product rows are added, in which case it becomes -1, the group
        // selectItem treats as a product choice.
        int groupId = -2;
        if (dataSource.hasMultipleProducts()) {
            // 选型标题
            row = new ListRow();
            row.setText(selectModelTitle);
            row.setOptionId(-1);
            row.setViewType(1);
            items.add(row);
            items.add(divider);
            groupId = -1;
        }

        for (Product product : dataSource.getProducts()) {
            if (dataSource.hasMultipleProducts()) {
                // 机型选项
                row = new ListRow();
                row.setText(product.getName());
                row.setGroupId(groupId);
                row.setOptionId(product.getId());
                row.setViewType(2);

                items.add(row);
            }
        }// product for end

        if (dataSource.hasMultipleProducts()) {
            if (dataSource.getProducts().size() % 2 != 0) {
                items.add(divider);
            }
        }


        optionStart = items.size();

        // 所有选项

        for (ProductOption option : dataSource.getSelectedOptions()) {
            if (option.isSelected()) {
                continue;
            }

            row = new ListRow();
            row.setText(option.getName());
            row.setOptionId(option.getId());
            row.setViewType(1);
            items.add(row);

            items.add(divider);

            groupId = option.getId();
            for (AnswerOption answer : option.getAnswers()) {
                ListRow answerRow = new ListRow();
                answerRow.setText(answer.getName());
                answerRow.setOptionId(answer.getId());
                answerRow.setViewType(2);
                answerRow.setGroupId(groupId);
                items.add(answerRow);
            }
            if (option.getAnswers().size() % 2 != 0) {
                items.add(divider);
            }

        }// option for end
    }

    public interface OnAllSelectedListener {
        void onAllSelected();
    }
}
