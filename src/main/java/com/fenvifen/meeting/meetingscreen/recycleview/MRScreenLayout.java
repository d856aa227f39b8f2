/*
 * Shows meeting video players as horizontally swiped pages, using a RecyclerView in which each
 * adapter position is one page, with a row of dot indicators underneath. Players are held in
 * pageAvcPlayers, which maps a page index to a map from slot (0 to pageSize-1) to player, and a
 * global position is page * pageSize + slot. addData and removeData split a global position into
 * page and slot, store or clear the player, and refresh either one slot of the visible page or the
 * whole page item. When a swipe settles, the snap helper reports the page to onPageChange, which
 * redraws the dots, tells the adapter, switches stream receivers from the old page's slots to the
 * new page's slots, and asks for a key frame.
 */
package com.fenvifen.meeting.meetingscreen.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.fenvifen.meeting.meetingscreen.adapter.HRecycleAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 自定义RecyclerView的ViewPager
 */

public class MRScreenLayout extends FrameLayout implements PagingScrollHelper.onPageChangeListener{

    private static final String TAG = MRScreenLayout.class.getSimpleName();
    /**定义常量*/
    //定义一页加载的数量
    public static final int DEFAULT_PAGE_Size=4;
    //定义列数
    public static final int DEFAULT_NUM_COUNT=2;
    //定义是否显示导航小圆点
    public static final boolean DEFAULT_IS_ShOW_INDICATOR=true;
    //选中时的导航小圆点
    public static final int DEFAULT_SELECTED_INDICTOR= R.drawable.shape_dot_selected;
    //未选中时的导航小圆点
    public static final int DEFAULT_UN_SELECTED_INDICTOR= R.drawable.shape_dot_normal;
    //子View资源文件
    public static final int DEFAULT_ITEM_VIEW=R.layout.item_view;
    //设置Indicator显示的位置，默认为居中
    public static final int DEFAULT_INDICATOR_GRAVITY=1;
    //Indicator Padding值
    public static final int DEFAULT_INDICATOR_PADDING=0;
    //Indicator Background值
    public static final int DEFAULT_INDICATOR_BACKGROUND=0;
    //ViewPager Background值
    public static final int DEFAULT_VP_BACKGROUND = android.R.color.white;
    //ViewPager Padding值
    public static final int DEFAULT_VP_PADDING = 0;

    /** 定义变量 */
    //定义item的个数
    private int pageSize;
    //获取列数
    private int numColumns;
    //导航指示器的背景图片
    private int selectedIndicator;
    //导航指示器的背景图片
    private int unSelectedIndicator;
    //定义item的view
    private int mItemView;
    //是否显示底部的indicator，默认显示
    private boolean isShowIndicator;
    //设置indicator显示的位置属性
    private int indicatorGravity;
    //设置Indicator Padding值
    private int indicatorPaddingLeft;
    private int indicatorPaddingRight;
    private int indicatorPaddingTop;
    private int indicatorPaddingBottom;
    private int indicatorPadding;
    //设置Indicator Background值
    private int indicatorBackground;
    //设置ViewPager Background值
    private int vpBackground;
    //设置ViewPager Padding值
    private int vpPadding;

    /** 定义其他对象 */
    //定义RecycleView对象
    private RecyclerView mRecyclerView;
    //定义Indicator的LinearLayout
    private LinearLayout mLlDot;
    //当前上下文Context
    private Context mContext;
    //定义界面布局
    private View mContentView;
    //定义Item的分割线
    private RecyclerView.ItemDecoration lastItemDecoration = null;
    private LayoutInflater mInflater;
    //回调接口
    private DealVideoStreamListener dealVideoStreamListener;
    //点击回调
    private LayoutClickListener layoutClickListener;
    //适配器
    private HRecycleAdapter recycleAdapter;
    //关键帧请求回调
    private ViewRequestKeyFreamListener mViewRequestKeyFreamListener;
    //定义滑动事件
    private PagingScrollHelper scrollHelper;
    //定义分页数
    private int pageCount = 1;
    //定义当前页
    private int curIndex = 0;
    //定义选中页
    private int selectedPosition = 0;
    //定义上一次选中的页
    private int limitPage = 0;

