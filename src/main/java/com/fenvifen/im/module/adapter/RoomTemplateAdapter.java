/*
 * Offers a fixed set of thirteen screen-layout templates in a grid, each pairing an AvcScrnMode
 * ordinal with a preview image resource. getItem turns the stored ordinal back into a mode through
 * AvcScrnMode.convert, and getPosition maps a mode back to its grid index, so callers can select
 * and read templates by mode. Each cell is a CheckableLayout around a CheckedImageView, so the
 * grid's choice mode reaches the image through Checkable. A cell fades in only when a higher
 * position than any before is bound.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.fenvifen.im.R;
import com.fenvifen.im.view.CheckedImageView;

import java.util.ArrayList;
import java.util.List;

import org.zalrefen.utils.AvcScrnMode;

public class RoomTemplateAdapter extends BaseAdapter {

    private final int mColumnWidth;
    private final LayoutInflater mInflater;// 布局装载器对象
    private final Context mContext;

    /**
     * Each entry is {AvcScrnMode ordinal, drawable resource ID}. Index 0 is read by getItem and
     * getPosition, and index 1 by getView.
     */
    private List<int[]> mList = new ArrayList<>();

    public RoomTemplateAdapter(@NonNull Context context, int columnWidth) {
        mInflater = LayoutInflater.from(context);// 创建视图容器并设置上下文
        mContext = context;
        mColumnWidth = columnWidth;
        init();
    }

    /**
     * The order of adding is the grid order, so Mode_1_1X1 sits at position 0 and Mode_25_5X5 at
     * position 12.
     */
    private void init() {
        mList.add(new int[]{AvcScrnMode.Mode_1_1X1.ordinal(), R.mipmap.img_form_nor_1_1x1});
        mList.add(new int[]{AvcScrnMode.Mode_2_P_P.ordinal(), R.mipmap.img_form_nor_2_p_p});
        mList.add(new int[]{AvcScrnMode.Mode_2_1X2_SPACE.ordinal(), R.mipmap.img_form_nor_2_1x2_space});
        mList.add(new int[]{AvcScrnMode.Mode_4_2X2.ordinal(), R.mipmap.img_form_nor_4_2x2});
        mList.add(new int[]{AvcScrnMode.Mode_6_LT1_RD5.ordinal(), R.mipmap.img_form_nor_6_lt1_rd5});
        mList.add(new int[]{AvcScrnMode.Mode_6_T2_B4.ordinal(), R.mipmap.img_form_nor_6_t2_b4});
        mList.add(new int[]{AvcScrnMode.Mode_8_LT1_RD7.ordinal(), R.mipmap.img_form_nor_8_lt1_rd7});
        mList.add(new int[]{AvcScrnMode.Mode_9_3X3.ordinal(), R.mipmap.img_form_nor_9_3x3});
        mList.add(new int[]{AvcScrnMode.Mode_10_T2_B2X4.ordinal(), R.mipmap.img_form_nor_10_t2_b2x4});
        mList.add(new int[]{AvcScrnMode.Mode_12_3X4.ordinal(), R.mipmap.img_form_nor_12_3x4});
        mList.add(new int[]{AvcScrnMode.Mode_13_IN1_RD12.ordinal(), R.mipmap.img_form_nor_13_in1_rd12});
        mList.add(new int[]{AvcScrnMode.Mode_16_4X4.ordinal(), R.mipmap.img_form_nor_16_4x4});
        mList.add(new int[]{AvcScrnMode.Mode_25_5X5.ordinal(), R.mipmap.img_form_nor_25_5x5});
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AvcScrnMode getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if(position >= 0 && position < mList.size())
            return AvcScrnMode.convert(mList.get(position)[0]);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The ID comes from the converted mode's ordinal rather than from the position; for
        // example, position 3 yields the ID of Mode_4_2X2.
        return getItem(position).ordinal();
    }

    /**
     * Linear search that compares ordinals. It returns -1 for any mode that init did not add.
     */
    public int getPosition(AvcScrnMode value) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i)[0] == value.ordinal()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only its image is replaced. Its checked state is
        // left for the grid to set.
        if (convertView == null) {
            convertView = new CheckableLayout(mContext);
        }
        int resId = mList.get(position)[1];
        ((CheckableLayout) convertView).setImageResource(resId);
        setAnimation(convertView, position);	//设置View层显示动画
        return convertView;
    }


    private static class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;
        private CheckedImageView mCheckedImageView;

        public CheckableLayout(Context context) {
            super(context);
            // The background is cleared so that only the image view's selector background shows
            // the cell's state.
            setBackground(null);
            mCheckedImageView = new CheckedImageView(context);
            mCheckedImageView.setClickable(false);
            mCheckedImageView.setBackgroundResource(R.drawable.bg_room_template_selector);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(mCheckedImageView, lp);
        }

        void setImageResource(int redId) {
            mCheckedImageView.setImageResource(redId);
        }

        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            // Forwards the state to the CheckedImageView so the image reflects it, while mChecked
            // keeps the value that isChecked reports.
            mCheckedImageView.setChecked(checked);
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }

    private int lastPosition = -1;
    /**
     * Uses the platform fade_in. The first bind of positions 0 to 12 fades each cell in, and later
     * rebinds do not, because lastPosition stays at the highest position reached.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
