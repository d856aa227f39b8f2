/*
 * A ListView whose hidden header the user drags down from the top of the list to switch between
 * two display modes. The header is measured once and kept off-screen with negative top padding.
 * onTouchEvent tracks the drag through DONE, PULL_To_REFRESH and RELEASE_To_REFRESH, and
 * changeHeaderViewByState redraws the header for each state. Releasing in RELEASE_To_REFRESH
 * enters REFRESHING, which flips the pull prompt between two strings, and then calls the listener.
 * Dragging only works after setonRefreshListener, and the owner must call onRefreshComplete to
 * leave REFRESHING.
 */
package org.zalrefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

public class ViEToggleListView extends ListView implements AbsListView.OnScrollListener{
	
	private static final String TAG = "ViEDragListView";
	
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	
	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;
	
	private LayoutInflater mInflater;
	
	private LinearLayout mHeadView;
	
	private TextView mTxtTips;
	private TextView mTxtLastUpdated;

	private ImageView mImgArrow;
	private ProgressBar mProBar;
	
	// 动画效果
	private RotateAnimation mAniVerse;
	private RotateAnimation mAniReverse;
	
	/**
	 * Set when entering RELEASE_To_REFRESH, so that the next PULL_To_REFRESH plays the arrow's
	 * reverse rotation once.
	 */
	private boolean isBack;
	
	private OnRefreshListener mListenerRefresh;
	
	/**
	 * Natural height of the header, and the size of the negative top padding that hides it.
	 */
	private int headContentHeight;
	
	/**
	 * Touch Y where drag tracking began; only meaningful while mIsRecored is true.
	 */
	private int startY;
	private int firstItemIndex;
	private int visibleLastIndex;
	private int visibleItemCount;
	private boolean mIsRecored;
	
	private int state;
	private boolean isRefreshable;
	/**
	 * When false, onScroll pushes the list back to position 0 if the header has just scrolled out.
	 * It is cleared when a pull is dragged back past its start, and set again on the next press at
	 * the top.
	 */
	private boolean isPush;
	
	/**
	 * Which of the two pull prompts strPull holds; flipped each time REFRESHING is drawn.
	 */
	private boolean isShowAll;
	private String strPull;
	
	public ViEToggleListView(Context context) {
		this(context, null);
	}
	
