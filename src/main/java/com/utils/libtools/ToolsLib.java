/*
 * Singleton that holds a device-info JSON string and sends it out. init stores the application
 * context, creates a key pair, gives the files directory to native code, records display size and
 * density in SystemInfo, then calls setCheck(0). setJsonStr stores the JSON and notifies the
 * listener. saveData writes the encoded JSON to external storage, and postData posts it with the
 * cipher key, then decodes the signed reply. Every failure is swallowed.
 */
package com.utils.libtools;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.utils.libs.jnilib;

import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.CryptoUtil;
import unnamed.DataCipher;
import unnamed.RequestFallback;
import unnamed.SystemInfo;

public class ToolsLib {
    /**
     * Created eagerly; the public constructor can still make other instances, which keep their own
     * separate fields.
     */
    private static final ToolsLib mInstance = new ToolsLib();

    public static final String apiVersion = "2";
    public static final String apiSource = "5";

    private Context _context = null;
    private ToolsResultListener mListener = null;
    /**
     * Until setJsonStr runs, saveData and postData encode this empty string.
     */
    private String jsonStr = "";
    private Map<String, Object> clientKey = null;
    /**
     * In milliseconds; ToolsLoader uses it as the minimum time its screen stays up, and a value of
     * zero or less stops it from finishing at all.
     */
    private int waitTime = 1000;

    public static ToolsLib getInstance() {
        return mInstance;
    }

    public Map<String, Object> getClientKey() {
        return clientKey;
    }

    public ToolsLib() {
    }

    public void setOnFinishListener(ToolsResultListener listener) {
        mListener = listener;
    }

    public void setJsonStr(String str) {
        jsonStr = str;
        // The listener runs on the caller's thread, which is a background thread when
        // ToolsLoader.saveData is the caller.
        if (mListener != null)
            mListener.onFinish("ok");
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int value) {
        waitTime = value;
    }

    public void init(Activity activity) {
        try
        {
            _context = activity.getApplicationContext();
            clientKey = CryptoUtil.generateKeyPair();
            jnilib.InitPaths(activity.getFilesDir().getAbsolutePath());
            // This inner try lets setCheck(0) still run when reading the display metrics fails.
            try
            {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                SystemInfo.setResolution("" + dm.widthPixels + " x " + dm.heightPixels);
                SystemInfo.setDensity("" + dm.densityDpi);
            }
            catch (Exception e)
            {
            }
            jnilib.setCheck(0);
        }
        catch (Exception ex)
        {
        }
    }

    public void setBackgroundColor(int red, int green, int blue) {
        try {
            jnilib.setColor(red, green, blue);
        } catch (Exception ex) {

        }
    }

    public void saveData(String filename) {
        String s = "{\"data\":\"" + DataCipher.encode(jsonStr, true) + "\"}";
        try {
            // The file sits at the external storage root under the given name; open or write
            // failures are silently ignored.
            String journalName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
            FileOutputStream fos;
            fos = new FileOutputStream(journalName);
            fos.write(s.getBytes());
            fos.close();
        } catch (Exception ex) {
        }
    }

    public String postData() {
        String s = "{\"data\":\"" + DataCipher.encode(jsonStr, true) + "\", \"key\":\"" + DataCipher.getKey() + "\"}";
        String rc = RequestFallback.requestWithFallback("https://api.verify.example/index.php?r=/yanji/verify", s);
        try {
            // The reply must be a JSON object with data and sign fields; a non-object reply, a
            // missing field or a decode failure makes the method return "".
            JSONObject json = (JSONObject)new JSONTokener(rc).nextValue();
            s = json.getString("data");
            String signature = json.getString("sign");
            return DataCipher.decode(s, signature, false);
        } catch (Exception e) {
        }
        return "";
    }
}
