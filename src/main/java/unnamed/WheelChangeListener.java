package unnamed;

import com.renralia.phone_recycle.wheel.view.WheelView;

/**
 * Told when a wheel's current item changes.
 */
public interface WheelChangeListener {
    /**
     * The wheel is passed too, so one listener can serve several wheels.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
