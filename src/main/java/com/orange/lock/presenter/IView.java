/*
 * Gives a presenter string resource lookup by id through its view.
 */
package com.orange.lock.presenter;

import android.support.annotation.StringRes;

public interface IView {

    //通过资源id获取字符串
    String getString(@StringRes int id);
}
