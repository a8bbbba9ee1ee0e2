/*
 * Shared static constants: the config file name, the success code, action strings, page size,
 * request-type flags, login-type keys and image aspect ratios.
 */
package cn.lc.model.framework.contant;

/**
 * 存放静态常量
 */
public class Constants {


    public static final String APP_CONFIG_FILE_NAME = "AppConfig.json";// 系统配置文件名称
    /**
     * header中返回的code
     */
    public static final int ERROR_CODE_OK = 0;// 通过请求
    /**
     * header中返回错错类
     */
    public static final String ACTION_ALERT = "alert";
    public static final String ACTION_SUCCESS = "success";
    public static final String ACTION_REDIRECT = "redirect";
    /**
     * 每页大小
     */
    public static final int PAGESIZE = 10;

    // 手机号注册
    public final static int REGIST = 0x02;
    /**
     * Several flags reuse values (REGIST and LIVE are 0x02, FETURE and FORGET 0x01, ALL and BIND
     * 0x03), so code cannot tell these flags apart by value alone.
     */
    public final static int FETURE = 0x01;
    public static final int LIVE = 0x02;
    // 忘记密码
    public final static int FORGET = 0x01;
    public static final String Logintype_password = "password";
    public static final String Logintype_mobileCode = "mobileCode";
    public static final String Logintype_wechat = "wechat";
    public static final String Logintype_alipay = "alipay";
    public static final int ALL = 0x03;
    public static final int BIND = 0x03;
    /**
     * Ratios are width divided by height: a 320-pixel width gives a height of 320 / 0.5925926 =
     * 540, and with IMG_RATE_CAT a 350 width gives 460.
     */
    public static final float IMG_RATE = 0.5925926f;// 宽高比(w/h)
    public static final float IMG_RATE_CAT = 0.76086956f;// 宽高比(w/h)

}
