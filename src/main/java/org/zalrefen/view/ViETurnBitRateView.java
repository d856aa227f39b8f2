/*
 * Draws a rotary dial that the user drags to pick one of mPointNum evenly spaced positions on a
 * 270-degree arc starting at 135 degrees, and reports the choice through OnTurnplateListener.
 * Angles are screen angles: measured clockwise from the positive x axis, with y pointing down. The
 * two-argument constructor loads and scales the bitmaps, then init places the option markers and
 * the pointer around the centre. During a drag, dispatchTouchEvent turns each move into an angle
 * change, applies it to the pointer and highlights the nearest position. On release, setNomal
 * snaps the pointer to that position and fires both callbacks, and onDraw paints everything from
 * the shared fields.
 */
package org.zalrefen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViETurnBitRateView extends View implements View.OnTouchListener{

	/**
	 * True between a press and its release or cancel; onDraw then uses the pressed variants of the
	 * dial and pointer bitmaps.
	 */
	private boolean onTouch = false;
	private Paint mPaintText = new Paint();
	private int mPointNum = 0;
	/**
	 * Degrees between neighbouring positions, found by integer division in initPoints, so 16
	 * points give 18 but 17 points give 16 and leave the arc short of 405.
	 */
	private int mDegreeDelta;
	/**
	 * Dial centre, set to the radius plus a 75 pixel margin on each axis so labels outside the
	 * dial stay in the view.
	 */
	private float mPointX = 0, mPointY = 0; 
	private int mRadius = 0;
	/**
	 * Last absolute touch angle sampled by computeMigrationAngle, in the range -180 to 180.
	 */
	private int tempDegree = Integer.MIN_VALUE;
	
    /**
     * Option markers, one per position, placed on a ring 15 pixels outside the dial edge.
     */
    private Point[] outPoints;
    private Point points;
    /**
     * Index of the highlighted option marker, updated while dragging and when snapping.
     */
    private int stopPosition = 0;
    private int slidingPosition = -1;
    private Bitmap bitmap, mPointBitmap, mOptionBitmap;
    private Bitmap bitmapth, mPointBitmapth, mOptionBitmapth;
    private OnTurnplateListener onTurnplateListener;
    private Vibrator mVibrator;
	
	float scale;
	private static final int SPACE = 15;
	
	public ViETurnBitRateView(Context context) {
		super(context);
	}  
	public ViETurnBitRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(android.R.color.transparent);
		// Both attributes are read without a namespace and must reference string resources;
		// "number" is parsed as an int and "scale" as a float. A missing "number" yields resource
		// id -1, which getString rejects.
		mPointNum = Integer.valueOf(getResources().getString(attrs.getAttributeResourceValue(null, "number", -1)));
		scale = Float.valueOf(getResources().getString(attrs.getAttributeResourceValue(null, "scale", 1)));
		initBitmap(scale);
		init();
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void vibrate(){
		long[] pattern = {200,30};
		// In a Vibrator pattern the first value is a pause and the second a vibration, so this
		// waits 200 ms, buzzes 30 ms, and index -1 means no repeat.
		mVibrator.vibrate(pattern, -1);
	}

	private void initBitmap(float scale){
		bitmap = small(BitmapFactory.decodeResource(getResources(),
				R.drawable.rote), scale);
		bitmapth = small(BitmapFactory.decodeResource(getResources(),
				R.drawable.rote_ontouch), scale);

		mPointBitmap = small(BitmapFactory.decodeResource(getResources(),
				R.drawable.dian), scale);
		mPointBitmapth = small(BitmapFactory.decodeResource(getResources(),
				R.drawable.dian_th), scale);
		
        mOptionBitmap = small(BitmapFactory.decodeResource(getResources(),
        		R.drawable.option), scale);
        mOptionBitmapth = small(BitmapFactory.decodeResource(getResources(),
        		R.drawable.option_th), scale);
        
        // The radius comes from the scaled dial bitmap, so all ring radii and the centre follow
        // the scale attribute.
        mRadius = bitmap.getWidth() / 2;
        mPointX = mRadius + 75;
        mPointY = mRadius + 75;
	}
	
	public Bitmap small(Bitmap bitmap ,Float scale) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        Matrix matrix = new Matrix();  
        matrix.postScale(scale, scale); //长和宽放大缩小的比例  
        // The filter flag smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);  
    } 
	
	public void init() {
		mPaintText.setColor(Color.WHITE);
		mPaintText.setStrokeWidth(2);
		mPaintText.setAntiAlias(true);
		mPaintText.setTextSize(16);
		
		// initPoints must run first, since it creates the Point objects whose coordinates are
		// computed here.
		initPoints();
		//45为微调
		computeCoordinates(points, mRadius - 45);
		// Markers sit outside the dial edge, while the pointer above sits 45 pixels inside it.
		computeCoordinates(outPoints, mRadius + 15);
	} 

	private void initPoints() {
       // mPointNum must be at least 2, or this divides by zero.
       mDegreeDelta = 270 / (mPointNum -1);
       points =  new Point();
       //起点135度
       points.angle = 135;
       //所有点
       outPoints = new Point[mPointNum];
 
       // Angles are not wrapped, so with 18-degree steps the last marker is at 135 + 15*18 = 405,
       // which cos and sin place at 45 degrees.
       int angle = 135;
       for (int i = 0; i < mPointNum; i++) { 
           Point point = new Point();
           point.angle = angle;
           angle += mDegreeDelta;
           point.flag = i;
           outPoints[i] = point;
       }    
	}
	
    /**
     * 重新设置角度
     *
     * @param x
     * @param y
     * @param point
     */
    private void resetPointAngle( float x, float y, Point point) {
        // The returned change is added to the current angle, so a jump in the raw touch angle is
        // corrected by the wrap below. For example, a pointer at 180 and a move across the left
        // edge that gives -359 becomes -179, then 181.
        int degree =  computeMigrationAngle(x, y);

        point.angle += degree;

        if (point.angle > 360) {
            point.angle -= 360;
        } else if ( point.angle < 0){
            point.angle += 360;
        }
        
        // Angles strictly between 45 and 135 are the gap at the bottom of the dial. The pointer is
        // pinned to whichever end is on its side, judged from its last computed x before this
        // move.
        if (point.angle > 45 && point.angle < 135) {
        	if (point.x < mPointX) {
        		point.angle = 135;
			}else {
				point.angle = 45;
			}
		}  
    }
    
    /**
     * 计算转动后点的坐标
     *
     * @param mPoints
     * @param radius  半径
     */
    private void computeCoordinates(Point[] mPoints,int radius) {
        for (int i=0; i<mPointNum; i++) {
        	Point mPoint = mPoints[i];
            // Screen y grows downward, so increasing angles run clockwise, matching Canvas arc
            // angles.
            mPoint.x = mPointX + (float) (radius * Math.cos(mPoint.angle * Math.PI / 180));
            mPoint.y = mPointY + (float) (radius * Math.sin(mPoint.angle * Math.PI / 180));
        }
        
    }

	private void computeCoordinates(Point mPoint,int radius) {
       mPoint.x = mPointX + (float) (radius * Math.cos(mPoint.angle * Math.PI / 180));
       mPoint.y = mPointY + (float) (radius * Math.sin(mPoint.angle * Math.PI / 180));  
		
	}
 	
	 /**
     * 计算坐标迁移了多少角度
     */
    private int computeMigrationAngle(float x, float y) {
        float oppsite = y - mPointY;
        float ajacent = x - mPointX;
        // A touch exactly at the centre makes this zero and the acos argument NaN, which the int
        // cast turns into 0.
        float sqrt = (float) Math.sqrt(ajacent * ajacent + oppsite * oppsite);

        // acos gives 0 to 180 degrees; negating it for points above the centre gives a full signed
        // angle in the same clockwise convention as Point.angle.
        int degree = (int) (Math.acos((x - mPointX) / sqrt) * 180 / Math.PI);
        if (y < mPointY) {//点在圆心上方时角度取负
            degree = -degree;
        }

        int delta = 0;
        // A tempDegree of Integer.MIN_VALUE means there is no previous sample, so the first move
        // after a release returns 0 instead of a jump.
        if (tempDegree != Integer.MIN_VALUE) {
            delta = degree - tempDegree;
        }

        tempDegree = degree;
        return delta;
    }

    public void setOnTurnplateListener(OnTurnplateListener onTurnplateListener) {
        this.onTurnplateListener = onTurnplateListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Handling touches here instead of in onTouchEvent consumes every event, because the
        // method always returns true.
        switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:		
			vibrate();
			onTouch = true;
			break;
		case MotionEvent.ACTION_UP:		
			onTouch = false;
			// Release snaps to the nearest position and notifies the listener. Cancel below only
			// clears the pressed state and leaves the pointer where it was.
			setNomal(points);	
			invalidate();	
			tempDegree = Integer.MIN_VALUE;
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouch = false;
			tempDegree = Integer.MIN_VALUE;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
	           // Moves outside the dial circle are ignored but leave tempDegree unchanged, so
	           // coming back in yields one change measured from the last sample inside.
	           if ((event.getX() - mPointX) * (event.getX() - mPointX)
	        		   + (event.getY() - mPointY) * (event.getY() - mPointY) <= mRadius * mRadius) {
	        	   
            	onTouch = true;
                //调整点  重新设置圆点
               resetPointAngle(event.getX(), event.getY(), points); 
               //45为微调
               computeCoordinates(points, mRadius - 45);
                
               int tempSlidingPosition = getStopPos(points);
               // The listener is called without a null check, so setOnTurnplateListener must run
               // before the user drags.
               onTurnplateListener.onPointTouch(tempSlidingPosition);
               onSlidingSelected(points);
               invalidate();
	        }
	   	break;
		}
        return true;
    }

    private int getStopPos(Point points){
        int stopPosition = 0;
    	if (points.angle >= 135) {
    		int mod = points.angle - 135;
			// Rounds the offset from the start to the nearest step, with a tie rounding down. For
			// example, angle 200 with 18-degree steps gives offset 65: 65/18 = 3, remainder 11 >
			// 9, so position 4.
			stopPosition = (mod / mDegreeDelta) + ((mod % mDegreeDelta)>(mDegreeDelta/2)?1:0) ;
		}else {
			// Angles below 135 are the part of the arc past 360, so a full turn is added and the
			// result is rounded the same way. With 18-degree steps, angle 45 gives 270/18 = 15.
			int mod = points.angle + 360 - 135;
			stopPosition = (mod / mDegreeDelta) + ((mod % mDegreeDelta)>(mDegreeDelta/2)?1:0) ;
		}
    	return stopPosition;
    }
    
    /**
     * 移动到最近的档位
     */
    public void setNomal(Point point){
    	stopPosition = getStopPos(point);
        // The angle may end above 360, for example 405 at the last of 16 positions; the next drag
        // wraps it in resetPointAngle.
        points.angle = stopPosition * mDegreeDelta + 135;
        computeCoordinates(points, mRadius - 45);
        invalidate();
        // onPointTouch also fires during drags, while onSetVideoSize fires only from here, once
        // the position is final.
        onTurnplateListener.onPointTouch(stopPosition);
        onTurnplateListener.onSetVideoSize(stopPosition);
    }
    
    
    /**
     * 计算turplate滑动后当前的可选项位置
     * @param points
     */
    public void onSlidingSelected(Point points) {
		// Uses the same rounding as getStopPos and copies it into stopPosition, so onDraw
		// highlights the marker the pointer would snap to.
		if (points.angle >= 135) {
			int mod = points.angle - 135;
			// When the remainder is exactly half a step, only the first test passes, so a tie
			// rounds down as getStopPos does.
			if (mod % mDegreeDelta <= (mDegreeDelta / 2))
				slidingPosition = mod / mDegreeDelta;
			if (mod % mDegreeDelta > (mDegreeDelta / 2))
				slidingPosition = mod / mDegreeDelta + 1;
		} else {
			int mod = points.angle + 360 - 135;
			if (mod % mDegreeDelta <= (mDegreeDelta / 2))
				slidingPosition = mod / mDegreeDelta;
			if (mod % mDegreeDelta > (mDegreeDelta / 2))
				slidingPosition = mod / mDegreeDelta + 1;
		}
		stopPosition = slidingPosition;
	}

    /**
     * For pos between 0 and mPointNum-1 the remainder is zero and getStopPos returns pos itself.
     * Like a release, this fires both listener callbacks.
     */
    public void setAtPostion(int pos){
    	stopPosition = pos;
    	points.angle = stopPosition * mDegreeDelta + 135;
        setNomal(points);
    }
    
    @Override   
    public void onDraw(Canvas canvas) {

    	mPaintText.setTextSize(16);
		RectF rectf = null;
		Path path = new Path();
		Path path1 = new Path();
		Path path2 = new Path();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		paint.setStyle(Paint.Style.STROKE);		
		paint.setStrokeWidth(30);
		// This paint is transparent, so drawing the label paths below draws nothing and the paths
		// only guide the text.
		paint.setColor(getResources().getColor(android.R.color.transparent));  
		
    	/** 画圆盘 **/
    	if (onTouch) {
    		// Both branches offset by the unpressed bitmap's size, so each pressed image is
    		// expected to match its normal counterpart in size.
    		canvas.drawBitmap(bitmapth, mPointX - bitmap.getWidth()/2, mPointY - bitmap.getHeight()/2, null);
    	}else {
    		canvas.drawBitmap(bitmap, mPointX - bitmap.getWidth()/2, mPointY - bitmap.getHeight()/2, null);
    	}
 
		/** 画指针点 **/
    	if (onTouch) {
    		canvas.drawBitmap(mPointBitmapth, points.x - mPointBitmap.getWidth()/2, points.y - mPointBitmap.getHeight()/2, null);
    	}else {
    		canvas.drawBitmap(mPointBitmap, points.x - mPointBitmap.getWidth()/2, points.y - mPointBitmap.getHeight()/2, null);
    	}
    	
    		     float startX = 0 , startY = 0;
    		     float endX = 0, endY = 0;
    		     double r = 0;
    		     float k1 = 0.0f,k2 = 0.0f,k5 = 0.0f,k9 = 0.0f,k10 = 0.0f,k14 = 0.0f;
    		     float arc = 0;
    		     
			     /** 画刻度线 **/
    	         for (int j = 0; j < mPointNum; j++) {   
    	        	 
    	             if (j == 0) {  
    	            	 startX = outPoints[j].x - mPointBitmap.getWidth()/3;
    	            	 startY = outPoints[j].y + mPointBitmap.getHeight()/3 ;   	 
    	            	 // Scales the vector from the centre to the tick start by (mRadius + 10) /
    	            	 // mRadius, pushing the tick end outward. With radius 100 that is 10
    	            	 // percent farther out.
    	            	 endX = mPointX - ((mRadius + SPACE - 5) * (mPointX -startX) / mRadius);
    	            	 endY = mPointY - ((mRadius + SPACE - 5) * (mPointY -startY) / mRadius);
    	            	 
    	            	 // r is the distance of this tick end from the centre; it sets the radius
    	            	 // of the label rectangle here and of the arcs drawn after the loop.
    	            	 r = (float) Math.sqrt( (mPointX - endX)*(mPointX - endX) + (endY - mPointY)*(endY - mPointY) );  
    	            	 float temp = 21 ;
    	            	 // The label rectangle is 21/20 of r, so curved labels sit just outside
    	            	 // the ring of tick ends. It is only built at index 0, which the later
    	            	 // label steps rely on.
    	            	 rectf = new RectF((float) (mPointX - r*temp/20), (float) (mPointY - r*temp/20), (float) (mPointX + r*temp/20), (float) (mPointY + r*temp/20));
    	            	 
    	            	 canvas.drawLine(startX, startY, endX, endY, mPaintText); 
    	            	 
    	             }
    	             
    	             if (j ==3) {
    	            	 // The text path starts one and a half steps past the start angle and
    	            	 // spans two and a half steps, so the label is centred over a group of
    	            	 // positions.
    	            	 arc = (float) (135 + mDegreeDelta*1.5);
    	            	 path.addArc(rectf, arc, (float) (mDegreeDelta*2.5));
    	            	 canvas.drawPath(path, paint);
    	            	 canvas.drawTextOnPath("352 * 288", path, 0 , 0, mPaintText);
    	            	 
    	             }
    	             
    	             //512k
    	             if (j == 4) {
    	            	//调整文字 以及横线位置  ,   +6  +10
    	            	 startX = outPoints[j].x - mPointBitmap.getWidth()/2 + 3*2 ;
    	            	 startY = outPoints[j].y - mPointBitmap.getHeight()/2 + 5*2; 	
    	            	 // k5 and k1 keep this tick end for later: index 5 draws the "512k" text
    	            	 // there, and the first arc after the loop ends there.
    	            	 k5 = mPointX -  ((mRadius + SPACE )* (mPointX - startX) / mRadius);
    	            	 k1 = mPointY - ((mPointY - startY) / mRadius * (mRadius + SPACE));  
    	            	 canvas.drawLine(startX, startY, k5, k1, mPaintText);
    	             }
    	             
    	             if (j == 5) {
    	            	 
    	            	 startX = outPoints[j].x - mPointBitmap.getWidth()/3;
    	            	 startY = outPoints[j].y - mPointBitmap.getHeight()/3 ;
    	            	 k2 = mPointX -  ((mRadius + SPACE - 5) * (mPointX - startX) / mRadius);
    	            	 canvas.drawLine(startX, startY, k2, mPointY - ((mPointY - startY) / mRadius * (mRadius + SPACE - 5)), mPaintText);
    	            	 // Relies on k5 and k1 from the index 4 step of this loop.
    	            	 canvas.drawText("512k", k5, k1 - mPointBitmap.getHeight()/3, mPaintText);
    	             }
    	             
 
    	             if (j ==7) {
    	            	 arc = (float) (135 + mDegreeDelta*6.5);
    	            	 path1.addArc(rectf, arc,  (float) (mDegreeDelta*2.5));
    	            	 canvas.drawPath(path1, paint);
    	            	 canvas.drawTextOnPath("640 * 480", path1, 0 , 0, mPaintText); 
    	            	 
    	             }
    	             
    	             //1M
    	             if (j == 9) {
    	            	 startX = outPoints[j].x + mPointBitmap.getWidth()/4;
    	            	 startY = outPoints[j].y - mPointBitmap.getHeight()/3; 	
    	            	 // k9 keeps this tick end's x for the "1m" label at index 10 and for the
    	            	 // second arc's end.
    	            	 k9 = mPointX +  ((mRadius + SPACE - 5) * ( startX - mPointX) / mRadius);
    	            	 canvas.drawLine(startX, startY, k9, ( mPointY - ((mPointY - startY) / mRadius * (mRadius + SPACE - 5)) - 1) , mPaintText); 
    	             }
    	             
    	             if (j == 10) {
    	            	 startX = outPoints[j].x + mPointBitmap.getWidth()/4;
    	            	 startY = outPoints[j].y - mPointBitmap.getHeight()/3; 	
    	            	 endX = mPointX +  ((mRadius + SPACE - 5) * (startX - mPointX) / mRadius) + 2;
    	            	 // k10 keeps this tick end's y for the "1m" label and the start of the
    	            	 // third arc.
    	            	 k10 = mPointY - ((mPointY - startY) / mRadius * (mRadius + SPACE - 5)) - 2;
    	            	 canvas.drawLine(startX, startY, endX, k10, mPaintText); 
    	            	 canvas.drawText("1m", k9 + mPointBitmap.getWidth()/4, k10 - mPointBitmap.getHeight()/4, mPaintText);
    	             }

    	     		if (j ==13) {
    	     			arc = (float) (135 + mDegreeDelta*11.5);
    	     			path2.addArc(rectf, arc, (float) (mDegreeDelta*2.5));
    	     			canvas.drawPath(path2, paint);
    	     			canvas.drawTextOnPath("1280 * 720", path2, 0 , 0, mPaintText); 
    	     		}
    	             
    	             if (j == 14) {
    	            	 startX = outPoints[j].x + mPointBitmap.getWidth()/4;
    	            	 startY = outPoints[j].y + mPointBitmap.getHeight()/3; 	
    	            	 endX = mPointX +  ((mRadius + SPACE - 5) * (startX - mPointX) / mRadius) + 2;
    	            	 // k14 keeps this tick end's y for the end of the third arc.
    	            	 k14 = mPointY - ((mPointY - startY) / mRadius * (mRadius + SPACE - 5));  
    	            	 canvas.drawLine(startX, startY, endX, k14, mPaintText); 
    	             }
    	     		 
    	             /** 画点 **/
    	         	  if (stopPosition == j) {
    	         			canvas.drawBitmap(mOptionBitmapth, outPoints[j].x - mPointBitmap.getWidth()/2, outPoints[j].y - mPointBitmap.getHeight()/2, null); 
    	         			
    	         		}else {
    		  			    canvas.drawBitmap(mOptionBitmap, outPoints[j].x - mPointBitmap.getWidth()/2, outPoints[j].y - mPointBitmap.getHeight()/2, null); 
    		  		    }
    	         	  
    	         	  // The end labels are drawn once, on the last pass, below the first marker
    	         	  // and aligned to the first and last markers.
    	         	  if (j ==  mPointNum - 1) {
    	         		 canvas.drawText("64k", outPoints[0].x, outPoints[0].y + mOptionBitmap.getHeight()*3/2, mPaintText);
    	         		 canvas.drawText("2m", outPoints[mPointNum - 1].x - mOptionBitmap.getWidth(), outPoints[0].y + mOptionBitmap.getHeight()*3/2, mPaintText);
						}
    	         	 
    	         	}  
    	         
    	     		//画弧
    	     		 mPaintText.setStyle(Paint.Style.STROKE);
    	     		 // Arcs are drawn with mPaintText in stroke style on a ring of radius r
    	     		 // through the tick ends; Canvas arc angles use the same clockwise screen
    	     		 // convention, so 270 is straight up.
    	     		 rectf = new RectF(mPointX - (float) r, mPointY - (float) r, mPointX + (float) r, mPointY + (float) r);
    	     		 double c1 = Math.asin( (mPointY - k1)/r);
    	     		 int bit = 135;
    	     		 // The index 4 tick end lies at 180 degrees plus the angle c1, so the sweep
    	     		 // from 135 to it is about 45 degrees plus c1; one extra degree closes the
    	     		 // join.
    	     		 int b1 = (int) (c1 * (180 / Math.PI)) + 46;
    	     		 canvas.drawArc(rectf, bit, b1, false, mPaintText);
    	     		 
    	     		 double c2 = Math.asin( (mPointX - k2)/r);
    	     		 int b2 = (int) (c2 * (180 / Math.PI));
    	     		 double c3 = Math.asin( (k9 - mPointX)/r);
    	     		 // Runs from the index 5 tick end, b2 degrees left of straight up, to the
    	     		 // index 9 tick end, c3 degrees right of it.
    	     		 canvas.drawArc(rectf, 270 - b2, b2 + (int) (c3 * (180 / Math.PI)) + 1, false, mPaintText);
    	     		
    	     		 double c4 = Math.asin( (mPointY - k10)/r);
    	     		 int b3 = (int) (c4 * (180 / Math.PI));
    	           	 double c5 = Math.asin( (k14 - mPointY)/r);
    	           	 // Runs from the index 10 tick end, b3 degrees above the horizontal on the
    	           	 // right, down to the index 14 tick end, c5 degrees below it.
    	           	 canvas.drawArc(rectf, 360 - b3, b3 + (int) (c5 * (180 / Math.PI)), false, mPaintText);  
    	     		
    	           	 // Restoring fill style matters because the same paint draws the text in the
    	           	 // next onDraw call.
    	           	 mPaintText.setStyle(Paint.Style.FILL);
    } 
    
    /**
     * x and y cache the screen position computed from angle; angle is in degrees and may exceed
     * 360, and flag holds the marker index.
     */
    class Point {
        float x;
        float y;

        int angle;
        int flag;
    }
     
    /**
     * onPointTouch receives the nearest position during drags and on snaps, and onSetVideoSize
     * receives only snapped positions.
     */
    public interface OnTurnplateListener {
        void onPointTouch(int position);

		void onSetVideoSize(int position);
    }
     
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
        return false;
    }
}
