/*
 * Callbacks passing a CatEyeBean for video, user, replay or setting selections.
 */
package com.orange.lock.service;

import com.orange.lock.mygateway.modle.bean.CatEyeBean;

public interface ItemClickListener {
    void selectedVideoItem(CatEyeBean item);

    void selectedUserItem(CatEyeBean item);

    void selectedReplayItem(CatEyeBean item);

    void selectedSettingItem(CatEyeBean item);
}
