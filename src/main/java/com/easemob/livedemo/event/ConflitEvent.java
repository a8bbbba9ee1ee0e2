/*
 * EventBus event for a login conflict, carrying a reason string in exception.
 */
package com.easemob.livedemo.event;

public class ConflitEvent {
    public ConflitEvent(String exception) {
        this.exception = exception;
    }

    public String exception;


}
