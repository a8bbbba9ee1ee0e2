/*
 * Response type that adds an AudioLiveBean payload, held in the public data field, to what
 * BaseResponse already carries.
 */
package cn.lc.model.ui.audio.bean;

import cn.lc.model.framework.base.BaseResponse;

import com.easemob.livedemo.event.AudioLiveBean;

public class AudioLiveResponse extends BaseResponse {

    public AudioLiveBean data;
}
