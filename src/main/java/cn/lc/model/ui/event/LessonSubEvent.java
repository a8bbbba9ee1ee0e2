/*
 * Marker event that AudioDetailActivity posts after a subscribe or unsubscribe succeeds.
 */
package cn.lc.model.ui.event;

public class LessonSubEvent {
}
