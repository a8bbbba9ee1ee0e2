/*
 * Holds a custom permission name as a constant for code that needs to reference it.
 */
package cn.lc.model;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.qijian.audio.permission.JPUSH_MESSAGE";

    }
}
