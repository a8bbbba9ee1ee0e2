/*
 * Serializable record of one day's body data, held entirely in public string fields. It holds ids,
 * the raw and formatted day, a length, a creation time and a set of per-item content strings.
 * BodyRecordeAdapter reads only thisDayFormat.
 */
package cn.lc.model.ui.body.bean;

import java.io.Serializable;

public class BodyRecordeBean implements Serializable{
    public String id;
    public String userId;
    public String times;
    public String thisDay;
    public String thisDayFormat;
    public String thisLength;
    public String dageContent;
    public String tunjinContent;
    public String dianjiContent;
    public String suanContent;
    public String maContent;
    public String tongContent;
    public String haqianContent;
    public String reContent;
    public String yangContent;
    public String liangContent;
    public String zhitiContent;
    public String paiqiContent;
    public String yixingContent;
    public String zhangContent;
    public String firstContent;
    public String secondContent;
    public String liuleiContent;
    public String hanContent;
    public String createTime;
}
