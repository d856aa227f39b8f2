/*
 * Shows a grid of the user's favourite camera channels, each cell with a name, an offline label
 * and a thumbnail read from a per-user file path. getView inflates or reuses a cell, ViewHolder
 * sizes it to the GridView column at a 4:3 ratio, and bindData fills it. Thumbnails go through
 * loadBitmap, which checks a shared memory cache before decodeFromFile downsamples the file using
 * calculateInSampleSize. The list is changed only through addAll, remove and clear; each one
 * synchronizes on mLock and then refreshes the grid.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.files.PathManager;
import com.fenvifen.im.utils.CharacterBgBitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 收藏摄像头界面adapter
 */

public class MyMonitorAdapter extends BaseAdapter
{

    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list object itself, so addAll, remove and clear also change the list that
     * was passed to the constructor.
     */
    private List<MonCollectChannel> mCameraItemList;
    private final String mUserId;
    /**
     * Guards changes to mCameraItemList; notifyDataSetChanged runs only after the lock has been
     * released.
     */
    private final Object mLock = new Object();
    /**
     * Supplies the column width that sizes each cell, and the decode target when a thumbnail view
     * has not been measured yet.
     */
    private final GridView mGridView;

    public MyMonitorAdapter(@NonNull Context context, @NonNull List<MonCollectChannel> itemList, @NonNull GridView gridView)
    {
        mInflater = LayoutInflater.from(context);
        mCameraItemList = itemList;
        // A null list is replaced with an empty ArrayList, so getCount returns 0 and the mutators
        // have a list to work on.
        if (mCameraItemList == null)
        {
            mCameraItemList = new ArrayList<>();
        }
        mGridView = gridView;
        // The current user's id becomes part of every thumbnail path built in bindData.
        mUserId = App.getApp().getSdk().getMyself().getUserId();
    }

    public void addAll(Collection<? extends MonCollectChannel> items)
    {
        synchronized (mLock)
        {
            mCameraItemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void remove(MonCollectChannel item)
    {
        synchronized (mLock)
        {
            mCameraItemList.remove(item);
        }
        notifyDataSetChanged();
    }

    public void clear()
    {
        synchronized (mLock)
        {
            mCameraItemList.clear();
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount()
    {
        return mCameraItemList.size();
    }

    @Nullable
    @Override
    public MonCollectChannel getItem(int position)
    {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position >= 0 && position < mCameraItemList.size())
        {
            return mCameraItemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.my_monitor_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled cell already carries the ViewHolder from its first inflation, so the
            // findViewById lookups are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindData(viewHolder, position);

        return convertView;
    }

    private void bindData(ViewHolder viewHolder, int position)
    {
        MonCollectChannel item = mCameraItemList.get(position);
        if (item != null)
        {
            viewHolder.cameraName.setText(item.getName());
            // An empty or null name falls back to the channel id, so the cell shows the id instead
            // of blank text.
            if (TextUtils.isEmpty(item.getName()))
            {
                viewHolder.cameraName.setText(item.getId());
            }

            //设备离线
            viewHolder.offlineTv.setVisibility(item.isOnline() ? View.GONE : View.VISIBLE);
            // The filter is cleared for online items because cells are recycled, and a grey filter
            // left by an offline channel would otherwise remain.
            if (item.isOnline())
            {
                viewHolder.cameraPic.setColorFilter(null);
            }
            else
            {
                ColorMatrix matrix = new ColorMatrix();
                // A saturation of 0 turns the thumbnail greyscale for offline channels.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                viewHolder.cameraPic.setColorFilter(filter);
            }

            //图片
            viewHolder.cameraPic.setTag(position);
            final String thumbPath = PathManager.getInstance().getMonThumbnailFile(mUserId, item.getDeviceId(), item.getId());
            File file = new File(thumbPath);
            boolean exists = file.exists();
            // A thumbnail file is cropped to fill the 4:3 cell, while the fallback icon is centred
            // at its own size.
            if (exists)
            {
                viewHolder.cameraPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

                //将Bitmap设置到ImageView
                loadBitmap(thumbPath, viewHolder.cameraPic);
            }
            else
            {
                viewHolder.cameraPic.setScaleType(ImageView.ScaleType.CENTER);
                viewHolder.cameraPic.setImageResource(R.mipmap.ic_favorites_camera);
            }
        }
    }

    /**
     * 从内存或本地加载Bitmap
     *
     * @param picturePath 地址
     * @param imageView   ImageView
     */
    private void loadBitmap(String picturePath, ImageView imageView)
    {
        //优先从内存中获取Bitmap
        Bitmap bitmap = CharacterBgBitmapCache.getInstance().getMemoryCache(picturePath);

        // Cache entries are keyed by file path, so a channel's thumbnail is decoded again only
        // after its entry has left the cache.
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
        else
        {
            //如果内存中并没有对应的Bitmap，则生成一个新的Bitmap
            int reqWidth = imageView.getMeasuredWidth();
            int reqHeight = imageView.getMeasuredHeight();
            // A view that has not been laid out yet reports 0, so the target falls back to the
            // column width at 4:3. For example, a 400 px column gives 400×300.
            if (reqWidth <= 0 || reqHeight <= 0)
            {
                reqWidth = mGridView.getColumnWidth();
                reqHeight = reqWidth * 3 / 4;
            }
            bitmap = decodeFromFile(picturePath, reqWidth, reqHeight);

            if (bitmap != null)
            {
                //将Bitmap设置到ImageView
                imageView.setImageBitmap(bitmap);

                //将新生成的Bitmap放入内存中
                CharacterBgBitmapCache.getInstance().put(picturePath, bitmap);
            }

            else
            {
                // A file that exists but fails to decode shows the same default icon as a missing
                // file.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.mipmap.ic_favorites_camera);
            }
        }
    }

    /**
     * 从本地路径加载图片
     *
     * @param picturePath 图片本地路径
     * @param reqWidth    图片显示所需宽度，用于压缩图片
     * @param reqHeight   图片显示所需高度，用于压缩图片
     * @return Bitmap
     */
    private Bitmap decodeFromFile(String picturePath, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into options and allocates no pixels; the
        // second pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(picturePath, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits inside the target keeps a factor of 1. Otherwise the smaller
        // of the two rounded ratios is used, so neither side drops far below the target. For
        // example, a 1920×1080 file with a 400×300 target gives a width ratio of 5 and a height
        // ratio of 4, so 4 is chosen.
        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;

    }


    /**
     * Declared as an inner (non-static) class so it can read mGridView for the column width.
     */
    class ViewHolder
    {

        View ivLayout;
        ImageView cameraPic;
        TextView cameraName;
        TextView offlineTv;

        int width;
        int height;


        ViewHolder(View view)
        {
            ivLayout = view.findViewById(R.id.iv_layout);
            cameraPic = view.findViewById(R.id.iv_pic);
            cameraName = view.findViewById(R.id.tv_name);
            offlineTv = view.findViewById(R.id.tv_offline);

            //动态设置摄像头缩略图大小
            final ViewGroup.LayoutParams layoutParams = ivLayout.getLayoutParams();
            layoutParams.width = mGridView.getColumnWidth();
            layoutParams.height = layoutParams.width * 3 / 4;
            width = layoutParams.width;
            height = layoutParams.height;
            ivLayout.setLayoutParams(layoutParams);
        }
    }
}
