/*
 * Message count response whose data field nests this same type, so a count can appear at either
 * level.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

public class MsgCountBean extends BaseResponse {

    public MsgCountBean data;
    public int count;

}
