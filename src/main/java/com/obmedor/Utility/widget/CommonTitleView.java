/*
 * A custom title bar that binds four child views from its inflated layout and then reconfigures
 * them from a TitleConfig value object. Callers fill a TitleConfig directly or through
 * TitleConfigBuilder, then pass it to setMode. setMode sets the title text, the left icon and its
 * click target, and the right view's background, listener and visibility. The child lookups happen
 * only in onFinishInflate, so setMode needs the view to have been inflated from a layout
 * containing those ids.
 */
package com.obmedor.Utility.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devicecheck.app.R;

public class CommonTitleView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private View leftView;
    private View rightView;

    public CommonTitleView(Context context) {
        super(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views are looked up once here, so a title view built in code and never inflated keeps
     * these fields null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.leftView = findViewById(R.id.v_title_left);
        this.iconView = (ImageView) findViewById(R.id.iv_title_left_icon);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.rightView = findViewById(R.id.v_title_right);
    }

    /**
     * A null config falls back to the defaults: empty title, left icon from the default resource,
     * right view hidden. A drawable wins over a resource id, and an id of 0 or less keeps whatever
     * image or background is already shown. In each visible branch the listener is set even when
     * null, which clears an earlier one.
     */
    public void setMode(TitleConfig titleConfig) {
        if (titleConfig == null) {
            titleConfig = new TitleConfig();
        }
        // A null title leaves the current text untouched, while the default empty string clears
        // it.
        if (titleConfig.title != null) {
            titleView.setText(titleConfig.title);
        }
        if (titleConfig.leftVisible) {
            if (titleConfig.icon != null) {
                iconView.setImageDrawable(titleConfig.icon);
            } else if (titleConfig.iconResId > 0) {
                iconView.setImageResource(titleConfig.iconResId);
            }
            leftView.setOnClickListener(titleConfig.leftClickListener);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // Only the icon is hidden here; leftView keeps its visibility and any listener set
            // earlier.
            iconView.setVisibility(View.GONE);
        }

        if (titleConfig.rightVisible) {
            if (titleConfig.rightBackground != null) {
                rightView.setBackground(titleConfig.rightBackground);
            } else if (titleConfig.rightBackgroundResId > 0) {
                rightView.setBackgroundResource(titleConfig.rightBackgroundResId);
            }
            rightView.setOnClickListener(titleConfig.rightClickListener);
            rightView.setVisibility(View.VISIBLE);
        } else {
            rightView.setVisibility(View.GONE);
        }
    }

    /**
     * The builder covers just the title and the left listener; other options go through
     * TitleConfig's public fields. build returns the same instance the builder keeps editing, not
     * a copy.
     */
    public static class TitleConfigBuilder {
        private TitleConfig config;

        public TitleConfigBuilder() {
            config = new TitleConfig();
        }

        public TitleConfigBuilder setLeftClickListener(OnClickListener clickListener) {
            config.leftClickListener = clickListener;
            return this;
        }

        public TitleConfigBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public TitleConfig build() {
            return config;
        }
    }

    public static class TitleConfig {
        public Drawable icon;
        public int iconResId = R.drawable.title_back_default;
        public String title = "";
        public boolean leftVisible = true;
        public boolean rightVisible = false;
        public OnClickListener leftClickListener = null;
        public OnClickListener rightClickListener = null;
        public Drawable rightBackground;
        public int rightBackgroundResId;
    }

}
