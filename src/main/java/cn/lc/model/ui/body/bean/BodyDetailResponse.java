/*
 * Response whose data field has this same type, with one BodyRecordeBean in obj.
 */
package cn.lc.model.ui.body.bean;

import cn.lc.model.framework.base.BaseResponse;

public class BodyDetailResponse  extends BaseResponse{
    public BodyDetailResponse data;
    public BodyRecordeBean obj;
}
