/*
 * One entry of the message list. MessageActivity reads messageType and targetId when it is tapped,
 * and MessageDetailActivity shows its title, time and content.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

public class MsgBean extends BaseResponse {

    public String id;
    public String messageTitle;
    public String targetId;
    public String messageContent;
    public int messageType;
    public String createTime;
    public int isRead;
}
