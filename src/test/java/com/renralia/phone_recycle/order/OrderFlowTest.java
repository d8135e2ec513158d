/*
 * Drives the recycle order screens one by one under Robolectric against the RecycleApiHost handler
 * served by StandInServer. Each test checks the screens' intents, toasts and views, then the
 * orders and payways the host stores. Each screen is built from a hand-made intent, and the intent
 * it starts is read back with getNextStartedActivity, which removes it from the queue. Server
 * calls run on the app's worker threads, so waitFor and waitForStart pump the main looper and
 * sleep until a condition holds. Helpers log in, store a payway or place an order through
 * ApiClient directly, so later screens can be reached without the earlier ones.
 */
package com.renralia.phone_recycle.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renralia.phone_recycle.activity.ChooseAlipayActivity;
import com.renralia.phone_recycle.activity.ChooseNetWorkBankActivity;
import com.renralia.phone_recycle.activity.ChoosePaywayActivity;
import com.renralia.phone_recycle.activity.ChooseRecycleTypeActivity;
import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.phone_recycle.activity.MyOrderListActivity;
import com.renralia.phone_recycle.activity.OrderSFSuccessActivity;
import com.renralia.phone_recycle.activity.PostResultActivity;
import com.renralia.phone_recycle.activity.PostSFRecycleActivity;
import com.renralia.phone_recycle.activity.QrCodeActivity;
import com.renralia.phone_recycle.activity.SubwayRecycleActivity;
import com.renralia.phone_recycle.activity.VisitRecycleActivity;
import com.renralia.phone_recycle.activity.VisitRecycleResultActivity;
import com.renralia.phone_recycle.viewcustom.DropDownMenu;
import com.renralia.phone_recycle.viewcustom.TimeButton;
import com.renralia.phone_recycle.wheel.view.WheelView;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.talrelor.recycle.modelreflact.LoginModel;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.ProvinceListModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;
import standin.RecycleApiHost;
import standin.StandInServer;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.PreferenceUtil;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.R;
import unnamed.RecycleSdk;

