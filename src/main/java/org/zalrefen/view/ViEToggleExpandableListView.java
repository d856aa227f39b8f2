/*
 * Extends an expandable list with a hidden header that the user pulls down to switch the list
 * between showing everyone and showing only online entries. A negative top padding equal to the
 * header's measured height keeps it out of sight. onTouchEvent drives a state machine through
 * DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and changeHeaderViewByState redraws
 * the header for each state. Releasing past the threshold calls the listener's onRefresh. Pulling
 * does nothing until a listener is registered with setonRefreshListener, and the caller must call
 * onRefreshComplete to return the header to DONE.
 */
package org.zalrefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

public class ViEToggleExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	private static final String TAG = "ViEDragListView";

	// 定义header的四种状态和下拉刷新的状态
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LayoutInflater mInflater;

	private LinearLayout mHeadView;

	private TextView mTxtTips;
	private TextView mTxtLastUpdated;

	private ImageView mImgArrow;
	// 箭头图标图象
	private ProgressBar mProBar;
	// 进兆条

	// remember some info for later
	private int visibleLastIndex; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	private int firstItemIndex;

	private boolean isRefreshable;
	// 标志是否可刷新.
	private boolean isBack;
	// 用于判断手势是往上还是往下，true为往下
	private boolean mIsRecored;
	// 判断是否在HeadView中画过
	private boolean isShowAll = true; // 是否为显示完整联系人列表
	private String strPull;
	private boolean isPush = true; // 是显示完整列表时，改变上下拉显示内容标志

	/**
	 * The drag distance divided by RATIO must reach this measured header height to arm a release.
	 */
	private int headContentHeight;
	// header view中对象的高度

	private int startY;

	private int state;
	// 刷新状态

	private RotateAnimation mAniVerse;
	private RotateAnimation mAniReverse;

	private OnRefreshListener mListenerRefresh;

	public ViEToggleExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public ViEToggleExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		strPull = getResources().getString(R.string.str_pull_to_show_online);
		// 加载顶部箭头图标
		mInflater = LayoutInflater.from(context);
		mHeadView = (LinearLayout) mInflater.inflate(
				R.layout.draglist_headview, null);
		mImgArrow = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		// 加载进度条
		mProBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);

		mTxtTips = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mTxtLastUpdated = (TextView) mHeadView
				.findViewById(R.id.head_lastUpdatedTextView);

		measureView(mHeadView);
		headContentHeight = mHeadView.getMeasuredHeight();

		mHeadView.setPadding(0, -1 * headContentHeight, 0, 0);
		mHeadView.invalidate();

		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);

		// 箭头向上时的动画
		mAniVerse = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAniVerse.setInterpolator(new LinearInterpolator());
		mAniVerse.setDuration(250);
		mAniVerse.setFillAfter(true);
		// 箭头向下时的动画
		mAniReverse = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAniReverse.setInterpolator(new LinearInterpolator());
		mAniReverse.setDuration(200);
		mAniReverse.setFillAfter(true);

		state = DONE;
		isRefreshable = false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisibleItem;
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		this.visibleItemCount = visibleItemCount;

		// Once the user has pushed the header back up during a pull, isPush is false, so landing
		// on item 1 (the first row after the header) snaps the list back to position 0.
		if (this.firstItemIndex == 1 && !isPush) {
			setSelection(0);
			return;
		}
	}

	/**
	 * visibleLastIndex - visibleItemCount + 1 is the first visible position from the last
	 * onScroll. For example, first 4 and count 6 give last 9, and 9 - 6 + 1 = 4, so this reselects
	 * the current top row.
	 */
	public void setSelectionfoot() {
		setSelection(visibleLastIndex - visibleItemCount + 1);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 可见的第一个元素的索引 == 0 刷新

		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0 && !mIsRecored) {
					mIsRecored = true;
					isPush = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:

				// A release while pulling collapses the header, and a release when armed switches
				// to REFRESHING and notifies the listener. A refresh in progress is left alone
				// until onRefreshComplete.
				if (state != REFRESHING && state != LOADING) {
					if (state == DONE) {

					}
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

				// Clearing the recorded flag makes the next gesture pick a fresh startY.
				mIsRecored = false;
				isBack = false;

				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();

				// Starts tracking in the middle of a gesture if the list reached the top after the
				// down event.
				if (!mIsRecored && firstItemIndex == 0) {
					mIsRecored = true;
					startY = tempY;
				}

				// The state checks below run one after another on the same event, so a single move
				// can go from DONE to PULL_To_REFRESH and also get its padding updated in that
				// pass.
				if (state != REFRESHING && mIsRecored && state != LOADING) {

					if (state == RELEASE_To_REFRESH) {

						setSelection(0);

						// 往上推了推
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					// The division is integer division: with RATIO 3 and a 60 pixel header, a 180
					// pixel drag gives 60 and arms release, while 179 gives 59 and stays in pull.
					if (state == PULL_To_REFRESH) {

						setSelection(0);

						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / RATIO >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
							isPush = false;
						}
					}

					// done状态下
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// 更新headView的size
					if (state == PULL_To_REFRESH) {
						// The padding grows from -headContentHeight toward 0. For example, a
						// height of 60 and a 120 pixel drag give -60 + 40 = -20, so two thirds of
						// the header shows.
						mHeadView.setPadding(0, -1 * headContentHeight
								+ (tempY - startY) / RATIO, 0, 0);

					}

					// 更新headView的paddingTop
					if (state == RELEASE_To_REFRESH) {
						mHeadView.setPadding(0, (tempY - startY) / RATIO
								- headContentHeight, 0, 0);
					}
				}

				break;
			}
		}

		// The list still handles the event itself, so normal scrolling works during and after a
		// pull.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (state) {
		// 释放刷新，箭头向上
		case RELEASE_To_REFRESH:
			mImgArrow.setVisibility(View.VISIBLE);
			mProBar.setVisibility(View.GONE);
			mTxtTips.setVisibility(View.VISIBLE);
			mTxtLastUpdated.setVisibility(View.VISIBLE);

			mImgArrow.clearAnimation();
			mImgArrow.startAnimation(mAniVerse);
			mTxtTips.setText(getResources().getString(
					R.string.str_release_to_switch));
			break;
		// 下拉可刷新，箭头向下
		case PULL_To_REFRESH:
			mProBar.setVisibility(View.GONE);
			mTxtTips.setVisibility(View.VISIBLE);
			mTxtLastUpdated.setVisibility(View.VISIBLE);
			mImgArrow.clearAnimation();
			mImgArrow.setVisibility(View.VISIBLE);
			// 是RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				// isBack is true only when PULL_To_REFRESH was reached from RELEASE_To_REFRESH, so
				// the arrow-down rotation plays once on that step back.
				isBack = false;
				mImgArrow.clearAnimation();
				mImgArrow.startAnimation(mAniReverse);
				mTxtTips.setText(strPull);
			} else {
				mTxtTips.setText(strPull);
			}
			break;

		// 刷新完毕
		case DONE:
			mHeadView.setPadding(0, -1 * headContentHeight, 0, 0);
			mProBar.setVisibility(View.GONE);
			mImgArrow.clearAnimation();
			mImgArrow.setImageResource(R.drawable.pulltorefresh);

			mTxtTips.setText(strPull);
			mTxtLastUpdated.setVisibility(View.VISIBLE);
			break;
		case REFRESHING:
			// Each refresh flips the mode flag and prepares the prompt for the next pull, so the
			// tip text always offers the opposite of the mode being switched to.
			if (isShowAll) {
				isShowAll = false;
				strPull = getResources().getString(
						R.string.str_pull_to_show_all);
			} else {
				isShowAll = true;
				strPull = getResources().getString(
						R.string.str_pull_to_show_online);
			}

			// Zero padding shows the whole header while the switch is in progress.
			mHeadView.setPadding(0, 0, 0, 0);

			mProBar.setVisibility(View.VISIBLE);
			mImgArrow.clearAnimation();
			mImgArrow.setVisibility(View.GONE);
			mTxtTips.setText(getResources().getString(R.string.str_switching));
			mTxtLastUpdated.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Registering a listener is what turns on pull handling; until then onTouchEvent skips the
	 * state machine.
	 */
	public void setonRefreshListener(OnRefreshListener listener) {
		this.mListenerRefresh = listener;
		isRefreshable = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();

	}

	/**
	 * Returns to DONE, which hides the header again, then stamps the update time and scrolls back
	 * to the top.
	 */
	public void onRefreshComplete() {
		state = DONE;

		mTxtLastUpdated.setText(getResources().getString(
				R.string.str_updating)
				+ new Date().toLocaleString());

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
	 * Shows the switching header and flips the mode without a touch gesture. It does not call the
	 * listener, and the header stays shown until onRefreshComplete.
	 */
	public void clickToRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	// 估计headView的width以及height
	private void measureView(View child) {
		// Measures the detached header so its height is known before any layout pass. The height
		// spec is exact only for a fixed positive layout height and unbounded otherwise.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Stamps the last-updated text, then hands the adapter to the base class.
	 */
	public void setAdapter(BaseExpandableListAdapter adapter) {
		mTxtLastUpdated.setText(getResources().getString(
				R.string.str_updating)
				+ new Date().toLocaleString());
		super.setAdapter(adapter);
	}

}
