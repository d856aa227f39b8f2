/*
 * A faint full ring is drawn with a blue quarter arc over it. start runs an endless one-second
 * linear animation from 0 to 360 degrees; each frame stores the angle and invalidates the view,
 * and onDraw turns the arc by that angle. stop cancels the animation and also runs when the view
 * is detached.
 */
package com.fenvifen.im.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinner: an arc that turns while started.
 */
public class LoadingView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    private float mAngle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 3dp in pixels, so at a density of 2 it is 6px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        // This is white at alpha 0x40, roughly a quarter opaque, so the track shows faintly behind
        // the arc.
        mTrackPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.rgb(0x1A, 0x86, 0xFF));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view wants 40dp square, 80px at a density of 2. resolveSize gives way to an exact
        // size from the parent, or to a smaller at-most limit.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    public void start() {
        // A second call while running keeps the current animation, so animators never stack.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the reference makes the next start build a fresh animator.
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach stops the frame updates from calling invalidate on a view that is off
        // screen.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width so the stroke stays inside the view.
        float inset = mArcPaint.getStrokeWidth();
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f + inset;
        float top = (getHeight() - side) / 2f + inset;
        // The square is centred: a 100x80 view with a 6px stroke gives side 80, left 16 and top 6,
        // so the oval runs from 16 to 84 across and 6 to 74 down.
        mOval.set(left, top, left + side - 2 * inset, top + side - 2 * inset);
        canvas.drawOval(mOval, mTrackPaint);
        // Android counts 0 degrees at three o'clock, so the -90 puts the arc's start at twelve
        // o'clock when mAngle is 0. From there it sweeps a quarter turn clockwise.
        canvas.drawArc(mOval, mAngle - 90, 90, false, mArcPaint);
    }
}
