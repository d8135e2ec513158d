/*
 * Support-library Transition that animates a TextView's scale between scenes. captureStartValues
 * and captureEndValues both record the view's scaleX under one property key. createAnimator builds
 * a ValueAnimator from the start value to the end value, and each frame writes to both scaleX and
 * scaleY of the end view. Views that are not TextViews are skipped at capture and produce no
 * animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * Transition that animates the scale of a TextView
 */
public class TextScaleTransition extends Transition {

    /**
     * The prefix keeps this key apart from properties other transitions store in the same values
     * map.
     */
    private static final String BASE_NAME = "android:textscale:";
    private static final String PROPNAME_SCALE = BASE_NAME + "scale";

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    // Records the current scale of a TextView in the transition values
    private void captureValues(TransitionValues transitionValues) {

        if (!(transitionValues.view instanceof TextView)) {
            return;
        }

        final TextView textView = (TextView) transitionValues.view;
        // Only scaleX is recorded. scaleY is not captured, and the animator drives both axes from
        // this one value.
        transitionValues.values.put(PROPNAME_SCALE, textView.getScaleX());
    }

    @Override
    public Animator createAnimator(final ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {

        if(startValues == null || endValues == null ||
                !(startValues.view instanceof TextView) ||
                !(endValues.view instanceof TextView)) {
            return null;
        }

        final TextView endView = (TextView) endValues.view;
        Map<String, Object> startVals = startValues.values;
        Map<String, Object> endVals = endValues.values;

        // A missing entry counts as 1.0, so a TextView with no captured value animates from or to
        // its unscaled size.
        final float startScale = startVals.get(PROPNAME_SCALE) != null ?
                (float) startVals.get(PROPNAME_SCALE) : 1.0f;
        final float endScale = endVals.get(PROPNAME_SCALE) != null ?
                (float) endVals.get(PROPNAME_SCALE) : 1.0f;
        // Equal scales need no animation; returning null tells the transition framework to skip
        // this view.
        if (startScale == endScale) {
            return null;
        }

        // For example, start 1.0 and end 1.5 produce values rising from 1.0 to 1.5 over the
        // animator's duration, applied to the end view in place.
        ValueAnimator anim = ValueAnimator.ofFloat(startScale, endScale);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                endView.setScaleX(value);
                endView.setScaleY(value);
            }
        });

        return anim;
    }
}
