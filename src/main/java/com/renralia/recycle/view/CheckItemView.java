/*
 * Shows a check item's state as an icon: a tick for success, a cross for failure, or a spinning
 * progress image while checking, and hides itself for any other status. init loads one clockwise
 * rotation animation that every call to showChecking reuses.
 */
package com.renralia.recycle.view;

import unnamed.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.renralia.recycle.modelreflect.CheckItem;


public class CheckItemView extends ImageView {
    private Context context;
    private Animation rotateAnimation;

    public CheckItemView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        // The duration and interpolator set next override whatever the resource declares, so each
        // turn takes one second at constant speed.
        this.rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_clockwise);
        rotateAnimation.setDuration(1000);  // 设置动画持续时间为1秒
        rotateAnimation.setInterpolator(new LinearInterpolator(this.context, null));// 设置动画的速度模式，LinearInterpolator为匀速
    }

    public void setStatus(int status) {
        // Unknown statuses use INVISIBLE, which hides the icon but keeps its space in the layout.
        if (status == CheckItem.STATUS_TRUE) this.showSuccess();
        else if (status == CheckItem.STATUS_FALSE) this.showFailure();
        else if (status == CheckItem.STATUS_CHECKING) this.showChecking();
        else this.setVisibility(View.INVISIBLE);
    }

    public void showSuccess() {
        this.setVisibility(View.VISIBLE);
        // Clearing the animation stops a spin left running by showChecking, so the result icon is
        // shown unrotated.
        this.clearAnimation();
        this.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_yes));
    }

    public void showFailure() {
        this.setVisibility(View.VISIBLE);
        this.clearAnimation();
        this.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_wrong));
    }

    public void showChecking() {
        this.setVisibility(View.VISIBLE);
        this.setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_evaluate_phone_progress_recycle));
        // The same Animation object is restarted each time, so calling this again starts the turn
        // from its beginning.
        this.startAnimation(rotateAnimation);
    }
}
