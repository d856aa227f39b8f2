/*
 * Arranges a set of video windows inside one view group according to a screen mode, and turns taps
 * on them into focus, selection and double-click callbacks. initScreenMode builds one
 * ViETemplateView child per window of the current mode, onMeasure sizes them from the cell
 * attributes, and onLayout hands the current bounds either to the routine for that mode or, when
 * full screen is on, to one that shows a single chosen child. Touch input arrives through
 * onTouchEvent: on ACTION_UP it first runs onFocus to find the window under the finger and mark it
 * selected, then onClick to detect a double tap, and then forwards the event to the registered
 * ZTouchListener. The selected child, the last focused index and the per-window labels set through
 * setTemplateScrnInfo are state shared by these paths. Rebuilding the children for a new mode
 * resets both the selection and the labels.
 */
package org.zalrefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.zalrefen.listener.ZTouchListener;
import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;

/**
 * Also listens for long clicks on its own children, so that a long press on any window is reported
 * as a long click of the whole layout.
 */
public class ViETemplateLayout extends ViewGroup implements View.OnLongClickListener {
	private final String TAG = "ViETemplateLayout";
	private final int PADDING = 4;
	/**
	 * Current window arrangement; onLayout dispatches on it and initScreenMode derives the child
	 * count from it. Set from the screenMode attribute in the constructor and afterwards only
	 * through setLayoutMode, which rebuilds the children.
	 */
	private AvcScrnMode mScreenMode = AvcScrnMode.Mode_1_1X1;
	/**
	 * When true, onLayout shows only the child at mFullScreenWinIndex, onFocus does nothing, and
	 * onClick detects double taps by timing alone instead of asking the child under the finger.
	 */
	private boolean mFullScreen = false;
	/**
	 * When set, onTouchEvent passes getX/getY, which are relative to this view, to the hit tests
	 * instead of raw screen coordinates.
	 */
	private boolean mInDialog = false; //判断模块是否用于dailog中
	/**
	 * Child index kept visible by the full-screen layout; an index with no matching child leaves
	 * every child hidden.
	 */
	private int mFullScreenWinIndex = 0;
	/**
	 * Opaque id passed back to the listener with select and double-click events; this class never
	 * changes it except through setmScreenID.
	 */
	private int mScreenID = 0;
	/**
	 * Index of the child last found under a tap by onFocus, and the index reported by
	 * onDoubleClickEvent; it keeps its old value when a tap lands outside every child.
	 */
	private int mCurWinID = 0;
	/**
	 * Number of children created by initScreenMode for the current mode; updateLayout relabels
	 * exactly this many.
	 */
	private int mScreenNum = 1;
	/**
	 * Each outer edge gets the full value and each shared edge half of it on either side, so
	 * neighbouring windows end up about this far apart.
	 */
	private int mScreenSpace = 0;  //默认窗口间距值（像素）
	/**
	 * Read from attributes with a fallback of 1 pixel; used only in onMeasure, as the upper bound
	 * for each child and as the per-child unit of the requested size.
	 */
	private int mCellWidth; //默认窗口宽度（像素）
	private int mCellHeight; //默认窗口高度（像素)
	/**
	 * Time in milliseconds of the previous full-screen ACTION_UP, compared against by onClick to
	 * spot a double tap.
	 */
	private long mLastClickTime = 0;
	/**
	 * The child currently marked selected by checkFocus, or null; cleared in initScreenMode
	 * because the views it could point to are removed there.
	 */
	private ViETemplateView mTempView;
	/**
	 * Receives motion, select, remove and double-click callbacks; every call site checks it for
	 * null, so leaving it unset just silences the events.
	 */
	private ZTouchListener mListenerMotion;
	/**
	 * Private copy of the most recent ACTION_DOWN seen by onInterceptTouchEvent, exposed through
	 * getLastMotionEvent; null until the first press.
	 */
	private MotionEvent mLastEvent;
	/**
	 * Row i describes window i: column 0 is shown under the window label and column 1 is passed to
	 * setBroadcastType, and a null column 0 marks an empty row.
	 */
	private String[][] mTemplateScrnInfo;  //视频源类型、视频格式信息
	

	/**
	 * Replaces any earlier listener; passing null stops all callbacks.
	 */
	public void setOnMotionEvent(ZTouchListener listener) {
		this.mListenerMotion = listener;
	}
	
	public void setmScreenID(int mScreenID) {
		this.mScreenID = mScreenID;
	}

	public int getmScreenID() {
		return mScreenID;
	}
	
	/**
	 * Returns the index last set by onFocus, which is 0 before any tap.
	 */
	public int getmCurWinID() {
		return mCurWinID;
	}
	
	public ViETemplateLayout(Context context) {
		this(context, null);
	}

