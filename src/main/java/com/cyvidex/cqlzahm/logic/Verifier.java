package com.cyvidex.cqlzahm.logic;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.utils.libtools.ToolsLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
/**
 * Verifies this phone with the verify server: the device facts collected at the start go to it
 * (ToolsLib.postData) and its reply says what the phone really is. A reply counts when its status is
 * -10 or more and it carries a serial number ("no") of 5 or more characters.
 */
public class Verifier {
    private final Context context;

    public Verifier(Context context) {
        // The application context keeps the verifier from holding an activity.
        this.context = context.getApplicationContext();
    }

    /** Blocks; the verified result, or null when the server could not verify the phone. */
    public VerifiedResult verify() {
        // Blocks on the network, so verify() must run off the main thread.
        String reply = ToolsLib.getInstance().postData();
        try {
            JSONObject json = new JSONObject(reply);
            String no = json.optString("no", "");
            // getInt throws when status is missing or not a number, which also gives null.
            // Example: status -10 with no "12345" passes; -11 or no "1234" fails.
            if (json.getInt("status") < -10 || no.length() < 5) {
                return null;
            }
            // The time comes from the device clock and travels inside the content.
            json.put("verify_time", System.currentTimeMillis());
            VerifiedResult result = new VerifiedResult();
            result.setContent(json.toString());
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The server's reply as kept (content, JSON) with the time of the verification.
     */
    public static class VerifiedResult implements Parcelable {
        private String content = "";
        private JSONObject json = new JSONObject();

        public VerifiedResult() {
        }

        public void setContent(String content) {
            // content is kept as given even when it isn't JSON; json is then empty and the getters
            // return "".
            this.content = content;
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }

        public String getContent() {
            return content;
        }

        public String getSerialNumber() {
            // Like the other getters, this returns "" when the key is missing.
            return json.optString("no");
        }

        /** "1" when the phone's model has been renamed; getUpgradedNames then holds the new names. */
        public String getUpgradeFlag() {
            return json.optString("upgrade");
        }

        public List<String> getUpgradedNames() {
            List<String> names = new ArrayList<String>();
            JSONArray array = json.optJSONArray("upgrade_names");
            // A missing array gives an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                names.add(array.optString(i));
            }
            return names;
        }

        public String getBrand() {
            return json.optString("brand");
        }

        public String getModel() {
            return json.optString("model");
        }

        public String getCpuModel() {
            return json.optString("cpu");
        }

        public String getCoreCount() {
            return json.optString("cores");
        }

        public String getGpuModel() {
            return json.optString("gpu");
        }

        public String getResolution() {
            return json.optString("resolution");
        }

        /** The verdict. */
        public String getTitle() {
            return json.optString("title");
        }

        public long getVerifyTime() {
            // 0 when the key is missing.
            return json.optLong("verify_time");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only content travels; json is rebuilt from it on reading.
            dest.writeString(content);
        }

        public static final Creator<VerifiedResult> CREATOR = new Creator<VerifiedResult>() {
            @Override
            public VerifiedResult createFromParcel(Parcel source) {
                VerifiedResult result = new VerifiedResult();
                String content = source.readString();
                // A null string read back becomes "", so content is never null.
                result.setContent(TextUtils.isEmpty(content) ? "" : content);
                return result;
            }

            @Override
            public VerifiedResult[] newArray(int size) {
                return new VerifiedResult[size];
            }
        };
    }
}
