/*
 * Pairs lists of subject and grade option strings with the matching teachers, reusing
 * TeacherBean.DataBean for each teacher.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class TeacherSearchBean extends BaseResponse{

    public DataBean data;

    public static class DataBean {
        public List<String> subject;
        public List<String> grade;
        public List<TeacherBean.DataBean> teacherArr;

    }
}
