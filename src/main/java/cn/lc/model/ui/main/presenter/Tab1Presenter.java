/*
 * Presenter for Tab1View built on the Rx MVP base class; detachView simply forwards to the
 * superclass.
 */
package cn.lc.model.ui.main.presenter;

import cn.lc.model.ui.main.view.Tab1View;

import mvp.cn.rx.MvpRxSimplePresenter;

public class Tab1Presenter extends MvpRxSimplePresenter<Tab1View> {

    public void getData(){

    }

    @Override
    public void detachView(boolean retain) {
        super.detachView(retain);
    }
}
