// Stand-in for the AMap location SDK (not served): a located position or the reason there is none.
package com.amap.api.location;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    private final int errorCode;
    private final String errorInfo;
    private final String address;

    AMapLocation(int errorCode, String errorInfo, String address) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }
}
