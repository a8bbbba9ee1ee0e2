/*
 * Holds one comment, and children nests replies as more CommentBean objects, so a thread forms a
 * tree. The level field is a plain int that nothing here ties to that depth.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class CommentBean extends BaseResponse {
    public String content;
    public String createTime;
    public String id;
    public String replyId;
    public String createUserName;
    public String prefix;
    public String createUser;
    public String createUserImgPath;
    public List<CommentBean> children;
    public int level;
    public String userName;
    public String userImgPath;
    public String replyUserId;
}
