/*
 * Collects a home-visit recycling order: the user picks an area, a district in it, a day and a
 * time slot from four drop-down menus, types an address, ticks the terms box and submits. The
 * product selection, payment way, phone number, model name, price and evaluation type arrive as
 * intent extras. The presenter loads regions first. Choosing an area asks it for that region's
 * visit times, which fill the day and time menus. Each menu is bound once to a list that later
 * callbacks clear and refill in place. A successful submission opens the result screen and closes
 * this one.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.phone_recycle.viewcustom.DropDownMenu;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.RegionVisitTimeDateModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseTitleActivity;
import unnamed.ColorCompat;
import unnamed.ContextUtil;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.ToastUtil;
import unnamed.VisitOrderPresenter;
import unnamed.VisitOrderView;
import unnamed.ViewActionListener;
import unnamed.WebViewLauncher;

public class VisitRecycleActivity extends BaseTitleActivity implements VisitOrderView {
    private ProductSelection selectedOption;
    /**
     * Outer list handed to timeMenu. Its only element is timeOptions, so after a refresh the menu
     * shows whatever timeOptions holds at that moment.
     */
    private List<List<String>> timeMenuItems = new ArrayList<>();// 时间item
    private List<String> timeOptions = new ArrayList<>();// 上门时间段
    private List<List<String>> timeOptionsByDay = new ArrayList<>();// 时间按日期
    /**
     * Same pattern as timeMenuItems: the single inner list areaNames is what the area menu
     * displays.
     */
    private List<List<String>> areaMenuItems = new ArrayList<>();// 区域
    private List<String> areaNames = new ArrayList<>();// 区域名称
    /**
     * Wraps districtNames for the district menu; the area listener refills districtNames from
     * districtsByArea.
     */
    private List<List<String>> districtMenuItems = new ArrayList<>();// 重要位置
    private List<String> districtNames = new ArrayList<>();// 重要位置
    /**
     * One district-name list per region, in the same order as areaNames and regions, so one area
     * position indexes all three.
     */
    private List<List<String>> districtsByArea = new ArrayList<>();// 地区下的重要位置
    /**
     * Wraps dayNames for the day menu, filled in onVisitTimesLoaded.
     */
    private List<List<String>> dayMenuItems = new ArrayList<>();// 天数
    private List<String> dayNames = new ArrayList<>();// 日期名
    private ImageView tipsIcon;
    private Button continueButton;
    private EditText addressEdit;
    private CheckBox clauseCheckBox;
    private PopupWindow tipsPopup;
    /**
     * Positions last reported by each menu. submitOrder uses areaIndex, dayIndex and timeIndex to
     * pick ids and times out of regions and visitTimes, so each must match the list its menu
     * currently shows.
     */
    private int areaIndex = 0;
    private int dayIndex = 0;
    private int timeIndex = 0;
    private int districtIndex = 0;
    private VisitOrderPresenter presenter;
    private DropDownMenu timeMenu, areaMenu, districtMenu, dayMenu;
    private Payway payway;
    private String phoneNumber;
    private String modelName;
    private int evaluatePrice;
    /**
     * Null until onRegionsLoaded; the area listener checks it before asking for visit times.
     */
    private List<RegionListModel> regions;
    /**
     * Null until onVisitTimesLoaded; loadTimeOptions and submitOrder index into it without a null
     * check.
     */
    private List<RegionVisitTimeDateModel> visitTimes;
    String evaluateType;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_recycle);
        initViews();
        rootView = findViewById(R.id.bg);
        timeMenu = (DropDownMenu) findViewById(R.id.ddm_time);
        areaMenu = (DropDownMenu) findViewById(R.id.ddm_area);
        districtMenu = (DropDownMenu) findViewById(R.id.ddm_district);
        dayMenu = (DropDownMenu) findViewById(R.id.ddm_day);
        addressEdit = (EditText) findViewById(R.id.editText);
        clauseCheckBox = (CheckBox) findViewById(R.id.cb_clause);
        tipsIcon = (ImageView) findViewById(R.id.tips);
        continueButton = (Button) findViewById(R.id.btn_continue_sell);
        // 下单
        findViewById(R.id.btn_continue_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder(v);
            }
        });

        findViewById(R.id.tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipsClicked(v);
            }
        });

        findViewById(R.id.tv_clause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClauseClicked(v);
            }
        });

        setTitle(getString(R.string.visit_recycle));

        presenter = new VisitOrderPresenter(this, this);
        selectedOption = (ProductSelection) getIntent().getSerializableExtra("KEY_SELECTOPEION");
        payway = (Payway) getIntent().getSerializableExtra("KEY_PAYWAY");
        phoneNumber = getIntent().getStringExtra("KEY_PHONE_NUM");
        modelName = getIntent().getStringExtra("KEY_MODEL_NAME");
        // Falls back to -1 when the extra is absent; the value is passed on unchanged to the
        // result screen.
        evaluatePrice = getIntent().getIntExtra("KEY_EVALUATE_PRICE", -1);
        evaluateType = getIntent().getStringExtra("KEY_EVALUATE_TYPE");
        // Each data list is attached to its menu before any data arrives. Later code only clears
        // and refills these same list objects, so the menus see the new entries; assigning new
        // list objects to the fields would leave the menus showing the old ones.
        timeMenuItems.add(timeOptions);
        timeMenu.setmMenuItems(timeMenuItems);
        areaMenuItems.add(areaNames);
        areaMenu.setmMenuItems(areaMenuItems);
        districtMenuItems.add(districtNames);
        districtMenu.setmMenuItems(districtMenuItems);
        dayMenuItems.add(dayNames);
        dayMenu.setmMenuItems(dayMenuItems);
        // 地区变化，加载时间
        areaMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                // Swaps in the districts of the chosen region and moves the district menu back to
                // its first entry. It then requests visit times for that region, but only once
                // regions have loaded.
                areaIndex = position;
                districtNames.clear();
                districtNames.addAll(districtsByArea.get(position));
                districtMenu.setCurrentItem(0, 0);
                districtMenu.refresh();
                if (regions != null) {
                    presenter.loadTimeSlots(regions.get(position));
                }

            }
        });

        // 重要位置
        districtMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                districtIndex = position;

            }
        });

        // 日期变化，加载时间
        dayMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                // Rebuilds the time slots for the chosen day and resets the time menu to its first
                // slot, so timeIndex refers to the new day's list.
                dayIndex = position;
                loadTimeOptions(position);
                timeMenu.setCurrentItem(0, 0);
                timeMenu.refresh();
            }
        });

        // 选择了时间
        timeMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                timeIndex = position;

            }
        });
        clauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two button backgrounds come from activity resources under the default theme
                // and through ColorCompat otherwise.
                Drawable background;
                Drawable gray;
                if (ContextUtil.isDefaultTheme(VisitRecycleActivity.this)) {
                    background = VisitRecycleActivity.this.getResources().getDrawable(
                            (R.drawable.selecter_light_yellow_btn));
                    gray = VisitRecycleActivity.this.getResources().getDrawable(R.drawable.gray_btn_normal);
                } else {
                    background = ColorCompat.getDrawable(R.drawable.selecter_light_yellow_btn);
                    gray = ColorCompat.getDrawable(R.drawable.gray_btn_normal);
                }
                // When the box is checked the button gets the yellow selector; when it is
                // unchecked the button gets the gray background.
                if (isChecked) {
                    continueButton.setBackgroundDrawable(background);
                } else {
                    continueButton.setBackgroundDrawable(gray);
                }
                // The order button only reacts while the terms box is checked.
                continueButton.setEnabled(isChecked);

            }
        });

        // Starts the loading chain: first regions, then visit times once an area is chosen.
        presenter.loadCities();
    }

    /**
     * Rebuilds the area names and the per-area district lists from the loaded regions in one pass,
     * so all three lists keep the same order, and selects the first area. districtNames stays
     * empty here until the area menu reports a selection.
     */
    @Override
    public void onRegionsLoaded(List<RegionListModel> listDatas) {
        this.regions = listDatas;
        areaNames.clear();
        districtNames.clear();
        districtsByArea.clear();
        for (RegionListModel regionsBean : listDatas) {
            areaNames.add(regionsBean.getName());
            districtsByArea.add(regionsBean.getCountyNameList());

        }
        areaMenu.refresh();
        areaMenu.setCurrentItem(0, 0);
        areaIndex = 0;
    }

    @Override
    public void onVisitTimesLoaded(List<RegionVisitTimeDateModel> listDatas) {
        this.visitTimes = listDatas;
        dayNames.clear();
        timeOptions.clear();
        timeOptionsByDay.clear();
        for (RegionVisitTimeDateModel timeDateModel : listDatas) {
            try {
                // substring(5) drops the first five characters of the date, so a value shaped
                // yyyy-MM-dd shows as MM-dd followed by the weekday in parentheses. If the date is
                // shorter or the weekday lookup throws, the error is only logged and that date
                // gets no menu entry.
                dayNames.add(timeDateModel.getDate().substring(5) + "(" + timeDateModel.getWeekString(this) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // loadTimeOptions reads position 0 of visitTimes, so this expects at least one date in the
        // response.
        loadTimeOptions(0);
        dayMenu.setCurrentItem(0, 0);
        dayMenu.refresh();

    }


    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    /**
     * Request completion does no more than dismiss the progress dialog.
     */
    @Override
    public void onRequestFinished() {
        progressDialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(this, msg);

    }

    /**
     * The whole response travels under the EXTRA_ORDER_ID key. VisitRecycleResultActivity reads it
     * back together with the visit type, model name and price. finish removes this form from the
     * back stack.
     */
    @Override
    public void onOrderSubmitted(SubmitOrderResponseModel response) {
        progressDialog.dismiss();

        Intent intent = new Intent(this, VisitRecycleResultActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", response);
        intent.putExtra("EXTRA_RECYCLE_TYPE", "TYPE_VISIT_RECYCLE");
        intent.putExtra("EXTRA_MODEL_NAME", modelName);
        intent.putExtra("EXTRA_EVALUATE_PRICE", evaluatePrice);
        startActivity(intent);
        finish();
    }


    /**
     * 选择日期后加载上门时间段
     */
    private void loadTimeOptions(int position) {
        // Fills timeOptions from the given day's config list, one entry per config in the same
        // order, which submitOrder relies on through timeIndex. When both times are longer than
        // five characters, only their first five are kept, so 09:00:00 and 11:00:00 give
        // 09:00-11:00. Shorter values are joined unchanged.
        timeOptionsByDay.clear();
        timeOptions.clear();
        for (RegionVisitTimeDateModel.ConfigListBean optionsInnerBean : visitTimes.get(position).getConfigList()) {
            if (optionsInnerBean.getStartTime().length() > 5 && optionsInnerBean.getEndTime().length() > 5) {
                timeOptions.add(optionsInnerBean.getStartTime().substring(0, 5) + "-" + optionsInnerBean.getEndTime().substring(0, 5));
            } else {
                timeOptions.add(optionsInnerBean.getStartTime() + "-" + optionsInnerBean.getEndTime());
            }

        }

    }

    /**
     * 提交订单
     */
    private void submitOrder(View view) {
        String cityName, districtName, day, time, address;
        // Takes the text currently shown by each menu and the typed address. The checks below stop
        // at the first empty value, or at a missing payway, and each case shows its own message.
        cityName = areaMenu.getSelectedText(0);
        districtName = districtMenu.getSelectedText(0);
        day = dayMenu.getSelectedText(0);
        time = timeMenu.getSelectedText(0);
        address = addressEdit.getText().toString();
        if (TextUtils.isEmpty(cityName)) {
            ToastUtil.show(this, R.string.area_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(districtName)) {
            ToastUtil.show(this, R.string.district_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(day)) {
            ToastUtil.show(this, R.string.day_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtil.show(this, R.string.time_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show(this, R.string.address_not_be_null);
            return;
        }
        if (payway == null) {
            ToastUtil.show(this, R.string.receive_money_type_not_be_null);
            return;
        }

        // Builds one answer per option of the first product in the selection, pairing each option
        // id with the answer id chosen for it. Any further products are not read.
        List<SubmitOrderRequestModel.AnswerListBean> answerList = new ArrayList<>();
        for (int i = 0; i < selectedOption.getProducts().get(0).getOptions().size(); i++) {
            ProductOption productOption = selectedOption.getProducts().get(0).getOptions().get(i);
            SubmitOrderRequestModel.AnswerListBean answerListBean = new SubmitOrderRequestModel.AnswerListBean();
            answerListBean.setAnswerId(productOption.getSelectedAnswerId());
            answerListBean.setOptionId(productOption.getId());
            answerList.add(answerListBean);


        }
        // The dialog shown here is dismissed by onOrderSubmitted or onRequestFinished.
        progressDialog.setMessage(R.string.submiting);
        progressDialog.show();
        // The region id, date, slot start, slot end and slot id come from regions and visitTimes
        // at the stored indexes, while the district is sent as menu text. The address sent is the
        // city name, district name and typed address joined with no separators.
        presenter.submitVisitOrder(selectedOption.getSelectedId(),
                regions.get(areaIndex).getId() + "",
                districtName,
                visitTimes.get(dayIndex).getDate(),
                visitTimes.get(dayIndex).getConfigList().get(timeIndex).getStartTime(),
                visitTimes.get(dayIndex).getConfigList().get(timeIndex).getEndTime(),
                cityName + districtName + address,
                visitTimes.get(dayIndex).getConfigList().get(timeIndex).getId(),
                null, phoneNumber, payway, answerList, evaluateType);

    }

    /**
     * 点击了提示的感叹号，显示对话框
     */
    private void onTipsClicked(View v) {
        showTipsPopup();
    }


    /**
     * Builds and shows the tips popup. Tapping its background dismisses it. Its download link
     * shows a toast when the named package is installed and otherwise opens the app market for
     * that package.
     */
    @SuppressLint("WrongConstant")
    @SuppressWarnings("deprecation")
    private void showTipsPopup() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_tips, null);
        TextView download = (TextView) contentView.findViewById(R.id.download);
        contentView.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏弹窗
                if (tipsPopup != null) {
                    tipsPopup.dismiss();
                }
            }
        });
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(R.string.please_recycle_prompt_color);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否安装了手机管家，没有安装的话打开应用市场
                if (AppUtils.isPackageInstalled(VisitRecycleActivity.this, "com.tencent.qqpim")) {// 判断是否安装了手机管家
                    ToastUtil.show(VisitRecycleActivity.this, R.string.has_installed);
                } else {
                    AppUtils.openMarket(VisitRecycleActivity.this, "com.tencent.qqpim");
                }
            }
        });
        //创建popupwindow
        tipsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Width becomes the screen width less 40 pixels, replacing the MATCH_PARENT passed to the
        // constructor.
        tipsPopup.setWidth(org.xutils.common.util.DensityUtil.getScreenWidth() - 40);
        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        tipsPopup.setTouchable(true);
        // The popup is centred, then moved down by the screen height, minus the icon's top on
        // screen, minus the icon height, plus 150, minus the navigation bar height. With screen
        // 1920, icon top 1500, icon height 60 and bar 0, that gives 1920 - 1500 - 60 + 150 = 510
        // pixels below centre.
        int[] location = new int[2];
        tipsIcon.getLocationOnScreen(location);
        contentView.measure(0, 0);
        tipsPopup.showAtLocation(rootView, Gravity.CENTER, 0, org.xutils.common.util.DensityUtil.getScreenHeight()
                - location[1] - tipsIcon.getHeight() + 150 - AppUtils.getNavigationBarHeight(this));
    }

    /**
     * 点击了服务条款
     */
    private void onClauseClicked(View v) {
        // Opens the terms-of-service page in the in-app web view, titled with the terms string.
        WebViewLauncher.openWebView(this, getString(R.string.term_service), "http://mobile.phonerecycle.example/mobile/m/www_term_of_service.html");
    }

}
