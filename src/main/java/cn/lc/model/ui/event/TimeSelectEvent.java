/*
 * Event that carries one selected times bean from the course order data to subscribers, through a
 * public field set by its constructor.
 */
package cn.lc.model.ui.event;

import cn.lc.model.ui.home.bean.CourseOrderBean;

public class TimeSelectEvent {
    public
    CourseOrderBean.DataBean.DatelineBean.TimesBean timeBean;

    public TimeSelectEvent(CourseOrderBean.DataBean.DatelineBean.TimesBean timeBean) {
        this.timeBean = timeBean;
    }
}
