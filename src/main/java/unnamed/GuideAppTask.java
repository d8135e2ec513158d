/*
 * Picks one promoted app to show on a guide screen. doInBackground loads the ad list JSON from
 * preferences, or from the network when none is cached, and caches it. parseGuideJson keeps
 * entries whose app is not installed, picks one at random weighted by its "chance" value, and
 * downloads its cover image to internal storage before returning it. onPostExecute passes the
 * chosen model to onGuideLoaded, or calls onNoGuide when nothing was picked or the device is
 * offline.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvidex.cqlzahm.model.GuideAppDownloadModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GuideAppTask extends AsyncTask<Object, Integer, Object> {

    private Context context;

    private GuideCallback callback;

    @Override
    protected Object doInBackground(Object[] params) {
        // 检查网络连接
        if (NetworkUtil.isConnected(context)) {
            try {
                // Once a list is cached it is always used and the network is not asked again, so a
                // new list arrives only after the "GuideJson" entry is cleared.
                String jsonString = PreferenceUtil.getString(context, "GuideJson", "");
                if (TextUtils.isEmpty(jsonString)) {
                    // 请求Json
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url("https://cdn.vendor.example/splashad/splashAdList.json")
                            .build();
                    Response response = client.newCall(request).execute();
                    // An unsuccessful HTTP status falls through to return null, and nothing is
                    // cached.
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        //保存json
                        PreferenceUtil.putString(context, "GuideJson", body);
                        //解析json。返回对象
                        return parseGuideJson(body);
                    }
                } else {
                    //解析json。返回对象
                    return parseGuideJson(jsonString);
                }
            } catch (IOException e) {
                // Only IOException is caught here; JSON errors are handled inside parseGuideJson,
                // which returns null.
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null or non-model result ends in onNoGuide; callback is used without a null check, so
        // it must be set.
        if (result != null) {
            if (result instanceof GuideAppDownloadModel) {
                callback.onGuideLoaded((GuideAppDownloadModel) result);
            } else {
                callback.onNoGuide();
            }
        } else {
            callback.onNoGuide();
        }
    }


    public GuideAppTask(Context context, GuideCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * 解析Json，转化成相应对象
     */
    public GuideAppDownloadModel parseGuideJson(String jsonString) {
        // Returns null for empty text, invalid JSON, a missing field in any entry, or a list with
        // no positive chance.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonString);
            List<GuideAppDownloadModel> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries for apps already installed are dropped, so the same list can yield
                // different choices on different devices.
                if (!AppInstallHelper.isAppInstalled(context, jsonObject.getString("app_name"))) {
                    int chance;
                    try {
                        // A non-numeric chance skips the entry and a negative one is skipped
                        // below; a chance of 0 is kept but can never be chosen.
                        chance = Integer.parseInt(jsonObject.getString("chance"));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (chance < 0) {
                        continue;
                    }
                    GuideAppDownloadModel model = new GuideAppDownloadModel();
                    model.setDrawableResId(0);
                    model.setBannerUrl(jsonObject.getString("app_name"));
                    model.setTitle(jsonObject.getString("button_text"));
                    model.setDownloadUrl(jsonObject.getString("app_url"));
                    model.setCoverImage(jsonObject.getString("pic_url"));
                    model.setSubtitle(jsonObject.getString("tip"));
                    // The chance string is stored in extra, which the two weighting loops parse
                    // back.
                    model.setExtra(jsonObject.getString("chance"));
                    model.setAppName(jsonObject.getString("app_name_cn"));
                    list.add(model);
                }
            }

            // The sum is kept in a long so it can be checked against Integer.MAX_VALUE before
            // nextInt, which needs a positive int bound.
            long chanceTotal = 0;
            for (int i = 0; i < list.size(); i++) {
                chanceTotal += Integer.valueOf(list.get(i).getExtra());
            }
            //控制广告展示频率--权重
            if (chanceTotal > 0 && chanceTotal <= Integer.MAX_VALUE) {
                Random random = new Random();
                // Each model owns the range [lower, upper), whose width is its chance. With
                // chances 2, 0 and 3 the total is 5: picks 0–1 select the first model, 2–4 the
                // third, and the zero-chance entry's empty range is never hit.
                int pick = random.nextInt((int) chanceTotal);
                long lower = 0, upper = 0;
                for (int i = 0; i < list.size(); i++) {
                    lower = upper;
                    upper = upper + Integer.valueOf(list.get(i).getExtra());
                    if (pick >= lower && pick < upper) {
                        GuideAppDownloadModel model = list.get(i);
                        if (model != null) {
                            // The image is fetched synchronously on this background thread, so the
                            // model is returned only after the download finishes or fails.
                            downloadImage(model.getCoverImage());
                            return model;
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 下载图片
     */
    public void downloadImage(String urlString) {
        try {
            URL url = new URL(urlString);
            String protocol = url.getProtocol();
            // Only http and https URLs are fetched; any other scheme returns without saving.
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connecting may wait up to 5 seconds; a non-200 response saves nothing.
            conn.setConnectTimeout(5 * 1000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[5 * 1024];
                int len = 0;
                // The whole response body is buffered in memory before decoding.
                while ((len = inputStream.read(buffer)) != -1) { // 判断是否读完
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
                inputStream.close();
                conn.disconnect();

                byte[] bt = baos.toByteArray();
                baos.close();

                // 此对象用于返回位图相关信息
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 设置inJustDecodeBounds为true后，decodeFile并不分配空间，即图片解码时，返回值不再是一个bitmap，而是null
                options.inJustDecodeBounds = true;
                int width = options.outWidth;
                int height = options.outHeight;
                if (width > 50 || height > 50) {
                    // 宽带大于高度，那么缩放比例为高度缩放比例
                    if (width > height) {
                        float ratio = height / ((float) width);
                        options.inSampleSize = Math.round(ratio);
                    } else {
                        // 高度大于宽度，那么缩放比例为宽度缩放比例
                        float ratio = width / ((float) height);
                        options.inSampleSize = Math.round(ratio);
                    }
                } else {
                    options.inSampleSize = 1;
                }

                // While inJustDecodeBounds is true, this first pass only fills the size fields of
                // options; the second pass, with it false, returns the Bitmap.
                BitmapFactory.decodeByteArray(bt, 0, bt.length, options);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length, options);
                // Data that cannot be decoded as an image returns here with nothing written.
                if (bitmap == null) {
                    return;
                }

                String savePath = context.getFilesDir().getAbsolutePath();
                // Every download writes this same file, replacing the previous picture, and
                // re-encodes it as PNG at quality 100 whatever the source format.
                File f = new File(savePath, "guide_3.png");

                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(f);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // 把数据写入文件
                fos.close();
            }
        } catch (MalformedURLException e) {
            // Errors are printed and swallowed, so parseGuideJson still returns the chosen model.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods are called from onPostExecute, on the main thread.
     */
    public interface GuideCallback {
        void onGuideLoaded(GuideAppDownloadModel model);

        void onNoGuide();
    }

}
