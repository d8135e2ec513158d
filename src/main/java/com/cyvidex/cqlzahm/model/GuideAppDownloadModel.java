/*
 * Carries one guide page's data: a drawable resource id, a banner URL, a title, a subtitle, a
 * cover image, a download URL, an app name and an extra string. GuidePageFragment receives it
 * through its arguments Bundle, so it must survive Parcelable writing and reading. It extends
 * BaseTable and implements SessionParser, but its table SQL and its parse both return null.
 */
package com.cyvidex.cqlzahm.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BaseTable;
import unnamed.SessionParser;

public class GuideAppDownloadModel extends BaseTable implements Parcelable, SessionParser {
    /**
     * GuidePageFragment shows this resource as the page background when coverImage is null or
     * empty.
     */
    private int drawableResId; 
    public int getDrawableResId() {
        return drawableResId;
    }
    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    private String bannerUrl;
    private String title;
    private String downloadUrl;
    private String coverImage;
    private String subtitle;
    private String extra;
    private String appName;

    public GuideAppDownloadModel() {
    }

    /**
     * Reads one int and then seven strings, in the exact order writeToParcel writes them. Adding a
     * field means changing both methods in the same position.
     */
    public GuideAppDownloadModel(Parcel in) {
        drawableResId = in.readInt();
        bannerUrl = in.readString();
        title = in.readString();
        downloadUrl = in.readString();
        coverImage = in.readString();
        subtitle = in.readString();
        extra = in.readString();
        appName = in.readString();
    }

    /**
     * Supplies no table definition and returns null.
     */
    @Override
    public String getCreateTableSql() {
        return null;
    }

    /**
     * Ignores memo and returns null.
     */
    @Override
    public SessionParser parse(String memo) {
        return null;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public static final Creator<GuideAppDownloadModel> CREATOR = new Creator<GuideAppDownloadModel>() {
        @Override
        public GuideAppDownloadModel createFromParcel(Parcel in) {
            return new GuideAppDownloadModel(in);
        }

        @Override
        public GuideAppDownloadModel[] newArray(int size) {
            return new GuideAppDownloadModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first, then bannerUrl, title, downloadUrl, coverImage, subtitle, extra and
        // appName, the order the Parcel constructor reads them back.
        dest.writeInt(drawableResId);
        dest.writeString(bannerUrl);
        dest.writeString(title);
        dest.writeString(downloadUrl);
        dest.writeString(coverImage);
        dest.writeString(subtitle);
        dest.writeString(extra);
        dest.writeString(appName);
    }
}
