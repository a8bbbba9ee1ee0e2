/*
 * Presenter for Tab3View built on the Rx MVP base class; detachView simply forwards to the
 * superclass.
 */
package cn.lc.model.ui.main.presenter;

import cn.lc.model.ui.main.view.Tab3View;

import mvp.cn.rx.MvpRxSimplePresenter;

public class Tab3Presenter extends MvpRxSimplePresenter<Tab3View> {

    public void getData(){

    }

    @Override
    public void detachView(boolean retain) {
        super.detachView(retain);
    }
}
