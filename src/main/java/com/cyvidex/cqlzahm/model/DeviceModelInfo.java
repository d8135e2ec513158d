/*
 * Holds a server reply that Gson fills from its code, data and msg keys, where data becomes a
 * nested ModelInfo with a model id and a bu id. Both classes are Parcelable, so the parsed reply
 * can travel in a Bundle or Intent. The outer class writes its nested ModelInfo through
 * ModelInfo's own writeToParcel and CREATOR.
 */
package com.cyvidex.cqlzahm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceModelInfo implements Parcelable {

    @SerializedName("code")
    
    private int code;

    @SerializedName("data")
    
    private ModelInfo modelInfo;

    @SerializedName("msg")
    
    private String message;

    public int getCode() {
        return code;
    }

    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // The nested object is written with writeParcelable, so the reading side needs ModelInfo's
        // class loader to find its CREATOR.
        dest.writeParcelable(this.modelInfo, flags);
        dest.writeString(this.message);
    }

    public DeviceModelInfo() {
    }

    /**
     * Reads code, modelInfo and message in the order writeToParcel writes them, and a change to
     * one side must be matched on the other.
     */
    protected DeviceModelInfo(Parcel in) {
        this.code = in.readInt();
        // A null modelInfo written by writeParcelable reads back as null.
        this.modelInfo = in.readParcelable(ModelInfo.class.getClassLoader());
        this.message = in.readString();
    }

    public static final Creator<DeviceModelInfo> CREATOR = new Creator<DeviceModelInfo>() {
        @Override
        public DeviceModelInfo createFromParcel(Parcel source) {
            return new DeviceModelInfo(source);
        }

        @Override
        public DeviceModelInfo[] newArray(int size) {
            return new DeviceModelInfo[size];
        }
    };

    /**
     * Maps the JSON model_id and bu_id keys.
     */
    public static class ModelInfo implements Parcelable {

        @SerializedName("model_id")
        private String modelId;

        @SerializedName("bu_id")
        private String buId;

        public String getModelId() {
            return modelId;
        }

        public String getBuId() {
            return buId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.modelId);
            dest.writeString(this.buId);
        }

        public ModelInfo() {
        }

        /**
         * Reads modelId and then buId, matching writeToParcel.
         */
        protected ModelInfo(Parcel in) {
            this.modelId = in.readString();
            this.buId = in.readString();
        }

        public static final Creator<ModelInfo> CREATOR = new Creator<ModelInfo>() {
            @Override
            public ModelInfo createFromParcel(Parcel source) {
                return new ModelInfo(source);
            }

            @Override
            public ModelInfo[] newArray(int size) {
                return new ModelInfo[size];
            }
        };
    }
}
