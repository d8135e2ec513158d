/*
 * Static Android helpers: silent re-login from saved preferences, a phone-number format check,
 * keyboard hiding, package and app-store checks, screen and navigation-bar heights, and the best
 * last-known location. The login path runs autoLogin, which checks the SP_LOGIN flag, then
 * loginWithStoredType. That method reads LOGIN_TYPE, builds a request from the preferences saved
 * for that type, and writes SP_LOGIN back from the outcome. getNavigationBarHeight combines the
 * two height helpers by subtracting the usable height from the real height.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.talrelor.recycle.modelreflact.LoginModel;
import com.talrelor.recycle.modelreflact.ReLoginMobilemodel;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {
    /**
     * Returns false without any network call when SP_LOGIN is unset or false; otherwise it returns
     * the login result and passes clear_cache through unchanged.
     */
    public static boolean autoLogin(Context context,boolean clear_cache){
        if ((boolean) PreferenceUtil.getPreference(context, "SP_LOGIN", false)) {
            return loginWithStoredType(context,clear_cache);
        }
        return false;
    }

    /**
     * Each of "wechat", "qq" and "mobile" selects a different ApiClient call. Any other
     * LOGIN_TYPE, including the empty default, leaves apiResult null, so the method returns false.
     */
    public static boolean loginWithStoredType(Context context,boolean clear_cache){
        String type=(String) PreferenceUtil.getPreference(context, "LOGIN_TYPE", "");
        ApiResult apiResult=null;

        if ("wechat".equals(type)) {
            String unionId=(String) PreferenceUtil.getPreference(context, "WX_UNIONID","");
            String openId=(String) PreferenceUtil.getPreference(context, "SP_OPENID","");
            openId= OpenIdUtils.formatOpenId(openId);
            String nickname=(String)PreferenceUtil.getPreference(context, "WX_NICKNAME", "");
            String headUrl=(String) PreferenceUtil.getPreference(context, "WX_HEADURL", "");
            String contry=(String)PreferenceUtil.getPreference(context, "WX_CONTRY", "");
            String province=(String)PreferenceUtil.getPreference(context, "WX_PROVINCE", "");
            String city=(String)PreferenceUtil.getPreference(context, "WX_CITY", "");
            WechatLoginModel wechatLoginModel =new WechatLoginModel(unionId,openId,nickname,headUrl,contry,province,city);
            apiResult = ApiClient.getInstance().loginWechat(wechatLoginModel);
        } else if ("qq".equals(type)) {
            String openId=(String)PreferenceUtil.getPreference(context, "QQ_LOGIN_OPENID","");
            String nickname=(String)PreferenceUtil.getPreference(context, "QQ_LOGIN_NICKNAME", ""  );
            String headUrl=(String)PreferenceUtil.getPreference(context, "QQ_LOGIN_HEADIMGURL", "");
            String province=(String)PreferenceUtil.getPreference(context, "QQ_LOGIN_PROVINCE", "");
            String city=(String)PreferenceUtil.getPreference(context, "QQ_LOGIN_CITY", "");
            LoginModel loginModel=new LoginModel();
            // No union id or country is stored for QQ, so both are sent as empty strings.
            LoginModel.QqInfoBean qqInfoBean=new LoginModel.QqInfoBean();
            qqInfoBean.setUnionid("");
            qqInfoBean.setOpenid(openId);
            qqInfoBean.setCity(city);
            qqInfoBean.setCountry("");
            qqInfoBean.setHeadimgurl(headUrl);
            qqInfoBean.setNickname(nickname);
            qqInfoBean.setProvince(province);
            loginModel.setType("qq");
            loginModel.setQqInfo(qqInfoBean);
            apiResult=ApiClient.getInstance().loginThirdParty(loginModel);
        }else if("mobile".equals(type)){
            String mb = (String)PreferenceUtil.getPreference(context, "MOBILE_LOGIN_NUMBER", "");
            ReLoginMobilemodel model=new ReLoginMobilemodel(mb);
            apiResult = ApiClient.getInstance().refreshMobileSession(model);
        }

        // Success always sets SP_LOGIN to true. A failure or a null result clears the flag only
        // when clear_cache is true; with false, the next autoLogin call tries again.
        if(apiResult!=null&&apiResult.isSuccess()){
            PreferenceUtil.putPreference(context, "SP_LOGIN", true);
            return true;
        }else{
            if(clear_cache){
                PreferenceUtil.putPreference(context, "SP_LOGIN", false);
            }
            return false;
        }
    }

    /**
     * Only length and prefix are checked: "13800000000" passes, while "14800000000" and a
     * 10-character "1380000000" fail. The other nine characters are not inspected.
     */
    public static boolean isValidPhone(String mobile) {
        if (mobile == null) {
            return false;
        }

        return mobile.length() == 11 && (mobile.startsWith("13") || mobile.startsWith("15") || mobile.startsWith("18")||mobile.startsWith("17"));
    }

    //隐藏软键盘
    public static void hideKeyboard(Activity context){
        InputMethodManager manager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus=context.getCurrentFocus();
        // When no view holds focus, there is no window token to pass, so nothing is hidden.
        if(focus!=null){
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 检查包是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        // getPackageInfo throws NameNotFoundException for a package that is not installed; the
        // catch turns that into false.
        boolean ok = true;
        try {
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    //跳转应用市场
    public static void openMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }



    //获得屏幕高度
    public static int getScreenHeight(Activity activity)
    {
        WindowManager wm = activity.getWindowManager();
        // This is the height the display reports for the app's usable area, which leaves out an
        // on-screen navigation bar.
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    //通过反射获得屏幕真实高度
    public static int getRealScreenHeight(Activity activity)
    {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int realHeight=0;
        try {
            // getRealMetrics is called by reflection and includes the system bars. If any step
            // throws, realHeight stays 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            realHeight = realDisplayMetrics.heightPixels;
        }catch (Exception e){
            e.printStackTrace();
        }

        return realHeight;
    }

    //获得屏幕真实高度与可用高度之差
    public static int getNavigationBarHeight(Activity activity)
    {
        // For example, a real height of 1920 and a usable height of 1794 give 126. If the
        // real-height lookup returned 0, the result would be -1794.
        return (getRealScreenHeight(activity) - getScreenHeight(activity));
    }



    //取已启用定位提供者中精度最高的最后已知位置
    public static  Location getBestLocation(Context context) {
        Location result = null;
        // getProviders(true) lists only providers that are currently enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        List<String> list = locationManager.getProviders(true);
        for (String provider : list) {
            Location tmp = locationManager.getLastKnownLocation(provider);
            if (tmp!=null) {
                // A smaller accuracy value means a tighter radius in meters, so a 5 m fix replaces
                // a 30 m one. The result stays null when no provider has a last-known location.
                if (result == null || tmp.getAccuracy() < result.getAccuracy())
                    result = tmp;
            }
        }
        return result;
    }
}
