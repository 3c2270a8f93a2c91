/*
 * Base fragment that builds its presenter in onAttach through the subclass's newInstancePresenter,
 * so presenter stays null until the fragment is attached.
 */
package com.orange.lock.fragment;

import android.content.Context;

public abstract class BasePresenterFragment<T> extends GalleryBaseFragment {
    protected T presenter;


    protected abstract T newInstancePresenter();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = newInstancePresenter();
    }

}
