/*
 * Parcelable so a theme can travel in an intent. The parcel holds the id and then the name, which
 * is the order the private constructor reads them back.
 */
package com.drarivik.kingmob.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme (album) of recommended apps.
 */
public class ThemeInfo implements Parcelable {
    public int id;
    public String name;

    public ThemeInfo() {
    }

    private ThemeInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
    }

    /**
     * No file descriptors are carried.
     */
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        public ThemeInfo createFromParcel(Parcel in) {
            return new ThemeInfo(in);
        }

        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };
}
