/*
 * Looks up this device's model id in the background. doInBackground gathers build, CPU, memory,
 * storage and locale details into a query, sends it to a remote endpoint, parses the JSON reply,
 * and saves the model id and the BuIdStore id when the reply carries them. A failure comes back as
 * the Exception object itself. onPostExecute then routes the result to the callback's onResult or
 * onError on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obmedor.ABenchMark.JNILIB;
import com.cyvidex.cqlzahm.logic.AsyncGetAverageScore;
import com.cyvidex.cqlzahm.model.DeviceModelInfo;

import java.util.HashMap;

public class DeviceModelTask extends AsyncTask<Object, Integer, Object> {
    private Context context;

    private AsyncGetAverageScore.ScoreCallback<DeviceModelInfo> callback;
    private static final String tag = DeviceModelTask.class.getSimpleName();

    public DeviceModelTask(Context context, AsyncGetAverageScore.ScoreCallback<DeviceModelInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("brand", Build.BRAND);
            paramsMap.put("model", Build.MODEL);
            paramsMap.put("device", Build.DEVICE);
            // Core counts are refreshed before buildCpuId and getMaxFrequency read CPU data.
            CpuInfo.updateCores(context);
            paramsMap.put("cpuid", CpuInfo.buildCpuId());
            paramsMap.put("cpuMax", CpuInfo.getMaxFrequency(context));

            paramsMap.put("lang", LocaleHelper.getLanguage(context));

            paramsMap.put("os", "android");
            paramsMap.put("format", "json");

            // Both sizes are divided by 1024 before they are sent.
            paramsMap.put("memory", MemoryInfo.getTotalRam(context) / 1024l);
            paramsMap.put("phonememory", StorageInfo.getTotalStorage() / 1024l);

            // An empty query is sent unchanged; otherwise it is replaced by the result of JNILIB.a
            // before going into the gpv parameter.
            String query = UrlParamBuilder.buildQuery(paramsMap, false, "");
            String gpv = query;
            if (query.length() > 0) {
                gpv = JNILIB.a(query, "");
            }
            String requestString = HttpClient.httpGet("http://autovote.vendor.example/index/getModelId?gpv=" + gpv);
            DeviceModelInfo deviceModelInfo = null;
            // An empty reply leaves deviceModelInfo null, and the callback then receives
            // onResult(null).
            if (!TextUtils.isEmpty(requestString)) {
                deviceModelInfo = JsonParser.fromJson(requestString, DeviceModelInfo.class);
                // Ids are stored only when code is 1 and model info is present; empty or "0" ids
                // are ignored.
                if (deviceModelInfo.getCode() == 1 && deviceModelInfo.getModelInfo() != null) {
                    if (!TextUtils.isEmpty(deviceModelInfo.getModelInfo().getModelId()) && !deviceModelInfo.getModelInfo().getModelId().equals("0")) {
                        DeviceModelStore.saveDeviceModelId(context, deviceModelInfo.getModelInfo().getModelId());
                    }

                    if (!TextUtils.isEmpty(deviceModelInfo.getModelInfo().getBuId()) && !deviceModelInfo.getModelInfo().getBuId().equals("0")) {
                        // The stored id is written only once: a saved value of 1 or more is kept,
                        // and a non-numeric reply value is logged and skipped.
                        if (BuIdStore.getBuId(context) < 1) {
                            try {
                                BuIdStore.saveBuId(context, Long.parseLong(deviceModelInfo.getModelInfo().getBuId()));
                            } catch (NumberFormatException e) {
                                Log.d(tag, "", e);
                            }
                        }
                    }
                }
            }
            return deviceModelInfo;
        } catch (Exception e) {
            Log.e(tag, "", e);
            // Returning the exception lets onPostExecute tell a failure apart from a null "no
            // data" result.
            return e;
        }
    }


    @Override
    protected void onPostExecute(Object deviceModelInfo) {
        super.onPostExecute(deviceModelInfo);
        try {
            if (callback != null) {
                if (deviceModelInfo == null) {
                    callback.onResult(null);
                } else {
                    // An exception goes to onError and ends the method; any other non-null value
                    // is cast to DeviceModelInfo.
                    if (deviceModelInfo instanceof Exception) {
                        callback.onError((Exception) deviceModelInfo);
                        return;
                    }
                    callback.onResult((DeviceModelInfo) deviceModelInfo);
                }
            }
        } catch (Exception e) {
            Log.e(tag, "", e);
            callback.onResult(null);
        }
    }


}
