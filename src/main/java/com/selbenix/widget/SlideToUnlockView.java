/*
 * Draws a rounded track, a centred hint and a round thumb whose left edge is at offset, and moves
 * offset with the finger. A down event grabs only over the thumb, each move clamps offset and
 * reports it through onSlide, and the up event either latches unlocked and calls onUnlocked or
 * resets. The dragging and unlocked fields carry state between touch events, and resetView clears
 * both.
 */
package com.selbenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.hichip.R;

/**
 * A slider: the user drags its thumb from the left end to the right end to unlock. Letting go
 * before the end sends the thumb back; at the end it stays until resetView.
 */
public class SlideToUnlockView extends View {

    public interface CallBack {
        /** The thumb's distance from the start, in pixels. */
        void onSlide(int distance);

        void onUnlocked();
    }

    /**
     * May be null; every call site checks it.
     */
    private CallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, for the default height and the thumb's inset.
     */
    private final float density;
    /**
     * Thumb's left edge in pixels, kept between 0 and maxOffset while dragging.
     */
    private float offset;
    /**
     * Where inside the thumb the finger went down, so the thumb does not jump to put its edge
     * under the finger.
     */
    private float grabX;
    private boolean dragging;
    private boolean unlocked;

    public SlideToUnlockView(Context context) {
        this(context, null);
    }

    public SlideToUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Puts the thumb back at the start and allows a new unlock. */
    public void resetView() {
        offset = 0;
        dragging = false;
        unlocked = false;
        invalidate();
    }

    /**
     * The thumb fills a square of side height, so its travel is width minus height, e.g. 300 by 56
     * gives 244; a view narrower than it is tall gets 0.
     */
    private float maxOffset() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes what the parent allows; height defaults to 56dp unless the spec forces
        // another size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the thumb can be grabbed, and not once unlocked.
                if (unlocked || x < offset || x > offset + getHeight()) {
                    return false;
                }
                dragging = true;
                // E.g. offset 0 and a touch at x 20 give grabX 20, so a move to x 120 puts offset
                // at 100.
                grabX = x - offset;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    offset = Math.min(maxOffset(), Math.max(0, x - grabX));
                    invalidate();
                    if (callBack != null) {
                        callBack.onSlide((int) offset);
                    }
                }
                // Moves are consumed only during a drag that began on the thumb.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Only a real ACTION_UP at the far end unlocks; a cancel, an early release, or a
                // view with no travel puts the thumb back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && maxOffset() > 0 && offset >= maxOffset()) {
                    unlocked = true;
                    invalidate();
                    if (callBack != null) {
                        callBack.onUnlocked();
                    }
                } else {
                    resetView();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(getResources().getColor(R.color.slide_to_unlock_view_track, null));
        // A corner radius of half the height turns both ends into semicircles.
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, paint);
        paint.setColor(getResources().getColor(R.color.slide_to_unlock_view_text, null));
        // Shifting the baseline by half of ascent plus descent centres the text vertically.
        canvas.drawText(getResources().getString(R.string.slide_to_unlock_view_hint), getWidth() / 2f,
                h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(getResources().getColor(R.color.slide_to_unlock_view_thumb, null));
        // The thumb circle is inset by 2dp so it sits inside the track.
        canvas.drawCircle(offset + h / 2, h / 2, h / 2 - 2 * density, paint);
    }
}
