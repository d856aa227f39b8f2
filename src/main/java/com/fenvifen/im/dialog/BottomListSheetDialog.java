/*
 * A bottom sheet dialog that shows an optional title above a ListView, built either from a list of
 * strings or from the caller's adapter. setItems builds a fresh vertical layout and sets it as
 * content. The title, title gravity and divider choice are stored in fields and reapplied in
 * show(), so they may be set before or after setItems. On each show, an internal show listener
 * restyles the sheet container with rounded top corners and a landscape peek height, then forwards
 * to any listener the caller registered. Touch handling on the list hands drags to the sheet once
 * the list is scrolled to its top.
 */
package com.fenvifen.im.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.utils.DimensionUtils;

import java.util.Collections;
import java.util.List;

/**
 * 底部列表类型弹窗
 */
public class BottomListSheetDialog extends BottomSheetDialog {
    private LinearLayout mLayout;    //the layout which provides support for style and list
    private ListView mListView;
    private TextView mTvTitle;      //title field
    private boolean mShowDivider;
    private CharSequence mTitle;
    /**
     * Either the ArrayAdapter built by the string overload or the caller's adapter; null until
     * setItems runs.
     */
    private BaseAdapter mAdapter;
    /**
     * The default 0 adds no horizontal gravity; setInnerTitle always combines this value with
     * CENTER_VERTICAL.
     */
    private int mTitleGravity;
    /**
     * The caller's listener, held here because the dialog's own listener slot is taken in
     * onCreate.
     */
    private OnShowListener mOnShowListener;

    public BottomListSheetDialog(@NonNull Context context) {
        this(context, R.style.Theme_Design_BottomSheetDialog);
    }

