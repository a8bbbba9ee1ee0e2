/*
 * Draws a bottom bar of four tabs, each with an icon and a title from the inflated m_bottom
 * layout, and keeps one tab highlighted in step with an optional ViewPager. Parallel lists hold
 * the text views, icons, layouts and TabBean contents, indexed by tab position 0–3. Taps and pager
 * page changes both go through setItemChecked. It asks the listener, records mCurrentItem,
 * repaints with reset then checkItem, and moves the pager. setContentList swaps the data, hides
 * unused slots and repaints, keeping the current selection.
 */
package cn.lc.model.framework.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.ui.main.bean.TabBean;

import java.util.ArrayList;

import mvp.cn.util.LogUtil;
import mvp.cn.util.StringUtil;

public class TabBar extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.iv_tab1)
    ImageView ivTab1;
    @BindView(R.id.tv_tab1)
    TextView tvTab1;
    @BindView(R.id.iv_tab2)
    ImageView ivTab2;
    @BindView(R.id.tv_tab2)
    TextView tvTab2;
    @BindView(R.id.iv_tab3)
    ImageView ivTab3;
    @BindView(R.id.tv_tab3)
    TextView tvTab3;
    @BindView(R.id.iv_tab4)
    ImageView ivTab4;
    @BindView(R.id.tv_tab4)
    TextView tvTab4;
    @BindView(R.id.tv_tab2_num)
    TextView tvTab2Num;
    @BindView(R.id.tv_tab3_num)
    TextView tvTab3Num;
    @BindView(R.id.ll_tab1)
    RelativeLayout llTab1;
    @BindView(R.id.ll_tab2)
    RelativeLayout llTab2;
    @BindView(R.id.ll_tab3)
    RelativeLayout llTab3;
    @BindView(R.id.ll_tab4)
    RelativeLayout llTab4;
    private Context ct;

    /**
     *
     * TabBar view当前页索引
     *
     */
    private int mCurrentItem = -1;
    /**
     * tab内容列表
     */
    private ArrayList<TabBean> mContentList = new ArrayList<TabBean>();
    /**
     * tab文字控件列表
     */
    private ArrayList<TextView> mTextViewList = new ArrayList<TextView>();
    /**
     * tab图标控件列表
     */
    private ArrayList<ImageView> mIvList = new ArrayList<ImageView>();
    /**
     * tab布局列表
     */
    private ArrayList<RelativeLayout> mLLList = new ArrayList<RelativeLayout>();

    /**
     * 联动的viewPager
     */
    private ViewPager mViewPager;

    /**
     * Optional veto hook; it is consulted only when the requested index differs from mCurrentItem.
     */
    private OnItemChangedListener onItemChangedListener;

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes select the tab here. When the pager move came from setItemChecked itself,
            // mCurrentItem already equals position, so this call does nothing.
            setItemChecked(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The one- and two-argument constructors delegate here with defStyleAttr -1. ct must be set
     * before init, because init inflates views and loads images with it.
     */
    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ct = context;
        init();
    }

    public TabBar(Context context) {
        this(context, null, -1);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init() {
        // Inflates m_bottom with this bar as parent. Binding then fills the @BindView fields and
        // click handlers, so those fields are non-null only after this line.
        View view = View.inflate(ct, R.layout.m_bottom, this);
        ButterKnife.bind(this, view);
        // The four view lists share one index per tab, so their add order must match the tab order
        // 1 to 4.
        mTextViewList.add(tvTab1);
        mTextViewList.add(tvTab2);
        mTextViewList.add(tvTab3);
        mTextViewList.add(tvTab4);

        mIvList.add(ivTab1);
        mIvList.add(ivTab2);
        mIvList.add(ivTab3);
        mIvList.add(ivTab4);

        mLLList.add(llTab1);
        mLLList.add(llTab2);
        mLLList.add(llTab3);
        mLLList.add(llTab4);
        mContentList.add(new TabBean(R.drawable.live_tab1_n, R.drawable.live_tab1_y, "首页"));
        mContentList.add(new TabBean(R.drawable.live_tab2_n, R.drawable.live_tab2_y, "身体记录"));
        mContentList.add(new TabBean(R.drawable.live_tab3_n, R.drawable.live_tab3_y, "消息"));
        mContentList.add(new TabBean(R.drawable.live_tab4_n, R.drawable.live_tab4_y, "我的"));
        // With mCurrentItem still -1, this only paints every tab in its unselected state.
        setContentList(mContentList);
    }

    @Override
    @OnClick({R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4})
    public void onClick(View v) {
        // Maps the tapped layout id to its tab index; for example, ll_tab3 gives 2.
        int i = -1;
        switch (v.getId()) {
            case R.id.ll_tab1:
                i = 0;
                break;
            case R.id.ll_tab2:
                i = 1;
                break;
            case R.id.ll_tab3:
                i = 2;
                break;
            case R.id.ll_tab4:
                i = 3;
                break;
            default:
                break;
        }
        setItemChecked(i);
    }

    /**
     *
     * 设置当前选中tab
     */
    public void setItemChecked(int item) {
        // Repeat selections are ignored, and the listener is asked only when the index changes. A
        // true return vetoes the switch and leaves mCurrentItem, colours and pager untouched.
        if (mCurrentItem != item
                && (onItemChangedListener == null || !onItemChangedListener.onItemChecked(item))) {
            LogUtil.log("切换到:" + item);
            // mCurrentItem is updated before setCurrentItem because the pager calls back into
            // onPageSelected. That callback then sees an equal index and stops instead of
            // repainting again.
            this.mCurrentItem = item;
            checkTab(item);
            if (mViewPager != null) {
                mViewPager.setCurrentItem(item);
            }
        }
    }

    private void checkTab(int position) {
        // Repaints every tab as unselected before highlighting one, so only the new tab stays red.
        reset();
        checkItem(position);
    }

    /**
     *
     * 设置改自定义view 需要联动的ViewPager
     */
    public void setViewPager(ViewPager vp) {
        // A null pager is ignored and any earlier one is kept. Each call adds the same page-change
        // listener to the pager passed.
        if (vp != null) {
            this.mViewPager = vp;
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        }
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public static interface OnItemChangedListener {
        /**
         *
         * 如果该返回true 该事件结束 否则执行切换页面
         */
        public boolean onItemChecked(int item);
    }

    public void setContentList(ArrayList<TabBean> list) {
        this.mContentList = list;
        // Slots past the list's end are hidden; for example, a three-entry list hides ll_tab4
        // (index 3). Nothing here makes a slot visible again.
        if (mContentList != null) {
            for (int i = 0; i < mLLList.size(); i++) {
                if (!(mContentList.size() >= i + 1)) {
                    mLLList.get(i).setVisibility(GONE);
                }
            }
            // Both URLs of each TabBean that has them are loaded into one detached ImageView. That
            // view is never added to the bar, and each load replaces the previous one.
            ImageView iv = new ImageView(ct);
            for (TabBean tb : mContentList) {
                if (tb.img != null && tb.selected_img != null) {
                    GlideLoading.getInstance().loadIconImgUrl(ct, tb.selected_img, iv);
                    GlideLoading.getInstance().loadIconImgUrl(ct, tb.img, iv);
                }
            }
        }
        updateUI();
    }

    /**
     *
     * 数据有更新时更新UI
     *
     */
    private void updateUI() {
        reset();
        // A selection of -1 means none has been made yet, so only the reset is applied.
        if (mCurrentItem != -1) {
            checkItem(mCurrentItem);
        }
    }

    /**
     *
     * 重置默认状态
     *
     */
    private void reset() {
        // Walks the content list, not the view lists, so the content list may hold at most four
        // entries. An empty img picks the local imgRes drawable; otherwise img is loaded as a URL.
        for (int i = 0; i < mContentList.size(); i++) {
            mTextViewList.get(i).setText(mContentList.get(i).title);
            mTextViewList.get(i).setTextColor(ContextCompat.getColor(ct,R.color.tv_gray));

            if (StringUtil.isNullOrEmpty(mContentList.get(i).img)) {
                mIvList.get(i).setImageResource(mContentList.get(i).imgRes);
            } else {
                GlideLoading.getInstance().loadIconImgUrl(ct, mContentList.get(i).img, mIvList.get(i));
            }
        }
    }

    /**
     *
     * 点击位置tab状态颜色变化
     */

    private void checkItem(int position) {
        // Positions beyond the content list are skipped. The choice between selected_imgRes and
        // selected_img depends on whether img, not selected_img, is empty.
        if (mContentList != null && mContentList.size() > position) {
            mTextViewList.get(position).setText(mContentList.get(position).title);
            mTextViewList.get(position).setTextColor(ContextCompat.getColor(ct,R.color.tv_red));
            if (StringUtil.isNullOrEmpty(mContentList.get(position).img)) {
                mIvList.get(position).setImageResource(mContentList.get(position).selected_imgRes);
            } else {
                GlideLoading.getInstance().loadIconImgUrl(ct, mContentList.get(position).selected_img, mIvList.get(position));
            }
        }
    }

    /**
     * 设置数字、需注意，0为不显示
     *
     * @param position 哪个按钮
     * @param num      数量
     */
    public void setCount(int position, int num) {
        // Only position 3 is acted on, and it drives tvTab3Num; any other position leaves the
        // badges unchanged. INVISIBLE keeps the badge's space in the layout.
        if (position == 3) {
            if (num > 0) {
                tvTab3Num.setVisibility(VISIBLE);
            } else {
                tvTab3Num.setVisibility(INVISIBLE);
            }
        }
    }

}
