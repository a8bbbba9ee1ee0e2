/*
 * Base response model whose JSON keys "status" and "message" map onto code and msg through Gson's
 * SerializedName.
 */
package cn.lc.model.framework.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 基本请求结果
 */
public class BaseResponse implements Serializable {
	
	private static final long serialVersionUID = 5375804597574885028L;
	
	/**
	 * Defaults to -1 so a response that omits status does not equal Constants.ERROR_CODE_OK (0).
	 */
	@SerializedName("status")
	public int code = -1;

	@SerializedName("message")
	public String msg;

	public String action;
	public String url;

}
