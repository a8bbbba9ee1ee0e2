/*
 * Holds only what BaseResponse carries; it declares no fields of its own.
 */
package cn.lc.model.ui.login.bean;

import cn.lc.model.framework.base.BaseResponse;

public class CaptchaBean extends BaseResponse {
}
