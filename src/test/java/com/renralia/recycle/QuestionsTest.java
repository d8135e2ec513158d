/*
 * Takes the answers the automatic checks cached through the question screens that follow them and
 * on to the price. setUp starts StandInServer, runs the module's start screen until it launches
 * its next screen, then replaces the cache store and fills it with check answers. Each test opens
 * one screen from a started intent or built by hand, binds rows through the adapter and clicks
 * them as a user would, then finishes and reads the ProductSelection and price from the intent the
 * price callback starts. Started intents are popped one at a time, so each wait consumes exactly
 * the intent it checks.
 */
package com.renralia.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.renralia.phone_recycle.activity.AppStartActivity;
import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.recycle.activity.ArtificialSelectActivity;
import com.renralia.recycle.activity.ArtificialSelectListActivity;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.recycle.activity.ScreenCheckActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;
import unnamed.ActivityLauncher;
import unnamed.AnswerOption;
import unnamed.ApiClient;
import unnamed.CheckResultBean;
import unnamed.ListRow;
import unnamed.OptionGroupAdapter;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.R;
import unnamed.ResultDialog;
import unnamed.SelectActionModel;
import unnamed.SelectionList;

/**
 * The questions after the automatic check: the answers the checks gave are applied and hidden, the user
 * answers the rest, and finishing hands the selection to the module's price callback, which opens the price.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    private Application app;

    /** The module's own start (verify result, price callback), then what the automatic checks cached. */
    @Before
    public void setUp() throws Exception {
        // Started before the start screen is built, which the wait below depends on.
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppStartActivity.class).setup();
        // Waits up to 60 s for the start screen's next launch and pops it, leaving the
        // started-activity queue empty for the tests.
        Device.until(() -> shadowOf(app).getNextStartedActivity() != null, null, 60);
        // A fresh, empty store set by reflection, so no answers from earlier tests remain.
        ReflectionHelpers.setField(ApiClient.getInstance(), "cacheStore", new SelectionList());
        // Touch fails and eight checks pass; camera and dial are left uncached, for the user to
        // answer.
        ApiClient.getInstance().putCache("touch", "no");
        for (String key : new String[] {"wifi", "bluetooth", "speaker", "gyroscope", "induction", "shake", "lock", "microphone"}) {
            ApiClient.getInstance().putCache(key, "ok");
        }
    }

    private <T extends Activity> T open(Class<T> type) {
        // Pops the next started intent, checks it targets the wanted screen, and builds the screen
        // from that intent so its extras arrive.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the price screen the callback opens; returns its intent. */
    private Intent priceScreen() throws InterruptedException {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, since popping
        // it again would give the next one.
        Device.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, null, 30);
        assertEquals(EvaluatePriceActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String answerKey(ProductSelection selection, String optionKey) {
        // Looks only at the product the selection marks as chosen.
        for (ProductOption option : selection.getProducts().get(selection.getSelectedIndex()).getOptions()) {
            if (option.getKey().equals(optionKey)) {
                // A negative selected index means the option has no answer yet, reported as null.
                return option.getSelectedIndex() < 0 ? null : option.getAnswers().get(option.getSelectedIndex()).getKey();
            }
        }
        // An option key the product lacks fails the test with that key as the message.
        throw new AssertionError(optionKey);
    }

    /** Binds the adapter's row as the list would show it. */
    private static RecyclerView.ViewHolder row(RecyclerView list, RecyclerView.Adapter adapter, int position) {
        // Creates and binds a holder for the position's view type without any layout, so clicks
        // reach the listeners the bind set.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void theScrollListHidesWhatTheChecksAnsweredAndFinishingOpensThePrice() throws Exception {
        ActivityLauncher.launchSelectByModel(app);
        ArtificialSelectScrollListActivity screen = open(ArtificialSelectScrollListActivity.class);
        RecyclerView list = screen.findViewById(R.id.listView);
        // Read by reflection to reach the rows the adapter shows.
        OptionGroupAdapter adapter = ReflectionHelpers.getField(screen, "adapter");
        List<CheckResultBean> rows = adapter.getRows();

        // Checked groups are gone; the two the checks left (camera, call) are the multi-choice group at the end.
        Set<Integer> groups = new HashSet<>();
        for (CheckResultBean bean : rows) {
            // Code 2 rows are the answer rows; among them only levels 12 and 16 may be visible.
            if (bean.getCode() == 2) {
                groups.add(bean.getLevel());
                assertEquals(bean.getLevel() == 12 || bean.getLevel() == 16, bean.isVisible());
            }
        }
        assertFalse(groups.contains(14));
        assertFalse(groups.contains(11));
        assertTrue(groups.contains(12));
        // The multi-choice title sits third from the end of the rows.
        assertEquals(app.getString(R.string.multi_selected_title), rows.get(rows.size() - 3).getValue());

        // The help icon opens the answer's picture in a dialog.
        int helped = -1;
        // The first row whose remark is non-empty is the one with a help picture.
        for (int i = 0; i < rows.size() && helped < 0; i++) {
            if (rows.get(i).getRemark() != null && !rows.get(i).getRemark().isEmpty()) {
                helped = i;
            }
        }
        View help = row(list, adapter, helped).itemView.findViewById(R.id.iv_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // The dialog may appear only after the looper runs, so the test waits for it.
        Device.until(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog, null, 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(rows.get(helped).getLabel(), ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_img)).getDrawable());
        // The close button must dismiss the dialog.
        dialog.findViewById(R.id.iv_close_recycle).performClick();
        assertFalse(dialog.isShowing());

        // The first answer of each single-choice group, and "camera broken" among the multi-choice ones; the
        // last single-choice group is answered last, and the screen can't finish before it.
        Set<Integer> answered = new HashSet<>();
        List<Integer> picks = new ArrayList<>();
        int lastSingle = -1;
        for (int i = 0; i < rows.size(); i++) {
            CheckResultBean bean = rows.get(i);
            // Visible rows are picked only at level 12; hidden ones are picked when first of their
            // level, as answered.add returns true only once per level.
            if (bean.getCode() == 2 && (bean.isVisible() ? bean.getLevel() == 12 : answered.add(bean.getLevel()))) {
                picks.add(i);
                // Remembers the last hidden pick, so it can be moved to the end.
                lastSingle = bean.isVisible() ? lastSingle : i;
            }
        }
        // Removed by value, not by index, then appended so that row is clicked last.
        picks.remove(Integer.valueOf(lastSingle));
        picks.add(lastSingle);
        View finish = screen.findViewById(R.id.btnBottom);
        for (int i : picks) {
            // Checked before every click, including the last one, so finish must stay hidden until
            // the final pick.
            assertFalse(finish.getVisibility() == View.VISIBLE);
            row(list, adapter, i).itemView.findViewById(R.id.radioOption).performClick();
        }
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        // Finishing closes the screen; the price screen is started by the callback afterwards.
        assertTrue(screen.isFinishing());

        Intent price = priceScreen();
        ProductSelection selection = (ProductSelection) price.getSerializableExtra("KEY_OPTION");
        assertEquals("ok", answerKey(selection, "wifi"));
        assertEquals("no", answerKey(selection, "touch"));
        assertEquals("no", answerKey(selection, "camera"));
        // The multi-choice group nobody ticked takes its default (hidden) answer.
        assertEquals("ok", answerKey(selection, "dial"));
        // 600 less 5 (3G), 20 (touch) and 15 (camera) percent.
        assertEquals(360, price.getIntExtra("KEY_PRICE", 0));
    }

    @Test
    public void theOneGroupAtATimeScreenEndsTheSameWay() throws Exception {
        ActivityLauncher.launchActivity(app, ArtificialSelectActivity.class);
        ArtificialSelectActivity screen = open(ArtificialSelectActivity.class);
        RecyclerView list = screen.findViewById(R.id.listView);
        // The groups the screen steps through one at a time, read by reflection.
        List<ProductOption> groups = ReflectionHelpers.getField(screen, "selectedItems");
        assertEquals(groups.get(0).getName(), ((TextView) screen.findViewById(R.id.selectTitle)).getText().toString());
        // No group starts answered, so each click below answers a fresh one.
        for (ProductOption group : groups) {
            assertFalse(group.getKey(), group.isSelected());
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        View finish = screen.findViewById(R.id.btnBottom);
        for (int i = 0; i < groups.size(); i++) {
            // Row 0 is clicked once per group, each click answering the group currently shown.
            row(list, adapter, 0).itemView.findViewById(R.id.radio).performClick();
            // 300 ms of looper time lets work the click posted run before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(screen.isFinishing());
        ProductSelection selection = (ProductSelection) priceScreen().getSerializableExtra("KEY_OPTION");
        assertEquals("cn", answerKey(selection, "channel"));
        assertEquals("ok", answerKey(selection, "wifi"));
    }

    @Test
    public void theGridOfAllGroupsEndsTheSameWay() throws Exception {
        ProductSelection option = ApiClient.getInstance().getVerifyResult().getOption();
        // The screen is built directly from the verify result's option rather than launched
        // through ActivityLauncher.
        Intent intent = new Intent(app, ArtificialSelectListActivity.class)
                .putExtra("ACTION_MODEL", new SelectActionModel(null, option, null));
        ArtificialSelectListActivity screen = Robolectric.buildActivity(ArtificialSelectListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.listView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<ListRow> items = ReflectionHelpers.getField(adapter, "items");
        Set<Integer> answered = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            // View type 2 rows are the answers; answered.add picks only the first answer of each
            // group id.
            if (items.get(i).getViewType() == 2 && answered.add(items.get(i).getGroupId())) {
                row(list, adapter, i).itemView.findViewById(R.id.radioOption).performClick();
            }
        }
        View finish = screen.findViewById(R.id.btnBottom);
        // With every group answered the finish button is shown.
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(screen.isFinishing());
        ProductSelection selection = (ProductSelection) priceScreen().getSerializableExtra("KEY_OPTION");
        assertEquals("cn", answerKey(selection, "channel"));
        // The first answer of the camera group here is ok.
        assertEquals("ok", answerKey(selection, "camera"));
    }

    @Test
    public void theScreenCheckShowsEachColourWithItsTipThenOpensTheQuestions() throws Exception {
        ScreenCheckActivity screen = Robolectric.buildActivity(ScreenCheckActivity.class).setup().get();
        View background = screen.findViewById(R.id.bg);
        int[] tips = {R.id.iv_tip_green, R.id.iv_tip_red, R.id.iv_tip_white};
        // Each expected background colour, paired by index with the tip shown beside it.
        int[] colours = {0xff009245, Color.RED, Color.WHITE};
        for (int i = 0; i < tips.length; i++) {
            long now = SystemClock.uptimeMillis();
            // Every touch down at (10, 10) moves the screen to its next colour.
            background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertEquals(colours[i], ((ColorDrawable) background.getBackground()).getColor());
            for (int tip : new int[] {R.id.iv_tip_blue, R.id.iv_tip_green, R.id.iv_tip_red, R.id.iv_tip_white}) {
                // Only the tip paired with the current colour is visible; the blue one is gone
                // from the first touch on.
                assertEquals(tip == tips[i] ? View.VISIBLE : View.GONE, screen.findViewById(tip).getVisibility());
            }
        }
        long now = SystemClock.uptimeMillis();
        // The touch after the last colour ends the check and launches the scroll list.
        background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(screen.isFinishing());
        open(ArtificialSelectScrollListActivity.class);
    }
}
