/*
 * Serializable holder for one live room's details, split into three nested parts: room metadata in
 * liveObj, playback addresses in piliVO and stream data in streamInfo. Each nested class is
 * Serializable too, so the whole object can go through Java serialization. All fields are public
 * and mutable, with no validation or defaults beyond Java's zero and null.
 */
package com.easemob.livedemo.event;

import java.io.Serializable;
import java.util.List;

/**
 * 直播bean
 */
public class AudioLiveBean implements Serializable{

    public LiveObjBean liveObj;
    public PiliVOBean piliVO;
    public StreamInfoBean streamInfo;

    public static class LiveObjBean implements Serializable {
        /**
         * desc : 主播描述
         * anchor : 主播名字
         * title : 标题
         * current_users : 在线人数
         * max_users : 最大人数
         * status : 发布状态
         * startTime : 开始时间
         * endTime : 结束时间
         * chatroom_id : 环信聊天室id
         * passwordEnable : 是否设置密码
         */

        public String desc;
        public String anchor;
        public String title;
        public String cover_picture_url;
        /**
         * Plain counts; nothing checks that current_users stays at or below max_users.
         */
        public int current_users;
        public int max_users;
        /**
         * Pull and push addresses are kept separately for mobile and PC clients.
         */
        public String mobile_pull_url;
        public String mobile_push_url;
        public String pc_pull_url;
        public String pc_push_url;
        public String liveroom_id;
        public String id;
        public String status;
        /**
         * Stored as longs, and no unit is fixed by this code.
         */
        public long startTime;
        public long endTime;
        public String chatroom_id;
        public boolean passwordEnable;
    }

    public static class PiliVOBean implements Serializable {

        public String rtmpUrl;
        public String hlsUrl;
        public String hdlUrl;
        public String liveUrl;
        public String shopUrl;
    }

    public static class StreamInfoBean implements Serializable {

        public int disabledTill;
        public String key;
        public String hub;
        /**
         * An unbounded wildcard list, so elements can be read only as Object. Serialization also
         * needs the list and its elements to be Serializable.
         */
        public List<?> converts;
    }
}
