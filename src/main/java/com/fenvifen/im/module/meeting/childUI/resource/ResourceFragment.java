/*
 * Runs the resource panel of a meeting screen. It shows the room's member cards in a horizontal
 * list and a ViewFlipper of screen layouts: ScreenNavLayout templates, a linear layout and a float
 * layout. Taps open a per-card menu, and long presses drag a card onto a window to open or
 * broadcast it. Which layout and which mode selector are shown depends on whether the meeting
 * receives MPS and on orientation. User actions go to a ResourcePresenter and to the meeting
 * presenter, which must be set before onCreateView; the presenter calls back through the
 * IResourceView methods, and the chosen non-MPS layout per orientation is stored in static
 * MeetingPresenter fields.
 */
package com.fenvifen.im.module.meeting.childUI.resource;

import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.bean.ResourceCard;
import com.fenvifen.im.dialog.MemberCardMenuDialog;
import com.fenvifen.im.module.adapter.MemberCardAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.im.module.meeting.MeetingPresenter;
import com.fenvifen.im.module.meeting.childUI.device.AddDeviceFragment;
import com.fenvifen.im.module.meeting.childUI.members.AddMemberFragment;
import com.fenvifen.im.module.meeting.childUI.mpssetting.MpsSettingFragment;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.PopupMenuUtils;
import com.fenvifen.im.utils.VibratorUtils;
import com.fenvifen.im.view.ScreenWinNavView;
import com.fenvifen.im.widget.FloatScreenNavLayout;
import com.fenvifen.im.widget.LinearScreenNavLayout;
import com.fenvifen.im.widget.NotifyRadioGroup;
import com.fenvifen.im.widget.ScreenNavLayout;
import com.fenvifen.items.AvcMMSType;

import java.util.ArrayList;
import java.util.List;

import org.fenvifen.jni.EventType;
import org.zalrefen.utils.AvcScrnMode;

/**
 * Implements the view side of the resource contract, and handles clicks for the back, add and
 * settings buttons through onClick.
 */
public class ResourceFragment extends BaseFragment implements IResourceContract.IResourceView, View.OnClickListener {

    private static final String TAG = "ResourceFragment";
    /**
     * Created in onViewCreated or replaced through setPresenter; it is null until then, which is
     * why updateScreenInfo, onOpenCard and onCloseCard check it.
     */
    private IResourceContract.IResourcePresenter mPresenter;

