/*
 * View contract extending MvpView with no methods; Tab2Presenter's type parameter.
 */
package cn.lc.model.ui.main.view;

import mvp.cn.common.MvpView;

public interface Tab2View extends MvpView {
}
