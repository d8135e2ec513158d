/*
 * Compound view that shows one of two panels for a payment method, chosen by a single flag, and
 * sends every tap on it to one listener. The constructors run initView, which finds the child
 * views, applies the flag through updateVisibility and attaches three click handlers. setHasPayWay
 * later changes the flag and applies it again. The add icon and both panels all call the same
 * onAddClick, so a listener cannot tell which part was tapped.
 */
package com.renralia.phone_recycle.viewcustom;

import unnamed.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.x;


public class PayWayView extends LinearLayout {
    private OnAddBtnClickListener onAddBtnClickListener;
    private Context context;
    private TextView nameView;
    private TextView payNumView;
    private RelativeLayout noPayWayLayout;
    private RelativeLayout hasPayWayLayout;
    private ImageView addPayWayIcon;
    /**
     * Starts false, so a newly built view shows the no-payment panel until setHasPayWay(true) is
     * called.
     */
    private boolean hasPayWay;

    public PayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs, -1, -1);
    }

    public PayWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs, defStyleAttr, -1);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children to this LinearLayout,
        // which is why the findViewById calls below find them here.
        LayoutInflater.from(this.context).inflate(R.layout.view_payway, this);
        this.nameView = (TextView) this.findViewById(R.id.tv_name);
        this.payNumView = (TextView) this.findViewById(R.id.tv_paynum);
        this.noPayWayLayout = (RelativeLayout) this.findViewById(R.id.rl_no_payway);
        this.hasPayWayLayout = (RelativeLayout) this.findViewById(R.id.rl_has_payway);
        this.addPayWayIcon = (ImageView) this.findViewById(R.id.iv_addpayway);
        x.view().inject(this);
        // Must run after the two panels are found, since updateVisibility reads both fields
        // directly.
        this.updateVisibility();
        this.addPayWayIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The listener may still be unset; until setOnAddBtnClickListener is called, taps
                // do nothing.
                if (PayWayView.this.onAddBtnClickListener != null) {
                    PayWayView.this.onAddBtnClickListener.onAddClick();
                }

            }
        });
        this.noPayWayLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (PayWayView.this.onAddBtnClickListener != null) {
                    PayWayView.this.onAddBtnClickListener.onAddClick();
                }

            }
        });
        this.hasPayWayLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (PayWayView.this.onAddBtnClickListener != null) {
                    PayWayView.this.onAddBtnClickListener.onAddClick();
                }

            }
        });
    }

    /**
     * Stores the flag and applies it at once, so the shown panel always matches the last value
     * passed.
     */
    public void setHasPayWay(boolean hasPayWway) {
        this.hasPayWay = hasPayWway;
        this.updateVisibility();
    }

    /**
     * Exactly one panel is visible at a time. GONE, rather than INVISIBLE, means the hidden panel
     * takes up no space in the layout.
     */
    private void updateVisibility() {
        if (this.hasPayWay) {
            this.noPayWayLayout.setVisibility(View.GONE);
            this.hasPayWayLayout.setVisibility(View.VISIBLE);
        } else {
            this.noPayWayLayout.setVisibility(View.VISIBLE);
            this.hasPayWayLayout.setVisibility(View.GONE);
        }

    }

    public OnAddBtnClickListener getOnAddBtnClickListener() {
        return this.onAddBtnClickListener;
    }

    public void setOnAddBtnClickListener(OnAddBtnClickListener onAddBtnClickListener) {
        this.onAddBtnClickListener = onAddBtnClickListener;
    }

    /**
     * Single callback shared by the add icon and both panels.
     */
    public interface OnAddBtnClickListener {
        void onAddClick();
    }
}
