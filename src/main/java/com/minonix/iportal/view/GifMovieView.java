/*
 * Plays a GIF raw resource as an android.graphics.Movie. The view measures to the movie's own
 * size, then draws the frame for the current time, centred and scaled to fit. It asks for the next
 * frame after each draw while it is visible. setMovieResource swaps the movie and restarts
 * playback from its first frame.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 gif 图片（android.graphics.Movie），居中等比缩放到视图大小。
 */
public class GifMovieView extends View {

    private Movie movie;
    /**
     * Uptime in millis of the first drawn frame; 0 means not started, so the next onDraw takes its
     * own time as the start.
     */
    private long movieStart;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie 只能画在软件画布上
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        movie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        movieStart = 0;
        // The measured size comes from the movie's width and height, so a new movie needs a new
        // layout, not only a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize keeps the movie size where the spec allows it, e.g. width 200 under AT_MOST
        // 150 gives 150, under EXACTLY 300 gives 300.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning on a zero width or height also keeps the scale division below from dividing by
        // zero.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // A zero duration would make the modulo below throw, so 1000 ms stands in and the time
        // stays in 0..999.
        if (duration <= 0) {
            duration = 1000;
        }
        // Started at 10000 ms, now 12500, duration 1000: time (12500 - 10000) % 1000 = 500.
        movie.setTime((int) ((now - movieStart) % duration));

        // Fit inside the view: view 300x300, movie 100x50 gives min(3, 6) = 3, so the frame is
        // 300x150 and is shifted down by (300 - 150) / 2 = 75.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Only this view's own visibility is checked; once it stops, the animation waits for the
        // next invalidate.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
