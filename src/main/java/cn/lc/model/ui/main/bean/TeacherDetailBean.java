/*
 * Carries one teacher's profile as a single data object; unlike TeacherBean.DataBean it has no
 * course list and keeps score as text.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

public class TeacherDetailBean extends BaseResponse{

    public DataBean data;


    public static class DataBean {

        public String teacher_name;
        public String describe;
        public String teacher_id;
        public String score;
        public String title;
        public String avatar;
    }
}
