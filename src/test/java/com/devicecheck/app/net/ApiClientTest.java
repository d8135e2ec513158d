/*
 * Runs ApiClient, the app's network client, against the server that StandInServer starts, calling
 * it the way the app's screens do. Each test first initialises the shared client in setUp, then
 * chains real calls: verify-code login, payment ways, orders, visit slots, prices and search.
 * Several tests depend on server state built up by earlier calls in the same test, such as a
 * stored payment way, orders, booked slots or recorded points. Other tests swap a proxy port or
 * the signing key for a while and restore it in a finally block, so that later tests still reach
 * the server.
 */
package com.devicecheck.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import com.google.gson.JsonObject;
import com.talrelor.recycle.modelreflact.LoginModel;
import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;
import com.talrelor.recycle.modelreflact.OrderStatusResponseModel;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.PointModel;
import com.talrelor.recycle.modelreflact.PostSFRequestModel;
import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.RegionVisitTimeDateModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;
import standin.AppCipher;
import standin.RecycleApiHost;
import standin.StandInServer;
import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.CategoryList;
import unnamed.CryptoHelper;
import unnamed.OrderInfo;
import unnamed.OrderPage;
import unnamed.PriceState;
import unnamed.ProductGroup;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.SearchResult;

/** The app's network stack (ApiClient) against the stand-in recycle server, as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * One client instance is shared by every test; setUp initialises it again before each one.
     */
    private final ApiClient api = ApiClient.getInstance();

    @Before
    public void setUp() throws Exception {
        // The server is started before the client is initialised, so the client's first request
        // already has a server to reach.
        StandInServer.start();
        // As RecycleSdk.initWithInfo does before any request.
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        api.initialize(app);
    }

    /**
     * Builds the device JSON that loadCurrentInfo takes; deviceHash is built from the model, so
     * each model string gives a different hash.
     */
    private static String device(String model) {
        return "{\"brand\":\"" + Build.BRAND + "\",\"model\":\"" + model + "\",\"deviceHash\":\"h-" + model + "\"}";
    }

    @Test
    public void loadCurrentInfoVerifiesTheDeviceAndFillsItsProduct() {
        // Under Robolectric Build.MODEL is "Robolectric", which the server recognises: status 1,
        // product 7401 and 18 options with none left to answer.
        PriceState state = api.loadCurrentInfo(device(Build.MODEL));
        assertEquals(1, state.getStatus());
        assertEquals("Robolectric", state.getModel());
        assertTrue(state.hasValidOption());
        assertEquals(7401, state.getOption().getSelectedId());
        assertEquals(18, state.getOption().getSelectedOptions().size());
        assertFalse(state.isIncomplete());

        // A model the server does not know comes back with status 0 and no usable option.
        PriceState unknown = api.loadCurrentInfo(device("Unknown Phone 1"));
        assertEquals(0, unknown.getStatus());
        assertFalse(unknown.hasValidOption());
    }

    @Test
    public void theRecycleHostsAnswerOverHttpsWithPlainHttpClosed() {
        // The plain-HTTP proxy port is pointed at port 1, where nothing listens, so these calls
        // can only succeed if they go over HTTPS; the finally block puts the old port back.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            PriceState state = api.loadCurrentInfo(device(Build.MODEL));
            assertEquals(1, state.getStatus());
            assertTrue(state.hasValidOption());
            assertTrue(api.sendVerifyCode("13800138000").isSuccess());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void anUncompressedReplyStreamKeepsItsChineseText() throws Exception {
        // The client's key map is read by reflection so the test can seal a reply with the same
        // public key the client opens replies with.
        Map<String, Object> keys = ReflectionHelpers.getField(api, "signParams");
        // Passing false here and to decryptToStream covers the uncompressed case; the round trip
        // only matches if the bytes are decoded as UTF-8, which the Chinese title checks.
        JsonObject sealed = AppCipher.seal("{\"title\":\"苹果\"}", CryptoHelper.publicKeyOf(keys), false);
        InputStream stream = CryptoHelper.decryptToStream(keys, sealed.get("data").getAsString(), sealed.get("sign").getAsString(), false);
        assertEquals("{\"title\":\"苹果\"}", new String(stream.readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void optionsThenPriceFromTheChosenAnswers() throws Exception {
        // A point is reported as a page pair; the host is expected to record it as "from>to".
        api.reportPoint(new PointModel("SMART_CHECK_PAGE", "EVALUATE_OPTION_SELECT_PAGE"));
        // start() is called again here only to reach the running server's recycle host and read
        // the points it recorded.
        RecycleApiHost host = (RecycleApiHost) StandInServer.start().handler(RecycleApiHost.NAME);
        assertTrue(host.points().contains("SMART_CHECK_PAGE>EVALUATE_OPTION_SELECT_PAGE"));

        ProductSelection selection = api.getOptionList(7101);
        assertEquals(7101, selection.getSelectedId());
        for (ProductOption option : selection.getSelectedOptions()) {
            // Index 0 picks the first answer of every option, which is the baseline the next price
            // is checked against.
            option.setSelectedIndex(0);
        }
        // 1650 yuan less 5% for the first memory answer (3G); then less 15% and 20% more.
        assertEquals(1567, api.evaluatePrice(selection));

        choose(selection, "appearance", "heavy");
        choose(selection, "touch", "no");
        // The deductions add up instead of compounding: 1650 × (100 − 5 − 15 − 20) / 100 = 990,
        // while compounding them would give about 1066.
        assertEquals(990, api.evaluatePrice(selection));

        // A product id the server does not know gives selected id -1 and null options, not an
        // empty list.
        ProductSelection none = api.getOptionList(12345);
        assertEquals(-1, none.getSelectedId());
        assertNull(none.getSelectedOptions());
    }

    @Test
    public void loginThenOrdersAreListedDetailedTrackedAndCancelled() {
        login("13800138000");
        Payway payway = new Payway();
        payway.setType("alipay");
        payway.setRealName("张三");
        payway.setAccount("zhangsan@example.com");
        // The server returns a positive id for the stored payment way; that id is then set on the
        // Payway so the orders below refer to the stored record.
        int paywayId = api.setPayWay(payway);
        assertTrue(paywayId > 0);
        assertEquals("zhangsan@example.com", api.getPayWayList().get(0).getAccount());
        payway.setId(paywayId);

        // Two orders are placed: the first is detailed and cancelled, the second gets a pickup
        // booking and is then refused cancellation.
        SubmitOrderResponseModel first = order(payway);
        SubmitOrderResponseModel second = order(payway);
        String id = first.getOrderInfo().getOrderId();
        OrderPage page = api.getOrderList(1);
        OrderInfo newest = page.getOrders().get(0);
        assertEquals(second.getOrderInfo().getOrderId(), newest.getOrderId());
        // The list is newest first, so index 0 is the second order; status 10 is the state of a
        // newly submitted order.
        assertEquals(10, newest.getStatus());
        assertEquals(1, page.getPageInfo().getCurrentPage());

        OrderDetailResponseModel.OrderDetailBean detail = api.getOrderDetail(id).getOrderDetail();
        // Only answer 203 is given, a 15% deduction, and Java int division truncates: 1650 × 85 /
        // 100 = 1402, × 100 = 140200, the same unit as the 165000 list price below.
        assertEquals(1650 * (100 - 15) / 100 * 100, detail.getPrice());
        assertEquals("明显划痕或磕碰", detail.getDetailedList().get(0).getEstimateString());
        assertEquals("zhangsan@example.com", detail.getPaywayInfo().getAccount());

        assertTrue(api.cancelOrder(id).isSuccess());
        List<OrderStatusResponseModel.StatusListBean> history = api.getOrderStatus(id).getStatusList();
        // The history holds two entries, newest first, so index 0 is the cancellation.
        assertEquals(2, history.size());
        assertEquals("订单已取消", history.get(0).getName());
        // After cancelling, the first order sits at index 1 of the newest-first list with status
        // 90.
        assertEquals(90, api.getOrderList(1).getOrders().get(1).getStatus());

        // A pickup booked: the order can no longer be cancelled, and the refusal's message reaches the app.
        PostSFRequestModel pickup = new PostSFRequestModel();
        // The pickup booking is made for the second order, which is still open; once booked, the
        // server refuses to cancel it and the refusal's text comes back as the response message.
        pickup.setOrderId(second.getOrderInfo().getOrderId());
        PostSFRequestModel.PostInfoBean info = new PostSFRequestModel.PostInfoBean();
        info.setName("张三");
        info.setTel("13800138000");
        info.setAddress("南山区科技园 1 号");
        pickup.setPostInfo(info);
        assertTrue(api.postShunfengOrder(pickup) != null);
        ApiResult refused = api.cancelOrder(second.getOrderInfo().getOrderId());
        assertFalse(refused.isSuccess());
        assertEquals("订单当前状态不能取消", refused.getResponseMessage());
    }

    @Test
    public void brandListsSearchPagesAndHotWords() {
        // The first phone group's first item is priced 165000, which is 1650 × 100 in the same
        // unit as order prices.
        CategoryList phones = api.getCategories("phone");
        ProductGroup apple = phones.getGroups().get(0);
        assertEquals("苹果", apple.getTitle());
        assertEquals(3, apple.getItems().size());
        assertEquals(165000, apple.getItems().get(0).getPrice());
        assertEquals("iPad Air 2", api.getCategories("pad").getGroups().get(0).getItems().get(0).getName());

        // An empty query matches every product; page 2 of 2 holds the one product left after page
        // 1.
        SearchResult second = api.searchProducts("", 2);
        assertEquals(2, second.getMeta().getTotalPages());
        assertEquals(1, second.getProducts().size());
        assertEquals(3, api.searchProducts("iPhone", 1).getProducts().size());
        // The same word is searched twice so that it leads the hot-keyword list.
        api.searchProducts("iPhone", 1);
        assertEquals("iPhone", api.getHotKeywords().get(0));
    }

    @Test
    public void visitOrdersTakeTheTimeSlotsOffered() {
        // A different number from the order test logs in here, and the final count of 5 shows that
        // the refused sixth order was not stored.
        login("13700137000");
        RegionListModel city = api.getVisitCities().get(0);
        assertEquals("深圳市", city.getName());
        // Subway stations are keyed by city, so the first station's id is the city id written as a
        // string.
        assertEquals(String.valueOf(city.getId()), api.getSubwayStations().get(0).getId());
        assertEquals("广东省", api.getProvinces().get(0).getName());

        // The first offered day and its first slot are booked five times below; that fills the
        // slot.
        RegionVisitTimeDateModel day = api.getVisitTimes(city.getId() + "").get(0);
        RegionVisitTimeDateModel.ConfigListBean slot = day.getConfigList().get(0);
        Payway payway = new Payway();
        payway.setType("bankcard");
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType("visit");
        request.setProductId(7004);
        request.setMobile("13700137000");
        request.setPaywayInfo(payway);
        SubmitOrderRequestModel.VisitInfoBean visit = new SubmitOrderRequestModel.VisitInfoBean();
        visit.setAddress("南山区 1 号");
        visit.setCityId(city.getId() + "");
        visit.setVisitDate(day.getDate());
        visit.setVisitTimeBegin(slot.getStartTime());
        visit.setVisitTimeEnd(slot.getEndTime());
        visit.setVisitTimeId(slot.getId());
        request.setVisitInfo(visit);
        for (int i = 0; i < 5; i++) {
            assertEquals("南山区 1 号", api.submitOrder(request).getVisitInfo().getAddress());
        }
        // The slot is full: it is no longer offered for that day, and a sixth order is refused.
        assertEquals(1, api.getVisitTimes(city.getId() + "").get(0).getConfigList().size());
        assertNull(api.submitOrder(request));
        assertEquals(5, api.getOrderList(1).getOrders().size());
    }

    @Test
    public void reverseGeocodingGivesTheCityCodeOfTheLocation() {
        // LocationChecker counts "010" and "0755" as the service area.
        assertEquals("0755", api.reverseGeocodeCity(113.93, 22.53));
        // Longitude comes before latitude; this second point lies outside the two service-area
        // codes.
        assertEquals("021", api.reverseGeocodeCity(121.47, 31.23));
    }

    @Test
    public void refusalsBadSignaturesAndNoServerGiveNothing() throws Exception {
        // A code that is not six digits is refused, and the server's refusal text reaches the
        // result message.
        LoginModel wrong = mobileLogin("13900139000", "000000x");
        ApiResult refused = api.loginThirdParty(wrong);
        assertFalse(refused.isSuccess());
        assertEquals("验证码错误", refused.getResponseMessage());

        // Replies are signed with a freshly generated private key that the client's public key
        // does not match; the client reports status -1000 and no option, and signWith(null) goes
        // back to normal signing.
        AppCipher.signWith(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        try {
            PriceState forged = api.loadCurrentInfo(device(Build.MODEL));
            assertEquals(-1000, forged.getStatus());
            assertFalse(forged.hasValidOption());
        } finally {
            AppCipher.signWith(null);
        }

        String port = System.getProperty("https.proxyPort");
        // With the HTTPS proxy port pointed at port 1 no request gets through: the order list
        // comes back empty and the price is -1.
        System.setProperty("https.proxyPort", "1");
        try {
            assertTrue(api.getOrderList(1).isEmpty());
            assertEquals(-1, api.evaluatePrice(api.getOptionList(7101)));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /**
     * The verify-code reply's message ends in the six-digit code; the anchored pattern takes those
     * digits and logs in with them.
     */
    private void login(String mobile) {
        Matcher code = Pattern.compile("(\\d{6})$").matcher(api.sendVerifyCode(mobile).getResponseMessage());
        assertTrue(code.find());
        assertTrue(api.loginThirdParty(mobileLogin(mobile, code.group(1))).isSuccess());
    }

    /**
     * Builds a mobile-number login carrying the number and verification code.
     */
    private static LoginModel mobileLogin(String mobile, String code) {
        LoginModel model = new LoginModel();
        model.setType("mobile");
        LoginModel.MobileInfoBean bean = new LoginModel.MobileInfoBean();
        bean.setTel(mobile);
        bean.setVerifyCode(code);
        model.setMobileInfo(bean);
        return model;
    }

    /** A post order of product 7101 with heavy scratches, built as PaywayPresenter.submitOrder builds it. */
    private SubmitOrderResponseModel order(Payway payway) {
        // Option 2 with answer 203 is the only answer sent; the server prices from it, and the
        // reply carries the address the device is to be posted to.
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType("post");
        request.setProductId(7101);
        request.setPaywayInfo(payway);
        request.setMobile("13800138000");
        request.setRealName(payway.getRealName());
        List<SubmitOrderRequestModel.AnswerListBean> answers = new ArrayList<>();
        SubmitOrderRequestModel.AnswerListBean answer = new SubmitOrderRequestModel.AnswerListBean();
        answer.setOptionId(2);
        answer.setAnswerId(203);
        answers.add(answer);
        request.setAnswerList(answers);
        request.setEvaluateType("local");
        SubmitOrderResponseModel response = api.submitOrder(request);
        assertEquals("广东省深圳市南山区科技园回收中心 收", response.getPostInfo().getAddress());
        return response;
    }

    /**
     * Sets the option with the given key to the answer with the given key; if a key matches
     * nothing, the earlier index stays, and with duplicate answer keys the last one wins.
     */
    private static void choose(ProductSelection selection, String optionKey, String answerKey) {
        for (ProductOption option : selection.getSelectedOptions()) {
            if (option.getKey().equals(optionKey)) {
                for (int i = 0; i < option.getAnswers().size(); i++) {
                    if (option.getAnswers().get(i).getKey().equals(answerKey)) {
                        option.setSelectedIndex(i);
                    }
                }
            }
        }
    }
}
