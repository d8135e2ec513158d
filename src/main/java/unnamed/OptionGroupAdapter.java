/*
 * Turns the first product of a ProductSelection into a RecyclerView list of titles (code 1) and
 * answer rows (code 2), held as CheckResultBean objects. Options with a selected index and
 * isSelected true are skipped; options of conf type "3" are listed last under one shared
 * multi-select title, showing only answers whose show flag is 1. Clicking an answer toggles its
 * enabled flag, clears the other answers of a single-choice group, checks whether every group is
 * answered and reports the group position to the change listener. Bean fields are reused: label
 * holds the answer name, score its id, level the option id, remark its URL.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项组列表
 */
public class OptionGroupAdapter extends RecyclerView.Adapter {

    private List<CheckResultBean> rows = new ArrayList<>();
    private Activity activity;
    private OnCompleteListener completeListener;
    private OnOptionChangeListener changeListener;
    /**
     * Number of title rows added by buildRows, the multi-select title included; an answer under
     * the last title has countTitlesBefore equal to this.
     */
    private int titleCount;

    public OptionGroupAdapter(Activity activity, ProductSelection dataSource) {
        this.activity = activity;
        buildRows(dataSource);
    }

    private void buildRows(ProductSelection dataSource) {
        rows.clear();
        // A null or empty product list leaves rows empty; otherwise only the first product is
        // read.
        if (dataSource.getProducts() == null || dataSource.getProducts().size() <= 0) {
            return;
        }
        Product product = dataSource.getProducts().get(0);
        List<ProductOption> options = product.getOptions();
        List<ProductOption> showOptions = new ArrayList<>();
        for (ProductOption option : options) {
            if (option.getSelectedIndex() != -1 && option.isSelected()) {
                continue;
            }
            String title = option.getName();
            CheckResultBean titleBean = new CheckResultBean();
            // Conf type "3" options are held back so they can be listed together after all
            // single-choice groups.
            if ("3".equals(option.getConfType())) {
                showOptions.add(option);
                continue;
            } else {
                titleBean.setValue(title);
                titleBean.setCode(1);
                rows.add(titleBean);
                titleCount++;
                for (AnswerOption answer : option.getAnswers()) {
                    CheckResultBean cr = new CheckResultBean();
                    cr.setCode(2);
                    cr.setLabel(answer.getName());
                    cr.setScore(answer.getId());
                    cr.setLevel(option.getId());
                    cr.setRemark(answer.getUrl());
                    // False on this branch, since conf type "3" options went to the other one;
                    // visible therefore marks only multi-select answers.
                    cr.setVisible("3".equals(option.getConfType()));
                    rows.add(cr);
                }
            }

        }

        String mulitTitle = activity.getResources().getString(R.string.multi_selected_title);
        if (showOptions.size() > 0) {
            CheckResultBean titleBean = new CheckResultBean();
            titleBean.setValue(mulitTitle);
            titleBean.setCode(1);
            // 复选标题不参与完成检查
            titleBean.setPassed(true);
            rows.add(titleBean);
            titleCount++;
        }

        for (ProductOption option : showOptions) {
            ArrayList<AnswerOption> ans = option.getAnswers();
            for (int i = 0; i < ans.size(); i++) {
                AnswerOption answer = ans.get(i);
                // Answers whose show flag is not 1 get no row.
                if (answer.getShow() == 1) {
                    CheckResultBean cr = new CheckResultBean();
                    cr.setCode(2);
                    cr.setLabel(answer.getName());
                    cr.setScore(answer.getId());
                    cr.setLevel(option.getId());
                    cr.setRemark(answer.getUrl());
                    cr.setVisible(true);
                    rows.add(cr);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's code doubles as view type: 1 picks the title layout, 2 the option layout.
        return rows.get(position).getCode();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindView((BaseHolder) holder, position);
    }

    @Override
    public BaseHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class TitleHolder extends BaseHolder {
        TextView titleView;

        TitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textTitle);
        }
    }

    static class OptionItemHolder extends BaseHolder {
        RadioButton radio;
        ImageView helpIcon;
        ImageView leftIcon;

        OptionItemHolder(View view) {
            super(view);
            radio = (RadioButton) view.findViewById(R.id.radioOption);
            helpIcon = (ImageView) view.findViewById(R.id.iv_help);
            leftIcon = (ImageView) view.findViewById(R.id.iv_left);
        }
    }

    static class BaseHolder extends RecyclerView.ViewHolder {

        BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Any view type other than 1 or 2 leaves the holder null; buildRows only makes codes 1 and 2.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        if (viewType == 1) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_artificial_select_scroll_title_recycle, parent, false);
            holder = new TitleHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_artificial_select_scroll_item_type_option_recycle,
                            parent, false);
            holder = new OptionItemHolder(v);
        }
        return holder;
    }

    public void bindView(BaseHolder bh, final int position) {
        // Both click listeners below capture this bean and position; they are replaced on each
        // bind of the holder.
        final CheckResultBean row = rows.get(position);
        if (bh instanceof TitleHolder) {
            ((TitleHolder) bh).titleView.setText(row.getValue());
        } else if (bh instanceof OptionItemHolder) {
            final OptionItemHolder holder = (OptionItemHolder) bh;
            // Checked state, icons and text color all follow the bean's enabled flag and are set
            // on every bind, so a recycled holder shows its new row's state.
            holder.radio.setChecked(row.isEnabled());
            if (row.isEnabled()) {
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.helpIcon
                        .setImageDrawable(ColorCompat
                                .getDrawable(R.drawable.option_help_orange));
                holder.radio.setTextColor(ColorCompat.getColor(R.color.light_theme));
            } else {
                holder.leftIcon.setVisibility(View.INVISIBLE);
                holder.helpIcon.setImageResource(R.drawable.option_help_grey);
                holder.radio
                        .setTextColor(activity.getResources().getColor(
                                R.color.select_item_text_normal));
            }
            // The help icon shows only when remark holds a non-empty URL, whichever image the
            // branch above chose.
            if (row.getRemark() == null || "".equals(row.getRemark())) {
                holder.helpIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.helpIcon.setVisibility(View.VISIBLE);
            }
            holder.radio.setText(row.getLabel());
            // A help click passes the whole bean to the item listener, which can read the URL from
            // remark.
            holder.helpIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(row);
                    }
                }
            });
            // A visible (multi-select) answer toggles; a single-choice answer always becomes
            // enabled, and clearOtherSelections then disables its siblings, so the group acts like
            // a radio group.
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.isEnabled() && row.isVisible()) {
                        row.setEnabled(false);
                        holder.radio.setChecked(false);
                    } else {
                        row.setEnabled(true);
                        holder.radio.setChecked(true);
                    }
                    clearOtherSelections(row);
                    checkAllSelected();
                    // Rebinds every row so siblings disabled above redraw.
                    notifyDataSetChanged();

                    // changeListener is called without a null test, so it must be set before any
                    // answer is clicked. The last argument is false for a multi-select answer or
                    // any answer under the last title. Example: titles at 0 and 4 with titleCount
                    // 2, a click at 2 reports group 1, total 2, next title 4, true.
                    int preTitle = countTitlesBefore(position);
                    boolean isAllTitleExists = true;
                    if (row.isVisible() || preTitle == titleCount) {
                        isAllTitleExists = false;
                    }
                    changeListener.onOptionChanged(countTitlesBefore(position), titleCount,
                            findNextTitleIndex(position), isAllTitleExists);
                }
            });
        }
    }

    /**
     * Each title that is not passed needs a checked answer after it before the next title.
     * The first group without one returns at once. Example: titles A, B with nothing checked under
     * A returns at B.
     */
    private void checkAllSelected() {
        if (completeListener == null) {
            return;
        }
        // 当前组是否已有选中项
        boolean allSelected = true;
        for (CheckResultBean chr : rows) {
            // A passed row is skipped only while the group before it is satisfied; otherwise a
            // passed title still ends the walk like any other title.
            if (chr.isPassed() && allSelected) {
                continue;
            }
            if (chr.getCode() == 1) {
                if (!allSelected) {
                    return;
                }
                allSelected = false;
            } else if (chr.getCode() == 2) {
                if (!allSelected) {
                    if (chr.isEnabled()) {
                        allSelected = true;
                    }
                }
            }
        }
        // allSelected still false here means the last group has no enabled answer.
        if (allSelected) {
            completeListener.onAllSelected();
        }
    }

    /**
     * The search starts at position itself; -1 means no title follows.
     */
    private int findNextTitleIndex(int position) {
        int index = -1;
        for (int i = position; i < rows.size(); i++) {
            CheckResultBean row = rows.get(i);
            if (row.getCode() == 1) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Counts titles strictly before position, giving the one-based number of the group an answer
     * belongs to.
     */
    private int countTitlesBefore(int position) {
        int count = 0;
        CheckResultBean row;
        for (int i = 0; i < position; i++) {
            row = rows.get(i);
            if (row.getCode() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only single-choice answers clear others: every other row whose level equals this answer's
     * option id is disabled.
     */
    private void clearOtherSelections(CheckResultBean bean) {
        if (bean.isVisible() || bean.getCode() == 1) {
            return;
        }
        for (CheckResultBean result : rows) {
            if (result.getLevel() != bean.getLevel() || bean == result) {
                continue;
            }
            result.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void setCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface OnCompleteListener {
        void onAllSelected();
    }

    public void setChangeListener(OnOptionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnOptionChangeListener {
        void onOptionChanged(int group, int total, int second, boolean isVisible);
    }

    /**
     * Returns the list itself, so callers can read which answers are enabled.
     */
    public List<CheckResultBean> getRows() {
        return rows;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CheckResultBean row);
    }
}