	public ViEToggleListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		isShowAll = true;
		init(context);
	}
	
	private void init(Context context) {
		
		strPull = getResources().getString(R.string.str_pull_to_show_online);
		
		mInflater = LayoutInflater.from(context);
		
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.draglist_headview, null);
		
		mImgArrow = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTxtTips = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mTxtLastUpdated = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before layout so headContentHeight is known. The header was inflated with no
		// parent, which is why measureView must cope with missing layout params.
		measureView(mHeadView);
		headContentHeight = mHeadView.getMeasuredHeight();
		
		mHeadView.setPadding(0, -1 * headContentHeight, 0, 0);
		mHeadView.invalidate();
		
		// The header is not selectable and occupies position 0, so firstItemIndex == 0 means it is
		// at the top.
		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);
		
		// Rotates the arrow 180 degrees about its centre; fillAfter keeps the end angle after the
		// animation stops.
		mAniVerse = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
		mAniVerse.setInterpolator(new LinearInterpolator());
		mAniVerse.setDuration(250);
		mAniVerse.setFillAfter(true);
		
		mAniReverse = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
		mAniReverse.setInterpolator(new LinearInterpolator());
		mAniReverse.setDuration(200);
		mAniReverse.setFillAfter(true);
		
		state = DONE;
		isRefreshable = false;
		isPush = true;
	}

	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisiableItem;
		// For example, a first visible item of 3 with 5 visible items gives 7.
		this.visibleLastIndex = firstVisiableItem + visibleItemCount - 1;
				
		this.visibleItemCount = visibleItemCount;
		if(firstItemIndex == 1 && !isPush)
			setSelection(0);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void setSelectionfoot(){
		// Recomputes the first visible position from the last visible one, for example 7 - 5 + 1 =
		// 3.
		setSelection(visibleLastIndex - visibleItemCount+1);
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Without a listener, touches go straight to ListView.
		if (isRefreshable) {
		
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when the press lands while the list is scrolled to the top.
				if (firstItemIndex == 0 && !mIsRecored) {
					mIsRecored = true;
					isPush = true;
					
					startY = (int) ev.getY();
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// A release short of the threshold collapses the header, while a release past it
				// starts the switch.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				
				mIsRecored = false;
				isBack = false;
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// A move can start tracking too, for a drag that reaches the top after it began.
				if (!mIsRecored && firstItemIndex == 0) {
					mIsRecored = true;
					startY = tempY;
				}
				// The state blocks below run in sequence, so a transition in one block falls
				// through to the next within the same event. For example, DONE becomes
				// PULL_To_REFRESH and its padding is then set right away.
				if (state != REFRESHING && mIsRecored && state != LOADING) {
					if (state == RELEASE_To_REFRESH) {
						setSelection(0);
						// With headContentHeight 60 and RATIO 3, a 150 px drag gives 50, which
						// stays below the threshold. A 180 px drag gives 60 and reaches release.
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
						else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						
						if ((tempY - startY) / RATIO >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						
							isPush = false;
						}
					}

					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						// For a 90 px drag, the padding is -60 + 30 = -30, so half of the header
						// shows.
						mHeadView.setPadding(0, -1 * headContentHeight
								+ (tempY - startY) / RATIO, 0, 0);
					}
					if (state == RELEASE_To_REFRESH) {
						// Past the threshold the padding turns positive, so the header moves
						// further down.
						mHeadView.setPadding(0, (tempY - startY) / RATIO
								- headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			mImgArrow.setVisibility(View.VISIBLE);
			mProBar.setVisibility(View.GONE);
			mTxtTips.setVisibility(View.VISIBLE);
			mTxtLastUpdated.setVisibility(View.VISIBLE);
			
			mImgArrow.clearAnimation();
			mImgArrow.startAnimation(mAniVerse);
			mTxtTips.setText(this.getResources().getString(R.string.str_release_to_switch));
			break;
			
		case PULL_To_REFRESH:
			mProBar.setVisibility(View.GONE);
			mTxtTips.setVisibility(View.VISIBLE);
			mTxtLastUpdated.setVisibility(View.VISIBLE);
			mImgArrow.clearAnimation();
			mImgArrow.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				mImgArrow.clearAnimation();
				mImgArrow.startAnimation(mAniReverse);
				mTxtTips.setText(strPull);
			} else {
				mTxtTips.setText(strPull);
			}
			break;
			
		case REFRESHING:
			// Each time REFRESHING is entered, the prompt for the next pull switches to the other
			// mode.
			if(isShowAll){
				isShowAll = false;
				strPull = getResources().getString(R.string.str_pull_to_show_all);
			}else {
				isShowAll = true;
				strPull = getResources().getString(R.string.str_pull_to_show_online);
			}
						
			// Zero padding shows the whole header while switching.
			mHeadView.setPadding(0, 0, 0, 0);
			mProBar.setVisibility(View.VISIBLE);
			mImgArrow.clearAnimation();
			mImgArrow.setVisibility(View.GONE);
			mTxtTips.setText(this.getResources().getString(R.string.str_switching));
			mTxtLastUpdated.setVisibility(View.VISIBLE);
			break;
			
		case DONE:
			mHeadView.setPadding(0, -1 * headContentHeight, 0, 0);
			mProBar.setVisibility(View.GONE);
			mImgArrow.clearAnimation();
			mImgArrow.setImageResource(R.drawable.pulltorefresh);
			mTxtTips.setText(strPull);
			mTxtLastUpdated.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}
	
	public void setonRefreshListener(OnRefreshListener mListenerRefresh) {
		this.mListenerRefresh = mListenerRefresh;
		isRefreshable = true;
	}
	
	public interface OnRefreshListener {
        public void onRefresh();
    }
	
	/**
	 * This is the only shown way out of a drag-started REFRESHING state; until it is called, move
	 * and up events change no header state.
	 */
	public void onRefreshComplete() {
		state = DONE;
		
		mTxtLastUpdated.setText(getResources().getString(R.string.str_updating) + new Date().toLocaleString());
		changeHeaderViewByState();
		
		invalidateViews();
		setSelection(0);
	}
	
	private void onRefresh() {
        if (mListenerRefresh != null) {
            mListenerRefresh.onRefresh();
        }
    }
	
	/**
	 * Shows the switching header and flips the mode without calling the listener, so the caller
	 * must still call onRefreshComplete.
	 */
	public void clickToRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
	}
	
	/**
	 * Measures a view that has no parent yet. The width spec comes from its own width param with
	 * no padding. The height is exact if it is positive, otherwise unspecified, so wrap_content
	 * yields the natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();

		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams .WRAP_CONTENT);
		}
		
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int tempHeight = params.height;

		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		child.measure(width, height);
	}
	
	/**
	 * Only calls that pass a BaseAdapter-typed argument reach this overload and stamp the time; a
	 * ListAdapter-typed argument resolves to ListView's method.
	 */
	public void setAdapter(BaseAdapter adapter) {
    	mTxtLastUpdated.setText(getResources().getString(R.string.str_updating) + new Date().toLocaleString());
    	super.setAdapter(adapter);
    }
	
}
