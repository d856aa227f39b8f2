/*
 * Draws a semicircular dial with a pointer and evenly spaced option marks across its upper half,
 * and turns finger drags inside the dial into a selected index. The constructor reads count, scale
 * and label resources, scales the dial images and places every mark by angle around a center
 * derived from the dial's radius. Each move rotates the pointer by the change in touch angle since
 * the previous sample and reports the nearest index; release snaps the pointer to that index and
 * reports it through OnTurnplateListener, the same path setAtPostion uses from code.
 */
package org.zalrefen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 此类主要功能是实现转盘的动画及菜单的设置
 *
 */
public class ViETurnFrameRateView extends View implements View.OnTouchListener {

    /**
     * bitmap and bitmapth are the normal and pressed dial; only these two are scaled by the scale
     * attribute, while the pointer and option images are drawn at their decoded size.
     */
    private Bitmap bitmap;
    private Bitmap mPointBitmap, mOptionBitmap;
    private Bitmap bitmapth;
    private Bitmap mPointBitmapth, mOptionBitmapth;


    private Vibrator mVibrator;

    /**
     * 角度变量
     */
    private int mDegreeDelta;

    /**
     * 存放菜单项的锚点
     */
    private Point[] outPoints;

    /**
     * 锚点数量
     */
    private int mPointNum = 0;

    /**
     * 转盘状态时
     */
    boolean onTouch = false;

    /**
     * 菜单设置成功时回调接口
     */
    private OnTurnplateListener onTurnplateListener;

    /**
     * 原点X轴坐标
     */
    private float mPointX = 0;

    /**
     * 原点Y轴坐标
     */
    private float mPointY = 0;

    private Paint mPaintText = new Paint();

    /**
     * 中心图片半径
     */
    private int mRadius = 0;

    /**
     * 转动的指针点
     */
    private Point points;

    /**
     * 角度
     */
    private int tempDegree = Integer.MIN_VALUE;

    /**
     * 停止的位置
     */
    private int stopPosition = 0;

    /**
     * 滑动后到达的位置
     */
    private int slidingPosition = -1;

    private static final int SPACE = 10;

    private String leftText;

    private String rightText;

    float scale;

