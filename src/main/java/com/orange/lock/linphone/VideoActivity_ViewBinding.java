/*
 * Looks up twenty of VideoActivity's views by id and writes them straight into its fields,
 * stopping at once if one is missing or of the wrong class. unbind nulls the same fields, so the
 * activity holds no views from this binding afterward. The one-argument constructor searches the
 * whole window's decor view.
 */
package com.orange.lock.linphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.lock.R;

/**
 * Binds the video screen's surfaces, control buttons and recording indicator to its fields.
 * Written by hand in the style of ButterKnife's generated bindings.
 */
public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks this binding as already undone.
   */
  private VideoActivity target;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // The decor view covers the whole window, so setContentView must have run before this
    // constructor for the ids to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException carrying the quoted field description
    // when the id is absent or the view has another class, so a layout change fails here and not
    // later as a null field.
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mPreviewView'", SurfaceView.class);
    target.mRenderingView = Utils.findRequiredViewAsType(source, R.id.video_rendering, "field 'mRenderingView'", SurfaceView.class);
    // Each field name here must match a VideoActivity field; adding a view takes a line here and a
    // matching null in unbind.
    target.rlUnlock = Utils.findRequiredViewAsType(source, R.id.rl_unlock, "field 'rlUnlock'", RelativeLayout.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.rlScreenshot = Utils.findRequiredViewAsType(source, R.id.rl_screenshot, "field 'rlScreenshot'", RelativeLayout.class);
    target.rlSilent = Utils.findRequiredViewAsType(source, R.id.rl_silent, "field 'rlSilent'", RelativeLayout.class);
    target.rlLoudSpeaker = Utils.findRequiredViewAsType(source, R.id.rl_loudspeaker, "field 'rlLoudSpeaker'", RelativeLayout.class);
    target.rlCall = Utils.findRequiredViewAsType(source, R.id.rl_call, "field 'rlCall'", RelativeLayout.class);
    target.ivUnlockBj = Utils.findRequiredViewAsType(source, R.id.iv_unlock_bj, "field 'ivUnlockBj'", ImageView.class);
    target.ivVideoBj = Utils.findRequiredViewAsType(source, R.id.iv_video_bj, "field 'ivVideoBj'", ImageView.class);
    target.ivSilentBj = Utils.findRequiredViewAsType(source, R.id.iv_silent_bj, "field 'ivSilentBj'", ImageView.class);
    target.ivLoudSpeakerBj = Utils.findRequiredViewAsType(source, R.id.iv_loudspeaker_bj, "field 'ivLoudSpeakerBj'", ImageView.class);
    target.ivCallBj = Utils.findRequiredViewAsType(source, R.id.iv_call_bj, "field 'ivCallBj'", ImageView.class);
    target.ivCallIcon = Utils.findRequiredViewAsType(source, R.id.iv_call_icon, "field 'ivCallIcon'", ImageView.class);
    target.ivUnlockIcon = Utils.findRequiredViewAsType(source, R.id.iv_unlock_icon, "field 'ivUnlockIcon'", ImageView.class);
    target.tvUnlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'tvUnlock'", TextView.class);
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
    // The recording indicator's circle, time text and their container.
    target.iv_record_circle = Utils.findRequiredViewAsType(source, R.id.iv_record_circle, "field 'iv_record_circle'", ImageView.class);
    target.tv_record_time = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tv_record_time'", TextView.class);
    target.ll_record_time = Utils.findRequiredViewAsType(source, R.id.ll_record_time, "field 'll_record_time'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // A second unbind throws instead of passing quietly, which makes double cleanup visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so this binding keeps nothing of the
    // activity afterward.
    this.target = null;

    // Each field set in the constructor is nulled here; the two lists must stay in step.
    target.mPreviewView = null;
    target.mRenderingView = null;
    target.rlUnlock = null;
    target.rlVideo = null;
    target.rlScreenshot = null;
    target.rlSilent = null;
    target.rlLoudSpeaker = null;
    target.rlCall = null;
    target.ivUnlockBj = null;
    target.ivVideoBj = null;
    target.ivSilentBj = null;
    target.ivLoudSpeakerBj = null;
    target.ivCallBj = null;
    target.ivCallIcon = null;
    target.ivUnlockIcon = null;
    target.tvUnlock = null;
    target.tvCall = null;
    target.iv_record_circle = null;
    target.tv_record_time = null;
    target.ll_record_time = null;
  }
}
