// Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this project calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling the content down while it is at its top shows the header;
 * letting go past the header's height starts a refresh: the header stays open and the
 * OnRefreshListener is called, until finishRefresh closes it.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_MS = 250;
    private static final int FINISH_SHOW_MS = 400;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private RefreshHeader mHeader;
    /**
     * The footer is built and added here but always set to GONE, so this stub offers no loading
     * more, unlike SmartRefreshLayout, where pulling the content up at its bottom shows the footer
     * to load more.
     */
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private RefreshState mState = RefreshState.None;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private int mOffset;
    private ValueAnimator mAnimator;

    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
    }

    /**
     * Takes the header, footer and content among the children; a missing header or footer comes
     * from the default creator.
     */
    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(mHeader.getView(), 0);
        }
        if (mFooter == null) {
            mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new BallPulseFooter(getContext());
            addView(mFooter.getView());
        }
        // no load more here
        mFooter.getView().setVisibility(GONE);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == RefreshState.RefreshFinish) {
                            animateOffsetTo(0, RefreshState.None);
                        }
                    }
                }, FINISH_SHOW_MS);
            }
        }, Math.max(delayed, 0));
        return this;
    }

    private void setState(RefreshState state) {
        if (mState != state) {
            mState = state;
            if (mHeader != null) {
                mHeader.onStateChanged(state);
            }
        }
    }

    private void setOffset(int offset) {
        if (mOffset != offset) {
            mOffset = offset;
            requestLayout();
        }
    }

    private void animateOffsetTo(int target, final RefreshState endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && endState != null) {
                    setState(endState);
                }
            }
        });
        mAnimator.start();
    }

    private boolean contentAtTop() {
        return mContent != null && !mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mState == RefreshState.Refreshing
                || mState == RefreshState.RefreshFinish) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    mDragging = true;
                    mDownY += mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void startTouch(float y) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mDownY = y;
        mDownOffset = mOffset;
        mDragging = mOffset > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mState == RefreshState.Refreshing
                || mState == RefreshState.RefreshFinish) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                        mDragging = true;
                        mDownY += mTouchSlop;
                    } else {
                        return true;
                    }
                }
                int max = (int) (mHeaderHeight * MAX_DRAG_RATE);
                int offset = (int) (mDownOffset + (ev.getY() - mDownY) * DRAG_RATE);
                setOffset(Math.max(0, Math.min(offset, max)));
                setState(mOffset >= mHeaderHeight ? RefreshState.ReleaseToRefresh
                        : mOffset > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = mDragging;
                mDragging = false;
                if (wasDragging) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            animateOffsetTo(mHeaderHeight, null);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else {
            animateOffsetTo(0, RefreshState.None);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            width = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        int measuredWidth = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        int measuredHeight = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        int innerWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, measuredWidth - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        if (mHeader != null) {
            int headerHeight = mHeader.getSpinnerStyle() == SpinnerStyle.Scale ? mOffset : mHeaderHeight;
            mHeader.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec(Math.max(0, headerHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int contentTop = top + lp.topMargin + mOffset;
            mContent.layout(left + lp.leftMargin, contentTop,
                    left + lp.leftMargin + mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            // Scale: stretched over the pulled gap; Translate: slides down with the content
            int headerTop = mHeader.getSpinnerStyle() == SpinnerStyle.Scale ? top : top + mOffset - header.getMeasuredHeight();
            header.layout(left, headerTop, left + header.getMeasuredWidth(), headerTop + header.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
