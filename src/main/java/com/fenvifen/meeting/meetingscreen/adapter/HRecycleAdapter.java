/*
 * Shows the pages of a meeting screen, one item per page, where each value in data maps a cell
 * index to a MeetingAvcPlayer. Binding an item gives its nested RecyclerView a two-column grid
 * backed by a new SiFenAdapter for that page. A tap on a cell is passed on through ClickLinsting
 * with the cell position. A double tap is caught by a shared touch listener that feeds a
 * GestureDetector and is reported through RecycleEventListening. Refresh and remove calls are
 * forwarded to the inner adapter created last.
 */
package com.fenvifen.meeting.meetingscreen.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;

import java.util.Map;

public class HRecycleAdapter extends RecyclerView.Adapter<HRecycleAdapter.MyViewHolder> {
    /**
     * The outer key is the page position: item count is data.size(), and each bind looks up
     * data.get(position).
     */
    private Map<Integer, Map<Integer, MeetingAvcPlayer>> data;
    private Context context;
    private ClickLinsting clickLinsting;
    private SiFenAdapter siFenAdapter;

    public HRecycleAdapter(Map<Integer, Map<Integer, MeetingAvcPlayer>> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recycle_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Set through getCurrentPage. Every bind reads data.get(position), so a bound item shows its
     * own page.
     */
    private int page;

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Log.d("TAG1", " m onBindViewHolder:" + position);
        // siFenAdapter always points to the most recently bound item. Refresh and remove act on
        // that grid only. recyclerView is also updated to the grid last touched.
        recyclerView = holder.recyclerview;
        Map<Integer, MeetingAvcPlayer> integerMeetingAvcPlayerMap = data.get(position);
        // A new inner adapter is made on every bind, so a recycled holder never keeps the previous
        // page's grid.
        siFenAdapter = new SiFenAdapter(integerMeetingAvcPlayerMap, context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(siFenAdapter);
        siFenAdapter.setClickLinsting(new SiFenAdapter.ClickLinsting() {
            @Override
            public void click(int position) {
                if (clickLinsting != null) {
                    clickLinsting.click(position);
                }
            }
        });
        // Removing before adding keeps the one shared listener from being registered twice when a
        // holder is bound again.
        recyclerView.removeOnItemTouchListener(onItemTouchListener);
        recyclerView.addOnItemTouchListener(onItemTouchListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerview;

        public MyViewHolder(View itemView) {
            super(itemView);
            recyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);

        }
    }

    public void setClickLinsting(ClickLinsting clickLinsting) {
        this.clickLinsting = clickLinsting;
    }

    public interface ClickLinsting {
        void click(int position);
    }

    public void getCurrentPage(int viewPagerPosition) {
        page = viewPagerPosition;
    }

    /**
     * The argument is used as a cell position (0 to 3) in the most recently bound grid, not as a
     * page number.
     */
    public void currentPageRefresh(int page) {
        if (siFenAdapter != null) {
            siFenAdapter.notifyItemChanged(page);
        }
    }

    public void currentPageRemvoe(int page) {
        // The grid keeps its four cells, so the cell that lost its member is redrawn blank.
        if (siFenAdapter != null) {
            siFenAdapter.notifyItemChanged(page);
        }
    }

    private RecyclerView recyclerView;
    /**
     * Never intercepts, since it returns false, so scrolling and cell clicks still reach the grid.
     * It passes every event to gestureDetector and records which grid was touched, so onDoubleTap
     * searches that grid.
     */
    private RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            recyclerView = rv;
            gestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };


    private RecycleEventListening recycleEventListening;

    public void setRecycleEventListening(RecycleEventListening recycleEventListening) {
        this.recycleEventListening = recycleEventListening;
    }

    public interface RecycleEventListening {
        void doubleTap(int position);
    }

    /**
     * Only onDoubleTap adds behaviour; the other two overrides just return the default result.
     */
    GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            // The tap coordinates are relative to the grid last touched. A tap between cells finds
            // no child, and nothing is reported. The reported value is the cell position within
            // the page, not the page.
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
                if(recycleEventListening!=null){
                    recycleEventListening.doubleTap(childAdapterPosition);
                }
            }
            return super.onDoubleTap(event);
        }
    });

}
