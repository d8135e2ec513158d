/*
 * Fields come either from one JSON entry of a list response or from a Parcel. writeToParcel writes
 * them in exactly the order the Parcel constructor reads them, so the two must change together.
 * The JSON constructor leaves operator at -1, selected false and flags 0, so only the parcel path
 * carries button state across. Missing JSON keys give 0 or an empty string instead of an error.
 */
package com.drarivik.kingmob.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A recommended app as the lists give it. operator is its button state: 140 download, 141
 * downloading (flags is the percent, selected while still connecting), 142 install, 143 installed,
 * 144 update, negative until known.
 */
public class AppInfo implements Parcelable {
    public int id;
    public int appId;
    /** 0 market app, 1 union app */
    public int resType;
    public String name;
    public String iconUrl;
    public String summary;
    public long size;
    public String packageName;
    public int versionCode;
    public String downloadUrl;
    /**
     * Starts at -1, so a fresh item is in the not-yet-known state.
     */
    public int operator = -1;
    public boolean selected;
    public int flags;

    public AppInfo() {
    }

    /** Reads one entry of a list response. */
    public AppInfo(JSONObject json) {
        id = json.optInt("id");
        appId = json.optInt("appId");
        resType = json.optInt("resType");
        name = json.optString("name");
        iconUrl = json.optString("iconUrl");
        summary = json.optString("summary");
        size = json.optLong("size");
        packageName = json.optString("packageName");
        versionCode = json.optInt("versionCode");
        downloadUrl = json.optString("downloadUrl");
    }

    private AppInfo(Parcel in) {
        id = in.readInt();
        appId = in.readInt();
        resType = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
        summary = in.readString();
        size = in.readLong();
        packageName = in.readString();
        versionCode = in.readInt();
        downloadUrl = in.readString();
        operator = in.readInt();
        // Booleans travel as the ints 1 and 0.
        selected = in.readInt() != 0;
        flags = in.readInt();
    }

    /**
     * Writes thirteen values in all, matching the reader field for field.
     */
    public void writeToParcel(Parcel out, int parcelFlags) {
        out.writeInt(id);
        out.writeInt(appId);
        out.writeInt(resType);
        out.writeString(name);
        out.writeString(iconUrl);
        out.writeString(summary);
        out.writeLong(size);
        out.writeString(packageName);
        out.writeInt(versionCode);
        out.writeString(downloadUrl);
        out.writeInt(operator);
        out.writeInt(selected ? 1 : 0);
        out.writeInt(flags);
    }

    /**
     * No file descriptors are carried.
     */
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
