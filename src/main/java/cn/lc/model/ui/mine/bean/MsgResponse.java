/*
 * Message list response. MessageActivity reads the entries from data.list, where data is this same
 * type nested once.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class MsgResponse extends BaseResponse {

    public MsgResponse data;
    public List<MsgBean> list;

}
