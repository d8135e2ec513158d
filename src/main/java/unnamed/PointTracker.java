/*
 * Counts UI and event usage in a private SharedPreferences file and uploads the counts with device
 * details to a server. statKeys lists the upload fields: the first nine are string device fields
 * stored by saveDeviceInfo, and the rest are int counters that recordCount increments. When the
 * network is connected, refreshKey requests a session, saves it in a second preferences file and
 * posts it to the handler, which calls uploadPointData. That call formats every statKeys entry
 * into a query and sends it. On any non-null response it rebuilds the device fields and resets all
 * counters through refreshDeviceInfo.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.obmedor.ABenchMark.JNILIB;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PointTracker {
    private static PointTracker instance;

    private Context context;

    private RequestTask httpRequest;

    private SharedPreferences pointPrefs;

    private SharedPreferences keyPrefs;

    private SharedPreferences.Editor pointEditor;

    private SharedPreferences.Editor keyEditor;

    /**
     * Order matters: buildUrlParams and saveDeviceInfo treat indices 0 to 8 as strings and every
     * later index as an int counter. A new device field must therefore go before index 9, and the
     * 9 in both methods must move with it.
     */
    private String[] statKeys = new String[]{"imei", "mac", "token", "model_id", "brand", "model", "lang",
            "version", "hard_size", "_rankpage", "_crossPage", "_top20Page", "_hotModel", "_personPage",
            "_medalPage", "event_starttest", "event_selecttest", "event_personMedal", "event_detailscore",
            "event_cmp", "event_scorecmp", "event_modelcmp", "event_modelrank", "event_personalrank",
            "event_bargraph", "event_ranklistcmp", "event_customtest", "event_openglesTest2",
            "event_openglesTest3", "event_stabilityTest", "event_chartview", "event_facebook_y",
            "event_twitter_y", "event_slide_menu_setting", "event_user_center", "event_search", "event_stability",
            "event_about", "event_start_verifymobile_y", "event_feedback_y", "event_feedback_summit_y",
            "event_recommendapp_y", "event_more_deviceinfo_y", "event_share_y", "event_sinaweibo_y",
            "event_wechat_y", "event_bench_y", "event_hasantutu_y", "event_downantutu_web_y",
            "event_downantutu_market_y", "_mainPage_before_y", "_mainPage_after_y", "_devPage_y",
            "_startPage_y", "_feedback_y", "_share_y", "event_oneclickfix_y", "event_downduba_y",
            "event_see_excepapp_y", "_excepAppPage_y", "event_fix_appitem_y", "event_inner_oneclickfix_y",
            "event_download_root_y", "event_login", "event_logout", "event_slide_setting_time",
            "event_history_number", "event_proi", "event_checkupdate", "event_autoupdate", "event_backup",
            "event_reduction", "event_headicon", "event_nickname", "event_modify_pwd", "event_reg",
            "event_history"};

    /**
     * Query template and its matching arguments, filled by buildUrlParams and cleared after a
     * response with code 0.
     */
    private String urlFormat;

    private Object[] urlArgs;

    /**
     * Created with no Looper argument, so it runs messages on the thread that first builds the
     * singleton; that is where the upload request starts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                uploadPointData(context, msg.obj);
            }
        }
    };

    /**
     * Keeps the first Context it is given and immediately writes fresh device fields, so creating
     * the instance also zeroes all stored counters.
     */
    private PointTracker(Context context) {
        pointPrefs = context.getSharedPreferences("point_file", Context.MODE_PRIVATE);
        pointEditor = pointPrefs.edit();
        this.context = context;
        saveDeviceInfo();
    }

    public void saveDeviceInfo() {
        String imei = DeviceIdentity.getImei(context);
        String mac = NetworkReadyChecker.getMac(context);
        String lang = LocaleHelper.getLanguage(context);
        JSONObject account = AccountStore.getInstance().getDefaultAccount(context);
        String token = "";
        if (account != null) {
            try {
                token = account.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clearing first removes every key, including counters for tags outside statKeys, before
        // the fields are written again.
        pointEditor.clear().commit();
        pointEditor.putString("imei", imei);
        pointEditor.putString("mac", mac);
        pointEditor.putString("token", token);
        pointEditor.putString("model_id", "0");
        pointEditor.putString("brand", Build.BRAND);
        pointEditor.putString("model", Build.MODEL);
        pointEditor.putString("lang", lang);
        String version = DeviceUtils.getVersionCode(context) + "";
        pointEditor.putString("version", version);
        pointEditor.putString("hard_size", NetworkReadyChecker.getHardSize(context));
        // Starts at 9 to skip the string fields and reset every counter to 0.
        for (int i = 9; i < statKeys.length; i++) {
            pointEditor.putInt(statKeys[i], 0);
        }
        pointEditor.commit();
        // These preferences hold the session saved by requestSecretKey.
        keyPrefs = context.getSharedPreferences("key_txt", Context.MODE_PRIVATE);
        keyEditor = keyPrefs.edit();
    }

    /**
     * Only the first call's Context is used; later arguments are ignored once the instance exists.
     */
    public static synchronized PointTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (PointTracker.class) {
                if (instance == null) {
                    instance = new PointTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored count, adds one and commits synchronously, so a tag at 2 becomes 3. Any tag
     * is accepted, but only keys in statKeys are uploaded.
     */
    public void recordCount(String tag) {
        int count = pointPrefs.getInt(tag, 0) + 1;
        pointEditor.putInt(tag, count);
        pointEditor.commit();
        AppLogger.log("tag:", tag + "==count:" + count);
    }

    public void refreshKey() {
        requestKeyIfEnabled();
    }

    private void requestKeyIfEnabled() {
        if (!NetworkUtil.isConnected(context)) {
            return;
        }
        requestSecretKey();
    }

    /**
     * Called from handleMessage with the SessionJsonParser posted by requestSecretKey; the cast
     * fails for any other object.
     */
    private void uploadPointData(Context context, Object obj) {
        final SessionJsonParser sessionJson = (SessionJsonParser) obj;
        buildUrlParams();
        String pointRequestUrl = String.format(urlFormat, urlArgs);
        AppLogger.log("PointMark-trackData", "pointRequestUrl=" + pointRequestUrl);
        String timeString = NetworkReadyChecker.generateNonce();
        // The nonce goes into the signature together with the session and is also appended after
        // the JNILIB.getData result, so both travel in the same data value.
        String data = JNILIB.getData(pointRequestUrl,
                NetworkReadyChecker.buildSignature(timeString, sessionJson)) + timeString;
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("data", data);
        postParams.put("SESSION-ID", sessionJson.sessionId);
        postParams.put("lang", LocaleHelper.getLanguage(context));
        String requestUrl = UrlConfig.getBaseUrl() + "/i/api/soft/activity";
        // The response model receives the session string, and SESSION-ID travels as a post
        // parameter beside data.
        httpRequest = new RequestTask(context, requestUrl, new EncryptedResponseModel(sessionJson.sessionString),
                postParams, false, 1);
        httpRequest.setListener(new RequestListener() {

            @Override
            public void onResult(SessionParser parser) {
                if (parser == null)
                    return;
                EncryptedResponseModel eam = (EncryptedResponseModel) parser;
                // The template is cleared only on code 0, but refreshDeviceInfo runs for every
                // non-null response, so counters are reset even when the code is not 0.
                if (eam.getCode() == 0) {
                    urlFormat = "";
                    urlArgs = null;
                }
                refreshDeviceInfo();
            }
        });
        httpRequest.start();
    }

    /**
     * Builds a source value from the IMEI and current time through JNILIB.getData and posts it
     * with the version code to the secret endpoint.
     */
    private void requestSecretKey() {
        String url;
        HashMap<String, String> map = new HashMap<String, String>();
        String imei = DeviceIdentity.getImei(context);
        long timeMillis = System.currentTimeMillis();
        String id = "imei=" + imei + "&time=" + timeMillis;
        String source = JNILIB.getData(id, "");
        map.put("v", DeviceUtils.getVersionCode(context) + "");
        map.put("source", source);

        url = UrlConfig.buildUrl(context, UrlConfig.getBaseUrl(), "/i/api/member/secret");
        AppLogger.log("PointMark-requestForkey", "rulKey=" + url);
        httpRequest = new RequestTask(context, url, new SessionJsonParser(), map, false, 1);
        final Context rcontext = context;

        httpRequest.setListener(new RequestListener() {

            @Override
            public void onResult(SessionParser parser) {
                if (parser == null) {
                    return;
                }
                try {
                    // Reopens the key preferences if they are not set, so the session can be
                    // stored.
                    if (keyPrefs == null || keyEditor == null) {
                        loadKeyPrefs(rcontext);
                    }
                    SessionJsonParser session = (SessionJsonParser) parser;
                    keyEditor.putString("SESSION_ID", session.sessionId);
                    keyEditor.putString("SESSION_STRING", session.sessionString);
                    keyEditor.commit();
                    // Passing the session to the handler with what 1 runs the upload on the
                    // handler's thread, not the listener's.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = session;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        httpRequest.start();
    }

    private void loadKeyPrefs(Context context) {
        keyPrefs = context.getSharedPreferences("key_txt", Context.MODE_PRIVATE);
        keyEditor = keyPrefs.edit();
    }

    /**
     * 创建URL参数
     */
    private void buildUrlParams() {
        // Builds one key=%s pair per statKeys entry joined by & with no trailing &, as in
        // imei=%s&mac=%s&...&event_history=%s. urlArgs is filled in the same order, so
        // String.format lines each value up with its key.
        int cycle = statKeys.length;
        urlArgs = new Object[cycle];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cycle; i++) {
            String key = statKeys[i];
            if (i != cycle - 1) {
                sb.append(key).append("=%s&");
            } else {
                sb.append(key).append("=%s");
            }
            String value = "";
            if (i < 9) {
                value = pointPrefs.getString(statKeys[i], "");
                urlArgs[i] = value;
            } else {
                int intValue = pointPrefs.getInt(statKeys[i], 0);
                urlArgs[i] = intValue;
            }
            AppLogger.log("tag:", key + "--value:" + value);
        }
        urlFormat = sb.toString();
    }

    public void refreshDeviceInfo() {
        saveDeviceInfo();
    }
}
