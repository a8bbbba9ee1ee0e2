/*
 * Event class with no fields, so only its type carries meaning.
 */
package com.easemob.livedemo.event;

public class MsgEvent {
}
