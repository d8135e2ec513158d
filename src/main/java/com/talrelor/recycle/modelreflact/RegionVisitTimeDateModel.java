/*
 * Holds one visit date as a string, plus the time slots offered that day. getWeekString turns the
 * date into the short weekday name for the device's locale. The slots come as ConfigListBean
 * entries of id, start and end strings.
 */
package com.talrelor.recycle.modelreflact;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RegionVisitTimeDateModel {

    private String date;
    private List<ConfigListBean> configList;

    public String getDate() {
        return date;
    }

    public List<ConfigListBean> getConfigList() {
        return configList;
    }

    /**
     * 日期 (yyyy-MM-dd) 对应的星期, 按当前语言显示
     */
    public String getWeekString(Context context) {
        // Reads the locale from the context's configuration, so the weekday follows the app's
        // current language.
        Locale locale = context.getResources().getConfiguration().locale;
        try {
            // Parsing uses Locale.US so the digits read the same in every locale; only the output
            // weekday is localized.
            return new SimpleDateFormat("EEE", locale).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One bookable slot. The start and end times stay raw strings, and the id is sent back as
     * visitTimeId.
     */
    public static class ConfigListBean {

        private String id;
        private String startTime;
        private String endTime;

        public String getId() {
            return id;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
