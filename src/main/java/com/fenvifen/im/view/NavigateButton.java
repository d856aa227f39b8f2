/*
 * Draws a checkable text view as an arrow-shaped tab whose right edge comes to a point and, unless
 * it is marked as root, whose left edge has a matching notch, so buttons set side by side look
 * like a breadcrumb trail. The checked and unchecked colors come from styled attributes in init.
 * refreshState picks the current background, outline and text colors, and onDraw fills and
 * outlines the cached path before the text is drawn on top. onMeasure widens the view once by the
 * point depth dx and moves the padding to match, and getBackGroundPath builds its shape from that
 * dx. Clicking toggles the state, but a checked button swallows touches.
 */
package com.fenvifen.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewDebug;
import android.widget.Checkable;

import com.fenvifen.im.R;

/**
 * 各属性的自定义可以在attrs.xml中设置。若自定义某个属性可以使用图形预览查看效果，直接在xml中修改属性，在预览中立即反应修改内容。
 */
public class NavigateButton extends AppCompatTextView implements Checkable {

    /**
     * Arrow outline built from the measured size in onMeasure, setRoot and onFinishInflate; onDraw
     * only draws this cached path.
     */
    private Path     mStrokePath;
    /**
     * Any value the caller wants to attach; getObject hands it back cast to whatever type the
     * caller expects.
     */
    private Object   mObject;
    private int      level;

    /**
     * 按钮UI的偏移尺寸
     */
    private float dx = 0.f;

    /**
     * 45 degrees, so tanValue is 1 and the point depth dx comes out equal to half the view height.
     */
    private static final float angle = (float) Math.PI / 4;

    /**
     * 斜边与X轴的夹角的tan值
     */
    float tanValue = (float) Math.tan(angle);

    /**
     * 是否是一级
     */
    private boolean mIsRoot;

    /**
     * 默认背景画笔
     */
    Paint mPaint = new Paint();
    /**
     * 路径外型画笔
     */
    Paint mStrokePaint = new Paint();

