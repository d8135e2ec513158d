/*
 * Opens the order detail screen with a bean fetched from the server, passed as the list screen
 * passes it, and follows what its buttons start: the status history, the service web page and the
 * quality report page. The report path continues through the page's JavaScript bridge to the
 * questions screen and then to the price screen. It gets there by calling the bridge and the API's
 * option listener directly, because the page's scripts are not run here. A second test opens the
 * service page with no network, and a third edits the bean's JSON to carry a final price.
 */
package com.renralia.phone_recycle.orders;

import static com.renralia.phone_recycle.orders.Screens.API;
import static com.renralia.phone_recycle.orders.Screens.await;
import static com.renralia.phone_recycle.orders.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renralia.phone_recycle.activity.CustomServiceActivity;
import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.phone_recycle.activity.OrderDetailActivity;
import com.renralia.phone_recycle.activity.OrderStatusActivity;
import com.renralia.phone_recycle.activity.WebViewActivity;
import com.renralia.recycle.activity.ArtificialSelectActivity;
import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ProductSelection;
import unnamed.R;
import unnamed.SelectActionModel;

/** An order's detail, its status history, its quality report (whose button evaluates that model) and the service page. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * The login and the order in these tests use this number.
     */
    private static final String MOBILE = "13500135000";

    /**
     * A cancelled order is used so that its status history holds two entries for the status screen
     * to list.
     */
    @Test
    public void detailOpensTheStatusHistoryTheReportAndTheServicePage() throws Exception {
        Screens.setUp();
        Screens.login(MOBILE);
        String id = Screens.order(MOBILE, false);
        // The order is cancelled before its detail is fetched, so the bean's status reads
        // cancelled.
        API.cancelOrder(id);
        OrderDetailResponseModel.OrderDetailBean bean = API.getOrderDetail(id).getOrderDetail();
        OrderDetailActivity detail = open(bean);
        assertEquals(bean.getOrderNumber(), text(detail, R.id.tv_orderid));
        assertEquals("已取消", text(detail, R.id.tv_status));
        assertEquals("iPhone X", text(detail, R.id.model));
        assertEquals("估价：¥ 1402", text(detail, R.id.price));
        // With no final price in the bean, the actual price line stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.true_price).getVisibility());
        // The payment line includes the alipay account that Screens.order builds from the mobile
        // number.
        assertTrue(text(detail, R.id.tv_receive_money_type).contains(MOBILE + "@example.com"));
        ImageView phone = detail.findViewById(R.id.iv_my_phone);
        // The phone's picture loads asynchronously; the wait ends once a bitmap has been set.
        await(() -> phone.getDrawable() instanceof BitmapDrawable);

        detail.findViewById(R.id.ll_order_status).performClick();
        Intent status = next(detail);
        assertEquals(OrderStatusActivity.class.getName(), status.getComponent().getClassName());
        // Builds the status screen from the intent the tap started, as the system would.
        OrderStatusActivity history = Robolectric.buildActivity(OrderStatusActivity.class, status).setup().get();
        assertEquals(2, ((ListView) history.findViewById(R.id.lv_order_status)).getAdapter().getCount());

        detail.findViewById(R.id.btn_contact_service).performClick();
        Intent service = next(detail);
        // The service screen loads the service site's address into its web view.
        CustomServiceActivity page = Robolectric.buildActivity(CustomServiceActivity.class, service).setup().get();
        assertEquals("https://mobile.phone-service.example",
                shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        // Once loaded (a browser asks for its path "/"), the screen opens the page's chat: the page has it.
        assertTrue(fetch("https://mobile.phone-service.example/").contains("var NTKF = {im_openInPageChat: function"));

        // The report's page, as the stand-in serves it: its button hands the product to the bridge.
        detail.findViewById(R.id.btn_detection_result).performClick();
        // The report button passes the bean's report URL in EXTRA_URL, and the web screen loads
        // exactly that URL.
        Intent report = next(detail);
        assertEquals(bean.getQualityReportUrl(), report.getStringExtra("EXTRA_URL"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, report).setup().get();
        WebView view = web.findViewById(R.id.wv_content);
        assertEquals(bean.getQualityReportUrl(), shadowOf(view).getLastLoadedUrl());
        // The page is fetched separately because Robolectric's WebView runs no scripts; the
        // product object the page's script would hand to the bridge is taken from this HTML.
        String html = fetch(bean.getQualityReportUrl());
        assertTrue(html.contains("window.AndroidWebInterface.getEvaluateOption(product.id, product.name)"));
        // The lazy match stops at the first "};" after "var product =", so it captures one object
        // literal with no "};" inside it.
        Matcher script = Pattern.compile("var product = (\\{.*?\\});").matcher(html);
        assertTrue(script.find());
        JsonObject product = JsonParser.parseString(script.group(1)).getAsJsonObject();
        // The bridge object the screen registered under the name the page's script calls.
        Object bridge = shadowOf(view).getJavascriptInterface("AndroidWebInterface");
        // Found by reflection with the (int, String) signature the page passes; setAccessible lets
        // the call go through even if the bridge's class is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("getEvaluateOption", int.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, product.get("id").getAsInt(), product.get("name").getAsString());

        // iPhone X has questions: they open; once answered, the price screen shows that model.
        Intent questions = next(web);
        assertEquals(ArtificialSelectActivity.class.getName(), questions.getComponent().getClassName());
        // The questions screen receives the page's product as a selection in ACTION_MODEL; its id,
        // 7101, is the product Screens.order ordered.
        ProductSelection selection = ((SelectActionModel) questions.getSerializableExtra("ACTION_MODEL")).getOption();
        assertEquals(7101, selection.getSelectedId());
        // Every question is answered with its first choice, and the result goes through the API's
        // listener, as the questions screen delivers it when finished.
        selection.getSelectedOptions().forEach(option -> option.setSelectedIndex(0));
        API.getListener().onOptionResult(selection);
        Intent price = next(web);
        assertEquals(EvaluatePriceActivity.class.getName(), price.getComponent().getClassName());
        assertEquals("iPhone X", price.getStringExtra("KEY_MODEL_NAME"));
        // The price for these first-choice answers is 1567, not the order's 1402 estimate, which
        // came from a different answer.
        assertEquals(1567, price.getIntExtra("KEY_PRICE", 0));
    }

    /**
     * Offline, the service page's finished load swaps the web view for the no-network view.
     */
    @Test
    public void theServicePageOpenedOfflineKeepsItsRetry() throws Exception {
        Screens.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection when the screen starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CustomServiceActivity page = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        WebView view = page.findViewById(R.id.wv_content);
        // The failed load still finishes, as a WebView reports it.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://mobile.phone-service.example");
        // Advances the main looper 300 ms, so anything the finished load posted, delayed or not,
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_net).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void aFinalPriceApartFromTheEstimateStrikesTheEstimateThrough() throws Exception {
        Screens.setUp();
        Screens.login(MOBILE);
        OrderDetailResponseModel.OrderDetailBean bean = API.getOrderDetail(Screens.order(MOBILE, false)).getOrderDetail();
        // The detail as the server gives it once the recycle centre has checked the phone.
        JsonObject checked = new Gson().toJsonTree(bean).getAsJsonObject();
        // 120000 shows below as "¥ 1200", so the screen divides this field by 100.
        checked.addProperty("transPrice", 120000);
        // Going through Gson's JSON tree copies the bean with transPrice changed, keyed by its
        // JSON name.
        OrderDetailActivity detail = open(new Gson().fromJson(checked, OrderDetailResponseModel.OrderDetailBean.class));
        TextView estimate = detail.findViewById(R.id.price);
        // Strike-through is one bit among the paint flags, so it is tested with a mask.
        assertTrue((estimate.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.true_price).getVisibility());
        assertEquals("实际成交价：¥ 1200", text(detail, R.id.true_price));
    }

    /** As MyOrderListActivity opens it. */
    private static OrderDetailActivity open(OrderDetailResponseModel.OrderDetailBean bean) {
        // The bean goes in as a Serializable extra under EXTRA_ORDER_INFO.
        Intent intent = new Intent().putExtra("EXTRA_ORDER_INFO", bean);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static String fetch(String url) throws java.io.IOException {
        // Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Text of the TextView with that id on the screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