    public BottomListSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through super to bypass the override below, which only records the caller's
        // listener; this internal listener calls that one at its end.
        super.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the container in which the support library's
                // BottomSheetDialog places the content. Styling is skipped if the container is
                // missing or its parent is not a CoordinatorLayout.
                View view = findViewById(R.id.design_bottom_sheet);
                if (view != null && (view.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
                    final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    view.setLayoutParams(params);
                    CoordinatorLayout.Behavior behavior = params.getBehavior();
                    if (behavior instanceof BottomSheetBehavior) {
                        resetPeekHeight(view, (BottomSheetBehavior) behavior);

                        // Reapplies the peek height on every layout pass, so it follows rotation
                        // and changes in the parent's size.
                        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                resetPeekHeight(view, (BottomSheetBehavior) behavior);
                            }
                        });
                    }
                    final GradientDrawable bg = new GradientDrawable();
                    bg.setShape(GradientDrawable.RECTANGLE);
                    final int r = 8;
                    final int radius = (int) DimensionUtils.getSizeDp(r);
                    // Radii come in x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so only the two top corners are rounded, by 8 dp.
                    bg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                    // If the color lookup throws, the sheet falls back to a white background.
                    try {
                        TypedValue target = new TypedValue();
                        bg.setColor(view.getContext().getResources().getColor(R.color.winBackgroundColor));
                    } catch (Exception e) {
                        bg.setColor(Color.WHITE);
                    }

                    view.setBackgroundDrawable(bg);
                }
                if (mOnShowListener != null) {
                    mOnShowListener.onShow(dialog);
                }
            }

            /**
             * 横屏时 peek 高度取父布局高度的 3/4（不小于最小值），其他情况恢复自动
             */
            private void resetPeekHeight(View view, BottomSheetBehavior behavior) {
                Configuration configuration = view.getResources().getConfiguration();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    final int parentHeight = ((View) view.getParent()).getHeight();
                    // For example, a 1000 px tall parent in landscape gives a peek of 750 px,
                    // unless the minimum peek dimension is larger.
                    final int peek = Math.max(getContext().getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min), parentHeight * 3 / 4);
                    behavior.setPeekHeight(peek);
                } else { //restore default auto layout
                    // MATCH_PARENT is -1, which BottomSheetBehavior treats as an automatic peek
                    // height.
                    behavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }

            }
        });
    }

    /**
     * The caller's listener runs after the sheet is styled on show.
     */
    @Override
    public void setOnShowListener(OnShowListener listener) {
        mOnShowListener = listener;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        setInnerTitle();
    }

    /**
     * Stores the flag even before the list exists; show() calls this method again so the choice
     * takes effect then.
     */
    public void showListDivider(boolean show) {
        mShowDivider = show;
        if (mListView != null) {
            if (show) {
                mListView.setDivider(getContext().getResources().getDrawable(R.drawable.divider_item_line));
                // A one-pixel divider drawn from divider_item_line.
                mListView.setDividerHeight(1);
            } else {
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
            }
            final BaseAdapter adapter = getAdapter();
            if (adapter != null) {
                // Forces the list to redraw its rows with the new divider setting.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setTitleGravity(int gravity) {
        mTitleGravity = gravity;
    }

    public void setItems(List<? extends CharSequence> items, DialogInterface.OnClickListener listener) {
        setItems(items, false, listener);
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("ClickableViewAccessibility")
    public void setItems(List<? extends CharSequence> items, final boolean gravityCenter, final DialogInterface.OnClickListener listener) {
        // A null list gives an empty sheet instead of failing.
        if (items == null) {
            items = Collections.emptyList();
        }
        // Each call builds a new layout, title view and list, replacing the content of any earlier
        // setItems.
        mLayout = new LinearLayout(getContext());
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        final int padding = (int) DimensionUtils.getSizeDp(16);
        mTvTitle.setPadding(padding, padding / 2, padding, padding / 2);
        setInnerTitle();
        mListView = new ListView(getContext());
        // The cast only adapts the wildcard type. ArrayAdapter given just a layout id needs
        // item_bottom_dialog's root to be a TextView, which getView also relies on when it casts.
        mAdapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.item_bottom_dialog, (List<CharSequence>) items) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);

                ((TextView) view).setGravity(gravityCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // Passes the clicked row position as the which argument. The dialog is not
                    // dismissed here, so the listener must close it if needed.
                    listener.onClick(BottomListSheetDialog.this, i);
                }
            }
        });
        mLayout.addView(mTvTitle);
        mLayout.addView(mListView);
        // While the list can still scroll up, it keeps the gesture. At its top, the parent sheet
        // may intercept, so a downward drag moves the sheet instead. Returning false lets the list
        // still handle the event normally.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mListView.canScrollVertically(-1)) {
                    mListView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        setContentView(mLayout);
    }

    @Nullable
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setItems(BaseAdapter adapter, final DialogInterface.OnClickListener listener) {
        mLayout = new LinearLayout(getContext());
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        final int padding = (int) DimensionUtils.getSizeDp(16);
        mTvTitle.setPadding(padding, padding / 2, padding, padding / 2);
        // setInnerTitle, called next and again in show(), replaces this gravity with mTitleGravity
        // combined with CENTER_VERTICAL.
        mTvTitle.setGravity(Gravity.CENTER);
        setInnerTitle();
        mListView = new ListView(getContext());
        // The caller's adapter is used as is; its rows do not get the gravity that the string
        // overload applies.
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    listener.onClick(BottomListSheetDialog.this, i);
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mListView.canScrollVertically(-1)) {
                    mListView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        mLayout.addView(mTvTitle);
        mLayout.addView(mListView);
        setContentView(mLayout);
    }

    @Override
    public void show() {
        // Reapplies the stored settings so values given before setItems reach the views created
        // there.
        showListDivider(mShowDivider);
        setInnerTitle();
        super.show();
    }

    private void setInnerTitle() {
        if (mTvTitle != null) {
            mTvTitle.setText(mTitle);
            mTvTitle.setGravity(mTitleGravity | Gravity.CENTER_VERTICAL);
            // A null, empty or whitespace-only title hides the title view, so the list starts at
            // the top of the sheet.
            if (mTitle == null || mTitle.toString().trim().isEmpty()) {
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
            }
        }
    }
}
