/*
 * Chooses a mode from the file extension. A picture is decoded into the content background and the
 * video controls are hidden. Any other path waits for the SurfaceView, where surfaceCreated builds
 * a MediaPlayer, prepares it asynchronously and starts it. A Handler loop then refreshes the seek
 * bar and both time labels every 500 ms until release stops it; both surfaceDestroyed and
 * onDestroy call release.
 */
package com.orange.lock.linphone;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orange.lock.R;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.ToastUtil;

import java.util.Locale;

/**
 * Shows one cat-eye file (extra "catEyeUrl"): a picture fills the screen, a recording plays with
 * play/pause, a seek bar and the time played and left.
 */
public class MediaPlayerActivity extends Activity implements SurfaceHolder.Callback {

    @BindView(R.id.current_time)
    TextView currentTimeTv;
    @BindView(R.id.remain_time)
    TextView remainTimeTv;
    @BindView(R.id.duration_seek_bar)
    AppCompatSeekBar durationSeekBar;
    @BindView(R.id.btn_play)
    ImageButton playBtn;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.rl_player_content)
    RelativeLayout player_content;

    /**
     * Created during construction, which happens on the main thread, so mProgress runs where the
     * views may be touched.
     */
    private final Handler mHandler = new Handler();
    /**
     * Null until the surface exists and again after release; the other methods check it before
     * use.
     */
    private MediaPlayer mPlayer;
    private String mPath;

    /**
     * Reschedules itself only while mPlayer is non-null, so the nulling in release ends the loop
     * even if one tick is already running.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                showTimes(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                mHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        ButterKnife.bind(this);
        mPath = getIntent().getStringExtra("catEyeUrl");
        // (?i) makes the match ignore case and $ anchors it to the end, so photo.JPG counts as a
        // picture, while clip.mp4 or a null path goes on to the player branch.
        if (mPath != null && mPath.matches("(?i).*\\.(jpg|jpeg|png|gif|bmp)$")) {
            player_content.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mPath)));
            surfaceView.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);
            durationSeekBar.setVisibility(View.GONE);
            // Returning here skips the surface callback and the seek listener, so a picture never
            // gets a MediaPlayer.
            return;
        }
        surfaceView.getHolder().addCallback(this);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser keeps the setProgress calls from showTimes from feeding back into
                // seekTo; only the user's own drags seek.
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player for each surface: surfaceDestroyed releases the old one, so coming back to
        // the screen builds a fresh one.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mPath);
            mPlayer.setDisplay(holder);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The maximum is the duration in milliseconds, the same unit as the positions
                    // showTimes sets, so a progress value passes straight to seekTo.
                    durationSeekBar.setMax(mp.getDuration());
                    mp.start();
                    // The progress loop starts only after preparation, when getDuration has a
                    // value.
                    mHandler.post(mProgress);
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures from setDataSource, setDisplay or prepareAsync are logged and shown as a
            // short toast instead of closing the screen.
            LogUtils.e("MediaPlayerActivity cannot play " + mPath + ": " + e);
            ToastUtil.showShort(this, R.string.media_cannot_play);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @OnClick({R.id.btn_play, R.id.btn_close})
    void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            finish();
        } else if (view.getId() == R.id.btn_play && mPlayer != null) {
            // The same button pauses while playing and resumes otherwise.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
        }
    }

    private void showTimes(int position, int duration) {
        durationSeekBar.setProgress(position);
        currentTimeTv.setText(format(position));
        // Clamped at zero so the time left never shows as negative.
        remainTimeTv.setText(format(Math.max(0, duration - position)));
    }

    /**
     * Truncates to whole seconds and prints mm:ss. For example, 125400 ms gives 125 s, shown as
     * "02:05". Minutes are not wrapped into hours, so 3725000 ms shows "62:05". Locale.US keeps
     * the digits ASCII.
     */
    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void release() {
        // Pending ticks are removed first, so none reads the player after it is released.
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field lets a second call, surfaceDestroyed followed by onDestroy, pass
            // without touching a released player.
            mPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
