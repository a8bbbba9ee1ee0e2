package mvp.cn.common;

/**
 * 为所有的Activity或者Fragment声明公用行为<br>
 * 注意:<br>
 * 某些情况下个别View可能需要单独扩展接口针对性实现<br>
 */
public interface MvpView {

    /**
     * Takes the text to display directly, not a string resource id.
     */
    void showToast(String toast);

    void showToastLong(String toast);

    /**
     * 显示dialog
     */
    void showProgressDialog();

    /**
     * 显示dialog并且添加提示文本
     *
     * @param text 提示语句
     */
    void showProgressDialog(String text);

    /**
     * 隐藏dialog
     */
    void dismissProgressDialog();
}
