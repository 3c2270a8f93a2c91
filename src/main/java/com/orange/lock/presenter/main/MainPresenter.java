/*
 * Pairs an abstract presenter, which hands its View to BasePresenter, with a View contract that
 * can swap in a Fragment.
 */
package com.orange.lock.presenter.main;

import android.app.Fragment;

import com.orange.lock.presenter.BasePresenter;
import com.orange.lock.presenter.IView;

public interface MainPresenter {

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void connectMqtt();

        public abstract void init();

    }

    interface View extends IView {


        void replaceFragment(Fragment homeFragment);
    }
}
