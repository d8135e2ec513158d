package com.drarivik.kingmob.bean;

import java.util.List;

/**
 * The details of an app that only its detail response gives.
 */
public class AppExtraData {
    public String updateTime;
    public String size;
    public String description;
    /**
     * Kept as the response gives it, not counted from the lists.
     */
    public int imageCount;
    public List<String> imageUrls;
    public List<String> thumbnailUrls;
}
