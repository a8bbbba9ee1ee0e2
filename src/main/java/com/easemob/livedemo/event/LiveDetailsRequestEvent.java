/*
 * Event asking for live room details, identified by room id and anchor id.
 */
package com.easemob.livedemo.event;

public class LiveDetailsRequestEvent {
    public LiveDetailsRequestEvent(String roomId, String anchorId) {
        this.roomId = roomId;
        this.anchorId = anchorId;
    }

    public String roomId;
    public String anchorId;
}
