/*
 * View contract extending MvpView with no methods; MainPresenter's type parameter.
 */
package cn.lc.model.ui.main.view;

import mvp.cn.common.MvpView;

public interface MainView extends MvpView {
}
