/*
 * A city list row holding the display name, its pinyin and the section letter used for grouping;
 * plain getters and setters with no checks.
 */
package cn.lc.model.ui.citys.pinnedsection;

/**
 * 城市列表的一行：名称、拼音、分组字母
 */
public class SortModel {
    private String name;
    private String pinyin;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
