/*
 * Message detail response. DataBean carries one message under snake_case field names, and is_read
 * arrives as a string rather than a number.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

/**
 * 消息详情
 */

public class MsgDetailBean extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public String is_read;
        public String message_id;
        public String title;
        public String content;
        public String create_time;
    }
}