	public ViETemplateLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads mode, spacing and cell size from styled attributes, then builds the children; each
	 * dimension falls back to 1 pixel and the mode to Mode_1_1X1 when its attribute is absent.
	 */
	public ViETemplateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViETemplateLayout, defStyle, 0);
        // The attribute holds an ordinal, so the default is the 1X1 ordinal and
        // AvcScrnMode.convert maps the integer back to a mode.
        mScreenMode = AvcScrnMode.convert(a.getInt(R.styleable.ViETemplateLayout_screenMode, AvcScrnMode.Mode_1_1X1.ordinal()));
        mScreenSpace = a.getDimensionPixelSize(R.styleable.ViETemplateLayout_padding, 1);
        mCellWidth = a.getDimensionPixelSize(R.styleable.ViETemplateLayout_cellWidth, 1);
        mCellHeight = a.getDimensionPixelSize(R.styleable.ViETemplateLayout_cellHeight, 1);
        // Returns the TypedArray for reuse; every value needed was copied into fields above, so
        // nothing reads it afterwards.
        a.recycle();
        
		// Must come after mScreenMode is read, because the number of children built depends on it.
		initScreenMode(context);
	}

	/**
	 * Registered on every child by initScreenMode, so a long press on any window runs this
	 * layout's own long-click handling through performLongClick; returning true marks the child's
	 * long press as consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		super.performLongClick();
		return true;
	}
	
    /**
     * Never takes the gesture away from the children; it only records a copy of each ACTION_DOWN.
     * The copy is made with MotionEvent.obtain because the framework reuses event objects once
     * dispatch is done.
     */
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
    	if(event.getAction() == MotionEvent.ACTION_DOWN)
    		mLastEvent = MotionEvent.obtain(event);
        return super.onInterceptTouchEvent(event);  
    }
    
	/**
	 * Only ACTION_UP triggers hit testing. onFocus runs before onClick so that mCurWinID already
	 * names the tapped window when a double tap is reported with it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			// Child rectangles come from getGlobalVisibleRect, which is in screen coordinates, so
			// outside a dialog the raw screen position of the touch is compared with them; inside
			// a dialog the view-relative position is used instead.
			if(!mInDialog){
				onFocus((int) event.getRawX(), (int) event.getRawY());
				onClick((int) event.getRawX(), (int) event.getRawY());
			}else {
				onFocus((int) event.getX(), (int) event.getY());
				onClick((int) event.getX(), (int) event.getY());
			}
		}
			
		// Every action is forwarded, not just ACTION_UP, and it happens after the hit tests, so
		// for a tap the listener sees the motion event after any focus or double-click callback it
		// caused.
		if (mListenerMotion != null)
			mListenerMotion.onMotionEvent(event);
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Returns the stored instance itself, or null before any press.
	 */
	public MotionEvent getLastMotionEvent() {
		return mLastEvent;
	}
	
	/**
	 * Hit-tests the point against each child's on-screen rectangle and reports the first hit
	 * through onSelectEvent with its index; when no child contains the point it reports
	 * onRemoveEvent and returns false. Unlike onFocus it changes no selection state or stored
	 * index.
	 */
	public boolean onSelect(int l, int t) {
	
		// Searching from the last child matches drawing order, where later children are drawn on
		// top; in the picture-in-picture mode a point inside the small window 1 resolves to 1
		// rather than the full-size window 0 beneath it.
		for(int i = getChildCount() -1; i >= 0; i--) {
		
			View child = getChildAt(i);
			Rect frame = new Rect();
			child.getGlobalVisibleRect(frame);
			// Edges are inclusive on all four sides, so a point exactly on a border counts as
			// inside.
			if (l >= frame.left && l <= frame.right && t >= frame.top && t <= frame.bottom) {
				if (mListenerMotion != null)
					mListenerMotion.onSelectEvent(mScreenID, i);
					
				return true;
			}
		}
		
		// Reached only when no child contains the point.
		if (mListenerMotion != null)
			mListenerMotion.onRemoveEvent();
		return false;
	}

	/**
	 * Keeps a single tracked child selected: null clears the current one, a different view
	 * deselects the old and selects the new, and the same view again changes nothing. Views are
	 * compared by id, so the argument must be a ViETemplateView and children must carry distinct
	 * ids for a switch to happen.
	 */
	public void checkFocus(View view) {
		if (view == null) {
			if (mTempView != null) {
				mTempView.setSelected(false);
				mTempView = null;
			}
			return;
		}
		
		if (mTempView == null) {
			mTempView = (ViETemplateView) view;
			mTempView.setSelected(true);
		} else if (mTempView.getId() != view.getId()) {
			mTempView.setSelected(false);
			mTempView = (ViETemplateView) view;
			mTempView.setSelected(true);
		}
	}

	/**
	 * Detects double taps in two ways. In the normal grid it finds the topmost child under the
	 * point and lets that child decide, from the shared timestamp, whether this tap completes a
	 * double click. In full screen it ignores position and compares against the previous tap time
	 * kept in mLastClickTime.
	 */
	public void onClick(int l, int t) {
		int count = getChildCount();
		long time = System.currentTimeMillis();
		
		if (!mFullScreen) {
		
			for(int i = count -1; i >= 0; i--) {
			
				View child = getChildAt(i);
				Rect frame = new Rect();
				child.getGlobalVisibleRect(frame);
				
				if (l >= frame.left && l <= frame.right && t >= frame.top && t <= frame.bottom) {
						// The event carries mCurWinID rather than i; because onTouchEvent calls
						// onFocus first with the same point and the same search order, both name
						// the same child for taps coming through touch input.
						if(((ViETemplateView)child).checkDoubleClick(time))
							if (mListenerMotion != null)
								mListenerMotion.onDoubleClickEvent(mScreenID, mCurWinID);
					
					// Stops at the first hit so a tap reaches at most one child's double-click
					// check, even when that check finds no double click.
					return;
				}
			}
		} else {
		
			// A double tap needs a gap strictly between 150 and 800 ms: taps at 1000 and 1400 ms
			// give 400 and fire, while 1000 and 1100 give 100 and do not. The time is stored
			// whether or not it fired, so taps at 1000, 1400 and 1800 fire twice.
			if ((time - mLastClickTime) > 150 && (time - mLastClickTime) < 800 && mListenerMotion != null)
				mListenerMotion.onDoubleClickEvent(mScreenID, mCurWinID);
				
			mLastClickTime = time;
		}
	}

	/**
	 * Finds the topmost child under the point, stores its index in mCurWinID and passes it to
	 * checkFocus. Does nothing in full screen, so the selection is kept while only one window is
	 * showing.
	 */
	public void onFocus(int l, int t) {
		View view = null;
		int count = getChildCount();
		if (!mFullScreen) {
			for(int i = (count - 1); i >= 0; i--) {
			
				view = getChildAt(i);
				Rect frame = new Rect();
				view.getGlobalVisibleRect(frame);
				if (l >= frame.left && l <= frame.right && t >= frame.top && t <= frame.bottom) {
					mCurWinID = i;
					break;
				}
				// Resetting here makes a full miss leave view null instead of pointing at child 0,
				// the last one checked, so checkFocus then clears the selection.
				view = null;
			}
			
			checkFocus(view);
		}
	}
	
	/**
	 * Sets the selected flag on the child at that index only; mTempView stays as it was. The index
	 * must be below getChildCount, since getChildAt returns null otherwise.
	 */
	public void selectLayout(int surfaceID){
		((ViETemplateView)getChildAt(surfaceID)).setSelected(true);
	}

	/**
	 * Same mode is a no-op, so children, labels and selection survive. A different mode rebuilds
	 * every child through initScreenMode, which drops labels set by setTemplateScrnInfo until
	 * updateLayout runs again, and requestLayout then lets onLayout place the new set.
	 */
	public void setLayoutMode(AvcScrnMode mode) {
		if(mScreenMode != mode) {
			mScreenMode = mode;
			initScreenMode(getContext());
			requestLayout();
		}
	}

	/**
	 * key is the child index to show; it is stored even when flag is false but only used while
	 * full screen is on. requestLayout makes the next onLayout pass pick the full-screen or mode
	 * arrangement.
	 */
	public void setFullScreen(boolean flag, int key) {
		mFullScreen = flag;
		mFullScreenWinIndex = key;

		requestLayout();
	}
	
	/**
	 * Set before touches arrive, since it decides which coordinate space onTouchEvent hands to
	 * onFocus and onClick.
	 */
	public void setmInDialog(boolean mInDialog) {
		this.mInDialog = mInDialog;
	}

	/**
	 * Keeps a reference to the caller's array and applies it at once; later edits to that array
	 * appear only after updateLayout is called again.
	 */
	public void setTemplateScrnInfo(String[][] mTemplateScrnInfo) {
		this.mTemplateScrnInfo = mTemplateScrnInfo;
		updateLayout();
	}
	
	/**
	 * Relabels windows 0 to mScreenNum - 1 from mTemplateScrnInfo. Windows without a row keep
	 * their current text and rows past mScreenNum are ignored: with three rows on a four-window
	 * mode, windows 0 to 2 are relabelled and window 3 keeps its label. A null array leaves every
	 * label as it is.
	 */
	public void updateLayout(){
		if(mTemplateScrnInfo == null)
			return;
	
		int vsrcCount = mTemplateScrnInfo.length;
		ViETemplateView temp_view;
		// Children are read by index, so this relies on initScreenMode having created mScreenNum
		// of them.
		for (int i = 0; i < mScreenNum; i++) {
			temp_view = (ViETemplateView) getChildAt(i);
			
			if(i < vsrcCount){
				// A row with column 0 set needs at least two entries. The label becomes the str_HD
				// string, the 1-based window number, a newline and column 0.
				if(mTemplateScrnInfo[i][0] != null){
					temp_view.setBroadcastType(mTemplateScrnInfo[i][1]);
					temp_view.setText(new StringBuffer().append(getContext().getString(R.string.str_HD)).append(i + 1).append("\n").append(mTemplateScrnInfo[i][0]).toString());
				}else{
					// Empty row: the broadcast type is cleared and the label falls back to the
					// plain numbered text that initScreenMode sets.
					temp_view.setBroadcastType(null);
					temp_view.setText(getContext().getString(R.string.str_HD)+(i+1));
				}
			}
		}
	}
	
	/**
	 * One id per child in child order, hidden children included, so position i in the list matches
	 * layout index i.
	 */
	public List<Integer> getAllSurfaceID(){
		List<Integer> allSurfaceID = new ArrayList<Integer>();
		int count = getChildCount();
		
		for (int i = 0; i < count; i++)
			allSurfaceID.add(getChildAt(i).getId());
		
		return allSurfaceID;
	}
	
	/**
	 * Linear search by view id over all children, visible or not; returns the first match, or null
	 * when no child has that id.
	 */
	public View getSurface(int id){
		View view;
		int count = getChildCount();
		
		for (int i = 0; i < count; i++){
			view = getChildAt(i);
			if(view.getId() == id)
				return view;
		}
			
		return null;
	}
	
	public void updateSurface(int id){
		View view;
		int count = getChildCount();
		
		for (int i = 0; i < count; i++){
			view = getChildAt(i);
			if(view.getId() == id)
				break;
		}
	}
	
	/**
	 * Discards every child and builds mScreenNum fresh ones, so after it returns the child count
	 * equals the window count for mScreenMode. Each new view is clickable, routes long presses to
	 * this layout and gets a 1-based label made of the str_HD string and its number.
	 */
	protected void initScreenMode(Context context) {
		removeAllViews();
		// The previously selected view has just been removed, so the reference is dropped;
		// otherwise checkFocus would later deselect a detached view.
		mTempView = null;
		mScreenNum = AvcScrnTemplate.getWinNumFormMode(mScreenMode);
		int viewID = (int) Math.random();
		for (int i = 0; i < mScreenNum; i++) {
			ViETemplateView view = new ViETemplateView(context);
			// Ids run consecutively from viewID, and getSurface and checkFocus match children by
			// these ids.
			view.setId(viewID+i);
			view.setText(context.getString(R.string.str_HD) + (i + 1));
			view.setTextSize(18);
			view.setClickable(true);
			view.setOnLongClickListener(this);
			addView(view);
		}
	}

	/**
	 * Each child is measured with AT_MOST cell width and height, and this view asks for cell size
	 * times child count in both directions, letting resolveSize fit that to the parent's spec.
	 * With 100x80 cells and four children it asks for 400x320; under an EXACTLY spec of 800x600 it
	 * takes 800x600. Final child bounds come from the layout routines, not from these measured
	 * sizes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mViewWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
		int mViewHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight,MeasureSpec.AT_MOST);
		int mViewCount = getChildCount();

		for (int i = 0; i < mViewCount; i++) {
			View child = getChildAt(i);
			child.measure(mViewWidthSpec, mViewHeightSpec);
		}

		// Counts every child, including those a mode hides with GONE.
		int measuredWidth = resolveSize(mCellWidth * mViewCount,widthMeasureSpec);
		int measuredHeight = resolveSize(mCellHeight * mViewCount,heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Full screen takes priority over the mode. Otherwise the mode picks one routine; each derives
	 * its boxes from the width and height of the bounds, so the arrangement scales with the view
	 * size, and modes without a case fall back to the single-window arrangement.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (mFullScreen) {
			layoutFullscreenView(l, t, r, b);
			return;
		}

		switch (mScreenMode) {
		case Mode_1_1X1:
			layout1X1View(l, t, r, b);
			break;

		case Mode_2_P_P:
			layoutP_PView(l, t, r, b);
			break;
		case Mode_2_1X2_FULL:
			layout1X2FullView(l, t, r, b);
			break;
		case Mode_2_1X2_SPACE:
			layout1X2SpaceView(l, t, r, b);
			break;

		case Mode_4_2X2:
			layout2X2View(l, t, r, b);
			break;
		case Mode_4_B1_T3:
			layoutB1_T3View(l, t, r, b);
			break;
		case Mode_4_L1_R3:
			layoutL1_R3View(l, t, r, b);
			break;

		case Mode_9_3X3:
			layout3X3View(l, t, r, b);
			break;

		case Mode_10_T2_B2X4:
			layoutT2_B2X4View(l, t, r, b);
			break;

		case Mode_12_3X4:
			layout3X4View(l, t, r, b);
			break;
		case Mode_13_IN1_RD12:
			layoutIN1_RD12View(l, t, r, b);
			break;

		case Mode_16_4X4:
			layout4X4View(l, t, r, b);
			break;

		case Mode_5_B1_T4:
			layoutB1_T4View(l, t, r, b);
			break;
		case Mode_5_L1_R4:
			layoutL1_R4View(l, t, r, b);
			break;

		case Mode_6_LT1_RD5:
			layoutLT1_RD5View(l, t, r, b);
			break;
		case Mode_6_T2_B4:
			layoutT2_B4View(l, t, r, b);
			break;

		case Mode_8_LT1_RD7:
			layoutLT1_RD7View(l, t, r, b);
			break;

		case Mode_25_5X5:
			layout5X5View(l, t, r, b);
			break;

		case Mode_36_6X6:
			layout6X6View(l, t, r, b);
			break;
		default:
			layout1X1View(l, t, r, b);
			break;
		}
	}

	/**
	 * Gives the chosen child the whole area inset by mScreenSpace and hides the rest. Child bounds
	 * are relative to this view, so the box starts at mScreenSpace rather than at the given left
	 * and top: in an 800x600 view with spacing 4 the shown child gets (4, 4, 796, 596).
	 */
	protected void layoutFullscreenView(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnSpace = mScreenSpace;
		int leftX = scrnSpace;
		int topY = scrnSpace;
		int rightX = r - l - scrnSpace;
		int bottomY = b - t - scrnSpace;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// Visibility is set on every pass, so children hidden here become visible again once
			// full screen ends and a mode routine runs.
			if (i == mFullScreenWinIndex) {
				child.setVisibility(View.VISIBLE);
				child.layout(leftX, topY, rightX, bottomY);
			} else {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same inset box as full screen, given to child 0 each time; any other child is hidden.
	 */
	protected void layout1X1View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnSpace = mScreenSpace;
		int leftX = scrnSpace;
		int topY = scrnSpace;
		int rightX = r - l - scrnSpace;
		int bottomY = b - t - scrnSpace;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (i == 0) {
				child.setVisibility(View.VISIBLE);
				child.layout(leftX, topY, rightX, bottomY);
			} else {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picture in picture: child 0 fills the inset area and child 1 sits over its bottom-right
	 * corner. The l, t, r and b parameters are reused as scratch for each child, which is why the
	 * width and height are taken from them before the loop.
	 */
	protected void layoutP_PView(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// Width and height are divided before multiplying, so the small window starts at two
			// thirds rounded down: for 900x600 with spacing 4 it is (602, 402, 892, 592). Its
			// right and bottom edges sit two spacings in from the view edge, one spacing inside
			// child 0.
			case 1: {
				l = scrnWidth / 3 * 2 + mScreenSpace / 2;
				t = scrnHeight / 3 * 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace * 2;
				b = scrnHeight - mScreenSpace * 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// Any child beyond the slots this mode uses is hidden with GONE and takes no space.
			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Two windows side by side occupying only the middle half of the height, from a quarter down
	 * to three quarters, leaving empty bands above and below.
	 */
	protected void layout1X2SpaceView(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// For 800x600 with spacing 4 child 0 is (4, 154, 398, 446) and child 1 is (402, 154,
			// 796, 446); the two half spacings around the centre line make the 4-pixel gap between
			// them.
			case 0: {
				l = mScreenSpace;
				t = scrnHeight / 4 + mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 3 / 4 - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Two windows side by side, each spanning the full inset height, split at half the width with
	 * half a spacing on each side of the split.
	 */
	protected void layout1X2FullView(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// For 800x600 with spacing 4 the halves are (4, 4, 398, 596) and (402, 4, 796, 596).
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Four equal quadrants in row order: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
	 */
	protected void layout2X2View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// For 800x600 with spacing 4 child 0 is (4, 4, 398, 298) and child 3 is (402, 302,
			// 796, 596).
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = mScreenSpace;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Child 0 takes the left two thirds at full height; children 1 to 3 stack top to bottom in the
	 * right third, each a third of the height.
	 */
	protected void layoutL1_R3View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// For 900x600 with spacing 4 child 0 ends at x = 598 and child 1 is (602, 4, 896,
			// 198), leaving a 4-pixel gap on each side of the two-thirds line.
			case 1: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Child 0 is the wide window covering the lower two thirds; children 1 to 3 form a row of
	 * thirds along the top, left to right. Index 0 is therefore not the top-left box in this mode.
	 */
	protected void layoutB1_T3View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// Starts half a spacing below the one-third line: for height 600 and spacing 4 the top
			// edge is 202, 4 pixels under the 198 bottom edge of the top row.
			case 0: {
				l = mScreenSpace;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Twelve cells in three rows of four, filled row by row: index i goes to row i / 4 and column
	 * i % 4. Column edges sit at quarters of the width and row edges at thirds of the height.
	 */
	protected void layout3X4View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = mScreenSpace;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// Row 1, column 2: for 800x600 with spacing 4 this is (402, 202, 598, 398).
			case 6: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 8: {
				l = mScreenSpace;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 9: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 10: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 11: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Ten windows: children 0 and 1 split the top half into left and right, and children 2 to 9
	 * fill the bottom half as two rows of four, each a quarter of the height, row by row.
	 */
	protected void layoutT2_B2X4View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// First cell of the bottom half; its top at half the height plus half a spacing lines
			// up under the two top windows. For 800x600 with spacing 4 it is (4, 302, 198, 448).
			case 2: {
				l = mScreenSpace;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 6: {
				l = mScreenSpace;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 8: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 9: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Child 0 is the centre window spanning the middle half in each direction, and children 1 to
	 * 12 are the cells of a 4x4 grid around it, taken row by row while skipping the four centre
	 * cells: 1 to 4 across the top, 5 to 8 alternating left and right, 9 to 12 across the bottom.
	 */
	protected void layoutIN1_RD12View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// Every side of the centre window borders other cells, so each edge gets half a
			// spacing: for 800x600 with spacing 4 it is (202, 152, 598, 448).
			case 0: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = mScreenSpace;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 6: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = mScreenSpace;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 8: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 9: {
				l = mScreenSpace;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 10: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 11: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 12: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Child 0 fills the left three quarters at full height; children 1 to 4 stack in the right
	 * quarter, each a quarter of the height.
	 */
	protected void layoutL1_R4View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// For 800x600 with spacing 4 the main window is (4, 4, 598, 596) and the right column
			// cells run from x = 602 to 796.
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Child 0 covers the lower two thirds across the full width; children 1 to 4 split the top
	 * third into four quarters, left to right.
	 */
	protected void layoutB1_T4View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// For 800x600 with spacing 4 child 1 is (4, 4, 198, 198), and child 0 starts at y =
			// 202 below it.
			case 1: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * A 3x3 grid in which child 0 takes the top-left 2x2 block; children 1 and 2 fill the right
	 * column of the top two rows and children 3 to 5 fill the bottom row, left to right.
	 */
	protected void layoutLT1_RD5View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// For 900x600 with spacing 4 child 0 is (4, 4, 598, 398) and the bottom-right child 5
			// is (602, 402, 896, 596).
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = mScreenSpace;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Children 0 and 1 split the top two thirds into left and right halves; children 2 to 5 divide
	 * the bottom third into quarters, left to right.
	 */
	protected void layoutT2_B4View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// For 800x600 with spacing 4 child 0 is (4, 4, 398, 398) and the bottom row starts at
			// y = 402.
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = mScreenSpace;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * A 4x4 grid in which child 0 takes the top-left 3x3 block; children 1 to 3 run down the right
	 * column of the top three rows and children 4 to 7 fill the bottom row, left to right.
	 */
	protected void layoutLT1_RD7View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			// For 800x600 with spacing 4 child 0 is (4, 4, 598, 448), three quarters of the area
			// in each direction.
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = mScreenSpace;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 6: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Nine cells filled row by row, index i at row i / 3 and column i % 3, with edges at thirds.
	 * Each edge is computed with its own integer division, so widths can differ by a pixel: for
	 * width 1000 and spacing 4 the columns are 327, 329 and 328 pixels wide.
	 */
	protected void layout3X3View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = mScreenSpace;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 6: {
				l = mScreenSpace;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 8: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Sixteen equal cells, index i at row i / 4 and column i % 4, with edges at quarters of width
	 * and height.
	 */
	protected void layout4X4View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = mScreenSpace;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 6: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 8: {
				l = mScreenSpace;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// Row 2, column 1: for 800x600 with spacing 4 this is (202, 302, 398, 448).
			case 9: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 10: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 11: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 3 / 4 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 12: {
				l = mScreenSpace;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 13: {
				l = scrnWidth / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 14: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth * 3 / 4 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 15: {
				l = scrnWidth * 3 / 4 + mScreenSpace / 2;
				t = scrnHeight * 3 / 4 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Twenty-five cells, index i at row i / 5 and column i % 5, with edges at fifths. Multiplying
	 * before dividing rounds each edge down once: for width 1001 the column edges fall at 200,
	 * 400, 600 and 800.
	 */
	protected void layout5X5View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 5 - mScreenSpace / 2;
				b = scrnHeight / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 5 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 2 / 5 - mScreenSpace / 2;
				b = scrnHeight / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth * 2 / 5 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 3 / 5 - mScreenSpace / 2;
				b = scrnHeight / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth * 3 / 5 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 4 / 5 - mScreenSpace / 2;
				b = scrnHeight / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth * 4 / 5 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = mScreenSpace;
				t = scrnHeight / 5 + mScreenSpace / 2;
				r = scrnWidth / 5 - mScreenSpace / 2;
				b = scrnHeight * 2 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 6: {
				l = scrnWidth / 5 + mScreenSpace / 2;
				t = scrnHeight / 5 + mScreenSpace / 2;
				r = scrnWidth * 2 / 5 - mScreenSpace / 2;
				b = scrnHeight * 2 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = scrnWidth * 2 / 5 + mScreenSpace / 2;
				t = scrnHeight / 5 + mScreenSpace / 2;
				r = scrnWidth * 3 / 5 - mScreenSpace / 2;
				b = scrnHeight * 2 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 8: {
				l = scrnWidth * 3 / 5 + mScreenSpace / 2;
				t = scrnHeight / 5 + mScreenSpace / 2;
				r = scrnWidth * 4 / 5 - mScreenSpace / 2;
				b = scrnHeight * 2 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 9: {
				l = scrnWidth * 4 / 5 + mScreenSpace / 2;
				t = scrnHeight / 5 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 2 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 10: {
				l = mScreenSpace;
				t = scrnHeight * 2 / 5 + mScreenSpace / 2;
				r = scrnWidth / 5 - mScreenSpace / 2;
				b = scrnHeight * 3 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 11: {
				l = scrnWidth / 5 + mScreenSpace / 2;
				t = scrnHeight * 2 / 5 + mScreenSpace / 2;
				r = scrnWidth * 2 / 5 - mScreenSpace / 2;
				b = scrnHeight * 3 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// Centre cell, row 2, column 2: for 1000x500 with spacing 4 it is (402, 202, 598,
			// 298).
			case 12: {
				l = scrnWidth * 2 / 5 + mScreenSpace / 2;
				t = scrnHeight * 2 / 5 + mScreenSpace / 2;
				r = scrnWidth * 3 / 5 - mScreenSpace / 2;
				b = scrnHeight * 3 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 13: {
				l = scrnWidth * 3 / 5 + mScreenSpace / 2;
				t = scrnHeight * 2 / 5 + mScreenSpace / 2;
				r = scrnWidth * 4 / 5 - mScreenSpace / 2;
				b = scrnHeight * 3 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 14: {
				l = scrnWidth * 4 / 5 + mScreenSpace / 2;
				t = scrnHeight * 2 / 5 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 3 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 15: {
				l = mScreenSpace;
				t = scrnHeight * 3 / 5 + mScreenSpace / 2;
				r = scrnWidth / 5 - mScreenSpace / 2;
				b = scrnHeight * 4 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 16: {
				l = scrnWidth / 5 + mScreenSpace / 2;
				t = scrnHeight * 3 / 5 + mScreenSpace / 2;
				r = scrnWidth * 2 / 5 - mScreenSpace / 2;
				b = scrnHeight * 4 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 17: {
				l = scrnWidth * 2 / 5 + mScreenSpace / 2;
				t = scrnHeight * 3 / 5 + mScreenSpace / 2;
				r = scrnWidth * 3 / 5 - mScreenSpace / 2;
				b = scrnHeight * 4 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 18: {
				l = scrnWidth * 3 / 5 + mScreenSpace / 2;
				t = scrnHeight * 3 / 5 + mScreenSpace / 2;
				r = scrnWidth * 4 / 5 - mScreenSpace / 2;
				b = scrnHeight * 4 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 19: {
				l = scrnWidth * 4 / 5 + mScreenSpace / 2;
				t = scrnHeight * 3 / 5 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 4 / 5 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 20: {
				l = mScreenSpace;
				t = scrnHeight * 4 / 5 + mScreenSpace / 2;
				r = scrnWidth / 5 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 21: {
				l = scrnWidth / 5 + mScreenSpace / 2;
				t = scrnHeight * 4 / 5 + mScreenSpace / 2;
				r = scrnWidth * 2 / 5 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 22: {
				l = scrnWidth * 2 / 5 + mScreenSpace / 2;
				t = scrnHeight * 4 / 5 + mScreenSpace / 2;
				r = scrnWidth * 3 / 5 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 23: {
				l = scrnWidth * 3 / 5 + mScreenSpace / 2;
				t = scrnHeight * 4 / 5 + mScreenSpace / 2;
				r = scrnWidth * 4 / 5 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 24: {
				l = scrnWidth * 4 / 5 + mScreenSpace / 2;
				t = scrnHeight * 4 / 5 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Thirty-six cells, index i at row i / 6 and column i % 6. Sixths appear in reduced form, so
	 * the edges are written as /6, /3, /2, 2/3 and 5/6 of the size; for a width of 1200 they fall
	 * at 200, 400, 600, 800 and 1000.
	 */
	protected void layout6X6View(int l, int t, int r, int b) {
		int count = getChildCount();
		int scrnWidth = r - l;
		int scrnHeight = b - t;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (i) {
			case 0: {
				l = mScreenSpace;
				t = mScreenSpace;
				r = scrnWidth / 6 - mScreenSpace / 2;
				b = scrnHeight / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 1: {
				l = scrnWidth / 6 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 2: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 3: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 4: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth * 5 / 6 - mScreenSpace / 2;
				b = scrnHeight / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 5: {
				l = scrnWidth * 5 / 6 + mScreenSpace / 2;
				t = mScreenSpace;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 6: {
				l = mScreenSpace;
				t = scrnHeight / 6 + mScreenSpace / 2;
				r = scrnWidth / 6 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 7: {
				l = scrnWidth / 6 + mScreenSpace / 2;
				t = scrnHeight / 6 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 8: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight / 6 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 9: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 6 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 10: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight / 6 + mScreenSpace / 2;
				r = scrnWidth * 5 / 6 - mScreenSpace / 2;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 11: {
				l = scrnWidth * 5 / 6 + mScreenSpace / 2;
				t = scrnHeight / 6 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 12: {
				l = mScreenSpace;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth / 6 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 13: {
				l = scrnWidth / 6 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			// Row 2, column 2: for 1200x600 with spacing 4 this is (402, 202, 598, 298).
			case 14: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 15: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 16: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth * 5 / 6 - mScreenSpace / 2;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 17: {
				l = scrnWidth * 5 / 6 + mScreenSpace / 2;
				t = scrnHeight / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight / 2 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 18: {
				l = mScreenSpace;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 6 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 19: {
				l = scrnWidth / 6 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 20: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 21: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 22: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth * 5 / 6 - mScreenSpace / 2;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 23: {
				l = scrnWidth * 5 / 6 + mScreenSpace / 2;
				t = scrnHeight / 2 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 2 / 3 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 24: {
				l = mScreenSpace;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 6 - mScreenSpace / 2;
				b = scrnHeight * 5 / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 25: {
				l = scrnWidth / 6 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight * 5 / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 26: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight * 5 / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 27: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight * 5 / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 28: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth * 5 / 6 - mScreenSpace / 2;
				b = scrnHeight * 5 / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 29: {
				l = scrnWidth * 5 / 6 + mScreenSpace / 2;
				t = scrnHeight * 2 / 3 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight * 5 / 6 - mScreenSpace / 2;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 30: {
				l = mScreenSpace;
				t = scrnHeight * 5 / 6 + mScreenSpace / 2;
				r = scrnWidth / 6 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 31: {
				l = scrnWidth / 6 + mScreenSpace / 2;
				t = scrnHeight * 5 / 6 + mScreenSpace / 2;
				r = scrnWidth / 3 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 32: {
				l = scrnWidth / 3 + mScreenSpace / 2;
				t = scrnHeight * 5 / 6 + mScreenSpace / 2;
				r = scrnWidth / 2 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 33: {
				l = scrnWidth / 2 + mScreenSpace / 2;
				t = scrnHeight * 5 / 6 + mScreenSpace / 2;
				r = scrnWidth * 2 / 3 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 34: {
				l = scrnWidth * 2 / 3 + mScreenSpace / 2;
				t = scrnHeight * 5 / 6 + mScreenSpace / 2;
				r = scrnWidth * 5 / 6 - mScreenSpace / 2;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			case 35: {
				l = scrnWidth * 5 / 6 + mScreenSpace / 2;
				t = scrnHeight * 5 / 6 + mScreenSpace / 2;
				r = scrnWidth - mScreenSpace;
				b = scrnHeight - mScreenSpace;
				child.setVisibility(View.VISIBLE);
				child.layout(l, t, r, b);
			}
				break;

			default:
				child.setVisibility(View.GONE);
				break;
			}
		}
	}
}
