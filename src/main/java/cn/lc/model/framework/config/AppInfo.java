package cn.lc.model.framework.config;

/** app信息配置类
 *
 *
 */
public class AppInfo {
	public String appKey;

	/*版本信息集合*/
	public String sourceId;
	public String os;
	public String ver;
	public String osVersion;
	public String imei;//设备ID
	public String imsi;//SIM卡ID
	/*end*/
	
	/*服务端请求CRC校验码信息集合*/
	public int appVersionCode;
	public String uid;//用户ID
	public String crc;//唯一请求码证书
	/*end*/
	
	
	/*API端口*/
	public String serverAddress;
	public String api_user;
	public String api_pwd;
	/*end*/
}
