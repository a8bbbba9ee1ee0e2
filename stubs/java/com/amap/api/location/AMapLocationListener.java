// Stand-in for the AMap location SDK (not served): location updates.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
