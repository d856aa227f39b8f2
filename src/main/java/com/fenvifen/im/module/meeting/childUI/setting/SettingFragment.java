/*
 * Drives the settings screen shown during a meeting, turning camera, video, protocol, orientation,
 * microphone and preview choices into calls on a setting presenter and on the meeting presenter
 * and host activity. The meeting presenter must be set before the view is built, because initView
 * and onViewCreated both read it. onViewCreated then builds the setting presenter, loads each
 * camera's sorted capture sizes into the size spinner and starts the presenter. Three shared
 * listeners pick their action by the id of the widget that changed, and the view setters move
 * widgets to match stored values. A feedback surface previews the video, resized to keep the
 * video's aspect ratio inside its frame.
 */
package com.fenvifen.im.module.meeting.childUI.setting;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.ToggleButton;

import com.fenvifen.im.R;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.StringUtil;
import com.fenvifen.im.widget.ForceScrollView;
import com.fenvifen.im.widget.NotifyRadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.zalrefen.video.ZCaptureCapability;
import org.zalrefen.video.ZRender;
import org.zalrefen.view.ZScreenLayout;

public class SettingFragment extends BaseFragment
		implements ISettingContract.ISettingView, View.OnClickListener
{
	/**
	 * Orders capture sizes by width, then height, both ascending: 640x360 comes before 640x480,
	 * which comes before 1280x720.
	 */
	private static final Comparator<ZCaptureCapability> COMPARATOR = new Comparator<ZCaptureCapability>()
	{
		@Override
		public int compare(ZCaptureCapability o1, ZCaptureCapability o2)
		{
			int r = o1.width - o2.width;
			if (r == 0)
			{
				r = o1.height - o2.height;
			}
			return r;
		}
	};

	/**
	 * Each child of the menu group matches the content section at the same position in the scroll
	 * view; the two are kept in step in both directions.
	 */
	private NotifyRadioGroup mRgMenu;
	private ForceScrollView  mScrollContent;
	private SwitchCompat     mSwitchMicMute;
	private NotifyRadioGroup mRgCamera;
	private RadioButton      mRbFrontCamera;
	private RadioButton      mRbBackgroundCamera;

	private ToggleButton    mToggleBtnFeedback;
	private View            mFeedbackForeground;
	private ZScreenLayout   mScreenFeedback;
	private SurfaceView     mSurfaceViewFeedback;
	/**
	 * Set as the feedback surface's tag and passed to open and close the feedback receiver, so the
	 * presenter can tell which surface to use.
	 */
	private static final int TAG_FEED_BACK = 9999;

	private Spinner          mSpVideoMode;
	private Spinner          mSpVideoSize;
	private Spinner          mSpVideoBitrate;
	private Spinner          mSpVideoFrameRate;
	private RadioGroup       mRgReceiveMps;
	private CheckBox         mCbPicInPic;
	private Spinner          mSpScreenOrientation;
	private SwitchCompat     mSwitchUseMcu;
	private RadioGroup       mRgAudio;
	private RadioGroup       mRgVideo;
	/**
	 * Set through newInstance before the view exists; the setting presenter is built from it in
	 * onViewCreated.
	 */
	private IMeetingContract.IMeetingPresenter mMeetingPresenter;
	private ISettingContract.ISettingPresenter mPresenter;

	/**
	 * Keyed by camera index: a size list sorted by COMPARATOR, empty when the activity gave no
	 * capabilities, and the activity's best capability, which setVideoSize uses as its fallback.
	 */
	private SparseArray<List<ZCaptureCapability>> mCapabilityArray = new SparseArray<>();
	private SparseArray<ZCaptureCapability>       mBestCapabilityArray = new SparseArray<>();
	/**
	 * The adapter wraps mCapabilityList, and that list is cleared and refilled when the camera
	 * changes, so the spinner keeps one adapter instance; mCameraId is the camera whose sizes are
	 * listed.
	 */
	private ArrayAdapter<ZCaptureCapability>      mSizeAdapter;
	private int                                   mCameraId;
	private ArrayList<ZCaptureCapability>         mCapabilityList;

	/**
	 * The presenter is set at once because initView calls isReceiveMps on it while the view is
	 * being inflated.
	 */
	public static SettingFragment newInstance(@NonNull IMeetingContract.IMeetingPresenter presenter)
	{
		SettingFragment f = new SettingFragment();
		f.setMeetingPresenter(presenter);
		return f;
	}

	public void setMeetingPresenter(IMeetingContract.IMeetingPresenter presenter)
	{
		mMeetingPresenter = presenter;
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// initView runs before the view is returned, so every widget field is set by the time
		// onViewCreated attaches listeners.
		View inflate = inflater.inflate(R.layout.fragment_setting, container, false);
		initView(inflate);
		return inflate;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// All widgets share three dispatchers (checked, radio and spinner), each of which switches
		// on the id of the view that changed.
		mSwitchUseMcu.setOnCheckedChangeListener(mCheckedChangeListener);
		mToggleBtnFeedback.setOnCheckedChangeListener(mCheckedChangeListener);
		mSwitchMicMute.setOnCheckedChangeListener(mCheckedChangeListener);
		mRgMenu.setOnCheckedChangeListener(mButtonCheckChangeListener);
		mRgCamera.setOnCheckedChangeListener(mButtonCheckChangeListener);
		mRgAudio.setOnCheckedChangeListener(mButtonCheckChangeListener);
		mRgVideo.setOnCheckedChangeListener(mButtonCheckChangeListener);
		mRgReceiveMps.setOnCheckedChangeListener(mButtonCheckChangeListener);
		mCbPicInPic.setOnCheckedChangeListener(mCheckedChangeListener);

		// Keeps the menu in step when the user scrolls the content. The menu strip is scrolled so
		// that the checked button sits one button-width from the left edge: a button at x=300 and
		// 120 wide scrolls to 180, and one at x=80 clamps from -40 to 0.
		mScrollContent.setOnFirstViewChangeListener(new ForceScrollView.onFirstViewChangeListener()
		{
			@Override
			public void onFirstViewChange(View firstView, int position)
			{
				View rb = mRgMenu.getChildAt(position);
				// Moving to any section other than the feedback one checks whether the preview is
				// still on screen, and switches it off if it is not.
				if (rb.getId() != R.id.rb_setting_feedback)
				{
					checkFeedbackViewVisibility();
				}
				mRgMenu.checkPosition(position, false);
				int scrollX = (int) rb.getX();
				int scrollY = (int) rb.getY();
				scrollX = scrollX - rb.getMeasuredWidth();
				if (scrollX < 0)
				{
					scrollX = 0;
				}
				ViewGroup radioGroupParent = (ViewGroup) mRgMenu.getParent();
				radioGroupParent.scrollTo(scrollX, scrollY);
			}
		});

		mSpVideoMode.setOnItemSelectedListener(itemSelectedListener);
		mSpVideoSize.setOnItemSelectedListener(itemSelectedListener);
		mSpVideoBitrate.setOnItemSelectedListener(itemSelectedListener);
		mSpVideoFrameRate.setOnItemSelectedListener(itemSelectedListener);
		mSpScreenOrientation.setOnItemSelectedListener(itemSelectedListener);
		// Checking the first menu button goes through mButtonCheckChangeListener, which scrolls
		// the content to section 0.
		View rb = mRgMenu.getChildAt(0);
		mRgMenu.check(rb.getId());

		// The order matters: the camera id picks which size list fills the adapter, and
		// setVideoSize returns early while there is no adapter, so the sizes are loaded before
		// start.
		mPresenter = new SettingPresenter(this, mMeetingPresenter);
		mCameraId = mPresenter.getUseCameraId();
		initCameraSize();
		changeCameraIndex(mCameraId);
		mPresenter.start();
	}

	private void checkFeedbackViewVisibility()
	{
		// getLocalVisibleRect overwrites the rect and returns false when no part of the surface is
		// visible; unchecking the toggle then closes the receiver through the listener.
		Rect rect = new Rect();
		mScrollContent.getHitRect(rect);

		if (!mSurfaceViewFeedback.getLocalVisibleRect(rect))
		{
			mToggleBtnFeedback.setChecked(false);
		}
	}

	@Override
	public void onDestroyView()
	{
		// Unchecking runs the toggle listener, so the feedback receiver is closed before the view
		// goes away; the null check covers a view that was never built.
		if (mToggleBtnFeedback != null)
		{
			mToggleBtnFeedback.setChecked(false);
		}
		super.onDestroyView();
	}

	/**
	 * For camera indices 0 to count-1, stores each camera's best capability and a sorted copy of
	 * its capabilities. With fewer than two cameras the front button is hidden and the background
	 * button is checked; with exactly two, the button for the stored camera is checked; with more
	 * than two the group is left as it is.
	 */
	private void initCameraSize()
	{
		MeetingActivity activity = (MeetingActivity) getActivity();

		ZCaptureCapability tmp = null;
		int cameraCount = mMeetingPresenter.getCameraCount();

		for (int i = 0; i < cameraCount; i++)
		{
			tmp = activity.getBestCapability(i);
			ZCaptureCapability[] capabilities = activity.getCaptureCapabilities(i);
			mBestCapabilityArray.put(i, tmp);
			ArrayList<ZCaptureCapability> msizes = new ArrayList<>();
			if (capabilities != null)
			{
				msizes.addAll(Arrays.asList(capabilities));
			}
			Collections.sort(msizes, COMPARATOR);
			mCapabilityArray.put(i, msizes);
		}

		if (cameraCount < 2)
		{
			mRbFrontCamera.setVisibility(View.GONE);
			mRgCamera.check(mRbBackgroundCamera.getId(), false);
		}
		else if (cameraCount == 2)
		{
			// Any stored id other than 1 is treated as camera 0, the background camera.
			int useCameraId = mPresenter.getUseCameraId() == 1 ? 1 : 0;
			RadioButton rb = useCameraId == 0 ? mRbBackgroundCamera : mRbFrontCamera;
			mRgCamera.check(rb.getId(), false);
		}
	}

	/**
	 * The first call creates the adapter around mCapabilityList; later calls refill that same list
	 * and notify the adapter. A camera with no entry gives an empty list.
	 */
	private void changeCameraIndex(int cameraId)
	{
		mCameraId = cameraId;
		List<ZCaptureCapability> mSizes = mCapabilityArray.get(cameraId);

		if (mSizeAdapter == null)
		{
			mCapabilityList = new ArrayList<>();
			if (mSizes != null) mCapabilityList.addAll(mSizes);
			// The spinner shows each capability's toString text, and both the size listener and
			// setVideoSize read it back with Size.parseSize, so that text must stay parseable as a
			// size.
			mSizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, mCapabilityList);
			mSizeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

			mSpVideoSize.setAdapter(mSizeAdapter);
		}
		else
		{
			mCapabilityList.clear();
			if (mSizes != null) mCapabilityList.addAll(mSizes);
			mSizeAdapter.notifyDataSetChanged();
		}
	}

	private void initView(View view)
	{
		view.findViewById(R.id.iv_setting_back).setOnClickListener(this);
		mRgMenu = (NotifyRadioGroup) view.findViewById(R.id.rg_menu);
		mScrollContent = (ForceScrollView) view.findViewById(R.id.scroll_content);
		mSwitchMicMute = (SwitchCompat) view.findViewById(R.id.switch_mic_mute);
		mRgCamera = (NotifyRadioGroup) view.findViewById(R.id.rg_camera);
		mRbFrontCamera = (RadioButton) mScrollContent.findViewById(R.id.rb_front_camera);
		mRbBackgroundCamera = (RadioButton) mScrollContent.findViewById(R.id.rb_background_camera);

		mToggleBtnFeedback = (ToggleButton) view.findViewById(R.id.toggle_btn_feedback);
		FrameLayout frameLayoutParent = (FrameLayout) view.findViewById(R.id.fl_feedback);
		mFeedbackForeground = frameLayoutParent.findViewById(R.id.view_surface_view_foreground);
		// The renderer surface is added at child index 0, so it is drawn beneath the foreground
		// view, which hides it while the preview is off; the media-overlay z-order lets it show
		// above the window's normal surface.
		mSurfaceViewFeedback = ZRender.CreateRenderer(getContext(), false);
		mSurfaceViewFeedback.setTag(TAG_FEED_BACK);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
																	   FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mSurfaceViewFeedback.setZOrderMediaOverlay(true);
		frameLayoutParent.addView(mSurfaceViewFeedback, 0, params);
		//同时需要调整foreground上层级及位置
		((FrameLayout.LayoutParams) mFeedbackForeground.getLayoutParams()).gravity = params.gravity;
		// Only on API levels below 26 (Android O) is the meeting presenter asked to fix the
		// surface z-order; on newer levels the call is skipped.
		if (mMeetingPresenter != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			mMeetingPresenter.fixSurfaceZOrderMediaOverlay();
		}

		mSpVideoMode = (Spinner) mScrollContent.findViewById(R.id.sp_video_mode);
		mSpVideoSize = (Spinner) mScrollContent.findViewById(R.id.sp_video_size);
		mSpVideoBitrate = (Spinner) mScrollContent.findViewById(R.id.sp_video_bitrate);
		mSpVideoFrameRate = (Spinner) mScrollContent.findViewById(R.id.sp_video_framerate);

		mRgReceiveMps = (RadioGroup) mScrollContent.findViewById(R.id.rg_win_template);
		mCbPicInPic = (CheckBox) mScrollContent.findViewById(R.id.cb_pic_in_pic);
		mSpScreenOrientation = (Spinner) mScrollContent.findViewById(R.id.sp_screen_orientation);
		// Spinner positions map to orientations: 1 is portrait, 2 is landscape, and 0 is
		// unspecified; the spinner listener uses the same mapping.
		int requestedOrientation = getActivity().getRequestedOrientation();
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			mSpScreenOrientation.setSelection(1);
		}
		else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			mSpScreenOrientation.setSelection(2);
		}
		else
		{
			mSpScreenOrientation.setSelection(0);
		}

		mSwitchUseMcu = (SwitchCompat) mScrollContent.findViewById(R.id.switch_use_mcu);
		mRgVideo = (RadioGroup) mScrollContent.findViewById(R.id.rg_video);
		mRgAudio = (RadioGroup) mScrollContent.findViewById(R.id.rg_audio);

		// When MPS is on, this forces landscape and locks the spinner; passing false leaves the
		// selection just made when it is off.
		boolean isReceiveMps = mMeetingPresenter.isReceiveMps();
		onReceiveMpsChange(isReceiveMps, false);
	}

	/**
	 * With MPS on, the activity is forced to landscape, the spinner shows position 2 and is
	 * disabled; with it off, the spinner is enabled and, if asked, reset to 0, which the spinner
	 * listener turns into an unspecified orientation.
	 */
	private void onReceiveMpsChange(boolean isReceiveMps, boolean updateSpinnerSelect)
	{
		if (isReceiveMps)
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mSpScreenOrientation.setSelection(2);
			mSpScreenOrientation.setEnabled(false);
		}
		else
		{
			mSpScreenOrientation.setEnabled(true);
			if (updateSpinnerSelect)
			{
				mSpScreenOrientation.setSelection(0);
			}
		}
	}

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
			// Turning MCU on checks TCP in both groups, which saves TCP through the radio
			// listener, and then disables the groups. Turning it off keeps the current choices but
			// makes them editable again.
			case R.id.switch_use_mcu:
				if (isChecked)
				{
					mRgAudio.check(R.id.rb_audio_tcp);
					mRgVideo.check(R.id.rb_video_tcp);
				}
				updateProtocolEnable(isChecked);
				mPresenter.saveUseMcu(isChecked);
				break;
			case R.id.toggle_btn_feedback:
				// The foreground is hidden while the preview is on, so the surface beneath it
				// shows.
				mFeedbackForeground.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				// 遮挡层置于上层后，需要让surfaceview置于顶层
				if (isChecked && mMeetingPresenter != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				{
					mMeetingPresenter.fixSurfaceZOrderMediaOverlay();
				}

				if (isChecked)
				{
					// In portrait the stored size is swapped: a stored 1280x720 gives width 720
					// and height 1280 for the preview.
					int index = ((MeetingActivity) getActivity()).getCardIndex();
					Size size = mPresenter.getVideoSize(mCameraId);
					if (size != null)
					{
						int width = isLandscape() ? size.getWidth() : size.getHeight();
						int height = isLandscape() ? size.getHeight() : size.getWidth();
						resetVideoView(width, height);
					}
					// The receiver is opened with the activity's card index and TAG_FEED_BACK, and
					// closed with the same tag.
					mPresenter.openFeedBackReceiver(index, TAG_FEED_BACK);
				}
				else
				{
					mPresenter.closeFeedBackReceiver(TAG_FEED_BACK);
				}
				break;
			case R.id.switch_mic_mute:
				// A mute change goes to both presenters: the meeting presenter's mic status and
				// the setting presenter's stored mute.
				mMeetingPresenter.setMicStatus(isChecked);
				mPresenter.setMute(isChecked);
				break;
			case R.id.cb_pic_in_pic:
				mPresenter.saveUsePicInPic(isChecked);
				break;
			}
		}
	};
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			switch (parent.getId())
			{
			case R.id.sp_video_mode:
				onVideoModeChange(position);
				break;
			case R.id.sp_video_size:
				// The item's text is parsed back into a size, saved for the current camera, and
				// used to resize the preview with the same portrait swap as the feedback toggle.
				Size videoSize = Size.parseSize(parent.getItemAtPosition(position).toString());
				mPresenter.saveVideoSize(mCameraId, videoSize);

				int width = isLandscape() ? videoSize.getWidth() : videoSize.getHeight();
				int height = isLandscape() ? videoSize.getHeight() : videoSize.getWidth();
				resetVideoView(width, height);
				break;
			case R.id.sp_video_bitrate:
				// The text is reduced to kbps by parseBitRate before it is saved.
				int bitrate = parseBitRate(parent.getItemAtPosition(position).toString());
				mPresenter.saveVideoBitrate(bitrate);
				break;
			case R.id.sp_video_framerate:
				// Integer.valueOf throws unless the frame-rate item text is a bare integer.
				int frameRate = Integer.valueOf(parent.getItemAtPosition(position).toString());
				mPresenter.saveVideoFrameRate(frameRate);
				break;
			case R.id.sp_screen_orientation:
				if (position == 1)
				{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else if (position == 2)
				{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
				{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};
	/**
	 * The index of the checked button inside its group is used only by the menu case, as a section
	 * position.
	 */
	RadioGroup.OnCheckedChangeListener mButtonCheckChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
		{
			View radioButton = group.findViewById(checkedId);
			int index = group.indexOfChild(radioButton);
			switch (group.getId())
			{
			case R.id.rg_camera:

				// The front button means camera 1; any other button means camera 0.
				int cameraId = checkedId == R.id.rb_front_camera ? 1 : 0;

				// A new camera switches the running capture, as the meeting's switch button does.
				if (cameraId != mPresenter.getUseCameraId())
				{
					((MeetingActivity) getActivity()).newSwitchCamera();
				}
				// The id is saved only after the comparison above, which must still see the old
				// camera.
				mPresenter.setUseCameraId(cameraId);
				// 切换主动采集相机
				int videoMode = mPresenter.getVideoMode();
				changeCameraIndex(cameraId);
				onVideoModeChange(videoMode);

				((MeetingActivity) getActivity()).setUseCamera(cameraId);
				((MeetingActivity) getActivity()).toggleCamera();
				// The preview is resized from the size saved for the new camera, with the portrait
				// swap.
				Size videoSize = mPresenter.getVideoSize(mCameraId);
				if (videoSize != null)
				{
					int width = isLandscape() ? videoSize.getWidth() : videoSize.getHeight();
					int height = isLandscape() ? videoSize.getHeight() : videoSize.getWidth();
					resetVideoView(width, height);
				}
				break;
			// A menu tap scrolls the content to the matching section, and then hides the preview
			// if it has left the screen.
			case R.id.rg_menu:
				mScrollContent.scrollToPosition(index);
				checkFeedbackViewVisibility();
				break;
			case R.id.rg_audio:
				// The protocol is stored as the string "TCP" or "UDP", chosen by which button is
				// checked.
				mPresenter.saveAudioProtocol(checkedId == R.id.rb_audio_tcp ? "TCP" : "UDP");
				break;
			case R.id.rg_video:
				mPresenter.saveVideoProtocol(checkedId == R.id.rb_video_tcp ? "TCP" : "UDP");
				break;
			case R.id.rg_win_template:
				// Only the main venue button means receive MPS; any other button in the group
				// saves false and unlocks the orientation spinner.
				boolean isReceiveMps = checkedId == R.id.rb_mps_main_venue;
				mPresenter.saveReceiveMps(isReceiveMps);
				onReceiveMpsChange(isReceiveMps, true);
				break;
			}
		}
	};

	/**
	 * Returns a bitrate in kbps: "512kbps" gives 512, "2mbps" gives 2*1024 = 2048, "1.5mbps" gives
	 * (int)(1.5*1024) = 1536, and null or text with neither unit gives 256. Unit matching is
	 * case-sensitive, and the text left after removing the unit must be a bare number.
	 */
	private int parseBitRate(String bitRateStr)
	{
		int bitrate;
		if (bitRateStr != null && bitRateStr.contains("kbps"))
		{
			bitrate = Integer.valueOf(bitRateStr.replace("kbps", ""));
		}
		else if (bitRateStr != null && bitRateStr.contains("mbps"))
		{
			String str = bitRateStr.replace("mbps", "");
			if (StringUtil.isIntNumber(str))
			{
				bitrate = Integer.valueOf(str) * 1024;
			}
			else
			{
				bitrate = (int) (Float.valueOf(str) * 1024.f);
			}
		}
		else
		{
			bitrate = 256;
		}
		return bitrate;
	}

	/**
	 * Saves the mode, then moves the three video spinners to match it; only mode 3 leaves them
	 * enabled for manual choice.
	 */
	private void onVideoModeChange(int mode)
	{
		mPresenter.saveVideoMode(mode);
		boolean six = false;
		switch (mode)
		{
		case 0:
		case 1:
		case 2:
			ZCaptureCapability capability = getCapability(mCameraId, mode);
			// A camera with no capabilities falls back to a 320x240 preset.
			if (capability == null)
			{
				capability = new ZCaptureCapability();
				capability.width = 320;
				capability.height = 240;
			}

			// 128*2^(3-mode) gives 512 for mode 1 and 256 for mode 2; mode 0 overrides this with
			// 1536 at 20 fps, and the other two use 15 fps.
			int bitrate = (int) (128 * Math.pow(2, 3 - mode));
			int framerate = 15;

			if (mode == 0)
			{
				bitrate = 1536;
				framerate = 20;
			}

			// These setters only move spinner selections; a changed selection reaches
			// itemSelectedListener, which saves it through the presenter.
			setVideoSize(mCameraId, new Size(capability.width, capability.height));
			setVideoBitrate(bitrate);
			setVideoFrameRate(framerate);

			break;
		case 3:
			// Mode 3 restores the values stored by the presenter instead of a preset; any mode
			// outside 0 to 3 changes no selection and leaves the spinners disabled.
			six = true;
			setVideoSize(mCameraId, mPresenter.getVideoSize(mCameraId));
			setVideoBitrate(mPresenter.getVideoBitrate());
			setVideoFrameRate(mPresenter.getVideoFrameRate());
			break;
		}

		// 是否可以设置参数
		mSpVideoSize.setEnabled(six);
		mSpVideoBitrate.setEnabled(six);
		mSpVideoFrameRate.setEnabled(six);
	}

	/**
	 * Each radio button is disabled as well as its group, because disabling a ViewGroup does not
	 * disable its children.
	 */
	private void updateProtocolEnable(boolean useMcu)
	{
		// 是否可以修改协议
		mRgAudio.setEnabled(!useMcu);
		mRgVideo.setEnabled(!useMcu);

		for (int i = 0; i < mRgAudio.getChildCount(); i++)
		{
			mRgAudio.getChildAt(i).setEnabled(!useMcu);
		}

		for (int i = 0; i < mRgVideo.getChildCount(); i++)
		{
			mRgVideo.getChildAt(i).setEnabled(!useMcu);
		}
	}

	@Override
	public void setPresenter(ISettingContract.ISettingPresenter presenter)
	{
		mPresenter = presenter;
	}

	@Override
	public void runOnMainThread(@NonNull Runnable runnable)
	{
		// When the fragment is detached, getActivity returns null and the runnable is dropped.
		final FragmentActivity activity = getActivity();
		if (runnable != null && activity != null)
		{
			activity.runOnUiThread(runnable);
		}
	}

	@Override
	public void setUseMcu(boolean useMcu)
	{
		// setChecked fires the listener only when the state actually changes, so the enablement is
		// also updated directly here.
		mSwitchUseMcu.setChecked(useMcu);
		updateProtocolEnable(useMcu);
	}

	@Override
	public void setAudio(boolean tcp)
	{
		mRgAudio.check(tcp ? R.id.rb_audio_tcp : R.id.rb_audio_udp);
	}

	@Override
	public void setVideo(boolean tcp)
	{
		mRgVideo.check(tcp ? R.id.rb_video_tcp : R.id.rb_video_udp);
	}

	@Override
	public void setVideoMode(int mode)
	{
		// A mode at or past the spinner's item count is ignored, which leaves the selection
		// unchanged.
		int count = mSpVideoMode.getAdapter().getCount();
		if (count > mode)
		{
			mSpVideoMode.setSelection(mode);
		}
	}

	@Override
	public void setVideoSize(int camera, Size size)
	{
		// Updates for a camera other than the one listed are ignored. The size is matched in three
		// steps: the exact size given, then the camera's best capability, and finally the first
		// item.
		if (camera != mCameraId)
		{
			return;
		}
		SpinnerAdapter adapter = mSpVideoSize.getAdapter();
		if (adapter == null)
		{
			return;
		}

		int count = adapter.getCount();
		boolean isFind = false;
		for (int i = 0; i < count; i++)
		{
			Size other = Size.parseSize(mSpVideoSize.getItemAtPosition(i).toString());
			// A null size skips the exact match and goes straight to the best-capability fallback.
			if (size != null && size.equals(other))
			{
				mSpVideoSize.setSelection(i);
				isFind = true;
				break;
			}
		}

		ZCaptureCapability cap = mBestCapabilityArray.get(mCameraId);
		if (cap != null && !isFind)
		{
			Size size1 = new Size(cap.width, cap.height);
			for (int i = 0; i < count; i++)
			{
				Size other = Size.parseSize(mSpVideoSize.getItemAtPosition(i).toString());
				if (size1.equals(other))
				{
					mSpVideoSize.setSelection(i);
					isFind = true;
					break;
				}
			}
		}

		if (!isFind)
		{
			mSpVideoSize.setSelection(0);
		}
	}

	@Override
	public void setVideoBitrate(int bitrate)
	{
		// Items are compared by their parsed kbps value, so "1.5mbps" matches 1536; when nothing
		// matches, the selection is left as it is.
		int count = mSpVideoBitrate.getAdapter().getCount();
		for (int i = 0; i < count; i++)
		{
			String itemStr = mSpVideoBitrate.getItemAtPosition(i).toString();
			if (bitrate == parseBitRate(itemStr))
			{
				mSpVideoBitrate.setSelection(i);
				break;
			}
		}
	}

	@Override
	public void setVideoFrameRate(int frameRate)
	{
		int count = mSpVideoFrameRate.getAdapter().getCount();
		for (int i = 0; i < count; i++)
		{
			String itemStr = mSpVideoFrameRate.getItemAtPosition(i).toString();
			// The match is made on the decimal text, so an item must read exactly like
			// String.valueOf, for example "15".
			if (String.valueOf(frameRate).equals(itemStr))
			{
				mSpVideoFrameRate.setSelection(i);
				break;
			}
		}
	}

	@Override
	public void setReceiveMps(boolean openMps)
	{
		// The listener is detached while checking, so a stored value is neither saved again nor
		// passed to onReceiveMpsChange; the orientation spinner is not touched here.
		mRgReceiveMps.setOnCheckedChangeListener(null);
		mRgReceiveMps.check(openMps ? R.id.rb_mps_main_venue : R.id.rb_auto_template);
		mRgReceiveMps.setOnCheckedChangeListener(mButtonCheckChangeListener);
	}

	@Override
	public void setOpenPicInPic(boolean open)
	{
		mCbPicInPic.setChecked(open);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_setting_back)
		{
			getActivity().onBackPressed();
		}
	}

	/**
	 * Returns the largest listed size that fits the mode's height cap: 1080 for mode 0, 720 for
	 * mode 1, 480 for mode 2, and 0 otherwise. For the list 640x480, 1280x720, 1920x1080 in mode
	 * 1, the scan from the end skips 1080 and picks 1280x720. When none fits it returns the first,
	 * smallest-width size, and it returns null only for an empty list.
	 */
	private ZCaptureCapability getCapability(int index, int mode)
	{
		List<ZCaptureCapability> mSizes = mCapabilityArray.get(index);
		ArrayList<ZCaptureCapability> capabilities = new ArrayList<>();
		if (mSizes != null) capabilities.addAll(mSizes);

		int maxLevel = 0;
		switch (mode)
		{
		case 0:
			maxLevel = 1080;
			break;
		case 1:
			maxLevel = 720;
			break;
		case 2:
			maxLevel = 480;
			break;
		default:
			maxLevel = 0;
			break;
		}

		// 从最大的尺寸开始，找到第一个高度不超过该级别上限的尺寸
		ZCaptureCapability capability = null;
		for (int i = capabilities.size() - 1; i >= 0; i--)
		{
			capability = capabilities.get(i);
			if (capability.height <= maxLevel)
			{
				break;
			}
			// The candidate is cleared on each miss, so a scan that finds nothing ends with null.
			capability = null;

		}
		if (capability == null && !capabilities.isEmpty())
		{
			capability = capabilities.get(0);
		}

		return capability;
	}

	@Override
	public void updateFragment(@NonNull Bundle data)
	{

	}

	@Override
	public void setMicMuteStatus(boolean mute)
	{
		// setChecked runs the mute listener when the state changes, which forwards the value to
		// both presenters again.
		mSwitchMicMute.setChecked(mute);
	}

	/**
	 * 根据视频尺寸改变播放View的布局参数
	 *
	 * @param videoWidth  视频宽度
	 * @param videoHeight 视频高度
	 */
	private void resetVideoView(final int videoWidth, final int videoHeight)
	{
		AvcLog.d(getLogTag(), "resetVideoView() called start:============= ");
		AvcLog.d(getLogTag(), "resetVideoView() called with: videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "]");
		if (mSurfaceViewFeedback == null)
		{
			return;
		}
		View parentView = (View) mSurfaceViewFeedback.getParent();
		// The sizes come from the parent's last measure pass, so the preview is fitted inside its
		// frame.
		int screenWidth = parentView.getMeasuredWidth();
		int screenHeight = parentView.getMeasuredHeight();
		ViewGroup.LayoutParams rendererParams = mSurfaceViewFeedback.getLayoutParams();
		AvcLog.d(getLogTag(), "resetVideoView() called with: screenWidth = [" + screenWidth + "],  screenHeight = [" + screenHeight + "]");
		if (videoWidth > 0 && videoHeight > 0)
		{
			// The preview is fitted to the tighter side: a 1080x600 parent with 1280x720 video
			// gives 1080/1280=0.84 > 600/720=0.83, so the height is 600 and the width is
			// 600*1280/720 = 1066 after integer division. Non-positive video sizes fill the whole
			// parent.
			if (screenWidth * 1.f / videoWidth > screenHeight * 1.f / videoHeight)
			{
				rendererParams.height = screenHeight;
				rendererParams.width = screenHeight * videoWidth / videoHeight;
			}
			else
			{
				rendererParams.width = screenWidth;
				rendererParams.height = screenWidth * videoHeight / videoWidth;
			}
		}
		else
		{
			rendererParams.width = screenWidth;
			rendererParams.height = screenHeight;
		}

		AvcLog.d(getLogTag(), "resetVideoView() called with: params.width = [" + rendererParams.width + "],  params.height = [" + rendererParams.height + "]");

		// Setting the changed params again makes the surface lay out at the new size.
		mSurfaceViewFeedback.setLayoutParams(rendererParams);
	}
}
