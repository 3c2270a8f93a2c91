/*
 * setMovieResource decodes a raw GIF into an android.graphics.Movie, and onDraw picks the current
 * frame from the elapsed uptime, then asks for the next draw. movieStart links the two: a new
 * resource sets it to zero, and the first draw after that stamps the start time, so playback
 * begins at frame 0.
 */
package com.orange.lock.mygateway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from a raw resource, over and over (a one-frame GIF is just drawn), scaled to fit
 * the view.
 */
public class GifView extends View {

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int movieResId) {
        InputStream is = getResources().openRawResource(movieResId);
        try {
            // Movie.decodeStream returns null for data it cannot decode; onDraw then draws
            // nothing.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Zero means not started; the next onDraw takes the current time as the start.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A missing movie or a zero size draws nothing, which also keeps the scale below from
        // dividing by zero.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // The elapsed time wraps round the duration: with 1200 ms and 3000 ms since the start, the
        // time is 600, halfway through the third loop. A zero duration means one frame, drawn at
        // time 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        // The smaller ratio keeps the whole GIF inside the view: a 200x100 GIF in a 400x400 view
        // scales by min(2, 4) = 2, giving 400x200 drawn from the top left.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame only while the GIF is animated and the view is visible;
        // otherwise drawing stops until something invalidates the view.
        if (duration > 0 && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
