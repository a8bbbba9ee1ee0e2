/*
 * Lets the user pick a city and returns it to the caller as a "cityName" extra with RESULT_OK. The
 * city names come from the CityUtil cache or, when that is empty, from the network. Hot cities get
 * a "*" prefix before the list is cached. loadData turns the names into SortModel rows, sorts them
 * with PinyinComparator and inserts a header row named NORMAL_NAME at the start of each letter
 * group. The adapter always shows adapterList, which is refilled from sortList for the indexed
 * view or from searchList while the search box has text. The side letter bar jumps to a letter's
 * first row.
 */
package cn.lc.model.ui.home.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.mywidget.ClearEditText;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.citys.CityBean;
import cn.lc.model.ui.citys.CityUtil;
import cn.lc.model.ui.citys.adapter.CityAdapter;
import cn.lc.model.ui.citys.pinnedsection.CharacterParser;
import cn.lc.model.ui.citys.pinnedsection.PinnedSectionListView;
import cn.lc.model.ui.citys.pinnedsection.PinyinComparator;
import cn.lc.model.ui.citys.pinnedsection.SideBar;
import cn.lc.model.ui.citys.pinnedsection.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.StringUtil;

import rx.Observable;

public class CitypickerActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.edit)
    ClearEditText edit;
    @BindView(R.id.edit_layout)
    LinearLayout editLayout;
    @BindView(R.id.listView)
    PinnedSectionListView listView;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    @BindView(R.id.tv_dialog)
    TextView tvDialog;
    @BindView(R.id.layout)
    RelativeLayout layout;

    /**
     * list holds the sorted city rows, and sortList holds the same rows with a header inserted
     * before each group. adapterList is the adapter's own list and is only cleared and refilled,
     * never reassigned, so the adapter keeps seeing the current rows.
     */
    private List<SortModel> list, sortList, searchList, adapterList;
    private CityAdapter adapter;
    private CharacterParser parser;
    private PinyinComparator comparator;
    private List<String> cityList;

    /**
     * Side-bar entries: a hot-city marker first, then A to Z.
     */
    private static String[] side_array = {"*热门", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    /**
     * Name given to inserted section-header rows; rows with it are ignored by clicks and by
     * search.
     */
    public static final String NORMAL_NAME = "normal";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_city);
    }

    @Override
    public void initView() {
        titleBar.setTitle("城市选择");
        titleBar.setBack(true);

        sideBar.setB(side_array);
        sideBar.setFlag(true);

        // watcher is a field initializer, so it already exists when initView runs.
        edit.addTextChangedListener(watcher);

        // Must run before initCityData, because loadData needs the parser, comparator, lists and
        // adapter created here.
        initListView();
        initCityData();
    }

    private void initListView() {
        list = new ArrayList<>();
        sortList = new ArrayList<>();
        searchList = new ArrayList<>();
        adapterList = new ArrayList<>();
        cityList = new ArrayList<>();

        parser = new CharacterParser();
        comparator = new PinyinComparator();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        sideBar.setTextView(tvDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The touched entry's first character is looked up, so "*热门" looks up '*'; -1
                // means no row has that section, so the list stays where it is.
                Log.e("TAG", "字母：" + s + ",position:" + position);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        adapter = new CityAdapter(this, adapterList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes adapterList, which mirrors the rows on screen in both search
                // and indexed mode.
                String cityName = adapterList.get(position).getName();
                // A header row is not a city, so tapping it does nothing.
                if (!NORMAL_NAME.equals(cityName)) {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", cityName);
                    setResult(RESULT_OK, intent);
                    // Closes the keyboard before finishing, since the search box may still have
                    // focus.
                    CommonUtil.closeSoftKeyboard(getActivity(), edit);

                    finish();
                }
            }
        });
    }

    private void initCityData() {
        // Uses the network only when the cache is empty; otherwise the cached names are loaded
        // directly.
        if (CityUtil.getCityList().isEmpty()) {
            getAllCity();
        } else {
            cityList.addAll(CityUtil.getCityList());
            loadData();
        }
    }

    private void setSearchData() {
        // searchList never holds header rows, so search results show as a flat list with the
        // letter bar hidden and index mode off.
        sideBar.setVisibility(View.GONE);
        adapterList.clear();
        adapterList.addAll(searchList);
        adapter.setIndexMode(false);
        adapter.notifyDataSetChanged();
    }

    private void resetCityData() {
        // Restores the full grouped list and turns the letter bar and index mode back on.
        sideBar.setVisibility(View.VISIBLE);
        adapterList.clear();
        adapterList.addAll(sortList);
        adapter.setIndexMode(true);
        adapter.notifyDataSetChanged();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty query rebuilds searchList from sortList; an empty query restores the
            // grouped list.
            if (!TextUtils.isEmpty(s.toString())) {
                searchList.clear();
                for (int i = 0; i < sortList.size(); i++) {
                    String pinyin = sortList.get(i).getPinyin();
                    String cityName = sortList.get(i).getName();
                    if (!NORMAL_NAME.equals(cityName)) {
                        // Pinyin is compared as a case-insensitive prefix, and the name as an
                        // exact prefix. If the query is "sh", a row with pinyin "shanghai" matches
                        // because both sides are uppercased. The else-if adds each row at most
                        // once even when both tests pass.
                        if (!StringUtil.isNullOrEmpty(pinyin) && pinyin.toUpperCase().startsWith(s.toString().toUpperCase())) {
                            searchList.add(sortList.get(i));
                        } else if (!StringUtil.isNullOrEmpty(cityName) && cityName.startsWith(s.toString())) {
                            searchList.add(sortList.get(i));
                        }
                    }
                }
                setSearchData();
            } else {
                resetCityData();
            }
        }
    };

    private void getAllCity() {
        Observable request = RetrofitUtils.getInstance().getCitys();
        getNetWork(request, new RetrofitCallBack<CityBean>() {
            @Override
            public void onSuccess(CityBean cityBean) {
                if (cityBean.data != null) {
                    Set<Map.Entry<String, List<String>>> entrySet = cityBean.data.entrySet();
                    for (Map.Entry<String, List<String>> entry : entrySet) {
                        // Entries under the "hot" key are prefixed with "*" and other keys are
                        // added unchanged; the order follows the map's own entry order.
                        if ("hot".equals(entry.getKey())) {
                            for (String str : entry.getValue()) {
                                cityList.add("*" + str);
                            }
                        } else {
                            cityList.addAll(entry.getValue());
                        }
                    }
                    // Caches the merged names so later openings skip the request.
                    CityUtil.setCityList(cityList);
                    loadData();
                }
            }

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadData() {
        for (int i = 0; i < cityList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(cityList.get(i));

            String pinyin = parser.cn2Spell(cityList.get(i));
            String sortString = pinyin.substring(0, 1).toUpperCase();
            sortModel.setPinyin(pinyin);
            // A first pinyin letter from A to Z becomes the group key. "%" goes to the GPS-located
            // group, and any other character goes to the hot-city group.
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else if (sortString.equals("%")) {
                sortModel.setSortLetters("%GPS定位城市");
            } else {
                sortModel.setSortLetters("*热门城市");
            }

            list.add(sortModel);
        }

        Collections.sort(list, comparator);

        // A header is added before the first row and wherever the group key differs from the
        // previous row. If the sorted keys are A, A, B, sortList becomes header A, A, A, header B,
        // B.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                SortModel sortModel = new SortModel();
                sortModel.setSortLetters(list.get(i).getSortLetters());
                sortModel.setName(NORMAL_NAME);
                sortList.add(sortModel);
            } else if (!list.get(i).getSortLetters().equals(list.get(i - 1).getSortLetters())) {
                SortModel sortModel = new SortModel();
                sortModel.setSortLetters(list.get(i).getSortLetters());
                sortModel.setName(NORMAL_NAME);
                sortList.add(sortModel);
            }

            sortList.add(list.get(i));
        }

        // Clears before copying so the adapter shows only the freshly grouped rows.
        adapterList.clear();
        adapterList.addAll(sortList);
        adapter.notifyDataSetChanged();
    }
}
