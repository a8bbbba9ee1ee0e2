// Stand-in for the Hyphenate chat SDK (not served): the error codes the app compares with.
package com.hyphenate;

public class EMError {
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}
