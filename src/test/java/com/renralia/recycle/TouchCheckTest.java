/*
 * Drives the touch check item from outside, playing the user on each screen it opens: its
 * instruction page, then TouchActivity with its WipeView. runTouchCheck passes Device.run the
 * item's check call together with a per-tick step that builds whichever activity was started last
 * and hands the touch screen to a per-test user action. Wiping is simulated with MotionEvents
 * along six lines, followed by a real draw. NATIVE graphics mode lets that draw produce actual
 * pixels before the lift.
 */
package com.renralia.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.TouchActivity;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.modelreflect.TouchCheckItem;
import com.renralia.recycle.view.WipeView;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import unnamed.R;

/** The touch check: its instruction page, then the wipe screen; wiping the whole trail passes, skipping fails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchCheckTest {

    /** Runs the touch check item; the user reads the page, starts, then does what the screen asks. */
    private CheckItem.CheckResult runTouchCheck(final Consumer<TouchActivity> user) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        org.xutils.x.Ext.init(app);
        // A one-slot array so the tick lambda can pass the built screen back out.
        final TouchActivity[] touch = new TouchActivity[1];
        CheckItem.CheckResult result = Device.run(() -> new TouchCheckItem().check(app), () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return;
            }
            if (next.getComponent().getClassName().equals(ArtificialPageActivity.class.getName())) {
                ArtificialPageActivity page = Robolectric.buildActivity(ArtificialPageActivity.class, next).setup().get();
                assertEquals(app.getString(R.string.recycle_title_touch),
                        ((TextView) page.findViewById(R.id.textPageTitle)).getText().toString());
                // The bottom button must have a listener, and pressing it closes the page.
                assertTrue(((TextView) page.findViewById(R.id.btnBottom)).performClick());
                assertTrue(page.isFinishing());
            } else {
                assertEquals(TouchActivity.class.getName(), next.getComponent().getClassName());
                touch[0] = Robolectric.buildActivity(TouchActivity.class, next).setup().get();
                user.accept(touch[0]);
            }
        });
        // The check must have opened the touch screen at some point, and the screen must have
        // finished by the time the result is back.
        assertNotNull("the touch screen never opened", touch[0]);
        assertTrue(touch[0].isFinishing());
        return result;
    }

    private static void touch(WipeView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; a meta state of 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Dispatch has finished with the event, so it is returned to the pool.
        event.recycle();
    }

    /** One finger stroke along a line, in small steps. */
    private static void stroke(WipeView view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // Step i lands at i/40 of the way along the line: from (0,0) to (400,0) each step moves 10
        // px. A stroke sends no lift; the single ACTION_UP comes at the end of wipeTheTrail.
        for (int i = 1; i <= 40; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 40, y0 + (y1 - y0) * i / 40);
        }
    }

    /** Strokes the four edges and both diagonals, as the gray trail shows them, and lifts. */
    private static void wipeTheTrail(TouchActivity activity) {
        WipeView view = activity.findViewById(R.id.draw_view);
        int w = view.getWidth();
        int h = view.getHeight();
        // Works out to 21 dp in pixels: 21 at density 1, 42 at density 2.
        float half = (w - view.getWidth()) + 21 * activity.getResources().getDisplayMetrics().density;
        // Lines offset by that amount from the bottom, right, left and top edges, then the two
        // corner-to-corner diagonals.
        float[][] lines = {{0, h - half, w, h - half}, {w - half, 0, w - half, h}, {half, 0, half, h},
                {0, half, w, half}, {0, 0, w, h}, {w, 0, 0, h}};
        for (float[] line : lines) {
            stroke(view, line[0], line[1], line[2], line[3]);
        }
        // The screen draws the finger's path, then the lift counts what is wiped.
        view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        // The one lift, which comes only after the draw above.
        touch(view, MotionEvent.ACTION_UP, 0, h);
    }

    @Test
    public void wipingTheWholeTrailPasses() throws Exception {
        CheckItem.CheckResult result = runTouchCheck(activity -> {
            wipeTheTrail(activity);
            // The result comes after the lift, so this waits up to 10 seconds of wall-clock time
            // for the screen to finish.
            long end = System.currentTimeMillis() + 10000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                SystemClock.sleep(20);
            }
        });
        assertEquals(CheckItem.STATUS_TRUE, result.getStatus());
    }

    @Test
    public void aWipedScreenReportsItsCompletionOnce() throws Exception {
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication());
        // Built with no intent, apart from any check item, so only the view's own listener is
        // exercised.
        TouchActivity activity = Robolectric.buildActivity(TouchActivity.class).setup().get();
        WipeView view = activity.findViewById(R.id.draw_view);
        final AtomicInteger completions = new AtomicInteger();
        // Replaces the screen's own listener, so only this counter sees completions.
        view.setWipeTrigger(new WipeView.WipeListener() {
            @Override
            public void onWipeComplete() {
                completions.incrementAndGet();
            }

            @Override
            public void onDoubleTap() {
            }
        });
        wipeTheTrail(activity);
        long end = System.currentTimeMillis() + 10000;
        while (completions.get() == 0 && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
        }
        // The user touches the finished screen again.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        // Two seconds for a late second completion to show up, if one were going to come.
        Thread.sleep(2000);
        assertEquals(1, completions.get());
    }

    @Test
    public void skippingFails() throws Exception {
        CheckItem.CheckResult result = runTouchCheck(activity -> {
            // The skip button must have a listener; confirming its dialog makes the item fail.
            assertTrue(activity.findViewById(R.id.btn_skip).performClick());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        });
        assertEquals(CheckItem.STATUS_FALSE, result.getStatus());
    }
}
