package com.example.neckup.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF from res/raw with android.graphics.Movie, fitted to the view and centred. It stops
 * at the frame it shows while paused and draws nothing when no movie could be decoded.
 */
public class GifMovieView extends View {
    /**
     * Used when the movie reports a duration of 0 or less, so the modulo below never divides by
     * zero.
     */
    private static final int DEFAULT_MOVIE_DURATION = 1000;
    private Movie mMovie;
    /**
     * Uptime in ms at which frame 0 counts as shown; resuming moves it back by the time already
     * played.
     */
    private long mMovieStart;
    private int mCurrentAnimationTime = 0;
    private boolean mPaused = false;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int movieResId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.mPaused = paused;
        // resume from the frame shown when it was paused
        if (!paused) {
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_MOVIE_DURATION;
            // Position in the loop, e.g. 2500 ms since start with a 1000 ms movie gives time 500;
            // while paused the stored time is kept.
            mCurrentAnimationTime = (int) ((SystemClock.uptimeMillis() - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentAnimationTime);
        // Fit inside the view keeping aspect, e.g. view 400x300 and movie 200x100 give scale
        // min(2, 3) = 2.
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.scale(scale, scale);
        // Offsets are in movie units after scaling, e.g. (400/2 - 200)/2 = 0 and (300/2 - 100)/2 =
        // 25 centre it.
        mMovie.draw(canvas, (getWidth() / scale - mMovie.width()) / 2,
                (getHeight() / scale - mMovie.height()) / 2);
        canvas.restore();
        if (!mPaused) {
            // Only a playing movie keeps asking for the next frame; a paused one draws once.
            postInvalidateOnAnimation();
        }
    }
}