/** From the price to a placed order, each job from its start, ending in what the stand-in server now holds. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    private Application app;
    private RecycleApiHost host;
    /**
     * Shared client instance, initialised in setUp and used by the helpers to talk to the server
     * without any screen.
     */
    private final ApiClient api = ApiClient.getInstance();

    @Before
    public void setUp() throws Exception {
        // The cast gives the tests access to what the host recorded: page points, stored orders
        // and stored payways.
        host = (RecycleApiHost) StandInServer.start().handler(RecycleApiHost.NAME);
        app = RuntimeEnvironment.getApplication();
        // As the module's start does before any screen: xUtils, the banks and the signed requests.
        x.Ext.init(app);
        RecycleSdk.init(app);
        api.initialize(app);
    }

    /**
     * Covers the price screen's outcomes in turn. A recyclable answer inside the service area
     * leads to the recycle type choice, and a locked answer stops with a toast. A location outside
     * the area goes straight to the post payout, back and re-evaluate close the screen, and a zero
     * price or a no-continue flag hides the sell button.
     */
    @Test
    public void priceScreenRefusesNotRecyclableAndBranchesOnTheServiceArea() throws Exception {
        ProductSelection selection = selection();
        locate(113.93, 22.53); // Shenzhen, in the service area
        EvaluatePriceActivity price = Robolectric.buildActivity(EvaluatePriceActivity.class, priceIntent(selection)).setup().get();
        // The 540 comes from the KEY_PRICE extra that priceIntent sets.
        assertEquals("540", text(price, R.id.tv_evaluate_price));
        // One result row is expected per option of the selection.
        assertEquals(selection.getSelectedOptions().size(),
                ((RecyclerView) price.findViewById(R.id.listViewResult)).getAdapter().getItemCount());
        price.findViewById(R.id.iv_evalute_icon3).performClick();
        assertEquals(price.getString(R.string.evaluate_price_desc_2), text(price, R.id.tv_desc_evaluate));
        // Waits until the host has recorded the page point for the move from the option page to
        // the result page.
        waitFor(() -> host.points().contains("EVALUATE_OPTION_SELECT_PAGE>EVALUATE_RESULT_PAGE"));
        // canRecycle is set by the screen's own server check and read here by reflection, so the
        // wait ends once that check has come back true.
        waitFor(() -> canRecycle(price));

        price.findViewById(R.id.btn_continue_sell).performClick();
        // The started intent is consumed here, which is why the assertNull further down sees no
        // leftover start from this click.
        Intent type = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseRecycleTypeActivity.class.getName(), type.getComponent().getClassName());
        assertEquals(540, type.getIntExtra("EXTRA_DATA_KEY_PRICE", 0));
        assertEquals("local", type.getStringExtra("EXTRA_DATA_EVALUATE_TYPE"));

        // An answer the server marks not recyclable stops the sale.
        choose(selection, 7, 703);
        // choose changes the shared selection in place, so this screen's intent carries answer 703
        // for option 7.
        EvaluatePriceActivity locked = Robolectric.buildActivity(EvaluatePriceActivity.class, priceIntent(selection)).setup().get();
        locked.findViewById(R.id.btn_continue_sell).performClick();
        idle();
        // Nothing was started, so the click was refused rather than passed on.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(locked.getString(R.string.not_recycle_lockd_phone), ShadowToast.getTextOfLatestToast());

        // Outside the service area (Shanghai) the order goes by post.
        choose(selection, 7, 701);
        locate(121.47, 31.23);
        EvaluatePriceActivity away = Robolectric.buildActivity(EvaluatePriceActivity.class, priceIntent(selection)).setup().get();
        // A fixed pause is used rather than waitFor because the expected value is false, and a
        // poll would return at once whenever the field already read false.
        Thread.sleep(500);
        idle();
        assertFalse(canRecycle(away));
        away.findViewById(R.id.btn_continue_sell).performClick();
        Intent payway = shadowOf(app).getNextStartedActivity();
        assertEquals(ChoosePaywayActivity.class.getName(), payway.getComponent().getClassName());
        assertEquals("RECYCLE_TYPE_POST", payway.getStringExtra("KEY_RECYCLE_TYPE"));

        // Back asks first; re-evaluate goes back to the questions.
        pressBack(away);
        // Back only opens a dialog; the screen stays open until the negative button is pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertFalse(away.isFinishing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(away.isFinishing());
        // Uses the first price screen, which is still open, to check that re-evaluate returns to
        // the question list and closes the price screen.
        price.findViewById(R.id.tv_re_evaluate).performClick();
        assertEquals(ArtificialSelectScrollListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(price.isFinishing());

        // No price, or a result marked not to continue, offers no sale.
        for (Intent none : new Intent[] {priceIntent(selection).putExtra("KEY_PRICE", 0),
                priceIntent(selection).putExtra("KEY_CAN_CONTINUE", false)}) {
            // putExtra replaces the value that priceIntent set, so each intent differs from the
            // normal one in exactly one value: price 0, or KEY_CAN_CONTINUE false.
            EvaluatePriceActivity shown = Robolectric.buildActivity(EvaluatePriceActivity.class, none).setup().get();
            assertEquals(View.GONE, shown.findViewById(R.id.btn_continue_sell).getVisibility());
        }
    }

    /**
     * Clicks each of the three rows in turn on one screen, and each click's intent is consumed
     * before the next click. Every intent must carry the row's type plus the selection, model,
     * price and evaluate type. The screen was given these under EXTRA_DATA_ names and must pass
     * them on under the KEY_ names the payout screen reads.
     */
    @Test
    public void eachRecycleTypeOpensThePayoutWithItsType() {
        ProductSelection selection = selection();
        Intent in = new Intent(app, ChooseRecycleTypeActivity.class).putExtra("EXTRA_DATA_OPTION", selection)
                .putExtra("EXTRA_DATA_EVALUATE_TYPE", "local").putExtra("EXTRA_DATA_MODEL_NAME", "Robolectric")
                .putExtra("EXTRA_DATA_KEY_PRICE", 540);
        Activity types = Robolectric.buildActivity(ChooseRecycleTypeActivity.class, in).setup().get();
        int[] rows = {R.id.ll_mail_send, R.id.ll_order_visit, R.id.ll_order_subway};
        String[] names = {"RECYCLE_TYPE_POST", "RECYCLE_TYPE_VISIT", "RECYCLE_TYPE_SUBWAY"};
        for (int i = 0; i < rows.length; i++) {
            types.findViewById(rows[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ChoosePaywayActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(names[i], next.getStringExtra("KEY_RECYCLE_TYPE"));
            assertEquals(7401, ((ProductSelection) next.getSerializableExtra("KEY_SELECTOPEION")).getSelectedId());
            assertEquals("Robolectric", next.getStringExtra("KEY_MODEL_NAME"));
            assertEquals(540, next.getIntExtra("KEY_EVALUATE_PRICE", 0));
            assertEquals("local", next.getStringExtra("KEY_EVALUATE_TYPE"));
        }
    }

    /**
     * SMS login on the payout screen, then an Alipay way chosen through its own screen, then a
     * post order whose stored fields and answers are compared with what was entered.
     */
    @Test
    public void smsLoginAlipayWayThenPostOrderWithTheAnswers() throws Exception {
        ProductSelection selection = selection();
        // Moves option 2 off its first answer so the stored answer list is checked against a
        // choice other than the default.
        choose(selection, 2, 203);
        String mobile = "13800138001";
        ChoosePaywayActivity pay = Robolectric.buildActivity(ChoosePaywayActivity.class,
                paywayIntent(selection, "RECYCLE_TYPE_POST")).setup().get();
        EditText phone = pay.findViewById(R.id.et_phone);
        EditText code = pay.findViewById(R.id.et_verify_code);
        // Ten digits, one short of mobile, so the submit is refused with the invalid-number toast.
        phone.setText("1380013800");
        pay.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(pay.getString(R.string.phone_number_not_valuate), ShadowToast.getTextOfLatestToast());

        phone.setText(mobile);
        TimeButton codeButton = pay.findViewById(R.id.btn_get_code);
        codeButton.performClick();
        // The code button locks and its text starts at 60 as soon as it is clicked, before any
        // server answer.
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().startsWith("60"));
        // The code request answers on a worker thread, so the wait ends when the toast naming this
        // number appears.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送至" + mobile));
        String toast = ShadowToast.getTextOfLatestToast().toString();
        // With a code requested but none typed, submit stops at the empty-code toast.
        pay.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(pay.getString(R.string.verify_code_not_be_null), ShadowToast.getTextOfLatestToast());

        // The last six characters of the toast are taken as the code, the same way login reads
        // them from the response message.
        code.setText(toast.substring(toast.length() - 6));
        pay.findViewById(R.id.btn_submit).performClick();
        // A correct code logs in, and the three preferences checked here are the same ones the
        // login helper writes directly.
        waitFor(() -> (boolean) PreferenceUtil.getPreference(pay, "SP_LOGIN", false));
        assertEquals("mobile", PreferenceUtil.getPreference(pay, "LOGIN_TYPE", ""));
        assertEquals(mobile, PreferenceUtil.getPreference(pay, "MOBILE_LOGIN_NUMBER", ""));
        assertTrue(AppUtils.autoLogin(pay, false));

        // The payout way: Alipay, through its own screen.
        pay.findViewById(R.id.rl_no_payway).performClick();
        // Item 0 of the payway dialog opens the Alipay screen for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent alipayIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        // startActivityForResult also lands in the application's started queue. Taking it here
        // empties the queue for the later waitForStart.
        assertEquals(alipayIntent, shadowOf(app).getNextStartedActivity());
        ChooseAlipayActivity alipay = Robolectric.buildActivity(ChooseAlipayActivity.class, alipayIntent).setup().get();
        ((EditText) alipay.findViewById(R.id.et_truename)).setText("张三");
        ((EditText) alipay.findViewById(R.id.et_alipay_account)).setText("zhangsan@example.com");
        alipay.findViewById(R.id.tv_right_text).performClick();
        waitFor(alipay::isFinishing);
        // Robolectric does not route results between separately built activities, so the Alipay
        // screen's result intent is handed to the payout screen by hand.
        shadowOf(pay).receiveResult(alipayIntent, Activity.RESULT_OK, shadowOf(alipay).getResultIntent());
        // The payout screen shows the returned way only after processing the result, hence the
        // wait.
        waitFor(() -> "张三".equals(text(pay, R.id.tv_name)));
        assertEquals("zhangsan@example.com", text(pay, R.id.tv_paynum));

        pay.findViewById(R.id.btn_submit).performClick();
        // The result screen receives the whole response object under the EXTRA_ORDER_ID key.
        Intent result = waitForStart(PostResultActivity.class);
        SubmitOrderResponseModel response = (SubmitOrderResponseModel) result.getSerializableExtra("EXTRA_ORDER_ID");
        JsonObject order = lastOrder();
        assertEquals(response.getOrderInfo().getOrderId(), order.get("id").getAsString());
        assertEquals("post", order.get("type").getAsString());
        assertEquals(mobile, order.get("mobile").getAsString());
        assertEquals("zhangsan@example.com", order.getAsJsonObject("payway").get("account").getAsString());
        // List equality, so the answers must be stored in the same order as the options.
        assertEquals(answerIds(selection), ints(order));
    }

    /**
     * Saving a bank card way needs the card number. With only the name filled, saving shows the
     * empty-number toast. Once the number is filled, the screen closes and the host stores the way
     * for the logged-in number.
     */
    @Test
    public void bankCardWay() throws Exception {
        login("13800138002");
        ChooseNetWorkBankActivity bank = Robolectric.buildActivity(ChooseNetWorkBankActivity.class).setup().get();
        ((EditText) bank.findViewById(R.id.name)).setText("李四");
        bank.findViewById(R.id.tv_right_text).performClick();
        idle();
        assertEquals(bank.getString(R.string.bank_number_not_be_null), ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.banknumber)).setText("6222021234567890123");
        ((EditText) bank.findViewById(R.id.bankname)).setText("中国工商银行");

        bank.findViewById(R.id.tv_right_text).performClick();
        waitFor(bank::isFinishing);
        // get(0) relies on no earlier way being stored for this number; this number is used only
        // in this test.
        JsonObject way = host.storedPayways("13800138002").get(0);
        assertEquals("bankcard", way.get("type").getAsString());
        assertEquals("6222021234567890123", way.get("account").getAsString());
        assertEquals("中国工商银行", way.get("organization").getAsString());
    }

    /**
     * The scanner is built with no extras. An empty reading must leave it open with the error
     * toast, and a readable number must close it with that number in the result under the key
     * number.
     */
    @Test
    public void theScannerStartedByNameReturnsTheNumberItReads() {
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        scan.a(new Result("", null, null, BarcodeFormat.CODE_128), null, 1f);
        idle();
        assertEquals(scan.getString(R.string.scan_bar_code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        scan.a(new Result("6222021234567890123", null, null, BarcodeFormat.CODE_128), null, 1f);
        assertTrue(scan.isFinishing());
        assertEquals("6222021234567890123", shadowOf(scan).getResultIntent().getStringExtra("number"));
    }

    /**
     * Starts from a post order placed directly and checks the result screen's address, its back
     * dialog and its two links. It then fills the pickup form, whose area must be picked before
     * submitting and whose wheels fill from the server's region list.
     */
    @Test
    public void postOrderBooksAFreePickupFromTheServersRegions() throws Exception {
        String mobile = "13800138003";
        // order places the order through ApiClient, skipping the payout screen.
        SubmitOrderResponseModel response = order(mobile);
        Intent in = new Intent(app, PostResultActivity.class).putExtra("EXTRA_ORDER_ID", response);
        PostResultActivity result = Robolectric.buildActivity(PostResultActivity.class, in).setup().get();
        assertEquals(response.getPostInfo().getAddress(), text(result, R.id.et_detail_address));
        pressBack(result);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(result.isFinishing());
        result.findViewById(R.id.order_detail).performClick();
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        result.findViewById(R.id.btn_sf_post).performClick();
        Intent sfIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(response.getOrderInfo().getOrderId(), sfIntent.getStringExtra("EXTRA_ORDER_ID"));

        PostSFRecycleActivity sf = Robolectric.buildActivity(PostSFRecycleActivity.class, sfIntent).setup().get();
        // The form fills the phone field from the logged-in number.
        assertEquals(mobile, text(sf, R.id.et_phone_num));
        ((EditText) sf.findViewById(R.id.et_name)).setText("王五");
        sf.findViewById(R.id.btn_continue_sell).performClick();
        idle();
        assertEquals(sf.getString(R.string.city_area_not_be_null), ShadowToast.getTextOfLatestToast());
        // The wheels open on the server's first province, city and county once they have come.
        sf.findViewById(R.id.et_area).performClick();
        // The confirm click is repeated inside the poll because the wheels only hold the first
        // province, city and county once the region list has arrived. Until then, confirming
        // writes a different text.
        waitFor(() -> {
            sf.findViewById(R.id.btn_confirm).performClick();
            return "广东省广州市天河区".equals(text(sf, R.id.et_area));
        });
        // progressDialog is the activity's own field, read directly.
        assertFalse(sf.progressDialog.isShowing());
        ((WheelView) sf.findViewById(R.id.id_city)).setCurrentItem(1);
        sf.findViewById(R.id.btn_confirm).performClick();
        ((EditText) sf.findViewById(R.id.et_detail_address)).setText("科技园1号");
        sf.findViewById(R.id.btn_continue_sell).performClick();
        Intent success = waitForStart(OrderSFSuccessActivity.class);
        JsonObject order = lastOrder();
        assertEquals(20, order.get("status").getAsInt());
        // The stored address is the confirmed area text for the second city followed by the detail
        // address, with nothing between them.
        assertEquals("广东省深圳市南山区科技园1号", order.getAsJsonObject("place").get("address").getAsString());

        Activity done = Robolectric.buildActivity(OrderSFSuccessActivity.class, success).setup().get();
        // The success screen's button leads to the order list.
        done.findViewById(R.id.btn_sf_post).performClick();
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks the area picker's edge cases. Confirming before the region list exists must not put
     * null into the area text. A city without counties, or with an empty county list, gives
     * province plus city only and submits that city's id.
     */
    @Test
    public void pickupAreaTakesCitiesWithoutCountiesAndIsEmptyUntilTheListHasCome() throws Exception {
        Intent in = new Intent(app, PostSFRecycleActivity.class).putExtra("EXTRA_ORDER_ID", order("13800138006").getOrderInfo().getOrderId());
        // Only create() runs, so no region list has been loaded yet when confirm is clicked below.
        ActivityController<PostSFRecycleActivity> form = Robolectric.buildActivity(PostSFRecycleActivity.class, in).create();
        PostSFRecycleActivity sf = form.get();
        sf.findViewById(R.id.btn_confirm).performClick(); // before the list has come
        assertFalse(text(sf, R.id.et_area).contains("null"));
        // Waiting for the progress dialog to close lets any region load behind it finish before
        // the list is replaced by hand.
        form.start().resume().visible();
        waitFor(() -> !sf.progressDialog.isShowing());
        // Dongguan has no counties; a city may also come with an empty county list.
        sf.showProvinces(Arrays.asList(new Gson().fromJson("[{name:'广东省',cityList:[{id:'441900',name:'东莞市'},"
                + "{id:'440300',name:'深圳市',countyList:[{name:'南山区'}]},{id:'442000',name:'中山市',countyList:[]}]}]",
                ProvinceListModel[].class)));
        // The hand-made list holds one province with three cities: index 0 with no countyList,
        // index 1 with one county, and index 2 with an empty countyList.
        WheelView cities = sf.findViewById(R.id.id_city);
        // Stepping to 1, then 2, then back to 0 makes the wheel pass through each county case
        // before the confirm, ending on the city without counties.
        for (int city : new int[] {1, 2, 0}) {
            cities.setCurrentItem(city);
        }
        sf.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省东莞市", text(sf, R.id.et_area));
        ((EditText) sf.findViewById(R.id.et_name)).setText("王五");
        ((EditText) sf.findViewById(R.id.et_detail_address)).setText("南城1号");
        sf.findViewById(R.id.btn_continue_sell).performClick();
        waitForStart(OrderSFSuccessActivity.class);
        // cityId comes from the chosen city entry, 441900 for index 0.
        assertEquals("441900", lastOrder().getAsJsonObject("place").get("cityId").getAsString());
    }

    /**
     * Home visit form reached through the payout screen. The area and district menus default to
     * the server's first entries, the time menu holds a whole-hour slot, and the sell button is
     * enabled only with the terms checked. The stored order and the result screen must show the
     * same address and slot.
     */
    @Test
    public void homeVisitFromTheServersDropDownsNeedsTheTerms() throws Exception {
        String mobile = "13800138004";
        Intent in = formIntent("RECYCLE_TYPE_VISIT", mobile);
        assertEquals(VisitRecycleActivity.class.getName(), in.getComponent().getClassName());
        VisitRecycleActivity visit = Robolectric.buildActivity(VisitRecycleActivity.class, in).setup().get();
        waitFor(() -> !menu(visit, R.id.ddm_time).isEmpty() && !visit.progressDialog.isShowing());
        assertEquals("深圳市", menu(visit, R.id.ddm_area));
        assertEquals("南山区", menu(visit, R.id.ddm_district));
        String slot = menu(visit, R.id.ddm_time);
        // Accepts a slot such as 09:00-11:00, with whole hours on both ends.
        assertTrue(slot.matches("\\d\\d:00-\\d\\d:00"));
        ((EditText) visit.findViewById(R.id.editText)).setText("科技园2号");
        CheckBox terms = visit.findViewById(R.id.cb_clause);
        terms.setChecked(false);
        assertFalse(visit.findViewById(R.id.btn_continue_sell).isEnabled());
        terms.setChecked(true);
        visit.findViewById(R.id.btn_continue_sell).performClick();

        Intent result = waitForStart(VisitRecycleResultActivity.class);
        JsonObject order = lastOrder();
        assertEquals("visit", order.get("type").getAsString());
        // The order uses the Alipay way that formIntent stored on the server.
        assertEquals("zhaoliu@example.com", order.getAsJsonObject("payway").get("account").getAsString());
        assertEquals("深圳市南山区科技园2号", order.getAsJsonObject("place").get("address").getAsString());
        Activity shown = Robolectric.buildActivity(VisitRecycleResultActivity.class, result).setup().get();
        assertTrue(text(shown, R.id.tv_ordernum).startsWith("RC"));
        assertEquals("深圳市南山区科技园2号", text(shown, R.id.tv_address));
        // The order time text ends with a space followed by the slot picked in the form.
        assertTrue(text(shown, R.id.tv_ordertime).endsWith(" " + slot));
        assertEquals("Robolectric", text(shown, R.id.tv_model));
        // The price label is the 540 from paywayIntent with a yen sign before it.
        assertEquals("¥540", text(shown, R.id.tv_price));
    }

    /**
     * Metro hand-over reached through the payout screen. The line and station menus default to the
     * server's first entries. The order is stored with the metro type, an address that joins city,
     * line and station, and a metroId of 1.
     */
    @Test
    public void metroHandOverFromTheServersLinesAndStations() throws Exception {
        String mobile = "13800138005";
        Intent in = formIntent("RECYCLE_TYPE_SUBWAY", mobile);
        assertEquals(SubwayRecycleActivity.class.getName(), in.getComponent().getClassName());
        SubwayRecycleActivity metro = Robolectric.buildActivity(SubwayRecycleActivity.class, in).setup().get();
        waitFor(() -> !menu(metro, R.id.ddm_station).isEmpty() && !menu(metro, R.id.ddm_time).isEmpty()
                && !metro.progressDialog.isShowing());
        // Line and station are read only after the station and time menus have filled and the
        // progress dialog has closed.
        assertEquals("1号线", menu(metro, R.id.ddm_line));
        assertEquals("罗湖", menu(metro, R.id.ddm_station));
        metro.findViewById(R.id.btn_continue_sell).performClick();

        Intent result = waitForStart(VisitRecycleResultActivity.class);
        JsonObject order = lastOrder();
        assertEquals("metro", order.get("type").getAsString());
        // The address joins the city, line and station with nothing between them, and the result
        // screen shows the same text.
        assertEquals("深圳市1号线罗湖", order.getAsJsonObject("place").get("address").getAsString());
        assertEquals("1", order.getAsJsonObject("place").get("metroId").getAsString());
        Activity shown = Robolectric.buildActivity(VisitRecycleResultActivity.class, result).setup().get();
        assertEquals("深圳市1号线罗湖", text(shown, R.id.tv_address));
    }

    // ---- helpers

    /** Product 7401 (the Robolectric device) with each option's first answer chosen. */
    private ProductSelection selection() {
        // Index 0 for each option makes the default answer list each option's first answer.
        ProductSelection selection = api.getOptionList(7401);
        for (ProductOption option : selection.getSelectedOptions()) {
            option.setSelectedIndex(0);
        }
        return selection;
    }

    /**
     * Selects the answer with id answerId on the option with id optionId. The loop condition
     * checks the option id, so other options run no rounds. If no answer matches, the option keeps
     * its index; if several match, the last one wins.
     */
    private static void choose(ProductSelection selection, int optionId, int answerId) {
        for (ProductOption option : selection.getSelectedOptions()) {
            for (int i = 0; option.getId() == optionId && i < option.getAnswers().size(); i++) {
                if (option.getAnswers().get(i).getId() == answerId) {
                    option.setSelectedIndex(i);
                }
            }
        }
    }

    /**
     * Selected answer ids in option order, the same form the order's answerIds array is read into.
     */
    private static List<Integer> answerIds(ProductSelection selection) {
        List<Integer> ids = new ArrayList<>();
        for (ProductOption option : selection.getSelectedOptions()) {
            ids.add(option.getSelectedAnswerId());
        }
        return ids;
    }

    /**
     * Reads the order's answerIds JSON array as ints so it can be compared with answerIds.
     */
    private static List<Integer> ints(JsonObject order) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : order.getAsJsonArray("answerIds")) {
            ids.add(id.getAsInt());
        }
        return ids;
    }

    /**
     * Price 540, model Robolectric and evaluate type local are the values the later screens are
     * checked against.
     */
    private Intent priceIntent(ProductSelection selection) {
        return new Intent(app, EvaluatePriceActivity.class).putExtra("KEY_PRICE", 540).putExtra("KEY_OPTION", selection)
                .putExtra("KEY_MODEL_NAME", "Robolectric").putExtra("KEY_EVALUATE_TYPE", "local");
    }

    /**
     * The same values as priceIntent, under the key names the payout screen reads, plus the
     * recycle type.
     */
    private Intent paywayIntent(ProductSelection selection, String type) {
        return new Intent(app, ChoosePaywayActivity.class).putExtra("KEY_SELECTOPEION", selection)
                .putExtra("KEY_RECYCLE_TYPE", type).putExtra("KEY_MODEL_NAME", "Robolectric")
                .putExtra("KEY_EVALUATE_PRICE", 540).putExtra("KEY_EVALUATE_TYPE", "local");
    }

    /** A logged-in seller with an Alipay way on the server submits on the payout screen: the form it opens. */
    private Intent formIntent(String type, String mobile) throws InterruptedException {
        login(mobile);
        Payway payway = new Payway();
        payway.setType("alipay");
        payway.setRealName("赵六");
        payway.setAccount("zhaoliu@example.com");
        // A positive return is taken as the way having been stored for the logged-in number.
        assertTrue(api.setPayWay(payway) > 0);
        ChoosePaywayActivity pay = Robolectric.buildActivity(ChoosePaywayActivity.class, paywayIntent(selection(), type)).setup().get();
        // Waits until the payout screen shows the stored way, so the submit below finds a way in
        // place.
        waitFor(() -> "赵六".equals(text(pay, R.id.tv_name)));
        pay.findViewById(R.id.btn_submit).performClick();
        // The form's intent is read without waiting, so the submit starts it on the main thread.
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(mobile, form.getStringExtra("KEY_PHONE_NUM"));
        return form;
    }

    /**
     * Sets up what a GPS last-known-location lookup needs: the fine location permission, an
     * enabled GPS provider and a fix with 10 m accuracy. It is called before building the price
     * screen.
     */
    private void locate(double longitude, double latitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Reads the private canRecycle field. Any reflection failure, such as a missing field, fails
     * the test with an AssertionError.
     */
    private static boolean canRecycle(EvaluatePriceActivity activity) {
        try {
            java.lang.reflect.Field field = EvaluatePriceActivity.class.getDeclaredField("canRecycle");
            field.setAccessible(true);
            return field.getBoolean(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in through ApiClient with no screen. The last six characters of the send-code response
     * message serve as the code. The three preferences are then written with the values the SMS
     * login on the payout screen stores, so later screens see a logged-in mobile user.
     */
    private void login(String mobile) {
        String message = api.sendVerifyCode(mobile).getResponseMessage();
        LoginModel model = new LoginModel();
        model.setType("mobile");
        LoginModel.MobileInfoBean bean = new LoginModel.MobileInfoBean();
        bean.setTel(mobile);
        bean.setVerifyCode(message.substring(message.length() - 6));
        model.setMobileInfo(bean);
        assertTrue(api.loginThirdParty(model).isSuccess());
        PreferenceUtil.putPreference(app, "SP_LOGIN", true);
        PreferenceUtil.putPreference(app, "LOGIN_TYPE", "mobile");
        PreferenceUtil.putPreference(app, "MOBILE_LOGIN_NUMBER", mobile);
    }

    /** A post order placed as PaywayPresenter.submitOrder places it. */
    private SubmitOrderResponseModel order(String mobile) {
        login(mobile);
        Payway payway = new Payway();
        payway.setType("alipay");
        payway.setRealName("王五");
        payway.setAccount("wangwu@example.com");
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType("post");
        request.setProductId(7401);
        request.setPaywayInfo(payway);
        request.setMobile(mobile);
        request.setAnswerList(new ArrayList<>());
        // A null response fails here, before any caller reads the order id or post info from it.
        SubmitOrderResponseModel response = api.submitOrder(request);
        assertNotNull(response);
        return response;
    }

    /**
     * Returns the most recent stored order, the one the test just placed; an empty list throws
     * IndexOutOfBoundsException.
     */
    private JsonObject lastOrder() {
        List<JsonObject> orders = host.storedOrders();
        return orders.get(orders.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Text of the selection in the menu's first column. The tests treat an empty text as not yet
     * loaded.
     */
    private static String menu(Activity activity, int id) {
        return ((DropDownMenu) activity.findViewById(id)).getSelectedText(0);
    }

    /** The back key pressed and released on the screen. */
    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Advances the main looper's clock by 100 ms, running posted work and any delayed work that
     * falls due in that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper while the app's worker threads talk to the server, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once first, so one that already holds costs no wait. Otherwise
        // there are up to 200 rounds of 100 ms looper time plus 25 ms real sleep, about 5 s of
        // real time.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            idle();
            Thread.sleep(25);
            met = condition.getAsBoolean();
        }
        // The latest toast goes into the failure message to show where the flow stopped.
        assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), met);
    }

    private Intent waitForStart(Class<? extends Activity> screen) throws InterruptedException {
        // A one-slot array is used because the lambda cannot assign a local variable but can write
        // an array element. waitFor stops at the first started intent, so if a different screen
        // started, the class check fails.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
