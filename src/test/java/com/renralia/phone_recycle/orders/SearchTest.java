/*
 * Exercises the model search screen. A word passed in EXTRA_WORD fills the box, the search button
 * loads results a page at a time, a result opens its questions, and each searched word goes into a
 * history that a fresh screen reads back. Searches run on worker threads behind a progress dialog,
 * so the search helper waits for the dialog to close. End-of-list scrolls and refreshes are waited
 * out with Screens.settled before counts are read.
 */
package com.renralia.phone_recycle.orders;

import static com.renralia.phone_recycle.orders.Screens.await;
import static com.renralia.phone_recycle.orders.Screens.next;
import static com.renralia.phone_recycle.orders.Screens.row;
import static com.renralia.phone_recycle.orders.Screens.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.renralia.phone_recycle.activity.SearchActivity;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import unnamed.R;

/** The model search: hot words, results a page at a time, a result's evaluation, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aWordFromTheSearchPhoneScreenIsSearchedAndAResultEvaluated() throws Exception {
        Screens.setUp();
        SearchActivity screen = open("iPhone");
        EditText box = screen.findViewById(R.id.et_search);
        assertEquals("iPhone", box.getText().toString());
        RecyclerView hot = screen.findViewById(R.id.rv_hot_search);
        // Hot words show while no search has run, and they hide once results come.
        await(() -> hot.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hot_search).getVisibility());

        screen.findViewById(R.id.tv_search).performClick();
        RecyclerView results = screen.findViewById(R.id.rv);
        // "iPhone" matches three models, all on one page.
        await(() -> results.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hot_search).getVisibility());
        // Result 1 is iPhone 8, in the order the server lists them.
        row(results, 1).findViewById(R.id.bg).performClick();
        Intent questions = next(screen);
        assertEquals(ArtificialSelectScrollListActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("iPhone 8", questions.getStringExtra("ACTION_MODEL_NAME"));

        // An empty box is refused with a word, and nothing is searched.
        box.setText("");
        screen.findViewById(R.id.tv_search).performClick();
        // The refusal comes as a toast, the earlier three results stay, and no screen is started.
        await(() -> screen.getString(R.string.please_input_search_key).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, results.getAdapter().getItemCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void eachSearchPagesFromItsFirstPageToItsLast() throws Exception {
        Screens.setUp();
        // No word in the intent, so the box starts empty and nothing is searched until search is
        // called.
        SearchActivity screen = open(null);
        RecyclerView results = screen.findViewById(R.id.rv);
        search(screen, "iPhone");
        await(() -> results.getAdapter().getItemCount() == 3);
        // With a single page, scrolling to the end must leave the count at three.
        scrollToEnd(results);
        Screens.settled(screen);
        assertEquals(3, results.getAdapter().getItemCount());

        // A blank word (the box is not trimmed) lists every model: 11, ten a page.
        search(screen, " ");
        await(() -> results.getAdapter().getItemCount() == 10);
        // The first page holds ten and the second holds the eleventh; the scroll after that adds
        // none.
        scrollToEnd(results);
        await(() -> results.getAdapter().getItemCount() == 11);
        scrollToEnd(results);
        Screens.settled(screen);
        assertEquals(11, results.getAdapter().getItemCount());
    }

    @Test
    public void aWordSearchedAtOnceIsTheOneAPullRefreshes() throws Exception {
        Screens.setUp();
        // With EXTRA_WORD_AUTO_SEARCH the screen searches the word on start, without a tap.
        Intent intent = new Intent().putExtra("EXTRA_WORD", "iPhone").putExtra("EXTRA_WORD_AUTO_SEARCH", true);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView results = screen.findViewById(R.id.rv);
        await(() -> results.getAdapter().getItemCount() == 3);
        // A pull as the layout reports it: refreshing, then its listener.
        SwipeRefreshLayout pull = screen.findViewById(R.id.csr);
        // The layout's private mListener field is read by reflection, so the test can call what a
        // real pull calls; the name belongs to the support library's SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set before the listener is called, as a pull does, so settled waits until
        // the screen clears it.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Screens.settled(screen);
        assertEquals(3, results.getAdapter().getItemCount());
    }

    @Test
    public void theHistoryKeepsTheSixNewestWordsOnceEachNewestFirst() throws Exception {
        Screens.setUp();
        SearchActivity screen = open(null);
        // The second 小米 is neither added again nor moved, so the stored order is 小米, 华为, iPad,
        // Note, Mate, P20, iPhone 7. Newest first and cut to six, the oldest, 小米, drops out.
        for (String word : new String[] {"小米", "华为", "iPad", "小米", "Note", "Mate", "P20", "iPhone 7"}) {
            search(screen, word);
        }
        // A new screen reads the history, so the words outlast the screen that searched them.
        RecyclerView history = open(null).findViewById(R.id.rv_history);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getItemCount(); i++) {
            // Each row is laid out before its text is read, so its view holder exists.
            words.add(((TextView) row(history, i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(List.of("iPhone 7", "P20", "Mate", "Note", "iPad", "华为"), words);
    }

    /**
     * Starts the screen with the word in EXTRA_WORD if one is given; null leaves the extra out.
     */
    private static SearchActivity open(String word) {
        Intent intent = new Intent();
        if (word != null) {
            intent.putExtra("EXTRA_WORD", word);
        }
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Types the word, taps search, then waits until the screen's progressDialog no longer shows.
     */
    private static void search(SearchActivity screen, String word) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_search)).setText(word);
        screen.findViewById(R.id.tv_search).performClick();
        await(() -> !screen.progressDialog.isShowing());
    }

}
