/*
 * Password input modes: digits only, masked text, visible text, web text.
 */
package cn.lc.model.ui.pay.gridpasswordview;

public enum PasswordType {
    /**
     * 只支持数字"^[\d]*$",
     */
    NUMBER,
    /**
     * 密文显示"^[\w]*$",
     */
    TEXT,
    /**
     * 明文显示
     */
    TEXTVISIBLE,
    TEXTWEB
}
