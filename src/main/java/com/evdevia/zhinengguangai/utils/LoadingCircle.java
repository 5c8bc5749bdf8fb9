/*
 * Draws a spinner of eight grey dots spaced 45 degrees apart on a ring around the view's centre,
 * with three neighbouring dots painted larger in the highlight colour. A repeating ValueAnimator,
 * started from each constructor, writes an integer step into time and invalidates the view. onDraw
 * reads that step to pick the three dots to highlight, so the group steps round the ring once per
 * second. The centre comes from onSizeChanged, and the animator is cancelled on detach and started
 * again on attach.
 */
package com.evdevia.zhinengguangai.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画集体
 */

public class LoadingCircle extends  View {
    /*圆环半径*/
    private float sizec = 50;
    /*运动原点大小*/
    private int sizeCircle = 10;
    /*外圆原点大小*/
    private int sizeCircles = 8;
    /*运动原点的颜色*/
    private int color = Color.rgb(173, 200, 153);
    /*APP*/
    private Context context;
    /*控件宽的一半*/
    private float widthA;
    /*控件高的一般*/
    private float heightA;
    /*标志*/
    private int time;
    private int  heightSize;
    /*转动动画*/
    private ValueAnimator anim;
    final float scale=getResources().getDisplayMetrics().density;
    public LoadingCircle(Context context) {
        super(context);
        this.context=context;
        Anim();
    }

    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        Anim();
    }

    public LoadingCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        Anim();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer division: an odd size drops the half pixel, so h = 101 gives a centre at 50.
        heightA = h/2;
        widthA = w/2;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
            paint.setAntiAlias(true);//是否抗锯齿
            paint.setStyle(Paint.Style.FILL);//实心方式
            // After this translate every dot below is placed relative to the centre with y growing
            // downward, so (0, sizec) is the bottom of the ring.
            canvas.translate(widthA, heightA);//移动画布到中央
            // Background dots are dark grey at alpha 60 of 255 with radius sizeCircles, drawn at
            // all eight positions: the four axis points and the four diagonals from CircleY().
            paint.setColor(Color.argb(60, 64, 64,64));
            canvas.drawCircle(0,sizec, sizeCircles, paint);
            canvas.drawCircle((float) CircleY(),(float) CircleY(), sizeCircles, paint);
            canvas.drawCircle(-(float)CircleY(),(float) CircleY(), sizeCircles, paint);
            canvas.drawCircle((float) CircleY(),-(float) CircleY(), sizeCircles, paint);
            canvas.drawCircle(-(float) CircleY(),-(float) CircleY(), sizeCircles, paint);
            canvas.drawCircle(sizec, 0, sizeCircles, paint);
            canvas.drawCircle(-sizec,0, sizeCircles, paint);
            canvas.drawCircle(0,-sizec, sizeCircles, paint);

            // Each case paints three neighbouring positions with radius sizeCircle over the grey
            // dots. For steps 0 to 7 the middle dot moves bottom-right, bottom, bottom-left, left,
            // top-left, top, top-right, right, which reads as clockwise on screen. A value with no
            // case leaves only the grey ring for that frame.
            switch (time){
                case 0:
                    paint.setColor(color);
                    canvas.drawCircle(0,sizec, sizeCircle, paint);
                    canvas.drawCircle((float) CircleY(),(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(sizec, 0, sizeCircle, paint);
                    break;
                case 1:
                    paint.setColor(color);
                    canvas.drawCircle((float) CircleY(),(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(0,sizec, sizeCircle, paint);
                    canvas.drawCircle(-(float)CircleY(),(float) CircleY(), sizeCircle, paint);
                    break;
                case 2:
                    paint.setColor(color);
                    canvas.drawCircle(0,sizec, sizeCircle, paint);
                    canvas.drawCircle(-(float)CircleY(),(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(-sizec,0, sizeCircle, paint);
                    break;
                case 3:
                    paint.setColor(color);
                    canvas.drawCircle(-(float)CircleY(),(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(-sizec, 0, sizeCircle, paint);
                    canvas.drawCircle(-(float) CircleY(),-(float) CircleY(), sizeCircle, paint);
                    break;
                case 4:
                    paint.setColor(color);
                    canvas.drawCircle(-sizec, 0, sizeCircle, paint);
                    canvas.drawCircle(-(float) CircleY(),-(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(0,-sizec, sizeCircle, paint);
                    break;
                case 5:
                    paint.setColor(color);
                    canvas.drawCircle(-(float) CircleY(),-(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(0,-sizec, sizeCircle, paint);
                    canvas.drawCircle((float) CircleY(),-(float) CircleY(), sizeCircle, paint);
                    break;
                case 6:
                    paint.setColor(color);
                    canvas.drawCircle(0,-sizec, sizeCircle, paint);
                    canvas.drawCircle((float) CircleY(),-(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(sizec, 0, sizeCircle, paint);
                    break;
                case 7:
                    paint.setColor(color);
                    canvas.drawCircle((float) CircleY(),-(float) CircleY(), sizeCircle, paint);
                    canvas.drawCircle(sizec, 0, sizeCircle, paint);
                    canvas.drawCircle((float) CircleY(),(float) CircleY(), sizeCircle, paint);
                    break;
            }

    }


    /*求出圆环上45度方向点的坐标*/
    private double CircleY(){
        // Both coordinates of a point at 45 degrees on a circle of radius sizec equal sizec
        // divided by the square root of 2. With sizec = 50 that is about 35.36, and 35.36² +
        // 35.36² ≈ 50², so the diagonal dots sit on the same ring as the axis dots.
        double offset=Math.sqrt((sizec*sizec)/2);
        return offset;
    }
    /*动画监听*/
    private void Anim(){
  /*调动画*/
        anim=new ValueAnimator();
        // One cycle lasts 1000 ms and the interpolator is linear, so with the value climbing
        // towards 8 each step 0 to 7 holds for roughly 125 ms.
        anim.setDuration(1000);
        anim.setRepeatMode(ValueAnimator.RESTART);
        // RESTART jumps back to the start each cycle, so the highlight keeps circling one way
        // instead of reversing.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.setIntValues(8);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                  // The cast holds because setIntValues makes the animator produce Integer values;
                  // invalidate then schedules onDraw with the new step.
                  time=(Integer)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    /*离开窗口时停止动画，回到窗口时重新开始*/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // cancel() in onDetachedFromWindow leaves the animator not started, so a reattached view
        // restarts it. On the first attach it is already running from the constructor and is left
        // alone.
        if (!anim.isStarted())
            anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        anim.cancel();
        super.onDetachedFromWindow();
    }
}
