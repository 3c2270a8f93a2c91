/*
 * Base presenter that holds a view; after release the view is null, so later calls must check it.
 */
package com.orange.lock.presenter;

public abstract class BasePresenter<T> {

    public T view;

    public BasePresenter(T view) {
        this.view = view;
    }


    public void release() {
        this.view = null;
    }
}
