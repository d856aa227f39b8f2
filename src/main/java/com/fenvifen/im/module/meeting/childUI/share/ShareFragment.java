/*
 * Shows the share screen layout and wires its back icon so that a tap hands navigation back to the
 * hosting activity. The share contract's view callbacks are accepted but have empty bodies, so no
 * presenter is kept.
 */
package com.fenvifen.im.module.meeting.childUI.share;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragment;

public class ShareFragment extends BaseFragment implements IShareContract.IShareView, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        rootView.findViewById(R.id.iv_share_back).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void updateFragment(@NonNull Bundle args) {

    }

    @Override
    public void setPresenter(IShareContract.ISharePresenter presenter) {

    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_back:
                getActivity().onBackPressed();
                break;
        }
    }
}
