/*
 * Collects the details of a sell order to be handed over at a metro station and submits it through
 * MetroOrderPresenter. The product answers, price, payment method and phone number come in the
 * Intent. The user picks an area, a day, a time slot, a metro line and a station from five
 * DropDownMenus. The choices cascade: area names arrive in showRegions; picking an area loads time
 * slots and metro lines, answered by showVisitTimes and showStations; picking a day rebuilds the
 * slot list; picking a line fills the station list. Each menu's one column is a List<String> that
 * these callbacks clear and refill in place, while the selected*Index fields mirror menu positions
 * and index the presenter's model lists when onSubmit builds the request.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.phone_recycle.viewcustom.DropDownMenu;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.RegionVisitTimeDateModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;
import com.talrelor.recycle.modelreflact.SubwayStationModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

import unnamed.AppUtils;
import unnamed.BaseTitleActivity;
import unnamed.ColorCompat;
import unnamed.ContextUtil;
import unnamed.MetroOrderPresenter;
import unnamed.MetroOrderView;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.ToastUtil;
import unnamed.ViewActionListener;
import unnamed.WebViewLauncher;

public class SubwayRecycleActivity extends BaseTitleActivity implements MetroOrderView {
    // 时间选择下拉菜单
    private DropDownMenu timeMenu;
    // 区域选择下拉菜单
    private DropDownMenu areaMenu;
    // 日期选择下拉菜单
    private DropDownMenu dayMenu;
    private CheckBox clauseCheckBox;
    // 时间备选值
    private List<List<String>> timeOptions = new ArrayList<List<String>>();
    private Button continueButton;
    private ImageView tipsIcon;
    private PopupWindow tipsPopup;
    /**
     * Added once to timeOptions in onCreate and afterwards only cleared and refilled, never
     * reassigned, so the list handed to timeMenu stays the same object; the other *Values lists
     * work the same way.
     */
    private List<String> timeValues = new ArrayList<String>();
    View bgView;
    private List<List<String>> timeGroups = new ArrayList<List<String>>();
    private DropDownMenu lineMenu;
    private DropDownMenu stationMenu;
    private MetroOrderPresenter presenter;
    private String phoneNumber;
    /**
     * Areas from showRegions; selectedAreaIndex indexes it, and both showStations and onSubmit
     * read the chosen region's id.
     */
    private List<RegionListModel> regionList;
    // 区域备选值
    private List<List<String>> areaOptions = new ArrayList<List<String>>();
    // 区域备选值
    private List<String> areaValues = new ArrayList<String>();
    /**
     * Days from showVisitTimes; selectedDayIndex picks the day and selectedTimeIndex picks an
     * entry in that day's config list, in loadTimeOptions and in onSubmit.
     */
    private List<RegionVisitTimeDateModel> dayModels;

    private List<List<String>> lineOptions = new ArrayList<List<String>>();
    private List<String> lineValues = new ArrayList<String>();

    private List<List<String>> stationOptions = new ArrayList<List<String>>();
    private List<String> stationValues = new ArrayList<String>();
    /**
     * Set by showStations; until then choosing a line does not rebuild the station list.
     */
    private List<SubwayStationModel> stationModels;
    private List<List<String>> dayOptions = new ArrayList<List<String>>();
    private List<String> dayValues = new ArrayList<String>();
    private Payway payway;
    /**
     * These indices mirror the positions the menu listeners below report, and onSubmit uses them
     * to index regionList, dayModels and the metro list.
     */
    private int selectedAreaIndex = 0;
    private int selectedDayIndex = 0;
    private int selectedTimeIndex = 0;
    private ProductSelection selectOptions;
    private int pendingIndex = 0;
    private String modelName;
    private int evaluatePrice;
    private int selectedLineIndex = 0;
    private int selectedStationIndex = 0;
    String evaluateType;
    /**
     * Line whose station names updateStations last put in the station menu.
     */
    private  SubwayStationModel.MetroListBean selectedLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subway_recycle);
        initViews();
        timeMenu = (DropDownMenu) findViewById(R.id.ddm_time);
        areaMenu = (DropDownMenu) findViewById(R.id.ddm_area);
        dayMenu = (DropDownMenu) findViewById(R.id.ddm_day);
        clauseCheckBox = (CheckBox) findViewById(R.id.cb_clause);
        continueButton = (Button) findViewById(R.id.btn_continue_sell);
        tipsIcon = (ImageView) findViewById(R.id.tips);
        bgView = findViewById(R.id.bg);
        lineMenu = (DropDownMenu) findViewById(R.id.ddm_line);
        stationMenu = (DropDownMenu) findViewById(R.id.ddm_station);
        findViewById(R.id.btn_continue_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
            }
        });
        findViewById(R.id.tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTipsClick(view);
            }
        });
        findViewById(R.id.tv_clause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTermClick(v);
            }
        });
        setTitle(getString(R.string.subway_recycle));
        presenter =new MetroOrderPresenter(this,this);
        selectOptions = (ProductSelection) getIntent().getSerializableExtra("KEY_SELECTOPEION");
        evaluateType = getIntent().getStringExtra("KEY_EVALUATE_TYPE");
        payway = (Payway) getIntent().getSerializableExtra("KEY_PAYWAY");
        phoneNumber = getIntent().getStringExtra("KEY_PHONE_NUM");
        modelName = getIntent().getStringExtra("KEY_MODEL_NAME");
        // -1 when the extra is missing; passed on unchanged to the result screen.
        evaluatePrice = getIntent().getIntExtra("KEY_EVALUATE_PRICE", -1);
        // Each menu gets a one-column list whose inner list starts empty and is filled by the
        // callbacks.
        timeOptions.add(timeValues);
        timeMenu.setmMenuItems(timeOptions);
        areaOptions.add(areaValues);
        areaMenu.setmMenuItems(areaOptions);
        dayOptions.add(dayValues);
        dayMenu.setmMenuItems(dayOptions);
        lineOptions.add(lineValues);
        lineMenu.setmMenuItems(lineOptions);
        stationOptions.add(stationValues);
        stationMenu.setmMenuItems(stationOptions);
        // Both loads follow an area change. showStations matches lines against
        // regionList.get(selectedAreaIndex), so the index is updated before the loads start.
        areaMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                selectedAreaIndex = position;
                if (regionList != null) {
                    presenter.loadTimeSlots(regionList.get(position));
                    presenter.loadMetroLines();
                }
            }
        });
        dayMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                selectedDayIndex = position;
                // New day: rebuild the slot list and reset the slot menu to its first entry;
                // setting it tells the slot listener, which resets selectedTimeIndex.
                loadTimeOptions(position);
                timeMenu.setCurrentItem(0, 0);
                timeMenu.closeMenu();
            }
        });
        timeMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                selectedTimeIndex = position;
            }
        });
        // Rebuilding stations needs stationModels and selectedStation, both set by showStations.
        lineMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                selectedLineIndex = position;
                lineMenu.closeMenu();
                if (stationModels != null) {
                    updateStations();
                }
            }
        });
        stationMenu.setMenuSelectedListener(new ViewActionListener() {
            @Override
            public void onItemAction(View view, int position, int id) {
                selectedStationIndex = position;
            }
        });
        // The submit button is enabled only while the terms box is checked. The default theme
        // loads its drawables from resources; other themes load them through ColorCompat.
        clauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Drawable background ;
                Drawable gray;
                if (ContextUtil.isDefaultTheme(SubwayRecycleActivity.this)) {
                     background = getResources().getDrawable(R.drawable.selecter_light_yellow_btn);
                     gray = getResources().getDrawable(R.drawable.gray_btn_normal);
                } else {
                    background = ColorCompat.getDrawable(R.drawable.selecter_light_yellow_btn);
                    gray = ColorCompat.getDrawable(R.drawable.gray_btn_normal);
                }
                if (isChecked) {
                    continueButton.setBackgroundDrawable(background);
                } else {
                    continueButton.setBackgroundDrawable(gray);
                }
                continueButton.setEnabled(isChecked);
            }

        });
        presenter.loadCities();
    }
    /**
     * Fills timeValues with one "start-end" label per config entry of the given day, in list
     * order, so selectedTimeIndex also indexes getConfigList(). Times longer than five characters
     * are cut to their first five: "09:30:00" and "11:00:00" give "09:30-11:00", while "9:30"
     * stays whole. dayModels must be set and the index in range.
     */
    private void loadTimeOptions(int selectedDayIndex) {
         String startTime ;
        String endTime;
        timeGroups.clear();
        timeValues.clear();
        for(RegionVisitTimeDateModel.ConfigListBean configListBean :dayModels.get(selectedDayIndex).getConfigList()){
            if(configListBean.getStartTime().length()>5&&configListBean.getEndTime().length()>5){
                startTime=configListBean.getStartTime().substring(0,5);
                endTime=configListBean.getEndTime().substring(0,5);
                timeValues.add(startTime+"-"+endTime);
            }else{

                startTime=configListBean.getStartTime();
                endTime=configListBean.getEndTime();
                timeValues.add(startTime+"-"+endTime);
            }
        }
    }
    /**
     * Replaces the station names with those of the line at selectedLineIndex within
     * selectedStation, then resets the station menu to its first entry. Needs showStations to have
     * found a selectedStation.
     */
    private void updateStations() {
        stationValues.clear();
        selectedLine = selectedStation.getMetroList().get(selectedLineIndex);
        stationValues.addAll(selectedLine.getStationNameList());
        stationMenu.closeMenu();
        stationMenu.setCurrentItem(0, 0);
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    /**
     * Stores the regions, lists their names in the area menu and resets the selection to the first
     * area.
     */
    @Override
    public void showRegions(List<RegionListModel> list) {
        regionList = list;
        areaValues.clear();
        for (RegionListModel model : list) {
            areaValues.add(model.getName());
        }
        areaMenu.closeMenu();
        areaMenu.setCurrentItem(0, 0);
        selectedAreaIndex = 0;

    }
    private SubwayStationModel selectedStation = null;
    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showStations(List<SubwayStationModel> list) {
        stationModels = list;
        stationValues.clear();
        lineValues.clear();
        // Region ids are compared as strings: a region id of 3 becomes "3" and matches a model
        // whose getId() is "3".
        String selectedCode = regionList.get(selectedAreaIndex).getId() + "";
        selectedStation = null;
        for (SubwayStationModel model : list) {
            if (model.getId() != null && model.getId().equals(selectedCode)) {
                selectedStation = model;
                break;
            }
        }
        // With no matching model, both lists were already cleared above, so the line and station
        // menus are left without entries.
        if (selectedStation == null) {
            ToastUtil.show(this, R.string.get_subway_error);
            return;
        }
        // Lines keep the model's order, so selectedLineIndex also indexes getMetroList() in
        // updateStations and onSubmit.
        for(SubwayStationModel.MetroListBean metroListBean:selectedStation.getMetroList()){
            lineValues.add(metroListBean.getName());
        }
        lineMenu.setCurrentItem(0, 0);
        lineMenu.closeMenu();
        selectedLineIndex = 0;
    }


    @Override
    public void showSubmitResult(SubmitOrderResponseModel model) {
        progressDialog.dismiss();
        Intent intent = new Intent(SubwayRecycleActivity.this, VisitRecycleResultActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", model);
        intent.putExtra("EXTRA_RECYCLE_TYPE", "TYPE_SUBWAY_RECYCLE");
        intent.putExtra("EXTRA_MODEL_NAME", modelName);
        intent.putExtra("EXTRA_EVALUATE_PRICE", evaluatePrice);
        startActivity(intent);
        finish();
    }

    @Override
    public void showVisitTimes(List<RegionVisitTimeDateModel> list) {
        dayModels=list;
        dayValues.clear();
        timeValues.clear();
        timeGroups.clear();
        for (RegionVisitTimeDateModel model : dayModels) {
            try {
                dayValues.add(model.getDate().substring(5) + "(" + model.getWeekString(this) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Slots for the first day are built before the day menu is reset to that day.
        loadTimeOptions(0);
        dayMenu.setCurrentItem(0, 0);
        dayMenu.closeMenu();
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(this, error);
    }


    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails. Only when
     * all pass does it build the answer list from the first product's options and submit.
     */
    private void onSubmit(View view) {
        String areaText = areaMenu.getSelectedText(0);
        String dayText = dayMenu.getSelectedText(0);
        String timeText = timeMenu.getSelectedText(0);
        String lineText = lineMenu.getSelectedText(0);
        String stationText = stationMenu.getSelectedText(0);
        String phone = phoneNumber;
        if (TextUtils.isEmpty(areaText)) {
            ToastUtil.show(this, R.string.area_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(dayText)) {
            ToastUtil.show(this, R.string.day_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(timeText)) {
            ToastUtil.show(this, R.string.time_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, R.string.phone_number_not_be_null);
            return;
        }
        if (!AppUtils.isValidPhone(phone)) {
            ToastUtil.show(this, R.string.phone_number_not_valuate);
            return;
        }
        if (TextUtils.isEmpty(lineText)) {
            ToastUtil.show(this, R.string.line_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(stationText)) {
            ToastUtil.show(this, R.string.station_not_be_null);
            return;
        }
        if (payway == null) {
            ToastUtil.show(this, R.string.receive_money_type_not_be_null);
            return;
        }
        // One answer per option of the first product, pairing the option id with its selected
        // answer id.
        List<SubmitOrderRequestModel.AnswerListBean> answerListBeanList=new ArrayList<>();
        for (int i=0;i<selectOptions.getProducts().get(0).getOptions().size();i++) {
            ProductOption option=selectOptions.getProducts().get(0).getOptions().get(i);
            SubmitOrderRequestModel.AnswerListBean answerListBean=new SubmitOrderRequestModel.AnswerListBean();
            answerListBean.setAnswerId(option.getSelectedAnswerId());
            answerListBean.setOptionId(option.getId());
            answerListBeanList.add(answerListBean);
        }
        // The metro id comes from the line at selectedLineIndex; the station itself reaches the
        // request only inside the address text built from the area, line and station names.
        String  metroId=  selectedStation.getMetroList().get(selectedLineIndex).getId();
        progressDialog.setMessage(R.string.submiting);
        progressDialog.show();
        // Date, end time, start time and slot id all come from the config entry at
        // selectedTimeIndex of the day at selectedDayIndex, so those indices must still match the
        // menus' current lists.
        presenter.submitMetroOrder(selectOptions.getSelectedId(),phone,answerListBeanList,payway,payway.getRealName(),areaText+lineText+stationText,regionList.get(selectedAreaIndex).getId()+"",metroId ,dayModels.get(selectedDayIndex).getDate(),dayModels.get(selectedDayIndex).getConfigList().get(selectedTimeIndex).getEndTime(),dayModels.get(selectedDayIndex).getConfigList().get(selectedTimeIndex).getStartTime(),dayModels.get(selectedDayIndex).getConfigList().get(selectedTimeIndex).getId(),evaluateType);

    }
    private void onTipsClick(View view) {
        showTipsPopup();
    }
    private void onTermClick(View view) {
        WebViewLauncher.openWebView(this, getString(R.string.term_service), "http://mobile.service.example/mobile/m/www_term_of_service.html");
    }
    /**
     * Builds a new popup on every tap. Tapping its background dismisses it; its download link
     * toasts if the named package is installed and otherwise opens the market page for it.
     */
    private void showTipsPopup() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_tips, null);
        final TextView downloadTxt = (TextView) contentView.findViewById(R.id.download);
        View popupBg = contentView.findViewById(R.id.bg);
        popupBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsPopup != null)
                    tipsPopup.dismiss();
            }
        });
        TextView tipstTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tipstTitle.setText(R.string.please_recycle_prompt_color);
        downloadTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isPackageInstalled(SubwayRecycleActivity.this, "com.tencent.qqpim")) {
                    ToastUtil.show(SubwayRecycleActivity.this, R.string.has_installed);
                } else {
                    AppUtils.openMarket(SubwayRecycleActivity.this, "com.tencent.qqpim");
                }

            }
        });
        tipsPopup = new PopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        int padding = 40;
        // Width is the screen width less 40 px; a 1080 px screen gives 1040.
        tipsPopup.setWidth(DensityUtil.getScreenWidth() - padding);
        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        tipsPopup.setTouchable(true);
        int[] viewPos = new int[2];
        tipsIcon.getLocationOnScreen(viewPos);
        contentView.measure(0, 0);
        // With Gravity.CENTER the y value shifts the popup from the screen centre. Here y is the
        // screen height minus the icon's bottom edge, plus 200, minus the navigation bar height: a
        // height of 1920, an icon top of 1500, an icon height of 60 and no bar give 1920 - 1500 -
        // 60 + 200 = 560.
        tipsPopup.showAtLocation(bgView, Gravity.CENTER, 0, DensityUtil.getScreenHeight() - viewPos[1] - tipsIcon.getHeight() + 200 - AppUtils.getNavigationBarHeight(this));
    }

}
