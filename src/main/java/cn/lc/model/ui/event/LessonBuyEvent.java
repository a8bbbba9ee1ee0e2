/*
 * Empty marker event with no fields; its class alone identifies it.
 */
package cn.lc.model.ui.event;

public class LessonBuyEvent {
    public LessonBuyEvent() {
    }
}
