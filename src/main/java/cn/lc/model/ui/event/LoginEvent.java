/*
 * Marker event; AudioDetailActivity reloads its audio detail when it receives one.
 */
package cn.lc.model.ui.event;

public class LoginEvent {
    public LoginEvent() {
    }
}
