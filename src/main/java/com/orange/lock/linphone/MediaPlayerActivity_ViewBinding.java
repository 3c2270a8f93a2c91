/*
 * Binds a MediaPlayerActivity's fields to views in its layout and sends clicks on the play and
 * close buttons to the activity's onClick. The constructor looks up each required view by id and
 * keeps the two button views so their listeners can be removed later. unbind undoes this and may
 * run only once.
 */
package com.orange.lock.linphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class MediaPlayerActivity_ViewBinding implements Unbinder {
  /**
   * A null value marks the binding as already cleared.
   */
  private MediaPlayerActivity target;

  private View playBtnView;

  private View closeBtnView;

  @UiThread
  public MediaPlayerActivity_ViewBinding(MediaPlayerActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaPlayerActivity_ViewBinding(final MediaPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTimeTv'", TextView.class);
    target.remainTimeTv = Utils.findRequiredViewAsType(source, R.id.remain_time, "field 'remainTimeTv'", TextView.class);
    target.durationSeekBar = Utils.findRequiredViewAsType(source, R.id.duration_seek_bar, "field 'durationSeekBar'", AppCompatSeekBar.class);
    // The play button needs both a field and a listener, so it is fetched untyped first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'playBtn' and method 'onClick'");
    target.playBtn = Utils.castView(view, R.id.btn_play, "field 'playBtn'", ImageButton.class);
    playBtnView = view;
    // The debouncing listener ignores repeated clicks in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.player_content = Utils.findRequiredViewAsType(source, R.id.rl_player_content, "field 'player_content'", RelativeLayout.class);
    // The close button has no field and shares onClick with the play button, so onClick must tell
    // them apart by view.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPlayerActivity target = this.target;
    // A second call fails here instead of reaching the already-null button views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentTimeTv = null;
    target.remainTimeTv = null;
    target.durationSeekBar = null;
    target.playBtn = null;
    target.surfaceView = null;
    target.player_content = null;

    // Removing the listeners drops their captured references to the activity.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
