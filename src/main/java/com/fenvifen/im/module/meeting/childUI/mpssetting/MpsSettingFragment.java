/*
 * A full-screen dialog for choosing a layout template for each screen. It builds four grid pages
 * of template modes behind tabs, then starts a presenter that checks each page's current mode and
 * may narrow the dialog to the current screen alone. On OK, the checked mode of each remaining
 * page goes to the presenter, and the dialog removes itself.
 */
package com.fenvifen.im.module.meeting.childUI.mpssetting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvifen.im.R;
import com.fenvifen.im.module.adapter.MpsTemplateAdapter;
import com.fenvifen.im.module.adapter.RoomTemplateAdapter;
import com.fenvifen.im.module.base.BaseDialogFragment;
import com.fenvifen.im.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import org.zalrefen.utils.AvcScrnMode;

/**
 * Description: mps的模板设置
 */
public class MpsSettingFragment extends BaseDialogFragment implements IMpsSettingContract.IMpsSettingView,
        View.OnClickListener {
    private static final String TAG = "MpsSettingFragment";
    private MpsTemplateAdapter mAdapter;//适配器
    private IMpsSettingContract.IMpsSettingPresenter mPresenter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Button mBtnOk;
    private ImageView mIvBack;
    /**
     * One grid per screen page. showCurrentScreenOnly cuts it to a single page, after which index
     * 0 holds that screen.
     */
    private List<View> mTemplateList;
    /**
     * Screen number used once only one page is kept. It stays -1 until showCurrentScreenOnly
     * accepts a screen.
     */
    private int mCurrentScreen = -1;//当前屏序号
    private boolean mShownOnly;//是否仅显示当前屏

    public MpsSettingFragment() {
        this.setStyle(STYLE_NORMAL, R.style.FullDialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mps_setting, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void initView(View view) {
        mBtnOk = (Button) view.findViewById(R.id.btn_set_template_ok);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout_screen);
        mIvBack = (ImageView) view.findViewById(R.id.iv_setting_mps_back);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager_screen);
    }

    private void setListener() {
        mBtnOk.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    /**
     * The four pages are built before the presenter is created, because start() immediately calls
     * updateTemplate and showCurrentScreenOnly, and both read these pages.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTemplateList = new ArrayList<>();
        int horizontalSpace = 4;
        int space = (int) DimensionUtils.getSizeDp(horizontalSpace);
        // Side padding is six times the vertical padding. Every spacing value passes through
        // DimensionUtils.getSizeDp.
        final int padding = space * 6;
        final int width = (int) DimensionUtils.getSizeDp(77);
        // 每个屏一页模板
        for (int i = 0; i < 4; ++i) {
            GridView gridview = new GridView(getContext());
            gridview.setHorizontalSpacing((int) DimensionUtils.getSizeDp(24));
            gridview.setVerticalSpacing((int) DimensionUtils.getSizeDp(20));
            gridview.setNumColumns(GridView.AUTO_FIT);
            gridview.setColumnWidth(width);
            gridview.setGravity(Gravity.CENTER);
            gridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            gridview.setPadding(padding, space, padding, space);
            gridview.setSelector(android.R.color.transparent);
            // AUTO_FIT may fit many columns on a wide screen, so after each layout the count is
            // capped at seven. The new count causes one more layout, which then leaves it
            // unchanged.
            gridview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (v instanceof GridView) {
                        GridView gv = (GridView) v;
                        if (gv.getNumColumns() > 7) {
                            gv.setNumColumns(7);
                        }
                    }
                }
            });
            gridview.setAdapter(new RoomTemplateAdapter(getContext(), width));
            mTemplateList.add(gridview);
        }
        mAdapter = new MpsTemplateAdapter(getContext(), mTemplateList);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(mAdapter);

        mPresenter = new MpsSettingPresenter(this);
        mPresenter.start();
    }

    @Override
    public void setPresenter(IMpsSettingContract.IMpsSettingPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable action) {
        FragmentActivity activity = getActivity();
        if (action != null && activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void updateTemplate(int screen, AvcScrnMode avcScrnMode) {
        // The screen must index an existing page, so this has to run before showCurrentScreenOnly
        // drops the others. A mode the adapter does not list gives a negative position and leaves
        // the page unchecked.
        GridView gridView = (GridView) mTemplateList.get(screen);
        RoomTemplateAdapter adapter = (RoomTemplateAdapter) gridView.getAdapter();
        int index = adapter.getPosition(avcScrnMode);
        if (index >= 0) {
            gridView.setItemChecked(index, true);
            gridView.setSelection(index);
        }
    }

    @Override
    public void showCurrentScreenOnly(int currentScreen) {
        // Only a valid tab index is accepted; otherwise every page stays and OK saves each one.
        // Example: for screen 2, page 2 is shown, the list is cut to that one grid, and the tabs
        // are hidden.
        if (0 <= currentScreen && currentScreen < mTabLayout.getTabCount()) {
            mCurrentScreen = currentScreen;
            mShownOnly = true;
            mViewPager.setCurrentItem(mCurrentScreen);
            View view = mTemplateList.get(mCurrentScreen);
            mTemplateList.clear();
            mTemplateList.add(view);
            mTabLayout.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_mps_back: {
                finishView();
                break;
            }
            case R.id.btn_set_template_ok: {
                int size = mTemplateList.size();
                // In single-screen mode the only grid sits at index 0, but its template is applied
                // to mCurrentScreen. Otherwise page i is screen i. Pages with nothing checked are
                // skipped, and the dialog closes either way.
                if (mShownOnly) {
                    GridView gridView = (GridView) mTemplateList.get(0);
                    int index = gridView.getCheckedItemPosition();
                    if (index >= 0) {
                        RoomTemplateAdapter adapter = (RoomTemplateAdapter) gridView.getAdapter();
                        AvcScrnMode mode = adapter.getItem(index);
                        mPresenter.setTemplate(mCurrentScreen, mode);
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        GridView gridView = (GridView) mTemplateList.get(i);
                        int index = gridView.getCheckedItemPosition();
                        if (index < 0) {
                            continue;
                        }
                        RoomTemplateAdapter adapter = (RoomTemplateAdapter) gridView.getAdapter();
                        AvcScrnMode mode = adapter.getItem(index);
                        mPresenter.setTemplate(i, mode);

                    }
                }
                finishView();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Removes this dialog fragment directly through its fragment manager.
     */
    private void finishView() {
        getFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }
}