    /**
     * Must be set through newInstance or setMeetingPresenter before onCreateView, because initView
     * and setListener call it without a null check.
     */
    private IMeetingContract.IMeetingPresenter mMeetingPresenter;
    private MemberCardAdapter mCardAdapter;
    /**
     * The same list object is handed to MemberCardAdapter. It is refilled in place rather than
     * replaced so the adapter keeps seeing it. Adapter positions from clicks and drags index into
     * it.
     */
    private ArrayList<ResourceCard> mCardList;
    private RecyclerView mRecyclerView;
    /**
     * Each child's index in this flipper is the screen index used with the presenters, for example
     * in changeScreen, onDragWindow, setScreenMode and setTemplateScrnInfo.
     */
    private ViewFlipper mTemplateFlipper;
    /**
     * Holds the three mode radio groups and shows only one of them; it is hidden while a window is
     * being dragged inside a layout.
     */
    private ViewFlipper mFlipperScreenMode;
    private PopupMenu mPopupMenu;
    /**
     * Created lazily and reused across cards; it is set back to null only when a video receive
     * finds no idle window.
     */
    private MemberCardMenuDialog mCardMenuDialog;
    /**
     * At most one listener is registered at a time: switchFragment replaces it and onDestroyView
     * removes it.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;
    private NotifyRadioGroup mRgScreen, mRgAutoScreenHorizontal, mRgAutoScreenVertacal;
    private ScreenNavLayout mTemplateLayout1;
    private ScreenNavLayout mTemplateLayout2;
    private ScreenNavLayout mTemplateLayout3;
    private ScreenNavLayout mTemplateLayout4;
    private LinearScreenNavLayout mLinearScreenNavLayout;
    private FloatScreenNavLayout mFloatNavLayout;
    /**
     * The template that card drops and window drags target in MPS or landscape mode; it changes
     * through the MPS radio group and setCurrentScreen.
     */
    private ScreenNavLayout mTemplateCurrent;
    /**
     * Handles window-to-window drags inside a ScreenNavLayout: it hides the mode selector for the
     * drag and reports the layout's flipper index with the source and target positions.
     */
    ScreenNavLayout.onViewDragListener mOnViewDragListener = new ScreenNavLayout.onViewDragListener() {
        @Override
        public void onDragStart(ScreenNavLayout screenNavLayout) {
            mFlipperScreenMode.setVisibility(View.GONE);
        }

        @Override
        public void onDragEnd(ScreenNavLayout screenNavLayout) {
            mFlipperScreenMode.setVisibility(View.VISIBLE);
        }

        @Override
        public void onViewDrag(ScreenNavLayout screenLayout, int fromPos, ScreenWinNavView fromView, int toPos, ScreenWinNavView toView) {

            // Returns -1 if the dragged layout is not a direct child of the template flipper.
            int indexOfChild = mTemplateFlipper.indexOfChild(screenLayout);
            AvcLog.d(TAG, "onViewDrag() called with: screenLayout = [" + screenLayout + "], fromPos = [" + fromPos + "], fromView = [" + fromView + "], toPos = [" + toPos + "], toView = [" + toView + "]");
            mMeetingPresenter.onDragWindow(indexOfChild, fromPos, toPos);
        }
    };
    /**
     * A tap opens the card menu for the card at that adapter position, so the position must still
     * be valid in mCardList.
     */
    MemberCardAdapter.onItemClickListener mMemberCardClickListener = new MemberCardAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ResourceCard card = mCardList.get(position);
            AvcRoomCardItem roomCardItem = card.getRoomCardItem();
            showCardMenuDialog(roomCardItem);
        }
    };
    /**
     * A long press vibrates and starts dragging the card toward a window, using a round shadow
     * instead of a copy of the card view.
     */
    MemberCardAdapter.onItemLongClickListener mMemberCardLongClickListener = new MemberCardAdapter.onItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {
            VibratorUtils.vibrateLongPress();
            View.DragShadowBuilder builder = new View.DragShadowBuilder(view) {
                private int radius;

                @Override
                public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                    // The radius is 24dp in pixels: at density 2.0 it is 48, giving a 96x96 shadow
                    // with the touch point at its centre (48, 48).
                    radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
                    int dimension = radius * 2;
                    outShadowSize.set(dimension, dimension);
                    outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
                }

                @Override
                public void onDrawShadow(Canvas canvas) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int parseColor = Color.parseColor("#2077f5");
                    int parseArroundColor = Color.parseColor("#b677a8ef");
                    // The gradient has the same centre and radius as the circle drawn below, so
                    // its REPEAT tiling beyond the radius never shows.
                    paint.setShader(new RadialGradient(radius, radius, radius, parseColor, parseArroundColor, Shader.TileMode.REPEAT));
                    canvas.drawCircle(radius, radius, radius, paint);
                }
            };

            // Only the adapter position travels with the drag; the drop handler reads the card
            // from mCardList by that position.
            startDragWin(position, builder);
        }
    };
    /**
     * One listener serves all three mode radio groups and branches on the group's id.
     */
    RadioGroup.OnCheckedChangeListener mScreenCheckChangerListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            int id = radioGroup.getId();
            switch (id) {
                case R.id.rg_mps_screen:
                    View viewById = radioGroup.findViewById(checkedId);
                    // The button's index within the group is used as the flipper child index. For
                    // example, the third button shows child 2, so button order must match the
                    // order of the templates.
                    int indexOfChild = radioGroup.indexOfChild(viewById);
                    mTemplateFlipper.setDisplayedChild(indexOfChild);
                    // The cast requires the child at that index to be a ScreenNavLayout.
                    mTemplateCurrent = (ScreenNavLayout) mTemplateFlipper.getChildAt(indexOfChild);
                    setScreenLayoutDragListener();
                    mPresenter.changeScreen(indexOfChild);
                    break;
                case R.id.rg_auto_screen_horizontal:
                    if (checkedId == R.id.rb_resource_2x2_win) {
                        setAutoScreenMode(AvcScrnMode.Mode_4_2X2, false);
                    } else if (checkedId == R.id.rb_resource_big_small_win) {
                        setAutoScreenMode(AvcScrnMode.Mode_4_L1_R3, false);
                    } else if (checkedId == R.id.rb_resource_float_win_horizontal) {
                        // A null mode means the float window layout (see isFloatWinScreen).
                        setAutoScreenMode(null, false);
                    }
                    break;
                case R.id.rg_auto_screen_vertical:
                    if (checkedId == R.id.rb_resource_trisection_win) {
                        // Reuses the stored landscape mode, falling back to Mode_4_L1_R3. Either
                        // way the value is non-null, so setAutoScreenMode's portrait path takes
                        // the trisection branch.
                        setAutoScreenMode(MeetingPresenter.sNoMpsLandscapeScreenMode == null ?
                                        AvcScrnMode.Mode_4_L1_R3 : MeetingPresenter.sNoMpsLandscapeScreenMode
                                , false);
                    } else if (checkedId == R.id.rb_resource_float_win_vertical) {
                        setAutoScreenMode(null, false);
                    }
                    break;

            }
        }
    };
    /**
     * Tapping a window's close icon closes the card shown at that window position.
     */
    ScreenNavLayout.OnIconClickListener mTemplateIconClickListener = new ScreenNavLayout.OnIconClickListener() {
        @Override
        public void onIconClick(View v, int position) {
            mMeetingPresenter.closeCardWithoutMpsByWin(position);
        }
    };

    /**
     * Empty constructor; the meeting presenter arrives through setMeetingPresenter.
     */
    public ResourceFragment() {
        //必须有一个空参数的构造函数
    }

    /**
     * Factory to use: it sets the meeting presenter before the view is created. The presenter is
     * not stored in the arguments Bundle.
     */
    public static ResourceFragment newInstance(@NonNull IMeetingContract.IMeetingPresenter presenter) {
        ResourceFragment resourceFragment = new ResourceFragment();
        resourceFragment.setMeetingPresenter(presenter);
        return resourceFragment;
    }

    public void setMeetingPresenter(IMeetingContract.IMeetingPresenter meetingPresenter) {
        mMeetingPresenter = meetingPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_resource, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.iv_resource_back).setOnClickListener(this);
        view.findViewById(R.id.iv_add_resource).setOnClickListener(this);
        View settingView = view.findViewById(R.id.ibtn_resource_setting);

        mRecyclerView = view.findViewById(R.id.recycle_view_resource_card);


        mTemplateFlipper = view.findViewById(R.id.view_flipper_screen);

        mTemplateLayout1 = view.findViewById(R.id.screen_template_Layout1);
        mTemplateLayout2 = view.findViewById(R.id.screen_template_Layout2);
        mTemplateLayout3 = view.findViewById(R.id.screen_template_Layout3);
        mTemplateLayout4 = view.findViewById(R.id.screen_template_Layout4);
        mLinearScreenNavLayout = view.findViewById(R.id.linear_screen_temp);
        mFloatNavLayout = view.findViewById(R.id.auto_float_nav_layout);
        // Window counts for the float layout (4, with a small-row count of 3) and the linear
        // layout (3); setAutoScreenMode resets the linear one to 3 again.
        mFloatNavLayout.setWinCount(4);
        mFloatNavLayout.setSmallRowCount(3);
        mLinearScreenNavLayout.setWinCount(3);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A horizontal divider to match the horizontal layout manager; its drawable separates
        // adjacent cards.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_member_card));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mFlipperScreenMode = view.findViewById(R.id.view_flipper_screen_mode);


        mRgScreen = view.findViewById(R.id.rg_mps_screen);
        mRgAutoScreenHorizontal = view.findViewById(R.id.rg_auto_screen_horizontal);
        mRgAutoScreenVertacal = view.findViewById(R.id.rg_auto_screen_vertical);

        boolean presider = mMeetingPresenter.isPresider();
        boolean receiveMps = mMeetingPresenter.isReceiveMps();
        // With MPS, the MPS screen group is shown; otherwise the horizontal group is shown in
        // landscape and the vertical group in portrait. Each is found by id and converted to a
        // child index because setDisplayedChild takes an index.
        if (receiveMps) {
            View childAt = mFlipperScreenMode.findViewById(R.id.rg_mps_screen);
            int indexOfChild = mFlipperScreenMode.indexOfChild(childAt);
            mFlipperScreenMode.setDisplayedChild(indexOfChild);
            mFlipperScreenMode.setVisibility(View.VISIBLE);
        } else {
            int resId = isLandscape() ? R.id.rg_auto_screen_horizontal : R.id.rg_auto_screen_vertical;
            View childAt = mFlipperScreenMode.findViewById(resId);

            int indexOfChild = mFlipperScreenMode.indexOfChild(childAt);
            mFlipperScreenMode.setDisplayedChild(indexOfChild);
            mFlipperScreenMode.setVisibility(View.VISIBLE);
        }


        // The settings button exists only for the presider of an MPS meeting. Its listener is
        // removed otherwise, so a click on the hidden view does nothing.
        settingView.setVisibility(receiveMps && presider ? View.VISIBLE : View.GONE);
        settingView.setOnClickListener(receiveMps && presider ? this : null);

        // Starts on template 0. setScreenMode applies the stored mode there only if it is
        // non-null, and checkPosition(0) selects the first MPS screen button to match.
        mTemplateCurrent = mTemplateLayout1;
        mTemplateFlipper.setDisplayedChild(0);

        AvcScrnMode navScreenMode = getNavScreenMode();
        setScreenMode(0, navScreenMode);
        mRgScreen.checkPosition(0);

        // Decides the displayed layout. With MPS it stays on template 0. Without MPS in landscape,
        // a null mode shows the float layout, otherwise template 0 with the mode. Without MPS in
        // portrait, it shows the float layout or the linear layout. Example: portrait, no MPS,
        // stored mode Mode_4_L1_R3 gives the linear layout.
        if (receiveMps || isLandscape()) {
            if (!receiveMps && isFloatWinScreen(navScreenMode)) {
                mTemplateFlipper.setDisplayedChild(mTemplateFlipper.indexOfChild(mFloatNavLayout));
            } else if (!receiveMps) {
                mTemplateCurrent = mTemplateLayout1;
                mTemplateFlipper.setDisplayedChild(0);
                setScreenMode(0, navScreenMode);
            }
        } else {
            if (isFloatWinScreen(navScreenMode)) {
                mTemplateFlipper.setDisplayedChild(mTemplateFlipper.indexOfChild(mFloatNavLayout));
            } else {
                mTemplateFlipper.setDisplayedChild(mTemplateFlipper.indexOfChild(mLinearScreenNavLayout));
            }
        }

        // The current template is template 0 whichever child is displayed; portrait non-MPS drags
        // use the linear layout instead.
        mTemplateCurrent = mTemplateLayout1;

        // Runs after mTemplateCurrent is set, so the drag listener attaches to that template.
        setScreenLayoutDragListener();
    }

    @Nullable
    public AvcScrnMode getNavScreenMode() {
        // Null means no fixed mode is stored for this orientation, which the rest of the class
        // treats as the float layout.
        return isLandscape() ? MeetingPresenter.sNoMpsLandscapeScreenMode : MeetingPresenter.sNoMpsPortraitScreenMode;
    }

    /**
     * Called again whenever the current screen changes, so the new current template gets the
     * shared listener. The linear layout gets a fresh listener each call that behaves the same
     * way, but for its own listener type.
     */
    private void setScreenLayoutDragListener() {
        if (mTemplateCurrent != null) {
            mTemplateCurrent.setOnViewDragListener(mOnViewDragListener);
        }
        if (mLinearScreenNavLayout != null) {
            mLinearScreenNavLayout.setOnViewDragListener(new LinearScreenNavLayout.onViewDragListener() {
                @Override
                public void onDragStart(LinearScreenNavLayout screenNavLayout) {
                    mFlipperScreenMode.setVisibility(View.GONE);
                }

                @Override
                public void onDragEnd(LinearScreenNavLayout screenNavLayout) {
                    mFlipperScreenMode.setVisibility(View.VISIBLE);
                }

                @Override
                public void onViewDrag(LinearScreenNavLayout screenLayout, int fromPos, ScreenWinNavView fromView, int toPos, ScreenWinNavView toView) {
                    // The linear layout's flipper index becomes the screen index passed to
                    // onDragWindow.
                    int indexOfChild = mTemplateFlipper.indexOfChild(screenLayout);
                    AvcLog.d(TAG, "onViewDrag() called with: screenLayout = [" + screenLayout + "], fromPos = [" + fromPos + "], fromView = [" + fromView + "], toPos = [" + toPos + "], toView = [" + toView + "]");
                    mMeetingPresenter.onDragWindow(indexOfChild, fromPos, toPos);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after initView has found the views that the view-contract callbacks touch.
        mPresenter = new ResourcePresenter(this, mMeetingPresenter);
        mCardList = new ArrayList<>();
        // The adapter gets the shared mCardList, which loadMemberCardList later fills.
        mCardAdapter = new MemberCardAdapter(mMeetingPresenter.isReceiveMps(), mCardList);
        mRecyclerView.setAdapter(mCardAdapter);
        // Must come after the adapter exists, because setListener sets the adapter's click
        // listeners.
        setListener();
        mPresenter.start();

        AvcScrnMode navScreenMode = isLandscape() ? MeetingPresenter.sNoMpsLandscapeScreenMode : MeetingPresenter.sNoMpsPortraitScreenMode;
        // init=true only syncs the radio buttons to the stored mode; it neither writes the static
        // mode nor notifies the meeting presenter.
        setAutoScreenMode(navScreenMode, true);
    }

    /**
     * Maps a mode to a radio button and layout. In landscape, 2x2 and L1_R3 use template 0 and
     * anything else uses the float layout. In portrait, null uses the float layout and any other
     * mode uses the linear layout. When not init, it also stores the mode, sends it to the meeting
     * presenter and, without MPS, flips to the matching layout.
     */
    private void setAutoScreenMode(AvcScrnMode navScreenMode, boolean init) {
        if (isLandscape()) {

            if (navScreenMode == AvcScrnMode.Mode_4_2X2) {
                mRgAutoScreenHorizontal.check(R.id.rb_resource_2x2_win, false);
                if (!init) {
                    MeetingPresenter.sNoMpsLandscapeScreenMode = navScreenMode;
                    mMeetingPresenter.changeScreenTemplate(navScreenMode);
                    if (!mMeetingPresenter.isReceiveMps()) {
                        mTemplateFlipper.setDisplayedChild(0);
                    }
                }

            } else if (navScreenMode == AvcScrnMode.Mode_4_L1_R3) {
                mRgAutoScreenHorizontal.check(R.id.rb_resource_big_small_win, false);
                if (!init) {
                    MeetingPresenter.sNoMpsLandscapeScreenMode = navScreenMode;
                    mMeetingPresenter.changeScreenTemplate(navScreenMode);
                    if (!mMeetingPresenter.isReceiveMps()) {
                        mTemplateFlipper.setDisplayedChild(0);
                    }
                }
            } else {
                mRgAutoScreenHorizontal.check(R.id.rb_resource_float_win_horizontal, false);
                if (!init) {
                    MeetingPresenter.sNoMpsLandscapeScreenMode = null;
                    mMeetingPresenter.changeScreenTemplate(null);
                    if (!mMeetingPresenter.isReceiveMps()) {
                        mTemplateFlipper.setDisplayedChild(mTemplateFlipper.indexOfChild(mFloatNavLayout));
                    }
                }

            }
        } else {
            if (isFloatWinScreen(navScreenMode)) {
                mRgAutoScreenVertacal.check(R.id.rb_resource_float_win_vertical, false);
                if (!init) {
                    MeetingPresenter.sNoMpsPortraitScreenMode = null;
                    mMeetingPresenter.changeScreenTemplate(null);
                    if (!mMeetingPresenter.isReceiveMps()) {
                        mTemplateFlipper.setDisplayedChild(mTemplateFlipper.indexOfChild(mFloatNavLayout));
                    }
                }
            } else {

                mRgAutoScreenVertacal.check(R.id.rb_resource_trisection_win, false);
                if (!init) {
                    MeetingPresenter.sNoMpsPortraitScreenMode = navScreenMode;
                    mMeetingPresenter.changeScreenTemplate(navScreenMode);
                    if (!mMeetingPresenter.isReceiveMps()) {
                        mTemplateFlipper.setDisplayedChild(mTemplateFlipper.indexOfChild(mLinearScreenNavLayout));
                    }
                }
                // Reset to three windows on every portrait non-float call, including the init
                // call.
                mLinearScreenNavLayout.setWinCount(3);
            }

        }
        // Refreshes window state through the presenter; this does nothing before onViewCreated has
        // created mPresenter.
        updateScreenInfo();
        // Listeners are registered again on each mode change; the registration calls only replace
        // listeners, so repeats do not stack.
        setListener();
    }

    /**
     * Icon clicks are wired here only on template 1, the linear layout and the float layout; other
     * templates get the icon listener from setScreenMode. The float layout reports absWinPos
     * rather than its local position.
     */
    private void setListener() {

        mRgScreen.setOnCheckedChangeListener(mScreenCheckChangerListener);
        mRgAutoScreenHorizontal.setOnCheckedChangeListener(mScreenCheckChangerListener);
        mRgAutoScreenVertacal.setOnCheckedChangeListener(mScreenCheckChangerListener);
        mTemplateLayout1.seIconClickListener(mTemplateIconClickListener);

        mLinearScreenNavLayout.setIconClickListener(new LinearScreenNavLayout.OnIconClickListener() {
            @Override
            public void onIconClick(View v, int position) {
                mMeetingPresenter.closeCardWithoutMpsByWin(position);
            }
        });
        mFloatNavLayout.setIconClickListener(new FloatScreenNavLayout.OnIconClickListener() {
            @Override
            public void onIconClick(View v, int position, int absWinPos) {
                mMeetingPresenter.closeCardWithoutMpsByWin(absWinPos);
            }
        });


        mCardAdapter.setOnItemClickListener(mMemberCardClickListener);
        // With MPS, only the presider may drag cards; without MPS, anyone may.
        if (mMeetingPresenter.isReceiveMps()) {
            boolean presider = mMeetingPresenter.isPresider();
            mCardAdapter.setOnItemLongClickListener(presider ? mMemberCardLongClickListener : null);
        } else {
            mCardAdapter.setOnItemLongClickListener(mMemberCardLongClickListener);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is torn down first. The popup is dismissed and the back stack listener
        // removed so neither outlives this view.
        mPresenter.destroy();
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        if (mBackStackListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
            mBackStackListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setPresenter(IResourceContract.IResourcePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void setScreenMode(int screen, @Nullable AvcScrnMode mode) {
        if (mTemplateFlipper == null) {
            return;
        }

        if (mode != null) {
            ScreenNavLayout view = (ScreenNavLayout) mTemplateFlipper.getChildAt(screen);
            view.setLayoutMode(mode);
            view.seIconClickListener(mTemplateIconClickListener);
        }

    }

    public void updateScreenInfo() {
        if (mPresenter != null) {
            mPresenter.updateScreenInfo();

        }
    }

    @Override
    public void setCurrentScreen(int screen) {
        // The current template and radio button change only when a different child is targeted,
        // but the drag listener is registered again in every case.
        if (mTemplateFlipper.getChildAt(screen) != mTemplateCurrent) {
            View childAt = mTemplateFlipper.getChildAt(screen);
            // The child comes from mTemplateFlipper and is assigned only when it is a ScreenNavLayout.
            if (childAt != null && childAt instanceof ScreenNavLayout) {

                mTemplateCurrent = (ScreenNavLayout) childAt;
            }
            mRgScreen.checkPosition(screen);
        }
        setScreenLayoutDragListener();
    }

    @Override
    public void loadMemberCardList(List<ResourceCard> dataList) {
        // Replaces the contents in place and redraws the whole list.
        mCardList.clear();
        mCardList.addAll(dataList);
        mCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCard(String userID, int cardIndex, int chanType) {
        // Null checks let this callback arrive before onViewCreated without failing.
        if (mCardAdapter != null) {
            mCardAdapter.notifyDataSetChanged();
        }
        if (mPresenter != null) {
            mPresenter.updateScreenInfo();
        }
    }

    @Override
    public void onCloseCard(String userID, int cardIndex, int chanType) {
        if (mCardAdapter != null) {
            mCardAdapter.notifyDataSetChanged();
        }
        if (mPresenter != null) {
            mPresenter.updateScreenInfo();
        }
    }

    @Override
    public void setTemplateScrnInfo(int template, SparseArray<CardState> states) {
        // template must index a ScreenNavLayout child of the flipper, or the cast fails.
        ScreenNavLayout child = (ScreenNavLayout) mTemplateFlipper.getChildAt(template);

        child.setTemplateScrnInfo(states);
        boolean receiveMps = mMeetingPresenter.isReceiveMps();
        boolean landscape = isLandscape();
        for (int i = 0; i < child.getChildCount(); i++) {
            if (!receiveMps) {
                // indexOfKey returns a negative value when the window index has no state.
                child.setCloseIconVisibility(i, states.indexOfKey(i) >= 0);
            } else {
                child.setCloseIconVisibility(i, false);
            }

        }

        mLinearScreenNavLayout.setTemplateScrnInfo(states);

        for (int i = 0; i < mLinearScreenNavLayout.getChildCount(); i++) {
            if (!receiveMps && !landscape) {
                mLinearScreenNavLayout.setCloseIconVisibility(i, states.indexOfKey(i) >= 0);
            } else {
                mLinearScreenNavLayout.setCloseIconVisibility(i, false);
            }
        }

        mFloatNavLayout.setTemplateScrnInfo(states);

        // With MPS the float layout's icons are left as they were, not hidden.
        for (int i = 0; i < mFloatNavLayout.getChildCount(); i++) {
            if (!receiveMps) {
                mFloatNavLayout.setCloseIconVisibility(i, states.indexOfKey(i) >= 0);
            }
        }


        mPresenter.getMemberCardList();
    }

    @Override
    public void onMemberStatusChange(String memberId, int chgFlag) {
        // Packs the change into the same Bundle keys checkMemberStatus reads, with the event as an
        // enum ordinal.
        Bundle bundle = new Bundle();
        bundle.putInt("event", EventType.SYS_ON_ROOM_MEM_STATUS.ordinal());
        bundle.putString("memberId", memberId);
        bundle.putInt("status", chgFlag);
        updateFragment(bundle);
    }

    @Override
    public void onDragWindow(int chgScreenMask, int srcIndex, int dstIndex, int winNum) {
        updateScreenInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_resource_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_add_resource:

                showAddResourceMenu(v);
                break;
            case R.id.ibtn_resource_setting:
                // Reachable only when initView set this listener, meaning a presider with MPS.
                MpsSettingFragment mpsSettingFragment = new MpsSettingFragment();
                mpsSettingFragment.setCancelable(true);
                mpsSettingFragment.show(getFragmentManager(), "MpsSettingFragment");
                break;
        }
    }

    /**
     * Dismisses any open menu first, so at most one is shown. Adding a device requires the
     * presider; other users get a notice instead.
     */
    private void showAddResourceMenu(View view) {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        mPopupMenu = new PopupMenu(view.getContext(), view);
        mPopupMenu.inflate(R.menu.menu_meeting_add);
        PopupMenuUtils.setIconEnable(mPopupMenu.getMenu(), true);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BaseFragment fragment = null;
                if (item.getItemId() == R.id.menu_invite_member) {
                    fragment = new AddMemberFragment();
                } else if (item.getItemId() == R.id.menu_add_dev) {
                    if (mPresenter.isPresider()) {
                        fragment = AddDeviceFragment.newInstance(mMeetingPresenter);
                    } else {
                        showToast(R.string.no_power_to_operate);
                    }
                }

                if (fragment != null) {
                    switchFragment(fragment);
                }
                return true;
            }
        });
        mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Clearing the reference keeps onDestroyView from dismissing a menu that is
                // already gone.
                mPopupMenu = null;
            }
        });
        mPopupMenu.show();
    }

    /**
     * Shows the child container and replaces its content with a back-stack entry named after the
     * fragment class. The container is hidden again once a back stack change leaves it with no
     * child views.
     */
    public void switchFragment(BaseFragment fragment) {
        ViewGroup vg = (ViewGroup) getView().findViewById(R.id.fl_resource_child_content);
        final FragmentManager fm = getFragmentManager();
        vg.setVisibility(View.VISIBLE);
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // commit() is asynchronous, so the container is not yet filled when the listener is added
        // below.
        transaction.replace(R.id.fl_resource_child_content, fragment).addToBackStack(fragment.getClass().getName()).commit();
        // The previous back stack listener is replaced on each call.
        if (mBackStackListener != null) {
            fm.removeOnBackStackChangedListener(mBackStackListener);
        }
        mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (vg.getChildCount() <= 0) {
                    vg.setVisibility(View.GONE);
                }
            }
        };
        fm.addOnBackStackChangedListener(mBackStackListener);
    }

    public void showToast(String msg) {
        // Anchored to the card list, so it needs the view to exist.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int resId) {
        Snackbar.make(mRecyclerView, resId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void updateFragment(@NonNull Bundle bundle) {
        updateScreenInfo();
        mPresenter.getMemberCardList();
        checkMemberStatus(bundle);
    }

    private void checkMemberStatus(Bundle bundle) {

        // getInt returns 0 when the Bundle has no "event" key.
        int event = bundle.getInt("event");
        if (event == EventType.SYS_ON_ROOM_MEM_STATUS.ordinal() || event == EventType.SYS_ON_ROOM_BCCARD.ordinal() || event == EventType.SYS_ON_ROOM_CCCARD.ordinal()) {

            // Only an existing dialog is touched. If its card no longer exists the dialog is
            // dismissed; if it is showing it is rebuilt from the fresh card item.
            if (mCardMenuDialog != null) {
                String memberId = mCardMenuDialog.getMemberId();
                int cardIndex = mCardMenuDialog.getCardIndex();
                AvcRoomCardItem memberCard = mPresenter.findMemberCard(memberId, cardIndex);
                if (memberCard == null) {
                    mCardMenuDialog.dismiss();
                } else if (mCardMenuDialog.isShowing()) {
                    showCardMenuDialog(memberCard);
                }
            }
        }
    }

    /**
     * Builds and shows the card menu. The receive set comes from the channels currently received
     * and the broadcast set from the card's broadcast type text. The dialog is reused, and its
     * listeners are replaced on each call to capture this card's member and index.
     */
    private void showCardMenuDialog(AvcRoomCardItem roomCardItem) {
        String memberId = roomCardItem.getmMemID();
        int cardIndex = roomCardItem.getmCardIndex();

        boolean presider = mPresenter.isPresider();
        boolean receiveMps = mMeetingPresenter.isReceiveMps();
        int audChannelType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();
        int vidChannelType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
        boolean hasAudMemCard = mMeetingPresenter.hasReceiveChannel(memberId, cardIndex, audChannelType);
        boolean hasVidMemCard = mMeetingPresenter.hasReceiveChannel(memberId, cardIndex, vidChannelType);
        ArraySet<AvcMMSType.MMS_CHLTYPE> receiveTypes = new ArraySet<>();
        ArraySet<AvcMMSType.MMS_CHLTYPE> broadcastTypes = new ArraySet<>();
        if (hasAudMemCard) {
            receiveTypes.add(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD);
        }
        if (hasVidMemCard) {
            receiveTypes.add(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID);
        }
        String broadcastType = roomCardItem.getBroadcastType();
        // Substring tests, so a value containing both "audio" and "video" adds both channel types.
        if (broadcastType.contains("audio")) {
            broadcastTypes.add(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD);
        }
        if (broadcastType.contains("video")) {
            broadcastTypes.add(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID);
        }

        if (mCardMenuDialog == null) {
            // presider and receiveMps are fixed when the dialog is built; a new dialog with fresh
            // values is made only after the field is set back to null.
            mCardMenuDialog = new MemberCardMenuDialog(getContext(), presider, receiveMps);
        }

        String myUserId = mMeetingPresenter.getMyUserId();
        // Kick-out is offered only to the presider, and never for the user's own card.
        mCardMenuDialog.setKickOutMemberButtonVisible(!myUserId.equals(memberId) && presider);

        mCardMenuDialog.setTitle(roomCardItem.getmName());
        mCardMenuDialog.setMemberId(memberId);
        mCardMenuDialog.setCardIndex(cardIndex);
        mCardMenuDialog.setBroadcastType(broadcastTypes);
        mCardMenuDialog.setRecType(receiveTypes);
        mCardMenuDialog.setMcuVersion(mPresenter.getMcuVersion());

        mCardMenuDialog.setOnKickOutMemberListener(new MemberCardMenuDialog.OnButtonClickListener() {
            @Override
            public void onClick(String targetMemberId, View v, Dialog dialog) {
                // The emcee cannot be kicked out; the dialog stays open with a notice.
                if (mPresenter.queryMemberIsEmcee(targetMemberId)) {
                    showToast(R.string.not_allow_kick_out_presenter);
                } else {
                    mPresenter.kickOutMember(targetMemberId, cardIndex);
                    dialog.dismiss();
                    showToast(R.string.has_kick_out_member);
                    // Flag 0 is passed only so the refresh and dialog check in updateFragment run.
                    onMemberStatusChange(targetMemberId, 0);
                    // Looks up the member's audio and video channel tags so both channels are
                    // closed after the kick.
                    int audChannelTag = mMeetingPresenter.findChannelTag(targetMemberId, cardIndex, audChannelType);
                    int vidChannelTag = mMeetingPresenter.findChannelTag(targetMemberId, cardIndex, vidChannelType);
                    mMeetingPresenter.closeCardWithoutMps(targetMemberId, cardIndex, audChannelType, audChannelTag);
                    mMeetingPresenter.closeCardWithoutMps(targetMemberId, cardIndex, vidChannelType, vidChannelTag);
                }


            }
        });
        mCardMenuDialog.setOnBroadcastChangeListener(new MemberCardMenuDialog.OnClickListener() {
            @Override
            public void onClick(CheckedTextView view, boolean checked, AvcMMSType.MMS_CHLTYPE chltype) {

                // Broadcast toggles are checked against the current presider state, not the value
                // the dialog was built with.
                if (!mMeetingPresenter.isPresider()) {
                    showToast(R.string.no_power_to_operate);
                    return;
                }
                if (checked) {
                    mPresenter.openBroadCast(roomCardItem.getmMemID(), roomCardItem.getmCardIndex(), chltype.getValue());
                } else {
                    mPresenter.closeBroadCast(roomCardItem.getmMemID(), roomCardItem.getmCardIndex(), chltype.getValue());
                }

            }
        });
        mCardMenuDialog.setOnReceiveChangeListener(new MemberCardMenuDialog.OnClickListener() {
            @Override
            public void onClick(CheckedTextView view, boolean checked, AvcMMSType.MMS_CHLTYPE chltype) {
                // When turning a channel on, an existing tag is reused. Otherwise video takes an
                // idle local window and audio a new audio tag. If there is still no tag and video
                // finds no idle window, the item is unchecked and the dialog is dropped; a
                // negative tag for audio changes nothing. Turning off closes with whatever tag was
                // found.
                int findChannelTag = mMeetingPresenter.findChannelTag(memberId, cardIndex, chltype.getValue());
                if (checked) {
                    if (findChannelTag < 0 && chltype == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID) {
                        findChannelTag = mMeetingPresenter.getLocalIdleWin();
                    } else if (findChannelTag < 0 && chltype == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD) {
                        findChannelTag = mMeetingPresenter.createAudioTag();
                    }
                    if (findChannelTag < 0) {
                        // No free window for the video channel: close the menu
                        if (chltype == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID && !mMeetingPresenter.checkWinIdleStatus()) {
                            view.setChecked(false);
                            mCardMenuDialog.dismiss();
                            // Nulling forces a new dialog on the next tap, built with fresh
                            // presider and MPS values.
                            mCardMenuDialog = null;
                        }
                    } else {
                        view.setChecked(true);
                        mMeetingPresenter.openCardWithoutMps(memberId, cardIndex, chltype.getValue(), findChannelTag);
                    }

                } else {
                    view.setChecked(false);
                    mMeetingPresenter.closeCardWithoutMps(memberId, cardIndex, chltype.getValue(), findChannelTag);
                }
            }
        });

        mCardMenuDialog.show();
    }

    /**
     * The drop target is the current template with MPS or in landscape, and the linear layout
     * otherwise. The clip text is only a label; the card comes from mCardList at indexOf when the
     * drop happens.
     */
    private void startDragWin(int indexOf, View.DragShadowBuilder builder) {
        ClipData data = ClipData.newPlainText("bitmap", "bitmap");
        boolean receiveMps = mMeetingPresenter.isReceiveMps();
        boolean landscape = isLandscape();
        if (receiveMps || landscape) {
            if (mTemplateCurrent != null) {
                mTemplateCurrent.setOnDragListener(new View.OnDragListener() {
                    @Override
                    public boolean onDrag(View v, DragEvent event) {
                        // Returning true for the handled actions keeps this view receiving drag
                        // events; other actions return false.
                        boolean result = true;
                        float x = event.getX();
                        float y = event.getY();
                        int action = event.getAction();
                        switch (action) {
                            case DragEvent.ACTION_DRAG_STARTED:
                                Log.d(TAG, "onDrag() called with: ACTION_DRAG_STARTED ");
                                break;
                            case DragEvent.ACTION_DRAG_ENTERED:
                                Log.d(TAG, "onDrag() called with: ACTION_DRAG_ENTERED ");
                                // onFocus highlights the window under the drag point and, on drop,
                                // returns that window.
                                mTemplateCurrent.onFocus((int) x, (int) y);
                                break;
                            case DragEvent.ACTION_DRAG_EXITED:
                                Log.d(TAG, "onDrag() called with: ACTION_DRAG_EXITED ");
                                mTemplateCurrent.checkFocus(null);
                                break;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                mTemplateCurrent.onFocus((int) x, (int) y);
                                break;
                            case DragEvent.ACTION_DRAG_ENDED:
                                Log.d(TAG, "onDrag() called with: ACTION_DRAG_ENDED ");
                                if (mMeetingPresenter.isReceiveMps()) {
                                    // Shows the MPS screen group again after the drag ends;
                                    // posting defers it to the view's message queue.
                                    mRgScreen.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRgScreen.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                                break;
                            case DragEvent.ACTION_DROP:
                                Log.d(TAG, "onDrag() called with: ACTION_DROP ");
                                // The focused window's child index becomes the target window
                                // position.
                                View focus = mTemplateCurrent.onFocus((int) x, (int) y);
                                if (focus != null) {
                                    int indexOfChild = mTemplateCurrent.indexOfChild(focus);
                                    Log.d(TAG, "onDrag() called with: ACTION_DROP, focus on" + " " + indexOfChild);
                                    ResourceCard card = mCardList.get(indexOf);
                                    AvcRoomCardItem roomCardItem = card.getRoomCardItem();
                                    String memId = roomCardItem.getmMemID();
                                    int cardIndex = roomCardItem.getmCardIndex();
                                    int flipIndex = mTemplateFlipper.indexOfChild(mTemplateCurrent);
                                    int audType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();
                                    int vidType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
                                    if (mMeetingPresenter.isReceiveMps()) {


                                        // With MPS, a card already broadcasting moves from its
                                        // current screen and window to the drop target; otherwise
                                        // audio and video are both broadcast there.
                                        if (roomCardItem.ismBroadcast()) {
                                            mPresenter.dragWindow(
                                                    roomCardItem.getmBroadScrnID()
                                                    , roomCardItem.getmBroadWinID()
                                                    , flipIndex
                                                    , indexOfChild);

                                        } else {
                                            //有mps的情况下，打一个选播
                                            mPresenter.openBroadcastWithMps(memId, cardIndex, audType, flipIndex, indexOfChild);
                                            mPresenter.openBroadcastWithMps(memId, cardIndex, vidType, flipIndex, indexOfChild);
                                        }
                                    } else {
                                        //没有mps的情况下，直接打开卡片
                                        boolean isIdle = mMeetingPresenter.isIdleWind(indexOfChild);
                                        // Without MPS, video opens only in an idle window and only
                                        // for the presider or a card that broadcasts video. Audio
                                        // needs the presider or an audio broadcast and reuses an
                                        // existing tag before creating one. Example: a
                                        // non-presider drops a video-only card on idle window 1,
                                        // so video opens there and audio is skipped.
                                        if (isIdle && (mMeetingPresenter.isPresider() || roomCardItem.isBroadcastType(vidType))) {
                                            //打开每个窗口右上角高亮显示窗口对应的卡片

                                            mPresenter.openCardWithoutMps(memId, cardIndex, vidType, indexOfChild);
                                        }
                                        if (mMeetingPresenter.isPresider() || roomCardItem.isBroadcastType(audType)) {
                                            int tag = mMeetingPresenter.findChannelTag(memId, cardIndex, audType);
                                            if (tag < 0) {
                                                tag = mMeetingPresenter.createAudioTag();
                                            }
                                            mPresenter.openCardWithoutMps(memId, cardIndex, audType, tag);
                                        }
                                    }

                                }
                                // Clears the highlight after every drop, whether or not a window
                                // was hit.
                                mTemplateCurrent.checkFocus(null);
                                break;
                            default:
                                result = false;
                                break;
                        }
                        return result;
                    }
                });
                mTemplateCurrent.startDrag(data, builder, null, 0);
            }
        } else {
            // The linear layout is needed as the drop target in this mode.
            if (mLinearScreenNavLayout == null) {
                return;
            }
            mLinearScreenNavLayout.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    boolean result = true;
                    float x = event.getX();
                    float y = event.getY();
                    int action = event.getAction();
                    switch (action) {
                        case DragEvent.ACTION_DRAG_ENDED:
                            Log.d(TAG, "onDrag() called with: ACTION_DRAG_ENDED ");
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            Log.d(TAG, "onDrag() called with: ACTION_DRAG_ENTERED ");
                            mLinearScreenNavLayout.onFocus((int) x, (int) y);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            Log.d(TAG, "onDrag() called with: ACTION_DRAG_EXITED ");
                            mLinearScreenNavLayout.checkFocus(null);
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            mLinearScreenNavLayout.onFocus((int) x, (int) y);
                            break;
                        case DragEvent.ACTION_DRAG_STARTED:
                            Log.d(TAG, "onDrag() called with: ACTION_DRAG_STARTED ");
                            break;
                        case DragEvent.ACTION_DROP:
                            Log.d(TAG, "onDrag() called with: ACTION_DROP ");

                            // Same focus logic as the template branch, but applied to the linear
                            // layout's windows.
                            View focus = mLinearScreenNavLayout.onFocus((int) x, (int) y);
                            if (focus != null) {
                                int indexOfChild = mLinearScreenNavLayout.indexOfChild(focus);
                                Log.d(TAG, "onDrag() called with: ACTION_DROP, focus on" + " " + indexOfChild);
                                ResourceCard card = mCardList.get(indexOf);
                                AvcRoomCardItem roomCardItem = card.getRoomCardItem();
                                String memId = roomCardItem.getmMemID();
                                int cardIndex = roomCardItem.getmCardIndex();
                                int audType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();
                                int vidType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();

                                // The conditions are checked again at drop time; if MPS or
                                // landscape now applies, the drop opens nothing.
                                if (!mMeetingPresenter.isReceiveMps() && !isLandscape()) {
                                    //没有mps的情况下，直接打开卡片
                                    boolean isIdle = mMeetingPresenter.isIdleWind(indexOfChild);
                                    if (isIdle && (mMeetingPresenter.isPresider() || roomCardItem.isBroadcastType(vidType))) {
                                        //打开每个窗口右上角高亮显示窗口对应的卡片

                                        mPresenter.openCardWithoutMps(memId, cardIndex, vidType, indexOfChild);
                                    }
                                    if (mMeetingPresenter.isPresider() || roomCardItem.isBroadcastType(audType)) {
                                        int tag = mMeetingPresenter.findChannelTag(memId, cardIndex, audType);
                                        if (tag < 0) {
                                            tag = mMeetingPresenter.createAudioTag();
                                        }
                                        mPresenter.openCardWithoutMps(memId, cardIndex, audType, tag);
                                    }
                                }
                            }
                            mLinearScreenNavLayout.checkFocus(null);
                            break;
                        default:
                            result = false;
                            break;
                    }


                    return result;
                }
            });
            // The drag starts on the layout that owns the listener; flags 0 keeps the drag inside
            // this window.
            mLinearScreenNavLayout.startDrag(data, builder, null, 0);
        }

        // Hides the MPS screen group for the drag; only the template branch's DRAG_ENDED shows it
        // again, and only with MPS.
        mRgScreen.setVisibility(View.GONE);
    }

    /**
     * The float window layout is represented by the absence of a mode.
     */
    private boolean isFloatWinScreen(AvcScrnMode mode) {
        return mode == null;
    }
}