    /**
     * Map of slot to player for the page that is selected at setup, which is page 0;
     * initRecycleData stores this same map object in pageAvcPlayers, so writes through either
     * field are seen by both.
     */
    public Map<Integer, MeetingAvcPlayer> currentList;
    /**
     * Page index to (slot to player); addData copies its size into pageCount, so the number of
     * dots equals the number of page keys present, not the highest page index plus one.
     */
    public Map<Integer, Map<Integer, MeetingAvcPlayer>> pageAvcPlayers;

    public MRScreenLayout(@NonNull Context context) {
        this(context,null);
    }

    public MRScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * initAttrs must run before initViews, because initViews reads the padding, gravity,
     * background and indicator fields that initAttrs fills.
     */
    public MRScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //用户初始化资源文件的特性
        initAttrs(context,attrs);
        //初始化View
        initViews(context);
    }

    /**
     * 用户初始化资源文件的特性
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        //通过styleable文件获取自定义属性值
        TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.MScreenLayout);
        //获取每页的数量
        pageSize=array.getInteger(R.styleable.MScreenLayout_mpageSize,DEFAULT_PAGE_Size);
        //获取列数
        numColumns=array.getInteger(R.styleable.MScreenLayout_mNumColumns,DEFAULT_NUM_COUNT);
        //获取Indicator是否显示属性，默认显示
        isShowIndicator=array.getBoolean(R.styleable.MScreenLayout_mIsShowIndicator,DEFAULT_IS_ShOW_INDICATOR);
        //获取Indicator选中背景图片属性
        selectedIndicator=array.getResourceId(R.styleable.MScreenLayout_mSelectedIndicator,DEFAULT_SELECTED_INDICTOR);
        //获取Indicator未选中背景图片属性
        unSelectedIndicator=array.getResourceId(R.styleable.MScreenLayout_mUnSelectedIndicator,DEFAULT_UN_SELECTED_INDICTOR);
        //获取子View的资源文件
        mItemView=array.getResourceId(R.styleable.MScreenLayout_mItem,DEFAULT_ITEM_VIEW);
        //获取Indicator显示的位置属性
        indicatorGravity=array.getInt(R.styleable.MScreenLayout_mIndicatorGravity,DEFAULT_INDICATOR_GRAVITY);
        //获取Indicator Padding值，默认为0
        indicatorPaddingLeft=array.getDimensionPixelOffset(R.styleable.MScreenLayout_mIndicatorPaddingLeft,DEFAULT_INDICATOR_PADDING);
        indicatorPaddingRight=array.getDimensionPixelOffset(R.styleable.MScreenLayout_mIndicatorPaddingRight,DEFAULT_INDICATOR_PADDING);
        indicatorPaddingTop=array.getDimensionPixelOffset(R.styleable.MScreenLayout_mIndicatorPaddingTop,DEFAULT_INDICATOR_PADDING);
        indicatorPaddingBottom=array.getDimensionPixelOffset(R.styleable.MScreenLayout_mIndicatorPaddingBottom,DEFAULT_INDICATOR_PADDING);
        // Defaults to -1 so that initViews can tell an absent single padding value apart from a
        // real one and fall back to the four per-side values.
        indicatorPadding=array.getDimensionPixelOffset(R.styleable.MScreenLayout_mIndicatorPadding,-1);
        //获取Indicator Background值，默认透明, 应该是Color值
        indicatorBackground=array.getColor(R.styleable.MScreenLayout_mIndicatorBackground,DEFAULT_INDICATOR_BACKGROUND);
        //获取ViewPager Background值，默认白色,应该是Drawable
        vpBackground=array.getResourceId(R.styleable.MScreenLayout_mViewPagerBackground,DEFAULT_VP_BACKGROUND);
        //获取ViewPager Padding值，默认为0
        vpPadding=array.getDimensionPixelOffset(R.styleable.MScreenLayout_mViewPagerPadding,DEFAULT_VP_PADDING);
        // Returns the TypedArray for reuse; all values have already been copied into fields, so
        // nothing reads the array after this.
        array.recycle();
    }

    /**
     * 初始化View
     * @param context
     */
    private void initViews(Context context) {
        mContext=context;
        mInflater= LayoutInflater.from(mContext);
        // With attachToRoot true, inflate returns this layout itself, so the findViewById calls
        // below search the children just inflated into it.
        mContentView=mInflater.inflate(R.layout.layout_mrscreen,this,true);

        mRecyclerView=(RecyclerView)mContentView.findViewById(R.id.view_recycle);
        mRecyclerView.setBackgroundResource(vpBackground);
        mRecyclerView.setPadding(vpPadding,vpPadding,vpPadding,vpPadding);
        // Replaces whatever params the inflated layout gave the list, making it fill its parent in
        // both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(params);

        mLlDot=(LinearLayout)mContentView.findViewById(R.id.ll_dot);
        //底部的小圆点
        if (indicatorGravity==0){
            mLlDot.setGravity(Gravity.LEFT);
        }else if(indicatorGravity==1){
            mLlDot.setGravity(Gravity.CENTER);
        }else if(indicatorGravity==2){
            mLlDot.setGravity(Gravity.RIGHT);
        }

        // A single padding value, when given, overrides all four per-side paddings.
        if (indicatorPadding!=-1){
            mLlDot.setPadding(indicatorPadding,indicatorPadding,indicatorPadding,indicatorPadding);
        }else {
            mLlDot.setPadding(indicatorPaddingLeft,indicatorPaddingTop,indicatorPaddingRight,indicatorPaddingBottom);
        }
        mLlDot.setBackgroundColor(indicatorBackground);
        initRecycleData();
    }


    /**
     * 初始数据
     */
    private void initRecycleData() {
        // Creates the maps only if they are still null, then registers currentList as the entry
        // for the selected page (0 here) before the adapter receives the outer map.
        if (currentList==null) currentList=new HashMap<>();
        if (pageAvcPlayers == null) pageAvcPlayers = new HashMap<>();
        pageAvcPlayers.put(selectedPosition,currentList);
        recycleAdapter = new HRecycleAdapter(pageAvcPlayers,mContext);
        // Tells the adapter that page 0 is current before any swipe has reported a page.
        recycleAdapter.getCurrentPage(0);

        // Overrides findSnapView only to catch the settled page: it keeps the default snap target
        // and passes that view's adapter position, which is the page index, to onPageChange. The
        // snap helper can call this again while the page stays the same, which is why onPageChange
        // guards its stream switching with limitPage.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Nullable
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View inView = super.findSnapView(layoutManager);
                int position = mRecyclerView.getChildAdapterPosition(inView);
                String tag = String.valueOf(inView.getTag());
                Log.e("TAG ","pos: "+position);
                Log.e("TAG ","tag: "+tag);
                MRScreenLayout.this.onPageChange(position);
                return inView;
            }
        };
        //设置适配器
        mRecyclerView.setAdapter(recycleAdapter);
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        //移除之前的分割线
        mRecyclerView.removeItemDecoration(lastItemDecoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        lastItemDecoration = itemDecoration;

        mRecyclerView.setHorizontalScrollBarEnabled(true);


        // Single taps are forwarded with the position exactly as the adapter reports it, with no
        // page offset added, unlike doubleTap below.
        recycleAdapter.setClickLinsting(new HRecycleAdapter.ClickLinsting() {
            @Override
            public void click(int position) {
                if(layoutClickListener!=null){
                    layoutClickListener.clickListener(position);
                }
            }
        });

        recycleAdapter.setRecycleEventListening( new HRecycleAdapter.RecycleEventListening() {

            @Override
            public void doubleTap(int position) {
                // Looks the player up in the map of the currently selected page, because position
                // here is a slot within that page.
                Map<Integer, MeetingAvcPlayer> currentPageMap  = pageAvcPlayers.get(selectedPosition);
                MeetingAvcPlayer avcPlayer = currentPageMap.get(position);

                if (avcPlayer!=null){
                    avcPlayer.isShowAudioFlag();
                }
                // Only a slot that holds a player whose isShowAudioFlag is false is forwarded to
                // the listener.
                if (layoutClickListener!=null && avcPlayer!=null && !avcPlayer.isShowAudioFlag()) {
                    // Converts slot to global position, e.g. pageSize 4, page 2, slot 1 gives 2 *
                    // 4 + 1 = 9.
                    int totalPosition = selectedPosition * pageSize + position;

                    layoutClickListener.doubleClickListener(totalPosition, position, avcPlayer);
                }
            }
        });
    }

    /**
     * 更新指定数据
     * @param allData
     * @param position
     */
    public void addData(Map<Integer,MeetingAvcPlayer> allData, int position){
        Log.d("TAG","updateData");
        MeetingAvcPlayer player = allData.get(position);
        MeetingAvcPlayer needUpdatePlayer = player;

        // Splits the global position, e.g. position 6 with pageSize 4 gives page 1 and slot 2.
        int needUpdatePage = position / pageSize;
        int positionCur = position%pageSize;

        // On the visible page only the one slot is refreshed through the adapter; on any other
        // page the whole page item at adapter position needUpdatePage is marked changed.
        if (needUpdatePage==selectedPosition){
            pageAvcPlayers.get(selectedPosition).put(positionCur, needUpdatePlayer);
            if (recycleAdapter!=null){
                recycleAdapter.currentPageRefresh(positionCur);
            }
        }else {
            Map<Integer, MeetingAvcPlayer> otherMap = pageAvcPlayers.get(needUpdatePage);
            // A page map is created the first time a player lands on that page, which is how
            // pageAvcPlayers and pageCount grow.
            if (otherMap==null){
                otherMap = new HashMap<>();
                otherMap.put(positionCur, needUpdatePlayer);
                pageAvcPlayers.put(needUpdatePage,otherMap);
                if (recycleAdapter!=null){
                    recycleAdapter.notifyItemChanged(needUpdatePage);
                }
            }else {
                otherMap.put(positionCur, needUpdatePlayer);
                if (recycleAdapter!=null){
                    recycleAdapter.notifyItemChanged(needUpdatePage);
                }
            }
        }
        pageCount = pageAvcPlayers.size();

        // Redraws the dots with the new pageCount while keeping the current selection highlighted.
        setOvalLayout(selectedPosition);//实例化指示器
    }

    /**
     * Clears a slot by storing null rather than removing the key, so the page keeps its keys,
     * pageCount stays the same, and onPageChange still opens and closes that slot; nothing happens
     * when the page has no map.
     */
    public void removeData(Map<Integer,MeetingAvcPlayer> allData, int position){

        // Same split as addData, e.g. position 5 with pageSize 4 is page 1, slot 1.
        int needUpdatePage = position / pageSize;
        int positionCur = position%pageSize;

        Map<Integer, MeetingAvcPlayer> otherMap = pageAvcPlayers.get(needUpdatePage);
        if (selectedPosition==needUpdatePage){
            if (otherMap!=null){
                otherMap.put(positionCur, null);
                if (recycleAdapter!=null){
                    recycleAdapter.currentPageRefresh(positionCur);
                }
            }
        }else {
            if (otherMap!=null){
                otherMap.put(positionCur, null);
                if (recycleAdapter!=null){
                    recycleAdapter.notifyItemChanged(needUpdatePage);
                }
            }
        }
    }

    /**
     * 实现动态加载和移除指示器ImageView
     * @param selectedPosition 选中的页
     */
    public void setOvalLayout(int selectedPosition){
        // Rebuilds every dot on each call instead of updating only the two that change, so the row
        // always matches pageCount.
        if(mLlDot.getChildCount()>0){
            mLlDot.removeAllViews();
        }

        for (int i = 0; i <pageCount; i++) {
            // Each dot is inflated without a parent and then added, and the ImageView is found in
            // the child that was just added at index i.
            mLlDot.addView(mInflater.inflate(R.layout.dot, null));
            ImageView imageView = (ImageView) mLlDot.getChildAt(i).findViewById(R.id.v_dot);
            imageView.setImageResource(unSelectedIndicator);
        }

        // 标记选中页的指示器
        if(mLlDot.getChildCount()>0){
            // getChildAt returns null when selectedPosition is not below pageCount, and in that
            // case no dot is highlighted.
            View childAt = mLlDot.getChildAt(selectedPosition);
            if (childAt!=null) {
                ImageView imageView = (ImageView) childAt.findViewById(R.id.v_dot);
                imageView.setImageResource(selectedIndicator);
            }
        }
    }

    @Override
    public void onPageChange(int selectedPosition) {
        Log.d("TAG","onPageChange:"+selectedPosition);
        setOvalLayout(selectedPosition);
        this.selectedPosition = selectedPosition;
        recycleAdapter.getCurrentPage(selectedPosition);

        // Streams change only on a real page change. limitPage starts at page 0, the page shown
        // first. Every slot key of the old page is closed, then
        // every key of the new page is opened. Keys that removeData set to null still get these
        // calls.
        if (limitPage!=selectedPosition){
            if (limitPage!=-1) {
                Map<Integer, MeetingAvcPlayer> map1 = pageAvcPlayers.get(limitPage);
                if (map1 != null) {
                    Iterator<Map.Entry<Integer, MeetingAvcPlayer>> iterator = map1.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, MeetingAvcPlayer> next = iterator.next();
                        Integer previousSelectPosition = next.getKey();
                        MeetingAvcPlayer avcPlayer = next.getValue();
                        // Global position of an old-page slot, e.g. limitPage 1, pageSize 4, slot
                        // 3 gives 7, which is the value closeReceiver receives.
                        int totalPosition = limitPage * pageSize + previousSelectPosition;
                        if (dealVideoStreamListener != null) {
                            dealVideoStreamListener.closeReceiver(totalPosition);
                        }
                    }
                }
                Map<Integer, MeetingAvcPlayer> map = pageAvcPlayers.get(selectedPosition);
                if (map != null) {
                    Iterator<Map.Entry<Integer, MeetingAvcPlayer>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, MeetingAvcPlayer> next = iterator.next();
                        Integer currentSelectPosition = next.getKey();

                        // The same conversion for the new page; openReceiver gets the global
                        // position.
                        int toalPosition = selectedPosition * pageSize + currentSelectPosition;
                        if (dealVideoStreamListener != null) {
                            dealVideoStreamListener.openReceiver(toalPosition);
                        }
                    }
                }
            }

            // limitPage is updated only here, after the switch, so repeated calls for the same
            // page skip both loops and the full refresh.
            recycleAdapter.notifyDataSetChanged();
            limitPage = selectedPosition;
        }

        //当切换页数时发送关键帧
                if (mViewRequestKeyFreamListener!=null){
            // Passes false, the selected page and slot 0, the same arguments used by setRefresh
            // and setRefreshSecondAdapter.
            mViewRequestKeyFreamListener.ViewRequestKeyFream(false,selectedPosition,0);
        }
    }

    /**
     *  //当切换页数时发送关键帧
     * @param mViewRequestKeyFreamListener
     */
    public void setViewRequestKeyFreamListener(ViewRequestKeyFreamListener mViewRequestKeyFreamListener) {
        this.mViewRequestKeyFreamListener = mViewRequestKeyFreamListener;
    }

    /**
     * 左右切换页数关闭不可见的
     * @param dealVideoStreamListener
     */
    public void setDealVideoStreamListener(DealVideoStreamListener dealVideoStreamListener) {
        this.dealVideoStreamListener = dealVideoStreamListener;;
    }

    /**
     * 大小屏切换
     * @param layoutClickListener
     */
    public void setLayoutClickListener(LayoutClickListener layoutClickListener) {
        this.layoutClickListener = layoutClickListener;
    }

    /**
     * 更新数据
     */
    public void setRefresh(){
        // Redraws every item and then requests a key frame for the selected page; nothing at all
        // happens before the adapter exists.
        if (recycleAdapter!=null){
            recycleAdapter.notifyDataSetChanged();
            //当切换页数时发送关键帧
            if (mViewRequestKeyFreamListener!=null){
                mViewRequestKeyFreamListener.ViewRequestKeyFream(false,selectedPosition,0);
            }
        }
    }

    /**
     * Only requests a key frame for the selected page, and only once the adapter exists; it does
     * no redraw.
     */
    public void setRefreshSecondAdapter(int index){
        if (recycleAdapter!=null){
            if (mViewRequestKeyFreamListener!=null){
                mViewRequestKeyFreamListener.ViewRequestKeyFream(false,selectedPosition,0);
            }
        }
    }

    /**
     * Returns the last page reported through onPageChange, or 0 before any swipe.
     */
    public int getCurrentPage(){
        return selectedPosition;
    }

    //当滑动切换页数时
    public interface ViewRequestKeyFreamListener {
        void ViewRequestKeyFream(boolean isAllVolume, int indexPage,int indexPosition);
    }

    //当滑动切换页数时
    public interface DealVideoStreamListener {
        void closeReceiver(int totalPosition);

        void openReceiver(int totalPosition);
    }

    //双击全屏点击大小屏
    public interface LayoutClickListener {
        void clickListener(int realPosition);
        void doubleClickListener(int realPosition, int position, MeetingAvcPlayer avcPlayer);
    }

}
