package cn.lc.model.ui.pay.gridpasswordview;

/**
 * Contract of the grid password view. It is package-private, so only classes in this package can
 * implement or call it. The listener type comes from GridPasswordView.
 */
interface PasswordView {
    /**
     * 设置密码
     *
     * @param password 要设置的密码
     */
    void setPassword(String password);

    /**
     * 获取密码
     */
    String getPassWord();

    /**
     * 清除密码
     */
    void clearPassword();

    /**
     * 设置密码的类型{@link PasswordType}
     *
     * @param type 密码类型
     */
    void setPasswordType(PasswordType type);

    /**
     * 是否显示密码
     *
     * @param display 显示或者隐藏
     */
    void setPasswordVisibility(boolean display);

    /**
     *  密码显示或者隐藏的更改
     */
    void togglePasswordVisibility();

    /**
     * 设置密码改变监听器
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);
}