    /**
     * 选中背景色
     */
    private int mCheckColor;
    /**
     * 未选中背景色
     */
    private int mUnCheckColor;
    /**
     * 选中文本颜色
     */
    private int mCheckTextColor;
    /**
     * 未选中文本颜色
     */
    private int mUnCheckTextColor;
    /**
     * 选中 边框色
     */
    private int mCheckStrokeColor;
    /**
     * 未选中 边框色
     */
    private int mUnCheckStrokeColor;
    /**
     * 边框色
     */
    private int mStrokeColor;
    /**
     * 文本颜色
     */
    private int mTextColor;
    /**
     * 背景颜色
     */
    private int mBackgroundColor;
    /**
     * Checked state.
     */
    private boolean mChecked;
    /**
     * Set to true when executing callbacks to avoid infinite recursion in the
     * case that a program changes our state in response to an onCheckedChanged
     * callback.
     */
    private boolean          mBroadcasting;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public NavigateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, R.style.NavigateButtonDefaultStyle);
    }

    public NavigateButton(Context context) {
        this(context, null);
    }

    public NavigateButton(Context context, AttributeSet attrs) {
        // Falls back to the NavigateButton theme attribute, and init falls back to the default
        // style resource when the theme sets none.
        this(context, attrs, R.attr.NavigateButton);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The indexes below are positions within the NavigateButton styleable array, each read
        // with its own fallback color or flag.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigateButton, defStyleAttr, defStyleRes);
        mUnCheckColor = a.getColor(5, Color.WHITE);
        mCheckColor = a.getColor(0, Color.parseColor("#FF007ECB"));
        mUnCheckTextColor = a.getColor(7, Color.parseColor("#FF858585"));
        mCheckTextColor = a.getColor(2, Color.WHITE);
        mUnCheckStrokeColor = a.getColor(6, Color.parseColor("#FFdedede"));
        mCheckStrokeColor = a.getColor(1, Color.parseColor("#FF007ECB"));
        mIsRoot = a.getBoolean(4, false);
        mChecked = a.getBoolean(3, false);
        // One dp in pixels, used as the outline width; four times it becomes the starting padding
        // on every side.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int padding = (int) (4 * strokeWidth);
        a.recycle();
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(android.R.color.transparent);
        refreshState();
        mBackgroundColor = isChecked() ? mCheckColor : mUnCheckColor;
        mPaint.setColor(mBackgroundColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStrokePaint.setColor(isChecked() ? mCheckStrokeColor : mUnCheckStrokeColor);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        // mChecked already holds the attribute value, so this only requests layout and a redraw
        // and never calls the listener.
        setChecked(mChecked);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshState();
        setBackgroundResource(android.R.color.transparent);
        mPaint.setColor(mBackgroundColor);
        mStrokePaint.setColor(mStrokeColor);
        setTextColor(mTextColor);
        mStrokePath = getBackGroundPath();
        invalidate();
    }

    public <T> T getObject() {
        // Unchecked cast: a wrong type shows up as ClassCastException where the caller assigns the
        // result.
        return (T) mObject;
    }

    public void setObject(Object object) {
        this.mObject = object;
    }

    @ViewDebug.ExportedProperty
    public boolean isRoot() {
        return mIsRoot;
    }

    public void setRoot(boolean root) {
        this.mIsRoot = root;
        // Only the left notch depends on root, so the path is rebuilt; the width and padding set
        // in onMeasure are not recomputed.
        mStrokePath = getBackGroundPath();
        invalidate();
    }

    @Override
    public void setBackground(Drawable background) {
        // Any drawable passed in is ignored; the visible background is the path painted in onDraw.
        super.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only while dx is unset. The padding added here makes later passes of
        // super.onMeasure include the extra width on their own, so widening again would add it
        // twice.
        if (dx <= 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // With a measured height of 40 px, dx = 20 / 1 = 20.
            dx = (height / 2) / (tanValue);
            Paint paint = new Paint();
            paint.setTextSize(getTextSize());
            int measureWidth;
            int newPadding;
            // A root button has no left notch, so only the right point needs room: width 100
            // becomes 120. Other buttons also push the text right past the notch: width 100
            // becomes 140 and the left padding grows by 20.
            if (mIsRoot) {
                measureWidth = (int) (width + dx);
                newPadding = getPaddingLeft();
            } else {
                newPadding = (int) (getPaddingLeft() + dx);
                measureWidth = (int) (width + dx * 2);
            }
            setTextColor(isChecked() ? mCheckTextColor : mUnCheckTextColor);
            setPadding(newPadding, getPaddingTop(), (int) (getPaddingRight()+ dx), getPaddingBottom());
            setMeasuredDimension(measureWidth, height);
        }
        // Rebuilt on every measure pass so the outline follows the current measured size.
        mStrokePath = getBackGroundPath();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDxValue() {
        return (int) dx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colors are taken from the checked state right before painting, so the fill, outline and
        // text always match it.
        refreshState();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgroundColor);
        canvas.drawPath(mStrokePath, mPaint);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        canvas.drawPath(mStrokePath, mStrokePaint);
        setTextColor(mTextColor);
        // The text is drawn last so it sits on top of the filled arrow.
        super.onDraw(canvas);
    }

    /**
     * 构建箭头形背景路径：右侧为尖角，非一级按钮左侧带凹口。
     */
    protected Path getBackGroundPath() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float strokeWidth = mStrokePaint.getStrokeWidth();
        Path path = new Path();
        path.moveTo(0, 0);
        if (!isRoot()) {
            // Notch point dx in from the left edge at mid-height, pulled back by the stroke width.
            path.lineTo(dx - strokeWidth, height / 2);
        }
        path.lineTo(0, height);

       /*下边*/
        path.lineTo(width - dx, height);
        // Tip of the arrow, inset by the stroke width so the outline is not cut off at the right
        // edge.
        path.lineTo(width - strokeWidth, height / 2);
        // Back along the top edge; close() joins this to the starting corner (0,0).
        path.lineTo(width - dx, 0);
        path.close();
        return path;
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change recolors and notifies the listener; the same value still gets the
        // layout and redraw at the end.
        if (mChecked != checked) {
            mChecked = checked;
            refreshState();
            refreshDrawableState();
            requestLayout();
            invalidate();
            // Avoid infinite recursions if setChecked() is called from a
            // listener
            if (mBroadcasting) {
                return;
            }
            // A setChecked made from inside the listener updates state and redraws, but returns
            // before notifying again.
            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            mBroadcasting = false;
        }
        requestLayout();
        invalidate();

    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean performClick() {
        /* When clicked, toggle the state */
        toggle();
        // The state is toggled before click listeners run, so they already see the new value.
        final boolean handled = super.performClick();
        if (!handled) {
            /*
             * View only makes a sound effect if the onClickListener was called,
             * so we'll need to make one here instead.
             */
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While checked, every touch is consumed without reaching the base handler, so no click or
        // toggle happens; a checked button can only be unchecked through setChecked or toggle.
        return !isChecked() ? super.onTouchEvent(event) : true;
    }

    /**
     * Sets the three current-color fields from the checked state; onDraw and onFinishInflate read
     * them only after calling this.
     */
    public void refreshState() {
        mBackgroundColor = isChecked() ? mCheckColor : mUnCheckColor;
        mStrokeColor = isChecked() ? mCheckStrokeColor : mUnCheckStrokeColor;
        mTextColor = isChecked() ? mCheckTextColor : mUnCheckTextColor;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * <p>
     * Interface definition for a callback to be invoked when the checked state
     * of a compound button changed.
     * </p>
     */
    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        public void onCheckedChanged(NavigateButton buttonView, boolean isChecked);
    }
}
