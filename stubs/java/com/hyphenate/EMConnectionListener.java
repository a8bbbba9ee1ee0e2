// Stand-in for the Hyphenate chat SDK (not served): connection state of the chat client.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
