/*
 * Watches a password EditText and shows a toast after each edit when the trimmed text is too long,
 * and, in commit mode, when it is too short.
 */
package com.orange.lock.service;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.orange.lock.MyApplication;
import com.orange.lock.util.ToastUtil;

public class PromptInputLength implements TextWatcher {


    private EditText view;
    private boolean isConmit;

    public PromptInputLength(EditText view) {
        this.view = view;
    }

    public PromptInputLength(EditText view, boolean isCommit) {
        this.view = view;
        this.isConmit = isCommit;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the bound view rather than the Editable argument, and trims spaces before
        // measuring.
        String content = view.getText().toString().trim();
        // Toasts only from 18 characters up, so 17 passes silently; the toast fires again on every
        // edit while the length stays over.
        if (content.length() > 17) {
            ToastUtil.showShort(MyApplication.getInstance(), "密码长度大于16位");
        }

        // Only the two-argument constructor with true enables the minimum check; in that mode, 5
        // characters trigger the toast.
        if (isConmit) {
            if (content.length() < 6) {
                ToastUtil.showShort(MyApplication.getInstance(), "密码长度小于6位");
            }
        }

    }
}
