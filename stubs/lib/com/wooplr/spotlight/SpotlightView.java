// Small stand-in for the Spotlight guide library (com.wooplr.spotlight), which no registry serves: only the members this project calls.
package com.wooplr.spotlight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.shape.ShapeType;
import com.wooplr.spotlight.utils.SpotlightListener;

/**
 * A guide overlay over the whole activity: a mask with a hole over the target view, a ring round
 * the hole and a line to a heading and a sub-heading. It goes away when the target is touched
 * (passing the click on if asked), on any touch if dismissOnTouch, or on back if
 * dismissOnBackPress. Each usage id is shown once per install.
 */
public class SpotlightView extends FrameLayout {
    private static final String PREFS = "spotlight_usage";

    private final Activity activity;
    private View target;
    private ShapeType shape = ShapeType.CIRCLE;
    private String usageId;
    private SpotlightListener listener;
    private int maskColor = 0xbc000000;
    private int lineAndArcColor = 0xffffffff;
    private long introAnimationDuration = 300;
    private long fadeinTextDuration = 300;
    private long lineAnimDuration = 300;
    private boolean revealAnimation = true;
    private boolean performClick;
    private boolean performLongClick;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;

    private final LinearLayout textBox;
    private final TextView headingTv;
    private final TextView subHeadingTv;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private final Path maskPath = new Path();
    private float lineProgress = 1f;
    private boolean dismissed;

    public SpotlightView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true);
        setFocusableInTouchMode(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        textBox = new LinearLayout(activity);
        textBox.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) dp(16);
        textBox.setPadding(pad, pad, pad, pad);
        headingTv = new TextView(activity);
        subHeadingTv = new TextView(activity);
        textBox.addView(headingTv);
        textBox.addView(subHeadingTv);
        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Adds the overlay to the activity's window, unless this usage id was shown before. */
    void show() {
        if (usageId != null && prefs(activity).getBoolean(usageId, false))
            return;
        if (usageId != null)
            prefs(activity).edit().putBoolean(usageId, true).apply();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        // The reveal here is only an alpha fade of the whole overlay, whereas the Spotlight
        // library plays a circular reveal from the target.
        if (revealAnimation && introAnimationDuration > 0) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(introAnimationDuration).start();
        }
        textBox.setAlpha(0f);
        textBox.animate().alpha(1f).setStartDelay(introAnimationDuration).setDuration(fadeinTextDuration).start();
        if (lineAnimDuration > 0) {
            lineProgress = 0f;
            ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            anim.setDuration(lineAnimDuration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    lineProgress = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
            anim.start();
        }
    }

    /** Removes the overlay and tells the listener. */
    public void dismiss() {
        if (dismissed)
            return;
        dismissed = true;
        // The overlay is taken off the window at once, with no exit animation, and the listener is
        // called right after; the Spotlight library animates the overlay out before removing it.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
            parent.removeView(this);
        if (listener != null)
            listener.onUserClicked(usageId);
    }

    private void updateHole() {
        if (target == null)
            return;
        int[] me = new int[2];
        int[] it = new int[2];
        getLocationInWindow(me);
        target.getLocationInWindow(it);
        float left = it[0] - me[0];
        float top = it[1] - me[1];
        hole.set(left, top, left + target.getWidth(), top + target.getHeight());
        float margin = dp(6);
        if (shape == ShapeType.CIRCLE) {
            float r = (float) Math.hypot(hole.width(), hole.height()) / 2 + margin;
            float cx = hole.centerX();
            float cy = hole.centerY();
            hole.set(cx - r, cy - r, cx + r, cy + r);
        } else {
            hole.inset(-margin, -margin);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHole();
        // The texts go on the side of the target with more room, one line gap away from it.
        int h = b - t;
        int boxH = textBox.getMeasuredHeight();
        int gap = (int) dp(48);
        int top;
        if (hole.centerY() > h / 2f)
            top = Math.max(0, (int) hole.top - gap - boxH);
        else
            top = Math.min(h - boxH, (int) hole.bottom + gap);
        textBox.layout(0, top, r - l, top + boxH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateHole();
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (shape == ShapeType.CIRCLE)
            maskPath.addOval(hole, Path.Direction.CW);
        else
            maskPath.addRect(hole, Path.Direction.CW);
        maskPaint.setColor(maskColor);
        canvas.drawPath(maskPath, maskPaint);
        linePaint.setColor(lineAndArcColor);
        if (shape == ShapeType.CIRCLE)
            canvas.drawArc(hole, -90, 360 * lineProgress, false, linePaint);
        else
            canvas.drawRect(hole, linePaint);
        // A line from the ring to the texts.
        boolean textAbove = textBox.getBottom() <= hole.top;
        float fromY = textAbove ? hole.top : hole.bottom;
        float toY = textAbove ? textBox.getBottom() : textBox.getTop();
        canvas.drawLine(hole.centerX(), fromY, hole.centerX(), fromY + (toY - fromY) * lineProgress, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hole.contains(event.getX(), event.getY())) {
                dismiss();
                if (performClick && target != null)
                    target.performClick();
                if (performLongClick && target != null)
                    target.performLongClick();
            } else if (dismissOnTouch) {
                dismiss();
            }
        }
        // The overlay keeps every touch from the views under it.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Sets the overlay up call by call; show() puts it on screen. */
    public static class Builder {
        private final SpotlightView view;

        public Builder(Activity activity) {
            view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long ms) {
            view.introAnimationDuration = ms;
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            view.revealAnimation = enable;
            return this;
        }

        public Builder performClick(boolean perform) {
            view.performClick = perform;
            return this;
        }

        public Builder performLongClick(boolean perform) {
            view.performLongClick = perform;
            return this;
        }

        public Builder fadeinTextDuration(long ms) {
            view.fadeinTextDuration = ms;
            return this;
        }

        public Builder headingTvColor(int color) {
            view.headingTv.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int sp) {
            view.headingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return this;
        }

        public Builder headingTvText(String text) {
            view.headingTv.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeadingTv.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int sp) {
            view.subHeadingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            view.subHeadingTv.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            view.maskColor = color;
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder lineAnimDuration(long ms) {
            view.lineAnimDuration = ms;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            view.lineAndArcColor = color;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            view.dismissOnBackPress = dismiss;
            return this;
        }

        public Builder setListener(SpotlightListener listener) {
            view.listener = listener;
            return this;
        }

        public Builder setShape(ShapeType shape) {
            if (shape != null)
                view.shape = shape;
            return this;
        }

        public Builder usageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public SpotlightView show() {
            view.show();
            return view;
        }
    }
}
