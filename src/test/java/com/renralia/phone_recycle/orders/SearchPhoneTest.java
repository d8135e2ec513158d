/*
 * Checks the screen for pricing another phone. It loads brands into a list and ranked models into
 * a recycler, switches between the phone and pad tabs, and opens the search from the hot-word
 * strip. A tapped model goes either to its questions or straight to the price screen. Each count
 * is waited for with Screens.await, since the adapters fill from the server's replies on worker
 * threads.
 */
package com.renralia.phone_recycle.orders;

import static com.renralia.phone_recycle.orders.Screens.API;
import static com.renralia.phone_recycle.orders.Screens.await;
import static com.renralia.phone_recycle.orders.Screens.next;
import static com.renralia.phone_recycle.orders.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.phone_recycle.activity.SearchActivity;
import com.renralia.phone_recycle.activity.SearchPhoneActivity;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.R;
import unnamed.SelectActionModel;

/** Another phone's price: phone and pad tabs, brands, ranked models, hot words, and a model's evaluation. */
@RunWith(RobolectricTestRunner.class)
public class SearchPhoneTest {

    @Test
    public void tabsBrandsAndModelsAModelOpensItsQuestionsAHotWordTheSearch() throws Exception {
        Screens.setUp();
        SearchPhoneActivity screen = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        ListView brands = screen.findViewById(R.id.lv_menu);
        RecyclerView models = screen.findViewById(R.id.rv_home);
        // The first load shows five phone brands and three models for the first brand, with the
        // top-ranked model first.
        await(() -> brands.getAdapter().getCount() == 5 && models.getAdapter().getItemCount() == 3);
        assertEquals("iPhone X", name(models, 0));

        // The pad tab reloads both lists: two brands, and their first model is a pad.
        screen.findViewById(R.id.ll_pad).performClick();
        await(() -> brands.getAdapter().getCount() == 2);
        assertEquals("iPad Air 2", name(models, 0));
        screen.findViewById(R.id.ll_phone).performClick();
        await(() -> brands.getAdapter().getCount() == 5);
        // Selects the brand at position 1; its first model is asserted right after the click.
        brands.performItemClick(null, 1, 1);
        assertEquals("华为 Mate 10", name(models, 0));

        // The hot word showing opens the search with it (a tap before the words come opens it empty).
        String word = API.getHotKeywords().get(0);
        View hotWords = screen.findViewById(R.id.scrollTextView);
        Intent[] search = new Intent[1];
        // Taps again until the search opens with a word: each tap starts a search, whose word is
        // empty until the hot words have arrived, and the loop only ends on a non-empty one.
        await(() -> {
            hotWords.performClick();
            search[0] = shadowOf(screen).getNextStartedActivity();
            return !search[0].getStringExtra("EXTRA_WORD").isEmpty();
        });
        assertEquals(SearchActivity.class.getName(), search[0].getComponent().getClassName());
        assertEquals(word, search[0].getStringExtra("EXTRA_WORD"));
        // Taken off the screen and put back, as a pager does with its pages, the strip still lays out.
        ViewGroup strip = (ViewGroup) hotWords.getParent();
        int at = strip.indexOfChild(hotWords);
        strip.removeView(hotWords);
        strip.addView(hotWords, at);
        // After the remove and re-add, measuring must complete without throwing.
        hotWords.measure(0, 0);

        // Tapping a model's card starts its questions screen with the model's name and a selection
        // whose id is 7201.
        row(models, 0).findViewById(R.id.bg).performClick();
        Intent questions = next(screen);
        assertEquals(ArtificialSelectScrollListActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("华为 Mate 10", questions.getStringExtra("ACTION_MODEL_NAME"));
        assertEquals(7201, ((SelectActionModel) questions.getSerializableExtra("ACTION_MODEL")).getOption().getSelectedId());
    }

    /**
     * The model under the fifth brand has no questions, so a tap opens the price screen at once,
     * named as the generic model, with one general option at its first choice.
     */
    @Test
    public void aModelWithoutQuestionsIsPricedAtOnceAsTheGeneralModel() throws Exception {
        Screens.setUp();
        SearchPhoneActivity screen = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        ListView brands = screen.findViewById(R.id.lv_menu);
        RecyclerView models = screen.findViewById(R.id.rv_home);
        await(() -> brands.getAdapter().getCount() == 5);
        // Position 4, the fifth and last of the five brands.
        brands.performItemClick(null, 4, 4);
        assertEquals("其他品牌手机", name(models, 0));
        row(models, 0).findViewById(R.id.bg).performClick();
        Intent price = next(screen);
        assertEquals(EvaluatePriceActivity.class.getName(), price.getComponent().getClassName());
        assertEquals(screen.getString(R.string.public_model), price.getStringExtra("KEY_MODEL_NAME"));
        assertEquals(50, price.getIntExtra("KEY_PRICE", 0));
        // This path leaves out KEY_CAN_CONTINUE.
        assertFalse(price.hasExtra("KEY_CAN_CONTINUE"));
        ProductSelection option = (ProductSelection) price.getSerializableExtra("KEY_OPTION");
        assertEquals(7004, option.getSelectedId());
        ProductOption general = option.getSelectedOptions().get(0);
        assertEquals(1000, general.getId());
        assertEquals(0, general.getSelectedIndex());
    }


    /**
     * Name shown on the row at that position; row lays the row out first.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }
}
