// Stand-in for Android-PickerView (not served): what the time picker shows.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** year, month, day, hours, minutes, seconds */
    public boolean[] type = {true, true, true, false, false, false};
    public String label_year = "", label_month = "", label_day = "", label_hours = "", label_minutes = "", label_seconds = "";
    public int startYear = 1900;
    public int endYear = Calendar.getInstance().get(Calendar.YEAR) + 10;

    public PickerOptions(int buildType) {
    }
}
