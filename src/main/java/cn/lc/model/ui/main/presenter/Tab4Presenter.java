/*
 * Presenter for Tab4View built on the Rx MVP base class; detachView simply forwards to the
 * superclass.
 */
package cn.lc.model.ui.main.presenter;

import cn.lc.model.ui.main.view.Tab4View;

import mvp.cn.rx.MvpRxSimplePresenter;

public class Tab4Presenter extends MvpRxSimplePresenter<Tab4View> {

    public void getData(){

    }

    @Override
    public void detachView(boolean retain) {
        super.detachView(retain);
    }
}
