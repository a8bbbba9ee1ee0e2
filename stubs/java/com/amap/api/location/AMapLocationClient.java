// Stand-in for the AMap location SDK (a location service that can't be had here): answers from the
// device's last known location, as coordinates, or an error when there is none; it retries at the
// option's interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike AMap, which works out its own position, this reads the device's last known fix from each
 * enabled provider and posts it to the listener on the main thread. It repeats every option
 * interval until stopLocation is called. Only the interval of the option is used.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(lastKnown());
            }
            handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    private AMapLocation lastKnown() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    // AMap's getAddress gives a street address, but here it holds
                    // "latitude,longitude".
                    return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success",
                            location.getLatitude() + "," + location.getLongitude());
                }
            }
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location", null);
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no permission", null);
        }
    }
}
