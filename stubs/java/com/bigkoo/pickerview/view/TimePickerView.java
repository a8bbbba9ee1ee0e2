// Stand-in for Android-PickerView (not served): a small working time picker, a dialog with one
// number wheel for each shown field (year to seconds) starting at now; "确定" hands the time on.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * A plain Dialog of NumberPicker wheels stands in for the library's wheel view. show builds one
 * wheel per shown field, set to now. getTime reads the wheels back into a Calendar, turning the
 * month wheel's 1 to 12 into Calendar's 0 to 11.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final PickerOptions options;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        String[] labels = {options.label_year, options.label_month, options.label_day,
                options.label_hours, options.label_minutes, options.label_seconds};
        int[][] ranges = {{options.startYear, options.endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            wheels[i] = new NumberPicker(options.context);
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            int value = now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheels[i].setValue(Math.max(ranges[i][0], Math.min(ranges[i][1], value)));
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView label = new TextView(options.context);
            label.setText(labels[i]);
            row.addView(label);
        }
        root.addView(row);
        Button ok = new Button(options.context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                options.timeSelectListener.onTimeSelect(getTime().getTime(), v);
            }
        });
        root.addView(ok);
        dialog = new Dialog(options.context);
        dialog.setContentView(root);
        dialog.show();
    }

    /** The time the wheels show. */
    public Calendar getTime() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.SECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                time.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        return time;
    }
}
