// Stand-in for Hyphenate's EaseUI kit (a chat service that can't be had here): init keeps the
// context and nothing else.
package com.hyphenate.easeui;

import android.content.Context;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private Context context;

    public static EaseUI getInstance() {
        return instance;
    }

    public boolean init(Context context, Object options) {
        this.context = context;
        return true;
    }
}
