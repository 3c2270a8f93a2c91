package com.orange.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard shows or hides, seen as its
 * height shrinking or growing.
 */
public class KeyListenerLayout extends RelativeLayout {

    /** First layout. */
    public static final int KEYBOARD_STATE_INIT = -1;
    /** Grown back: the keyboard is hidden. */
    public static final int KEYBOARD_STATE_HIDE = -2;
    /** Shrunk: the keyboard is shown. */
    public static final int KEYBOARD_STATE_SHOW = -3;

    private OnKeyBoardChangeListener listener;

    public KeyListenerLayout(Context context) {
        super(context);
    }

    public KeyListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || h == oldh) {
            return;
        }
        if (oldh == 0) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
        } else {
            listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    public interface OnKeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
