/*
 * Dialog whose whole content is a plain ListView of strings, placed at the bottom of the screen;
 * items and click handling are set after construction.
 */
package cn.lc.model.framework.img;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 底部弹出的选项列表
 */
public class StringListDialog extends Dialog {
    private final ListView listView;

    public StringListDialog(Activity activity, int theme) {
        super(activity, theme);
        listView = new ListView(activity);
        // Opaque white, so the window background does not show through the list.
        listView.setBackgroundColor(0xFFFFFFFF);
        setContentView(listView);
        if (getWindow() != null) {
            // BOTTOM gravity pins the dialog window to the lower edge of the screen.
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setData(List<String> items) {
        // Each call replaces the adapter; simple_list_item_1 shows one line of text per string.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
