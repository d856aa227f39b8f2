// Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this project calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The plain header: an arrow (a spinner while refreshing) beside a title that tells what letting
 * go will do and the time of the last refresh.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    static final String TEXT_PULLING = "下拉可以刷新";
    static final String TEXT_RELEASE = "释放立即刷新";
    static final String TEXT_REFRESHING = "正在刷新...";
    static final String TEXT_FINISH = "刷新完成";

    private final TextView mTitleText;
    private final TextView mTimeText;
    private final Indicator mIndicator;
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private DateFormat mTimeFormat = new SimpleDateFormat("'上次更新' M-d HH:mm", Locale.getDefault());
    /**
     * The last refresh time starts as the moment this header is built and lives only in memory, so
     * each new header shows the current time until its first finished refresh;
     * SmartRefreshLayout's ClassicsHeader instead stores it in SharedPreferences and reads it back
     * when built.
     */
    private Date mLastTime = new Date();
    private float mArrowSize = 20;
    private float mProgressSize = 20;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = dp(60);
        setMinimumHeight(height);

        mIndicator = new Indicator(context);
        addView(mIndicator, new LayoutParams(dp(mArrowSize), dp(mArrowSize)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.DKGRAY);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTimeText = new TextView(context);
        mTimeText.setTextColor(Color.GRAY);
        mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mTitleText);
        texts.addView(mTimeText);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(16);
        addView(texts, textParams);

        mTitleText.setText(TEXT_PULLING);
        updateTime();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public View getView() {
        return this;
    }

    public ClassicsHeader setTextSizeTitle(int unit, float size) {
        mTitleText.setTextSize(unit, size);
        return this;
    }

    public ClassicsHeader setTextSizeTime(int unit, float size) {
        mTimeText.setTextSize(unit, size);
        return this;
    }

    /**
     * Arrow side in dp.
     */
    public ClassicsHeader setDrawableArrowSize(float dp) {
        mArrowSize = dp;
        sizeIndicator();
        return this;
    }

    /**
     * Spinner side in dp.
     */
    public ClassicsHeader setDrawableProgressSize(float dp) {
        mProgressSize = dp;
        sizeIndicator();
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        mTimeFormat = format;
        updateTime();
        return this;
    }

    private void updateTime() {
        mTimeText.setText(mTimeFormat.format(mLastTime));
    }

    private void sizeIndicator() {
        // One view draws both the arrow and the spinner, so each state change resizes it to the
        // spinner or arrow size; SmartRefreshLayout's ClassicsHeader keeps separate arrow and
        // progress image views, each at its own size.
        int side = dp(mIndicator.mSpinning ? mProgressSize : mArrowSize);
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.width = side;
        params.height = side;
        mIndicator.setLayoutParams(params);
    }

    @Override
    public void onStateChanged(RefreshState state) {
        switch (state) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(TEXT_PULLING);
                mIndicator.show(false, false);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(TEXT_RELEASE);
                mIndicator.show(false, true);
                break;
            case Refreshing:
                mTitleText.setText(TEXT_REFRESHING);
                mIndicator.show(true, false);
                break;
            case RefreshFinish:
                mTitleText.setText(TEXT_FINISH);
                mIndicator.show(false, false);
                mLastTime = new Date();
                updateTime();
                break;
            default:
                break;
        }
        sizeIndicator();
    }

    /**
     * The arrow (down while pulling, up when letting go refreshes) or a turning arc.
     */
    private static class Indicator extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mOval = new RectF();
        boolean mSpinning;
        private boolean mUp;

        Indicator(Context context) {
            super(context);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        void show(boolean spinning, boolean up) {
            mSpinning = spinning;
            mUp = up;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPaint.setStrokeWidth(Math.max(2f, w / 10f));
            if (mSpinning) {
                float inset = mPaint.getStrokeWidth();
                mOval.set(inset, inset, w - inset, h - inset);
                float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
                canvas.drawArc(mOval, start, 270, false, mPaint);
                postInvalidateOnAnimation();
                return;
            }
            canvas.save();
            if (mUp) {
                canvas.rotate(180, w / 2f, h / 2f);
            }
            mPath.reset();
            mPath.moveTo(w / 2f, h * 0.1f);
            mPath.lineTo(w / 2f, h * 0.9f);
            mPath.moveTo(w * 0.2f, h * 0.6f);
            mPath.lineTo(w / 2f, h * 0.9f);
            mPath.lineTo(w * 0.8f, h * 0.6f);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }
    }
}
