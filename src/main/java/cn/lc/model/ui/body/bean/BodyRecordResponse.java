package cn.lc.model.ui.body.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

/**
 * Response whose data field has this same type, with its BodyRecordeBean records in list.
 */
public class BodyRecordResponse extends BaseResponse{
    public BodyRecordResponse data;
    public List<BodyRecordeBean> list;
}
