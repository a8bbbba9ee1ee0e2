/*
 * Process-wide static holder for a city list and a hot-city list, both starting empty. The setters
 * replace the stored reference and the getters return that same reference, so every caller shares
 * the list and sees any change to it.
 */
package cn.lc.model.ui.citys;

import java.util.ArrayList;
import java.util.List;

public class CityUtil {
    private static List<String> cityList = new ArrayList<>();

    private static List<String>  hotList = new ArrayList<>();

    public static List<String> getCityList() {
        return cityList;
    }

    public static void setCityList(List<String> cityList) {
        CityUtil.cityList = cityList;
    }

    public static List<String> getHotList() {
        return hotList;
    }

    public static void setHotList(List<String> hotList) {
        CityUtil.hotList = hotList;
    }
}
