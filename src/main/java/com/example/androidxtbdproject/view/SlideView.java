/*
 * Slide-to-verify bar of the login screen. The thumb is dragged along the track; let go before
 * the end, it springs back; at the end the bar turns to its success state and
 * OnSlideCompleteListener.onSlideComplete fires once. reset() returns it to the start. Colours come
 * from the app's colour resources; it takes no custom attributes.
 */
package com.example.androidxtbdproject.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.androidxtbdproject.R;

public class SlideView extends View {
    private static final String INITIAL_TEXT = "请按住滑块，拖动到最右边";
    private static final String SUCCESS_TEXT = "验证通过";

    public interface OnSlideCompleteListener {
        void onSlideComplete();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private OnSlideCompleteListener mListener;
    /** Distance of the thumb from the start, 0 to the track length minus the thumb. */
    private float mOffset = 0;
    private float mDownX;
    private float mDownOffset;
    private boolean isDragging = false;
    private boolean isCompleted = false;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.mListener = listener;
    }

    public void reset() {
        mOffset = 0;
        isDragging = false;
        isCompleted = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(44 * mDensity), heightMeasureSpec));
    }

    private float maxOffset() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = 4 * mDensity;
        float textY = height / 2 - (mPaint.descent() + mPaint.ascent()) / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color(R.color.c_F6F6F6));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        mPaint.setColor(color(isCompleted ? R.color.c_green : R.color.app_blue));
        mRect.set(0, 0, mOffset + height, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        mPaint.setColor(color(isCompleted ? R.color.white : R.color.c_999999));
        canvas.drawText(isCompleted ? SUCCESS_TEXT : INITIAL_TEXT, width / 2, textY, mPaint);

        mPaint.setColor(color(R.color.white));
        mRect.set(mOffset, 0, mOffset + height, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(color(R.color.c_DCDCDC));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color(isCompleted ? R.color.c_green : R.color.app_blue));
        canvas.drawText(isCompleted ? "✓" : "»", mOffset + height / 2, textY, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the thumb starts a drag, and only before the slide is done.
                if (isCompleted || event.getX() < mOffset || event.getX() > mOffset + getHeight()) {
                    return false;
                }
                isDragging = true;
                mDownX = event.getX();
                mDownOffset = mOffset;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    mOffset = Math.max(0, Math.min(maxOffset(), mDownOffset + event.getX() - mDownX));
                    invalidate();
                }
                return isDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return false;
                }
                isDragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= maxOffset()) {
                    mOffset = maxOffset();
                    isCompleted = true;
                    invalidate();
                    if (mListener != null) {
                        mListener.onSlideComplete();
                    }
                } else {
                    mOffset = 0;
                    invalidate();
                }
                return true;
            default:
                return false;
        }
    }

    private int color(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }
}
