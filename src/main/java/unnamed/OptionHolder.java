/*
 * Base RecyclerView holder for option rows; subclasses bind a row and report taps by position
 * through the optional listener set with setListener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class OptionHolder<T> extends RecyclerView.ViewHolder {

    public interface OnOptionClickListener {
        void onOptionClick(int position);
    }

    protected OnOptionClickListener listener;

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public OptionHolder(View view) {
        super(view);
    }
}
