/*
 * Callback that passes the clicked View to its implementer.
 */
package com.orange.lock.service;

import android.view.View;

public interface DeviceClickLister {
    void onClickItem(View items);
}
