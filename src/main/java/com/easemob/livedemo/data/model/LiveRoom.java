/*
 * Carries one live room between screens as a Serializable bean: id, name, cover image, anchor id,
 * chatroom id and push URL, each read and set through its own getter and setter with no checks, so
 * any field may be null. LiveAnchorActivity receives it under the "liveroom" extra and reads the
 * name, cover and push URL.
 */
package com.easemob.livedemo.data.model;

import java.io.Serializable;

/**
 * 直播间：名称、封面、主播、聊天室与推流地址
 */
public class LiveRoom implements Serializable {
    private String id;
    private String name;
    private String cover;
    private String anchorId;
    private String chatroomId;
    private String livePushUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getLivePushUrl() {
        return livePushUrl;
    }

    public void setLivePushUrl(String livePushUrl) {
        this.livePushUrl = livePushUrl;
    }
}
