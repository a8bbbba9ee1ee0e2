/*
 * Presenter for Tab2View built on the Rx MVP base class; detachView simply forwards to the
 * superclass.
 */
package cn.lc.model.ui.main.presenter;

import cn.lc.model.ui.main.view.Tab2View;

import mvp.cn.rx.MvpRxSimplePresenter;

public class Tab2Presenter extends MvpRxSimplePresenter<Tab2View> {

    public void getData(){

    }

    @Override
    public void detachView(boolean retain) {
        super.detachView(retain);
    }
}
