/*
 * Shows a price estimate, the chosen options in a list, a next-month estimate and four
 * service-promise tabs, then sends the user on to sell. onCreate reads the selection, price,
 * evaluation type, model name and a can-continue flag from the Intent. It fills the views, reports
 * a page event, starts LocationChecker's service-area check and selects the first tab.
 * setCanRecycle, the LocationCallback method, sets the flag that decides in continueSell whether
 * the user picks a recycle type or goes straight to the mail-in payment page. The back key and the
 * title-bar back view both ask before leaving, and re-evaluating reopens the selection list with
 * the same choices.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelor.recycle.modelreflact.PointModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import unnamed.ActivityLauncher;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseTitleActivity;
import unnamed.EvaluatePriceIntro;
import unnamed.EvaluatePriceAdapter;
import unnamed.IdNamePair;
import unnamed.InfoListAdapter;
import unnamed.LocationCallback;
import unnamed.LocationChecker;
import unnamed.Logger;
import unnamed.Product;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.AnswerOption;
import unnamed.ToastUtil;

public class EvaluatePriceActivity extends BaseTitleActivity implements LocationCallback{

    private TextView priceText;
    private TextView reEvaluateText;
    private TextView nextMonthText;
    private List<EvaluatePriceIntro> items = new ArrayList<>();
    private List<IdNamePair> deliveryItems = new ArrayList<>();
    private EvaluatePriceAdapter itemAdapter;
    private Button continueButton;
    /**
     * The selection passed in as KEY_OPTION. It must be present, since onCreate reads its id
     * directly and continueSell walks its products.
     */
    private ProductSelection option;
    /**
     * False until setCanRecycle is called; while false, a tap on continue takes the mail-in path.
     */
    private boolean canRecycle = false;
    private LocationChecker presenter;

    private ImageView icon1,icon2,icon3,icon4;
    private TextView text1,text2,text3,text4;
    private TextView descText;

    /**
     * Indexed by service tab position 0 to 3, in step with icon1 to icon4 and descResIds;
     * selectService reads both arrays with the same index.
     */
    private int[] spliterResIds = {
            R.drawable.spliter1,
            R.drawable.spliter2,
            R.drawable.spliter3,
            R.drawable.spliter4};
    private int[] descResIds = {
            R.string.evaluate_price_desc_0,
            R.string.evaluate_price_desc_1,
            R.string.evaluate_price_desc_2,
            R.string.evaluate_price_desc_3,};

    int price = 0;
    /**
     * Falls back to "other" when the KEY_EVALUATE_TYPE extra is missing or empty, and is passed on
     * to whichever screen continueSell opens.
     */
    private String evaluateType = "other";
    private String modelName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluate_price);

        priceText = (TextView)findViewById(R.id.tv_evaluate_price);
        reEvaluateText = (TextView)findViewById(R.id.tv_re_evaluate);
        findViewById(R.id.btn_continue_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueSell(v);
            }
        });
        findViewById(R.id.tv_re_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reEvaluate(v);
            }
        });
        option = (ProductSelection)getIntent().getSerializableExtra("KEY_OPTION");
        presenter = new LocationChecker(this, this);
        continueButton = (Button) findViewById(R.id.btn_continue_sell);

        nextMonthText = (TextView)findViewById(R.id.evaluate_price_next_month);


        RecyclerView listView = (RecyclerView)findViewById(R.id.listViewResult);
        View reCheckButton = findViewById(R.id.tv_re_evaluate);

        TextView title = (TextView)findViewById(R.id.textPageTitle);
        title.setText(R.string.evaluate_result);

        InfoListAdapter adapter = new InfoListAdapter(this, option);

        listView.setLayoutManager(new GridLayoutManager(this, 1));
        listView.setAdapter(adapter);

        // reCheckButton is the same view as tv_re_evaluate, so this replaces the listener set
        // above with one that does the same.
        reCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reEvaluate(v);
            }
        });


        View backView = findViewById(R.id.action_bar_left);

        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        setTitle(getString(R.string.evaluate_price));

        icon1 = (ImageView)findViewById(R.id.iv_evalute_icon1);
        icon2 = (ImageView)findViewById(R.id.iv_evalute_icon2);
        icon3 = (ImageView)findViewById(R.id.iv_evalute_icon3);
        icon4 = (ImageView)findViewById(R.id.iv_evalute_icon4);
        text1 = (TextView)findViewById(R.id.tv_evalute_text1);
        text2 = (TextView)findViewById(R.id.tv_evalute_text2);
        text3 = (TextView)findViewById(R.id.tv_evalute_text3);
        text4 = (TextView)findViewById(R.id.tv_evalute_text4);
        descText = (TextView)findViewById(R.id.tv_desc_evaluate);

        items.add(new EvaluatePriceIntro(R.drawable.ico_vsf_hsbskin, R.string.evaluate_price_title_0, R.string.evaluate_price_desc_0));
        items.add(new EvaluatePriceIntro(R.drawable.ico_vsd_hsbskin, R.string.evaluate_price_title_1,  R.string.evaluate_price_desc_1));
        items.add(new EvaluatePriceIntro(R.drawable.ico_vys_hsbskin, R.string.evaluate_price_title_2, R.string.evaluate_price_desc_2));
        items.add(new EvaluatePriceIntro(R.drawable.ico_vjc_hsbskin, R.string.evaluate_price_title_3, R.string.evaluate_price_desc_3));


        itemAdapter = new EvaluatePriceAdapter(this, items);

        // A missing KEY_PRICE gives 0, and showPrice then hides the continue button.
        price = getIntent().getIntExtra("KEY_PRICE", 0);
        evaluateType = getIntent().getStringExtra("KEY_EVALUATE_TYPE");
        if(evaluateType == null || evaluateType.length() <= 0){
            evaluateType = "other";
        }
        priceText.setText("" + price);
        boolean canContinue = getIntent().getBooleanExtra("KEY_CAN_CONTINUE", true);
        if (!canContinue) {
            continueButton.setVisibility(View.GONE);
        }

        try {
            modelName = getIntent().getStringExtra("KEY_MODEL_NAME");
        }catch(Exception err){
            err.printStackTrace();
        }

        Random rand = new Random(System.currentTimeMillis());

        // A selection whose id is 7004 hides the re-evaluate link; INVISIBLE keeps its space in
        // the layout.
        if(option.getSelectedId() == 7004){
            reEvaluateText.setVisibility(View.INVISIBLE);
        }

        deliveryItems.add(new IdNamePair(R.drawable.shunfeng_s, getString(R.string.mail_send)));
        deliveryItems.add(new IdNamePair(R.drawable.shangmen, getString(R.string.order_visit)));
        deliveryItems.add(new IdNamePair(R.drawable.ditie, getString(R.string.order_subway_recycle)));

        // Replaces the finish listener set earlier, so the title-bar back view goes through the
        // exit dialog, like the back key.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        //上报评估结果页面埋点
        ApiClient.getInstance().reportPointAsync(new PointModel("EVALUATE_OPTION_SELECT_PAGE","EVALUATE_RESULT_PAGE"));
        // Runs after the Intent extras are read, since it sets the price text, the continue button
        // and the next-month line from them.
        showPrice(price);

        // Starts the area check and preselects the first service tab, so one tab is always
        // highlighted on entry.
        presenter.checkServiceArea();
        selectService(0);

        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectService(0);
            }
        });
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectService(1);
            }
        });
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectService(2);
            }
        });
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectService(3);
            }
        });
    }

    /**
     * Stores the price, shows it, shows the continue button only for a price above zero and fills
     * the next-month line.
     */
    private void showPrice(int price){
        this.price = price;
        priceText.setText("" + price);

        if (price <= 0) {
            continueButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }

        // Reseeded below with the start of today in local time, so the draw is the same all day
        // and changes from day to day. Seed 0 stays if formatting or parsing throws.
        Random rand = new Random(0);

        try {
            Calendar calendar = Calendar.getInstance();
            java.util.Date date = calendar.getTime();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(date);
            Date startOfToday = new SimpleDateFormat("yyyy-MM-dd").parse(today);
            rand = new Random(startOfToday.getTime());
        }catch(Exception err){
            Logger.error(err.toString());
        }

        // nextInt(8) gives 0 to 7, so the multiplier runs from 7 to 14 and the line shows 7% to
        // 14% of the price, truncated to an int. For price 2500 and a draw of 3, factor is 25.0
        // and value is 25.0 * 10 = 250, so {0} becomes 250.
        double factor = (1.0 * price) / 100;
        double value = factor * (7 + rand.nextInt(8));

        String text = getString(R.string.evulate_price_next_month).replace("{0}", "" + ((int)value));
        nextMonthText.setText(text);
        // The KEY_CAN_CONTINUE extra hides the button whatever the price, as in onCreate.
        if (!getIntent().getBooleanExtra("KEY_CAN_CONTINUE", true)) {
            continueButton.setVisibility(View.GONE);
        }
    }

    /**
     * The back key shows the dialog and is not passed to super, which would finish the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The negative "goodbye" button closes the screen. The positive button has no listener, so it
     * only dismisses the dialog and the user stays.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(R.string.end_send_title);

        dialog.setNegativeButton(R.string.goodbye, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialog.setPositiveButton(R.string.let_me_see, null);

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Mail-in path: passes the selection, evaluation type, model name and price, with the recycle
     * type fixed to post.
     */
    private void openPaywayPage() {
        Intent intent = new Intent(this, ChoosePaywayActivity.class);
        intent.putExtra("KEY_EVALUATE_TYPE", evaluateType);
        intent.putExtra("KEY_SELECTOPEION", option);
        intent.putExtra("KEY_RECYCLE_TYPE", "RECYCLE_TYPE_POST");
        intent.putExtra("KEY_MODEL_NAME", modelName);
        intent.putExtra("KEY_EVALUATE_PRICE", price);
        startActivity(intent);
    }

    /**
     * Blocks the sale when any selected answer on the first product has a name containing the
     * not_recycle string, and otherwise branches on canRecycle. The selection needs at least one
     * product, and each option's selected index must fit its answers, or get() throws.
     */
    private void continueSell(View view) {

        List<Product> productList = option.getProducts();
        Product mainProduct = productList.get(0);
        List<ProductOption> options = mainProduct.getOptions();

        boolean isRecycle = true;
        for(ProductOption productOption : options){
            AnswerOption selected = productOption.getAnswers().get(productOption.getSelectedIndex());

            String name = selected.getName();

            if(name.contains(getString(R.string.not_recycle))){
                isRecycle = false;
                break;
            }
        }

        if(!isRecycle){
            ToastUtil.show(this, R.string.not_recycle_lockd_phone);

            return;
        }

        HashMap<String, String> header = new HashMap<>();

        header.put("login", "true");

        // Both targets get the same four values. ChooseRecycleTypeActivity takes them under
        // EXTRA_DATA_ names, while openPaywayPage uses KEY_ names.
        if(canRecycle){
            Intent intent = new Intent(this, ChooseRecycleTypeActivity.class);
            intent.putExtra("EXTRA_DATA_OPTION", option);
            intent.putExtra("EXTRA_DATA_EVALUATE_TYPE", evaluateType);
            intent.putExtra("EXTRA_DATA_MODEL_NAME", modelName);
            intent.putExtra("EXTRA_DATA_KEY_PRICE", price);
            startActivity(intent);
        } else {
            AppUtils.autoLogin(this, false);

            header.put("回收方式", "邮寄");
            openPaywayPage();
        }
    }

    private void reEvaluate(View view) {
        // Launches with the application context, then finishes this screen so it is not left
        // behind the selection list.
        ActivityLauncher.launchSelectScrollListNamed(getApplicationContext(), option, modelName);
        finish();
    }

    /**
     * Sets the flag continueSell branches on; until it is called, a tap on continue takes the
     * mail-in path.
     */
    @Override
    public void setCanRecycle(boolean flag) {
        canRecycle = flag;
    }

    /**
     * Greys all four tabs, then highlights the one at pos and shows its divider background and
     * description. pos must be 0 to 3: any other value highlights nothing, and then the array
     * lookups throw.
     */
    private void selectService(int pos){
        // This grey is the colour for unselected items.
        int gray = Color.parseColor("#C9CED1");
        int black = getResources().getColor(R.color.black_text);


        icon1.setImageResource(R.drawable.fuwuchengnuo_gray1);
        icon2.setImageResource(R.drawable.fuwuchengnuo_gray2);
        icon3.setImageResource(R.drawable.fuwuchengnuo_gray3);
        icon4.setImageResource(R.drawable.fuwuchengnuo_gray4);
        text1.setTextColor(gray);
        text2.setTextColor(gray);
        text3.setTextColor(gray);
        text4.setTextColor(gray);
        if(pos == 0){
            icon1.setImageResource(R.drawable.fuwuchengnuo1);
            text1.setTextColor(black);
        }else if(pos == 1){
            icon2.setImageResource(R.drawable.fuwuchengnuo2);
            text2.setTextColor(black);
        }else if(pos == 2){
            icon3.setImageResource(R.drawable.fuwuchengnuo3);
            text3.setTextColor(black);
        }else if(pos == 3){
            icon4.setImageResource(R.drawable.fuwuchengnuo4);
            text4.setTextColor(black);
        }

        descText.setBackgroundResource(spliterResIds[pos]);
        descText.setText(descResIds[pos]);
    }


}
