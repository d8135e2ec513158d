/*
 * Fetches the average benchmark score for a device model off the main thread and hands it to a
 * ScoreCallback. doInBackground puts the constructor values and local CPU, locale, board and
 * hardware facts into a parameter map. It turns the map into a query string, passes that through
 * JNILIB.a, appends it to a fixed URL and issues a GET. A non-empty response is parsed into
 * AverageScore and cached in preferences under the brand and model, and an empty response falls
 * back to that cache. The result is an AverageScore, null or a caught exception, and onPostExecute
 * sorts these into onResult or onError.
 */
package com.cyvidex.cqlzahm.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.obmedor.ABenchMark.JNILIB;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import unnamed.CpuInfo;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.LocaleHelper;
import unnamed.MemoryInfo;
import unnamed.PrefsHelper;
import unnamed.StorageInfo;
import unnamed.UrlParamBuilder;

public class AsyncGetAverageScore extends AsyncTask<Object, Integer, Object> {

    private static final String TAG = AsyncGetAverageScore.class.getSimpleName();

    private ScoreCallback<AverageScore> callback;

    private Context context;

    private String brand;

    private String model;

    private String buId;

    private String modelId;

    private String device;

    private String memory;

    private String phoneMemory;

    public AsyncGetAverageScore(Context context, String brand, String model, String buId, String modelId, String device,
                                String memory, String phoneMemory, ScoreCallback<AverageScore> callback) {
        this.context = context;
        this.callback = callback;
        this.brand = brand;
        this.model = model;
        this.buId = buId;
        this.modelId = modelId;
        this.device = device;
        this.memory = memory;
        this.phoneMemory = phoneMemory;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("brand", brand);
            map.put("model", model);
            // Only device is skipped when empty. Every other field goes into the map even when
            // null.
            if (!TextUtils.isEmpty(device)) {
                map.put("device", device);
            }
            map.put("buId", buId);
            map.put("modelId", modelId);
            map.put("cpuid", CpuInfo.buildCpuId());
            map.put("lang", LocaleHelper.getLanguage(context));
            map.put("version", 80000000);
            map.put("ver", "1.3");
            map.put("os", "android");
            map.put("format", "json");
            map.put("oemid", 1308);
            map.put("softid", 123);
            map.put("board", Build.BOARD);
            map.put("hardware", Build.HARDWARE);
            // An empty memory string uses the device's total RAM divided by 1024. Otherwise the
            // value is parsed as an int and multiplied by 1024*1024 in int arithmetic, so "4"
            // becomes 4194304. A non-numeric string throws NumberFormatException, which reaches
            // onError.
            if (TextUtils.isEmpty(memory)) {
                map.put("memory", MemoryInfo.getTotalRam(context) / 1024L);
            } else {
                map.put("memory", Integer.valueOf(memory) * 1024 * 1024);
            }
            // Follows the same rule as memory, but with total storage as the fallback.
            if (TextUtils.isEmpty(phoneMemory)) {
                map.put("phonememory", StorageInfo.getTotalStorage() / 1024L);
            } else {
                map.put("phonememory", Integer.valueOf(phoneMemory) * 1024 * 1024);
            }
            String postData = UrlParamBuilder.buildQuery(map, false, "");
            // An empty query skips the JNILIB.a step and is appended as it is.
            if (postData.length() > 0) {
                postData = JNILIB.a(postData, "");
            }
            postData = "http://api.example/proMoudule/index.php?action=returnModelAvg&act=avg&data=1&gpv="
                    + postData;
            String jsonData = HttpClient.httpGet(postData);

            AverageScore averageScore = null;
            // When the network gives nothing, the last cached response for this brand and model is
            // used. If that is also empty, the task returns null.
            if (TextUtils.isEmpty(jsonData)) {

                jsonData = PrefsHelper.getInstance(context).getString("model_average_score" + brand + model, "");
                if (!TextUtils.isEmpty(jsonData)) {
                    averageScore = JsonParser.fromJson(jsonData, AverageScore.class);
                }
            } else {
                averageScore = JsonParser.fromJson(jsonData, AverageScore.class);

                // The raw JSON is cached only after it parses. A parse exception jumps to the
                // catch block before the write.
                PrefsHelper.getInstance(context).putString("model_average_score" + brand + model, jsonData);
            }
            return averageScore;
        } catch (Exception e) {
            // The exception is returned rather than thrown so that onPostExecute, which runs on
            // the main thread, can route it to onError.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object averageScore) {
        super.onPostExecute(averageScore);
        try {
            if (callback != null) {
                if (averageScore == null) {
                    callback.onResult(null);
                } else if (averageScore instanceof Exception) {
                    callback.onError((Exception) averageScore);
                } else {
                    callback.onResult((AverageScore) averageScore);
                }
            }
        } catch (Exception e) {
            // When the callback itself throws, the error is logged and onResult(null) is called as
            // a fallback.
            Log.e(TAG, "", e);
            callback.onResult(null);
        }
    }

    /**
     * onResult can receive null, meaning neither the server nor the cache had data.
     */
    public interface ScoreCallback<T> {
        void onResult(T t);

        void onError(Exception e);
    }

    /**
     * Gson fills these fields by their SerializedName keys. The Parcel constructor must read the
     * fields in the order writeToParcel writes them.
     */
    public static class AverageScore implements Parcelable {

        @SerializedName("avgScore")
        
        private String avgScore;

        @SerializedName("brandLogo")
        
        private String brandLogo;

        @SerializedName("memory")
        
        private String memory;

        @SerializedName("phonememory")
        
        private String phoneMemory;

        public AverageScore() {
        }

        /**
         * Reads avgScore, brandLogo, memory and phoneMemory in the same order writeToParcel writes
         * them.
         */
        protected AverageScore(Parcel in) {
            avgScore = in.readString();
            brandLogo = in.readString();
            memory = in.readString();
            phoneMemory = in.readString();
        }

        public static final Creator<AverageScore> CREATOR = new Creator<AverageScore>() {
            @Override
            public AverageScore createFromParcel(Parcel in) {
                return new AverageScore(in);
            }

            @Override
            public AverageScore[] newArray(int size) {
                return new AverageScore[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avgScore);
            dest.writeString(brandLogo);
            dest.writeString(memory);
            dest.writeString(phoneMemory);
        }

        /**
         * avgScore is the only field with a getter.
         */
        public String getAvgScore() {
            return avgScore;
        }

    }
}
