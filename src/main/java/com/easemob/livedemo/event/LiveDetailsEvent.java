/*
 * Event that carries the AudioLiveBean details of one live room.
 */
package com.easemob.livedemo.event;

public class LiveDetailsEvent {
    public LiveDetailsEvent(AudioLiveBean bean) {
        this.bean = bean;
    }

    public AudioLiveBean bean;
}
