/*
 * Carries one push event report as public fields, written to and read from a Parcel, and turned
 * into JSON by ReportSender. Eleven strings and then six ints travel in a fixed order; the Parcel
 * constructor must read exactly the order writeToParcel writes, so a field added to one must be
 * added at the same place in the other.
 */
package com.selvalio.ulive.access;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push event report: who pushes what where, and how it went.
 */
public class ParcelableModel implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator();
    public String domain;
    public String streamUrl;
    public String packageName;
    public String sessionId;
    public String sdkVersion;
    public String deviceId;
    public String timestamp;
    public String remark;
    public String serverIp;
    public String clientIp;
    public String env;
    public int platform;
    public int streamType;
    public int protocol;
    public int eventType;
    public int errorCode;
    public int retryCount;

    public ParcelableModel() {
    }

    /**
     * Reads by position, not by name: swapping two readString lines would put, for example, the
     * domain into streamUrl.
     */
    public ParcelableModel(Parcel in) {
        domain = in.readString();
        streamUrl = in.readString();
        packageName = in.readString();
        sessionId = in.readString();
        sdkVersion = in.readString();
        deviceId = in.readString();
        timestamp = in.readString();
        remark = in.readString();
        serverIp = in.readString();
        clientIp = in.readString();
        env = in.readString();
        // The ints come after all strings, as in writeToParcel.
        platform = in.readInt();
        streamType = in.readInt();
        protocol = in.readInt();
        eventType = in.readInt();
        errorCode = in.readInt();
        retryCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(domain);
        out.writeString(streamUrl);
        out.writeString(packageName);
        out.writeString(sessionId);
        out.writeString(sdkVersion);
        out.writeString(deviceId);
        out.writeString(timestamp);
        out.writeString(remark);
        out.writeString(serverIp);
        out.writeString(clientIp);
        out.writeString(env);
        out.writeInt(platform);
        out.writeInt(streamType);
        out.writeInt(protocol);
        out.writeInt(eventType);
        out.writeInt(errorCode);
        out.writeInt(retryCount);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }
}
