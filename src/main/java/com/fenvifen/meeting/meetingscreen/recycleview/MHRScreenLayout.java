/*
 * Shows a map of integer-keyed MeetingAvcPlayer objects in a paged grid RecyclerView, with a row
 * of page-indicator dots below it. The constructors read the styled attributes into fields first,
 * then inflate the layout and wire up the grid layout manager, snap helper and adapter. setData
 * refills the map that was handed to the adapter, recomputes the page count and rebuilds the dots.
 * The layout manager reports page changes through onPageSelect, which redraws the dots, schedules
 * a delayed adapter refresh when the page really changed, and notifies an optional listener.
 */
package com.fenvifen.meeting.meetingscreen.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.fenvifen.meeting.meetingscreen.pagelayoutmanager.PagerConfig;
import com.fenvifen.meeting.meetingscreen.pagelayoutmanager.PagerGridLayoutManager;
import com.fenvifen.meeting.meetingscreen.pagelayoutmanager.PagerGridSnapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MHRScreenLayout<T> extends FrameLayout implements PagerGridLayoutManager.PageListener{

    /**
     * Together with DEFAULT_NUM_COUNT this gives 4 / 2 = 2 rows per page in initRecycleData.
     */
    public static final int DEFAULT_PAGE_Size    = 4;//默认每页显示数
    public static final int DEFAULT_NUM_COUNT    = 2;//默认列数
    public static final int DEFAULT_SELECTED_INDICTOR   = R.drawable.shape_dot_selected;//默认选中指示器样式
    public static final int DEFAULT_UN_SELECTED_INDICTOR = R.drawable.shape_dot_normal;//默认未选中指示器样式
    public static final boolean DEFAULT_IS_ShOW_INDICATOR = true;//默认是否显示指示器
    public static final int DEFAULT_ITEM_VIEW   = R.layout.item_view;//默认item
    /**
     * Values other than 0, 1 or 2 leave the indicator container's gravity as inflated.
     */
    public static final int DEFAULT_INDICATOR_GRAVITY   = 1;//默认指示器位置 （ 0 左  1 中  2 右）
    public static final int DEFAULT_VP_BACKGROUND = android.R.color.white;//默认page背景
    public static final int DEFAULT_VP_PADDING    = 0;//默认page内边距
    /**
     * As an ARGB int, -1 is opaque white, so the indicator background is white unless the
     * attribute is set.
     */
    public static final int DEFAULT_INDICATOR_BACKGROUND= -1;//默认指示器背景
    public static final int DEFAULT_INDICATOR_PADDING= 0;//默认指示器内边距

    private static final String TAG    = MHRScreenLayout.class.getSimpleName();

    private View mContentView;

    private RecyclerView             mRecyclerView;
    private PagerGridLayoutManager   mLayoutManager;

    private FrameLayout frameLayout;

    private LinearLayout mLlDot;//指示器容器
    /**
     * The same instance is passed to the adapter, so setData clears and refills it instead of
     * replacing the reference.
     */
    private Map<Integer,MeetingAvcPlayer> mDatas ;		//播放器集合

    /**
     * Equals the ceiling of the player count divided by pageSize, and sets how many dots
     * setOvalLayout draws.
     */
    private int pageCount = 1;//总页数

    private int curIndex = 0;//当前页

    private int numColumns = 0;//列数

    /**
     * Holds the last page index from onPageSelect; setData highlights this dot, and onPageSelect
     * compares against it to detect a real page change.
     */
    private int selectedPosition = 0;//当前选项位置

    private ViewRequestKeyFreamListener mViewRequestKeyFreamListener;

    private int pageSize;//每页显示数

    private int selectedIndicator;//选中指示器
    private int unSelectedIndicator;//未选中指示其
    private boolean isShowIndicator;//是否显示指示器
    private int mItemView;//item
    private int indicatorGravity;//指示器显示位置
    private int indicatorPaddingLeft;//指示器左部内边距
    private int indicatorPaddingRight;//指示器右部内边距
    private int indicatorPaddingTop;//指示器上部内边距
    private int indicatorPaddingBottom;//指示器下部内边距
    private int indicatorPadding;//指示器内边距
    private int indicatorBackground;//指示器背景
    private int vpBackground;//page背景
    private int vpPadding;//page内边距

    private RecycleAdapter recycleAdapter; //recycleView  的adapter
    private PagingScrollHelper scrollHelper; //分页滚动
    private LayoutInflater mInflater; //接收加载器
    private Context mContext;//上下文
    private List mPagerList;//数据集合
    
    public MHRScreenLayout(Context context) {
        this(context, null);
    }


    public MHRScreenLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before initViews, because initViews reads the padding, background and
     * gravity fields that initAttrs fills.
     */
    public MHRScreenLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initViews(context);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MScreenLayout);
        pageSize = ta.getInteger(R.styleable.MScreenLayout_page_size,DEFAULT_PAGE_Size);
        numColumns = ta.getInteger(R.styleable.MScreenLayout_num_count,DEFAULT_NUM_COUNT);
        isShowIndicator = ta.getBoolean(R.styleable.MScreenLayout_is_show_indicator,DEFAULT_IS_ShOW_INDICATOR);
        selectedIndicator = ta.getResourceId(R.styleable.MScreenLayout_selected_indicator, DEFAULT_SELECTED_INDICTOR);
        unSelectedIndicator = ta.getResourceId(R.styleable.MScreenLayout_unselected_indicator,DEFAULT_UN_SELECTED_INDICTOR);
        mItemView = ta.getResourceId(R.styleable.MScreenLayout_item_view,DEFAULT_ITEM_VIEW);
        indicatorGravity = ta.getInt(R.styleable.MScreenLayout_indicator_gravity,DEFAULT_INDICATOR_GRAVITY);
        indicatorPaddingLeft = ta.getDimensionPixelOffset(R.styleable.MScreenLayout_indicator_padding_left,DEFAULT_INDICATOR_PADDING);
        indicatorPaddingRight = ta.getDimensionPixelOffset(R.styleable.MScreenLayout_indicator_padding_right, DEFAULT_INDICATOR_PADDING);
        indicatorPaddingTop =  ta.getDimensionPixelOffset(R.styleable.MScreenLayout_indicator_padding_top,DEFAULT_INDICATOR_PADDING);
        indicatorPaddingBottom = ta.getDimensionPixelOffset(R.styleable.MScreenLayout_indicator_padding_bottom,DEFAULT_INDICATOR_PADDING);
        // The -1 default marks "not set", so initViews falls back to the four per-side paddings.
        indicatorPadding = ta.getDimensionPixelOffset(R.styleable.MScreenLayout_indicator_padding,-1);//-1 表示使用各边单独的内边距
        indicatorBackground = ta.getColor(R.styleable.MScreenLayout_indicator_background,DEFAULT_INDICATOR_BACKGROUND);
        vpBackground = ta.getResourceId(R.styleable.MScreenLayout_vp_background,DEFAULT_VP_BACKGROUND);
        vpPadding = ta.getDimensionPixelOffset(R.styleable.MScreenLayout_vp_padding,DEFAULT_VP_PADDING);
        ta.recycle();
    }

    /**
     * 初始化布局
     */
    private void initViews(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search its inflated children.
        mContentView = mInflater.inflate(R.layout.layout_mrscreen,this,true);

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.view_recycle); //recycleView
        mRecyclerView.setBackgroundResource(vpBackground);
        mRecyclerView.setPadding(vpPadding,vpPadding,vpPadding,vpPadding);

        RelativeLayout.LayoutParams relayoutParam=new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(relayoutParam);

        mLlDot = (LinearLayout)mContentView.findViewById(R.id.ll_dot);//指示器
        // Any other gravity value keeps the container's gravity from the layout file.
        if(indicatorGravity==0){
            mLlDot.setGravity(Gravity.LEFT);
        }else if(indicatorGravity==1){
            mLlDot.setGravity(Gravity.CENTER);
        }else if(indicatorGravity==2){
            mLlDot.setGravity(Gravity.RIGHT);
        }
        // A single padding value, when given, overrides all four per-side indicator paddings.
        if(indicatorPadding!=-1){
            mLlDot.setPadding(indicatorPadding,indicatorPadding,indicatorPadding,indicatorPadding);
        }else{
            mLlDot.setPadding(indicatorPaddingLeft,indicatorPaddingTop,indicatorPaddingRight,indicatorPaddingBottom);
        }
        mLlDot.setBackgroundColor(indicatorBackground);
        initRecycleData();
    }


    /**
     * 初始化显示的数据
     */
    private void initRecycleData() {

        if (mDatas == null){
            mDatas = new HashMap<>();
        }
        // Rows per page use integer division: pageSize 4 with 2 columns gives 2 rows. A column
        // count of 0 throws ArithmeticException here.
        mLayoutManager = new PagerGridLayoutManager(pageSize / numColumns, numColumns, 1);
        // Registers this view so the manager's page callbacks reach onPageSelect and
        // onPageSizeChanged.
        mLayoutManager.setPageListener(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(mRecyclerView);
        PagerConfig.setShowLog(true);

        // The adapter gets the map created above, which stays the same object for the view's
        // lifetime.
        recycleAdapter = new RecycleAdapter(mDatas,mContext);
        recycleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int itemCount =  recycleAdapter.getItemCount();
            }
        });
        mRecyclerView.setAdapter(recycleAdapter);

    }

    /**
     * 设置数据
     * @param mDatas
     */
    public void setData(Map<Integer,MeetingAvcPlayer> mDatas){
        // Copies entries rather than keeping the caller's map, so later changes to the caller's
        // map do not reach the adapter.
        this.mDatas.clear();
        this.mDatas.putAll(mDatas);
        // Multiplying by 1.0 forces floating division: 5 players with pageSize 4 gives ceil(1.25)
        // = 2 pages, while an empty map gives 0 pages and no dots.
        pageCount = (int) Math.ceil(this.mDatas.size() * 1.0 / pageSize);

        mPagerList = new ArrayList();
        recycleAdapter.notifyDataSetChanged();//更新
        // Re-highlights the last selected page; if the new page count no longer reaches that
        // index, no dot is highlighted.
        setOvalLayout(selectedPosition);
    }


    public void setOvalLayout(int position) {
        // Every call rebuilds all dots from scratch, so repeated calls never stack extra dots.
        if (mLlDot.getChildCount()>0){
            mLlDot.removeAllViews();
        }
        for (int i = 0; i < pageCount; i++) {
            // With a null parent the dot's root layout attributes are ignored, so addView gives it
            // default LinearLayout parameters.
            mLlDot.addView(mInflater.inflate(R.layout.dot, null));
            ImageView iv = (ImageView)mLlDot.getChildAt(i).findViewById(R.id.v_dot);
            iv.setImageResource(unSelectedIndicator);
        }
        // Positions outside 0 to pageCount - 1 leave every dot in the unselected style.
        if (mLlDot.getChildCount()>0 && position >= 0 && position < mLlDot.getChildCount()){
            ImageView iv = (ImageView)mLlDot.getChildAt(position).findViewById(R.id.v_dot);
            iv.setImageResource(selectedIndicator);
        }
    }

    /**
     * Page size changes from the layout manager are ignored; pageCount changes only in setData.
     */
    @Override
    public void onPageSizeChanged(int pageSize) {

    }


    /**
     * 选中
     * @param pageIndex
     */
    @Override
    public void onPageSelect(int pageIndex) {
        // The dots are redrawn on every callback, even when the same page is reported again.
        setOvalLayout(pageIndex);
        // The adapter refresh runs only when the page index differs from the previous one, 500 ms
        // later, on a Handler bound to the calling thread's Looper.
        if (selectedPosition != pageIndex){
            final int pageIndex1 = pageIndex;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("TAG", "选中页码 = "+pageIndex1);
                    recycleAdapter.notifyDataSetChanged();
                }
            },500);
        }
        // The listener fires on every page callback, including repeats of the current page.
        if(mViewRequestKeyFreamListener != null){
            mViewRequestKeyFreamListener.ViewRequestKeyFream();
        }
        // Updated only after the comparison above, so that check always sees the page that was
        // selected before.
        selectedPosition = pageIndex;

    }


    /**
     * Callback that is invoked on every page selection; it has a single no-argument method.
     */
    public interface ViewRequestKeyFreamListener{
        void ViewRequestKeyFream();
    }

    /**
     * Only one listener is held, so each call replaces the previous one, and passing null stops
     * the notifications.
     */
    public void setViewRequestKeyFreamListener(ViewRequestKeyFreamListener mViewRequestKeyFreamListener){
        this.mViewRequestKeyFreamListener = mViewRequestKeyFreamListener;
    }
}
