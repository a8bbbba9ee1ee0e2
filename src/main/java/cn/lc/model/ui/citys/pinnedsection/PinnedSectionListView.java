/*
 * A plain ListView whose nested adapter interface lets an adapter mark which of its view types are
 * section headers.
 */
package cn.lc.model.ui.citys.pinnedsection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器说明哪种行是分组标题
 */
public class PinnedSectionListView extends ListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * The answer is given per view type, not per position.
         */
        boolean isItemViewTypePinned(int viewType);
    }
}
