/*
 * Reads the room's per-screen templates from the SDK, shows each screen's mode in the view, and
 * sends template changes back. start loads the modes, records them on the first load as a
 * baseline, and then asks the view to show only the current screen. setTemplate compares a chosen
 * mode with that baseline, sends only a changed mode, and then updates the baseline.
 */
package com.fenvifen.im.module.meeting.childUI.mpssetting;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomScrnInfo;
import com.fenvifen.im.App;
import com.fenvifen.im.utils.AvcLog;

import java.lang.ref.WeakReference;

import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;

class MpsSettingPresenter implements IMpsSettingContract.IMpsSettingPresenter {
    private final FenvifenSdk mSdk;
    /**
     * Held weakly so the presenter does not keep the view alive; destroy clears it.
     */
    private final WeakReference<IMpsSettingContract.IMpsSettingView> mRefView;
    private SparseArray<AvcScrnMode> mScreenDefaultModeArray;

    public MpsSettingPresenter(IMpsSettingContract.IMpsSettingView view) {
        mSdk = App.getApp().getSdk();
        this.mRefView = new WeakReference<>(view);
    }

    @Override
    public void start() {
        getRoomScreenMode();
    }


    private void getRoomScreenMode() {
        AvcRoomScrnInfo roomScrnInfo = mSdk.getRoomScreenInfo();
        AvcRoomScrnInfo.TempScreen[] mps_temp = roomScrnInfo.getTempScrn();//各大屏模板
        int currentScreen = roomScrnInfo.getCurrentScrn();
        boolean isNew = false;
        // The baseline is filled only on the first load. Later loads refresh the view but keep the
        // recorded modes.
        if (mScreenDefaultModeArray == null) {
            mScreenDefaultModeArray = new SparseArray<>();
            isNew = true;
        }
        IMpsSettingContract.IMpsSettingView view = mRefView.get();
        for (int i = 0; i < mps_temp.length; i++) {
            int type = mps_temp[i].temtype;
            // The SDK's template id is converted to a subtype and then to a mode.
            AvcScrnMode mode = AvcScrnMode.converFromType(AvcScrnTemplate.TM_Subtype.convert(mps_temp[i].temid));
            if (isNew) {
                mScreenDefaultModeArray.put(i, mode);
            }
            view.updateTemplate(i, mode);
        }
        view.showCurrentScreenOnly(currentScreen);
    }


    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable action) {
        IMpsSettingContract.IMpsSettingView view = mRefView.get();
        if (null != view) {
            view.runOnMainThread(action);
        }
    }

    /**
     * Requires start to have run, because the baseline array is created there. A null mode is
     * ignored and an unchanged mode sends nothing. A change is always sent with the 4x3 template
     * type.
     */
    @Override
    public void setTemplate(int screen, AvcScrnMode scrnMode) {
        AvcScrnMode oldMode = mScreenDefaultModeArray.get(screen);
        AvcLog.d("ContentValues", "setTemplate() called with: screen = [" + screen + "], scrnMode = [" + scrnMode + "] oldMode= " + oldMode);
        if (scrnMode != null) {
            AvcScrnTemplate.TM_Subtype id = AvcScrnMode.convertFromMode(scrnMode);
            if (scrnMode != oldMode) {
                mScreenDefaultModeArray.put(screen, scrnMode);
                mSdk.setRoomTemplate(screen,AvcScrnTemplate.TM_Type.TM_TYPE_4X3,id);
            }
        }
    }
}
