/*
 * Collects a sender's name, phone, region and street address for a shipped recycling order, and
 * submits them with the order id from the launching intent. Region data arrives as a province,
 * city and county tree, which showProvinces flattens into a province array and name-keyed maps.
 * Three linked wheels read those maps: updateCities feeds updateCounties, so each change resets
 * the lower wheels to their first item. The selected names live in three shared fields. onChanged
 * keeps them current, confirmAreaSelection copies them into the area field, and submitOrder sends
 * them along with the city id.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.wheel.view.WheelView;
import com.talrelor.recycle.modelreflact.CityListModel;
import com.talrelor.recycle.modelreflact.CountyListModel;
import com.talrelor.recycle.modelreflact.PostSFRequestModel;
import com.talrelor.recycle.modelreflact.ProvinceListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.AppointmentPresenter;
import unnamed.BaseTitleActivity;
import unnamed.ColorCompat;
import unnamed.ContextUtil;
import unnamed.PreferenceUtil;
import unnamed.ProvinceListView;
import unnamed.ToastUtil;
import unnamed.WheelArrayAdapter;
import unnamed.WheelChangeListener;

public class PostSFRecycleActivity extends BaseTitleActivity implements ProvinceListView, WheelChangeListener
{
    String       evaluateType;
    private EditText     nameEdit, phoneEdit, addressEdit;
    private TextView     areaText, clauseText;
    private WheelView    provinceWheel, cityWheel, districtWheel;
    private Button       continueButton;
    private LinearLayout timeSelectLayout;

    /**
     * Names currently under the three wheels. They stay empty until showProvinces runs, and
     * onChanged keeps them up to date even while the picker is open and unconfirmed.
     */
    protected String   selectedProvince = "";
    protected String   selectedCity = "";
    protected String   selectedCounty = "";
    /**
     * Province names in wheel order. The array stays empty until data arrives, and showAreaPicker
     * checks that to decide whether to ask for the data again.
     */
    protected String[] provinces      = new String[]{};
    /**
     * Maps a province name to its city names in wheel order. updateCities adds a single blank
     * entry for a province that has no cities.
     */
    protected Map<String, String[]>
                       citiesByProvince
                                      = new HashMap<>();
    /**
     * Keyed by city name only, so two same-named cities in different provinces share one county
     * list, and the one put last wins.
     */
    protected Map<String, String[]>
                       countiesByCity = new HashMap<>();
    /**
     * Maps a city name to the id sent with the order. It follows the same name-collision rule as
     * countiesByCity.
     */
    protected Map<String, String>
                       cityIds        = new HashMap<>();
    View      bgView;
    private String orderId;
    private int countyIndex=0;
    private AppointmentPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_sf_recycle);
        initViews();

        bgView = findViewById(R.id.bg);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        areaText = (TextView) findViewById(R.id.et_area);
        addressEdit = (EditText) findViewById(R.id.et_detail_address);
        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_district);
        timeSelectLayout = (LinearLayout) findViewById(R.id.ll_time_select);
        continueButton = (Button) findViewById(R.id.btn_continue_sell);
        clauseText = (TextView) findViewById(R.id.tv_post_clause);

        findViewById(R.id.btn_continue_sell).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitOrder(v);
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmAreaSelection(v);
            }
        });

        findViewById(R.id.et_area).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAreaPicker(v);
            }
        });
        setTitle(getString(R.string.sf_free_post_package));
        presenter = new AppointmentPresenter(this, this);

        evaluateType = getIntent().getStringExtra("KEY_EVALUATE_TYPE");
        orderId = getIntent().getStringExtra("EXTRA_ORDER_ID");
        // submitOrder needs an order id for its request. Without one the screen closes at once,
        // before the wheels are wired or any region data is requested.
        if (orderId == null || orderId.length() <= 0)
        {
            finish();
            return;
        }

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        // Starts from the empty provinces array; showProvinces installs a new adapter once data
        // arrives.
        provinceWheel.setViewAdapter(new WheelArrayAdapter<String>(this, provinces));
        // 设置可见条目数量
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);

        // Both branches set the same clause text with two highlighted amounts. Only the font color
        // differs: a fixed color for the default theme and the light_theme color value otherwise.
        if (ContextUtil.isDefaultTheme(this))
        {
            clauseText
                    .setText(Html.fromHtml("您寄送的手机如采用顺丰快递，我们将承担<font color='#FF9200' >22元</font>封顶的邮费补贴，如您所在地区无法使用顺丰，我们将在收到机器后根据实际情况最高补贴<font color='#FF9200' >22元</font>的邮费。"));
        }
        else
        {
            int color = ColorCompat.getColor(R.color.light_theme);
            clauseText
                    .setText(Html
                            .fromHtml("您寄送的手机如采用顺丰快递，我们将承担<font color='" + color + "' >22元</font>封顶的邮费补贴，如您所在地区无法使用顺丰，我们将在收到机器后根据实际情况最高补贴<font color='" + color + "' >22元</font>的邮费。"));
        }

        // Pre-fills the phone field only when the stored login type is mobile; any other login
        // type leaves the field empty.
        String type = (String) PreferenceUtil.getPreference(this, "LOGIN_TYPE", "");
        String loginNumber = (String) PreferenceUtil.getPreference(this, "MOBILE_LOGIN_NUMBER", "");
        if ("mobile".equals(type))
        {
            phoneEdit.setText(loginNumber);
        }
        presenter.loadAppointments();
    }

    private void submitOrder(View v)
    {
        // The checks run in a fixed order and stop at the first failure with a single toast: name,
        // phone present, phone format, area, then address.
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String area = areaText.getText().toString();
        String address = addressEdit.getText().toString();

        if (TextUtils.isEmpty(name))
        {
            ToastUtil.show(this,
                    R.string.name_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            ToastUtil.show(
                    this,
                    R.string.phone_number_not_be_null);
            return;
        }
        if (!AppUtils.isValidPhone(phone))
        {
            ToastUtil
                    .show(this,
                            R.string.phone_number_not_valuate);
            return;
        }
        // Only confirmAreaSelection fills the area field, so this check fails until the user has
        // confirmed a region at least once.
        if (TextUtils.isEmpty(area))
        {
            ToastUtil
                    .show(this,
                            R.string.city_area_not_be_null);
            return;
        }
        if (TextUtils.isEmpty(address))
        {
            ToastUtil
                    .show(this,
                            R.string.address_not_be_null);
            return;
        }

        // Only sets the dialog text; showLoading and hideLoading are the methods of this class
        // that show and dismiss the dialog.
        progressDialog.setMessage(R.string.submiting);
        PostSFRequestModel model = new PostSFRequestModel();

        PostSFRequestModel.PostInfoBean infoBean = new PostSFRequestModel.PostInfoBean();
        // Region values come from the selected fields, not the area text. Scrolling the wheels
        // after confirming therefore changes what is sent, even while the field still shows the
        // earlier choice. The city id is looked up by name and is null if that name was never put
        // in cityIds.
        infoBean.setCityId(cityIds.get(selectedCity));
        infoBean.setName(name);
        infoBean.setTel(phone);
        infoBean.setProvince(selectedProvince);
        infoBean.setCity(selectedCity);
        infoBean.setCounty(selectedCounty);
        // The region names are joined with no separator in front of the typed street. For example,
        // province "P", city "C", county "D" and address "12 Road" give "PCD12 Road".
        infoBean.setAddress(selectedProvince + selectedCity + selectedCounty
                + address);

        model.setOrderId(orderId);

        model.setPostInfo(infoBean);

        presenter.submitAppointment(model);

    }

    private void confirmAreaSelection(View v)
    {
        // Hides the picker and writes the current selection into the area field, which submitOrder
        // requires to be non-empty.
        timeSelectLayout.setVisibility(View.GONE);
        areaText.setText(selectedProvince + selectedCity
                + selectedCounty);
    }

    private void showAreaPicker(View v)
    {
        // An empty province array means region data has not arrived yet, so a load is requested
        // again before the picker opens.
        if (provinces.length == 0)
        {
            presenter.loadAppointments();
        }
        timeSelectLayout.setVisibility(View.VISIBLE);
        AppUtils.hideKeyboard(PostSFRecycleActivity.this);
    }


    @Override
    public void showProvinces(List<ProvinceListModel> provinceListModelList)
    {
        // Null or empty data returns at once and leaves the current arrays, maps and wheels
        // untouched.
        if (provinceListModelList == null || provinceListModelList.size() == 0)
        {
            return;
        }
        // Any exception thrown while building is printed, and the wheels are then rebuilt from
        // whatever was filled in before it.
        try
        {
            // The province array is reallocated to the new size, but the maps are only added to.
            // Entries from an earlier load remain unless a new entry with the same name overwrites
            // them.
            provinces = new String[provinceListModelList.size()];
            for (int i = 0; i < provinceListModelList.size(); i++)
            {
                ProvinceListModel province = provinceListModelList.get(i);
                List<CityListModel> cityListModels = province.getCityList();
                // A province without a city list is skipped before its name is stored. That leaves
                // a null slot in provinces and no citiesByProvince entry.
                if (cityListModels == null)
                {
                    continue;
                }
                String[] cities = new String[cityListModels.size()];
                for (int j = 0; j < cityListModels.size(); j++)
                {
                    CityListModel city = cityListModels.get(j);
                    // A null city leaves a null at its index in cities and adds nothing to either
                    // map.
                    if (city == null)
                    {
                        continue;
                    }
                    cities[j] = city.getName();
                    cityIds.put(city.getName(), city.getId());
                    List<CountyListModel> countyListModels = city.getCountyList();
                    // A city without a county list gets no countiesByCity entry here;
                    // updateCounties supplies the blank fallback later.
                    if (countyListModels == null)
                    {
                        continue;
                    }
                    String[] countys = new String[countyListModels.size()];
                    for (int k = 0; k < countyListModels.size(); k++)
                    {
                        countys[k] = countyListModels.get(k).getName();
                    }
                    countiesByCity.put(city.getName(), countys);
                }
                citiesByProvince.put(province.getName(), cities);
                provinces[i] = province.getName();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        provinceWheel.setViewAdapter(new WheelArrayAdapter<String>(this, provinces));
        // updateCities resets the city wheel to item 0 and calls updateCounties itself, so the
        // counties are rebuilt twice here. The district wheel ends at item 0.
        updateCities();
        updateCounties();
        // A city without counties has the blank fallback that updateCounties put in the map.
        int currentItem = districtWheel.getCurrentItem();
        selectedCounty = countiesByCity.get(selectedCity)[currentItem];
    }


    @Override
    public void showLoading()
    {
        progressDialog.show();
    }

    @Override
    public void hideLoading()
    {
        progressDialog.dismiss();
    }

    @Override
    public void showMessage(String msg)
    {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onSubmitSuccess()
    {
        // Opens the success screen and finishes this one, so going back does not return to the
        // submitted form.
        startActivity(new Intent(this, OrderSFSuccessActivity.class));
        finish();
    }


    /**
     * Reads the province wheel position (index 2, say, selects provinces[2]) and installs that
     * province's cities. It then moves the city wheel to its first item and calls updateCounties
     * so the county wheel matches.
     */
    private void updateCities()
    {
        int provinceIndex = provinceWheel.getCurrentItem();
        selectedProvince = provinces[provinceIndex];
        String[] cities = citiesByProvince.get(selectedProvince);
        if (cities == null)
        {
            // A single blank item keeps the wheel from being empty; it goes in the map too, as
            // updateCounties indexes the map entry.
            cities = new String[]
                    {""};
            citiesByProvince.put(selectedProvince, cities);
        }
        cityWheel.setViewAdapter(new WheelArrayAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);
        updateCounties();
    }


    /**
     * 更新区县
     */
    private void updateCounties()
    {
        int cityIndex = cityWheel.getCurrentItem();
        selectedCity = citiesByProvince.get(selectedProvince)[cityIndex];
        String[] countys = countiesByCity.get(selectedCity);
        if (countys == null || countys.length == 0)
        {
            countys = new String[]
                    {""};
            countiesByCity.put(selectedCity, countys);
        }
        // Unreachable because of the fallback above, which a missing and an empty county list
        // both get.
        if (countys.length == 0)
        {
            return;
        }
        // Each city change resets the district wheel to item 0; onChanged and showProvinces then
        // read selectedCounty from that position.
        districtWheel.setViewAdapter(new WheelArrayAdapter<String>(this, countys));
        districtWheel.setCurrentItem(0);
    }

    /**
     * 滚动中
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        // A province change cascades through both cities and counties, and a city change through
        // counties only. Each cascade resets the lower wheels to item 0.
        if (wheel == provinceWheel)
        {
            updateCities();
        }
        else if (wheel == cityWheel)
        {
            updateCounties();
        }
        else if (wheel == districtWheel)
        {
            // Overwritten right after by the same lookup using the current district index.
            selectedCounty = countiesByCity.get(selectedCity)[newValue];
        }
        // Runs for all three wheels, so selectedCounty is recomputed after any cascade. For
        // example, after a province change it becomes the first county of that province's first
        // city.
        int currentItem = districtWheel.getCurrentItem();
        selectedCounty = countiesByCity.get(selectedCity)[currentItem];
    }
}
