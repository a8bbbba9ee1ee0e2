/*
 * Wraps an AMap location client to obtain one successful location fix and pass it to a
 * caller-supplied MyLocationListenner. doLocation stores the callback, installs an inner
 * AMapLocationListener, configures the options and starts the client. A fix with a nonzero error
 * code is only logged, and updates continue. The first fix with error code 0 stops the client and
 * goes to the callback. getInstance keeps one shared instance, built from the context of its first
 * caller.
 */
package cn.lc.model.ui.citys;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import mvp.cn.util.LogUtil;

public class LocationUtils {
	private static final String TAG = "map";
	private AMapLocationClient mLocClient = null;
	/** 声明AMapLocationClientOption对象 **/
	private AMapLocationClientOption mLocationOption = null;
	private MyBDLocationListenner listener;
	private MyLocationListenner myListener;
	public interface MyLocationListenner {
		public void onReceiveLocation(AMapLocation location);
	}
	private Context ct;
	public LocationUtils(Context ct) {
		super();
		this.ct = ct;
		// One client is created per instance and reused by every doLocation call.
		mLocClient = new AMapLocationClient(ct);
	}
	static LocationUtils locationUtils;
	public static LocationUtils getInstance(Context ct) {
		if (locationUtils==null)
			locationUtils = new LocationUtils(ct);
		return locationUtils;
	}

	public void doLocation(MyLocationListenner myListener) {
		// Each call replaces the stored callback and listener, so an earlier caller stops
		// receiving results once a new request begins.
		this.myListener = myListener;
		// 声明定位回调监听器
		listener = new MyBDLocationListenner();
        // 设置定位回调监听
        mLocClient.setLocationListener(listener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // Asks for a fix every 1000 ms until a successful fix stops the client.
        mLocationOption.setInterval(1000);
        mLocationOption.setNeedAddress(true); //返回的定位信息是否需要详细到城市以及城市名称
        mLocationOption.setMockEnable(true);  //设置是否允许模拟手机的位置信息
        mLocationOption.setLocationCacheEnable(false);  //设置是否需要缓存
       //给定位客户端对象设置定位参数
        mLocClient.setLocationOption(mLocationOption);
		startLocation();
	}

	protected void startLocation() {
		if (mLocClient != null) {
			mLocClient.startLocation();
		}
	}

	protected void stopLocation() {
		if (mLocClient != null) {
			mLocClient.stopLocation();
		}
	}
	/**
	 *
	 * 实现定位回调监听
	 */
	public class MyBDLocationListenner implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Logs the error code, or "null" when no location object arrived.
			LogUtil.log("定位-------------------------"+(location != null ? location.getErrorCode() : null));
			if (location != null) {
				if (location.getErrorCode() != 0) {
					//定位错误
					LogUtil.log("定位 =====location Error, ErrCode:"
							+ location.getErrorCode() + ", errInfo:"
							+ location.getErrorInfo());
				} else {
					// Stopping before delivery makes each request single-shot; without it the
					// callback would fire again on every interval.
					stopLocation();
					// 显示定位结果
					Log.d(TAG, "On location change received:" + location);
					Log.d(TAG, "addr:" + location.getAddress());
					// A null callback passed to doLocation still stops the client, but the fix is
					// then dropped.
					if (myListener!=null)
					myListener.onReceiveLocation(location);
				}
			}

		}
	}
}