    /**
     * Each attribute is read as a resource reference with no namespace and the referenced string
     * is parsed, so number must name an integer string of at least 2, since initPoints divides by
     * it minus one.
     */
    public ViETurnFrameRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.TRANSPARENT);

        int mPointId = attrs.getAttributeResourceValue(null, "number", -1);
        mPointNum = Integer.valueOf(getResources().getString(mPointId));

        int scale_id = attrs.getAttributeResourceValue(null, "scale", 1);
        scale = Float.valueOf(getResources().getString(scale_id));

        int mLeft = attrs.getAttributeResourceValue(null, "left", -1);
        leftText = getResources().getString(mLeft);

        int mRight = attrs.getAttributeResourceValue(null, "right", -1);
        rightText = getResources().getString(mRight);

        // Images load before init because mRadius and the center come from the scaled dial width,
        // and init places the marks from them.
        initBitmap(scale);
        init();
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        long[] pattern = {
                200, 30
        };   // 先等待200毫秒，再震动30毫秒
        mVibrator.vibrate(pattern, -1);           // -1 表示不重复
    }

    /**
     * Sets up none of the dial: images, marks, labels and the vibrator stay null, so only the
     * attribute constructor yields a drawable view.
     */
    public ViETurnFrameRateView(Context context) {
        super(context);
    }

    private void initBitmap(float scale) {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rote);
        bitmap = small(bitmap, scale);

        bitmapth = BitmapFactory.decodeResource(getResources(), R.drawable.rote_ontouch);
        bitmapth = small(bitmapth, scale);

        mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dian);
        mPointBitmapth = BitmapFactory.decodeResource(getResources(), R.drawable.dian_th);

        mOptionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.option);
        mOptionBitmapth = BitmapFactory.decodeResource(getResources(), R.drawable.option_th);


        // The center sits mRadius + 50 from the top-left on both axes, leaving a margin for marks
        // drawn at mRadius + 10; a 300 px dial gives radius 150 and center (200, 200).
        mRadius = bitmap.getWidth() / 2;
        mPointX = mRadius + 50;
        mPointY = mRadius + 50;
    }

    //此处是缩放图片
    public Bitmap small(Bitmap bitmap, Float w) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        matrix.postScale(w, w);
        //得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public void init() {
        mPaintText.setColor(Color.WHITE);
        mPaintText.setStrokeWidth(2);
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(18);
        initPoints();
        computeCoordinates(points, mRadius - 30);
        computeCoordinates(outPoints, mRadius + 10);//所有锚点初始化位置
    }

    private void initPoints() {
        int angle = 180;
        // Integer division spreads the marks over 180 degrees: 5 marks give 45, at 180, 225, 270,
        // 315 and 360, while 8 give 25, so the last lands at 355. With screen y growing downward,
        // 180 is the left end, 270 the top and 360 the right end.
        mDegreeDelta = 180 / (mPointNum - 1);    //相邻锚点之间的角度间隔

        points = new Point();
        points.angle = 180;//指针初始角度

        outPoints = new Point[mPointNum];
        for (int i = 0; i < mPointNum; i++) {
            Point pointTemp = new Point();
            pointTemp.angle = angle;
            angle = angle + mDegreeDelta;
            pointTemp.flag = i;
            outPoints[i] = pointTemp;
        }
    }


    /**
     * 重新判定并设置锚点转动角度
     * 第一象限的锚点会被判定为第四象限有第一象限滑入（或反方向滑入）
     *
     * @param xTouch
     * @param yTouch
     * @param pointTemp
     */
    private void resetPointAngle(float xTouch, float yTouch, Point pointTemp) {
        int angleHoverDelta = computeMigrationAngle(xTouch, yTouch);
        pointTemp.angle += angleHoverDelta;

        // Brings the sum back toward 0..360; a jump of the touch angle across the left end adds
        // nearly a full turn, e.g. 190 + 356 = 546 becomes 186.
        if (pointTemp.angle > 360) {
            //顺时针
            pointTemp.angle -= 360;
        } else if (pointTemp.angle < 0) {
            //逆时针
            pointTemp.angle += 360;
        }

        // An angle strictly between 0 and 180 lies in the lower half, so the pointer is pinned to
        // the end it came from, judged by its last drawn x.
        if (pointTemp.angle > 0 && pointTemp.angle < 180) {
            if (pointTemp.x < mPointX) {
                //逆时针（第四象限入）
                pointTemp.angle = 180;
            } else {
                //顺时针（第一象限入）
                pointTemp.angle = 360;
            }
        }
    }


    //计算下落点
    private void computeCoordinates(Point[] pointTemps, int R) {
        for (int i = 0; i < mPointNum; i++) {
            Point pointTemp = pointTemps[i];    //保存锚点在原点坐标系的位移
            pointTemp.x = mPointX + (float) (R * Math.cos(pointTemp.angle * Math.PI / 180));
            pointTemp.y = mPointY + (float) (R * Math.sin(pointTemp.angle * Math.PI / 180));
        }
    }

    private void computeCoordinates(Point pointTemp, int R) {
        pointTemp.x = mPointX + (float) (R * Math.cos(pointTemp.angle * Math.PI / 180));
        pointTemp.y = mPointY + (float) (R * Math.sin(pointTemp.angle * Math.PI / 180));
    }

    /**
     * 计算锚点转过的角度。
     * 简单的三角形，已知两点（两个不同位置，及关联锚点的旋转中心），一边（两点直线距离），一点（中心点）
     * 计算夹角度数
     *
     * @param xHover 两点之一的坐标
     *
     * @param yHover 两点之一的坐标
     *
     * @return 临时角度差
     */
    private int computeMigrationAngle(float xHover, float yHover) {
        float hypotenuse = (float) Math.sqrt((xHover - mPointX) * (xHover - mPointX)
                + (yHover - mPointY) * (yHover - mPointY));

        // acos gives the touch direction as 0..180 degrees from the +x axis and the sign flips
        // above the center, so samples run -180..180; a touch straight above gives -90, the same
        // direction as mark angle 270.
        int degreeTemp = (int) (Math.acos((xHover - mPointX) / hypotenuse) * 180 / Math.PI);
        if (yHover < mPointY) {
            degreeTemp = -degreeTemp;
        }

        int angleDelta = 0;
        // A tempDegree of Integer.MIN_VALUE marks no previous sample, so the first move of a drag
        // returns 0 instead of jumping from an old angle.
        if (tempDegree != Integer.MIN_VALUE) {
            angleDelta = degreeTemp - tempDegree;
        }
        tempDegree = degreeTemp;
        return angleDelta;
    }

    /**
     * Must be called before any touch or setAtPostion, because the listener is invoked without a
     * null check.
     */
    public void setOnTurnplateListener(OnTurnplateListener listener) {
        onTurnplateListener = listener;
    }

    /**
     * onPointTouch reports the nearest index while dragging and on snap; onSetVideoFrame fires
     * only on snap in setNomal.
     */
    public interface OnTurnplateListener {
        void onPointTouch(int potion); //滑动监听

        void onSetVideoFrame(int current);
    }

    private int getStopPos(Point toPoint) {
        int posTemp = (toPoint.angle - 180);
        // Rounds the pointer's offset from 180 to the nearest mark, an exact half rounding down:
        // with delta 45, angle 250 gives 70, quotient 1, remainder 25, so index 2; angle 240 gives
        // index 1.
        return posTemp / mDegreeDelta + (posTemp % mDegreeDelta > mDegreeDelta / 2 ? 1 : 0);
    }

    /**
     * 设置播放到的位置
     *
     * @param potion 下标
     */
    public void setAtPostion(int potion) {
        slidingPosition = potion;
        stopPosition = potion;
        points.angle = stopPosition * mDegreeDelta + 180;
        setNomal(points);
    }

    public void setNomal(Point toPoint) {
        // Snapping rewrites the pointer angle to the exact mark angle, so the next drag starts
        // from a mark rather than between two.
        stopPosition = getStopPos(toPoint);
        points.angle = stopPosition * mDegreeDelta + 180;
        computeCoordinates(points, mRadius - 30);
        onTurnplateListener.onPointTouch(stopPosition);
        onTurnplateListener.onSetVideoFrame(stopPosition);
        invalidate();
    }

    public void onSlidingSelected(Point toPoint) {
        int posTemp = (toPoint.angle - 180);
        // A remainder of exactly half (22 of 45) passes only the first test, so it rounds down
        // as getStopPos does.
        if (posTemp % mDegreeDelta <= mDegreeDelta / 2) {
            slidingPosition = posTemp / mDegreeDelta;
        }
        if (posTemp % mDegreeDelta > mDegreeDelta / 2) {
            slidingPosition = posTemp / mDegreeDelta + 1;
        }
        stopPosition = slidingPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Handling the events here without calling super and always returning true keeps the whole
        // gesture in this view, so onTouchEvent never sees it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                vibrate();
                onTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                onTouch = false;
                setNomal(points);
                tempDegree = Integer.MIN_VALUE;
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouch = false;
                tempDegree = Integer.MIN_VALUE;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only inside the dial's radius, compared as squared distances;
                // outside it the pointer stays put and tempDegree keeps the last inside sample.
                if ((event.getX() - mPointX) * (event.getX() - mPointX)
                        + (event.getY() - mPointY) * (event.getY() - mPointY)
                        <= mRadius * mRadius) {
                    onTouch = true;
                    resetPointAngle(event.getX(), event.getY(), points);//重置并获取偏差角度
                    computeCoordinates(points, mRadius - 30);
                    int potion = getStopPos(points);
                    onTurnplateListener.onPointTouch(potion);
                    onSlidingSelected(points);
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;

    }

    /**
     * angle is in degrees in screen coordinates, x and y are the position derived from it, and
     * flag holds the mark's index from initPoints.
     */
    class Point {

        int angle;
        float x;
        float y;
        int flag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {

        mPaintText.setTextSize(16);
        if (onTouch) {
            canvas.drawBitmap(bitmapth, mPointX - bitmap.getWidth() / 2, mPointY - bitmap.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(bitmap, mPointX - bitmap.getWidth() / 2, mPointY - bitmap.getHeight() / 2, null);
        }

        if (onTouch) {
            canvas.drawBitmap(mPointBitmapth, points.x - mPointBitmap.getWidth() / 2, points.y - mPointBitmap.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(mPointBitmap, points.x - mPointBitmap.getWidth() / 2, points.y - mPointBitmap.getHeight() / 2, null);
        }

        for (int i = 0; i < mPointNum; i++) {
            if (stopPosition == i) {
                canvas.drawBitmap(mOptionBitmapth, outPoints[i].x - mPointBitmap.getWidth() / 2, outPoints[i].y - mPointBitmap.getHeight() / 2, null);
            } else {
                canvas.drawBitmap(mOptionBitmap, outPoints[i].x - mPointBitmap.getWidth() / 2, outPoints[i].y - mPointBitmap.getHeight() / 2, null);
            }
        }
        // Labels sit 20 px below the end marks, the left one moved 5 px left per character; both
        // use the first mark's y since marks at 180 and 360 share the center's height.
        canvas.drawText(leftText, outPoints[0].x - mOptionBitmap.getWidth() / 2 - leftText.length() * 5, outPoints[0].y + mOptionBitmap.getHeight() / 2 + 20, mPaintText);
        canvas.drawText(rightText, outPoints[mPointNum - 1].x - mOptionBitmap.getWidth() / 2, outPoints[0].y + mOptionBitmap.getHeight() / 2 + 20, mPaintText);
    }

}
