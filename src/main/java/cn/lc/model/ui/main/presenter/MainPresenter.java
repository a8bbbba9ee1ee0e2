/*
 * Presenter for MainView built on the Rx MVP base class; detachView simply forwards to the
 * superclass.
 */
package cn.lc.model.ui.main.presenter;

import cn.lc.model.ui.main.view.MainView;

import mvp.cn.rx.MvpRxSimplePresenter;

public class MainPresenter extends MvpRxSimplePresenter<MainView> {

    public void getData(){

    }

    @Override
    public void detachView(boolean retain) {
        super.detachView(retain);
    }
}
