package com.android.content.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dorvetro.ViewUtils;

public class MyExitView extends View {

    private Paint backgroundPaint;
    private String primaryText = "是";
    private String secondaryText = "暂时不";

    private Paint yesTextPaint;
    private Paint skipTextPaint;

    private Paint ringPaint;
    private Paint pressedRingPaint;

    private Paint pressedInnerPaint;

    private Paint outerPaint;
    private Rect backgroundRect;

    float skipCenterX;
    float skipCenterY;
    float skipRadius;
    float skipOuterRadius;
    private Paint innerPaint;
    float skipTextX;
    float skipTextY;

    float yesCenterX;
    float yesCenterY;
    float yesTextX;
    float yesTextY;
    float yesRadius;
    float yesOuterRadius;

    private ActionCallback listener;
    private Rect textBounds;
    private RectF yesRect;
    private RectF skipRect;
    private boolean yesPressed = false;
    private boolean skipPressed = false;

    private boolean centered = true;

    public void setActionCallback(ActionCallback listener) {
        this.listener = listener;
    }

    private void notifySkip() {
        if(listener != null)
            listener.onSecondaryClick(this);
    }

    private void notifyYes() {
        if(listener != null)
            listener.onPrimaryClick(this);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawCircle(yesCenterX, yesCenterY, yesOuterRadius, outerPaint);
        canvas.drawCircle(yesCenterX, yesCenterY, yesRadius, ringPaint);
        canvas.drawCircle(skipCenterX, skipCenterY, skipOuterRadius, outerPaint);
        canvas.drawCircle(skipCenterX, skipCenterY, skipRadius, innerPaint);

        if(yesPressed)
            canvas.drawCircle(yesCenterX, yesCenterY, yesRadius, pressedRingPaint);
        else if(skipPressed)
            canvas.drawCircle(skipCenterX, skipCenterY, skipRadius, pressedInnerPaint);

        canvas.drawText(primaryText, 0, primaryText.length(), yesTextX, yesTextY, this.yesTextPaint);
        canvas.drawText(secondaryText, 0, secondaryText.length(), skipTextX, skipTextY, this.skipTextPaint);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        backgroundRect.set(0, 0, right - left, bottom - top);
        yesRadius = Math.min(right - left, bottom - top) / 8.0f;
        yesOuterRadius = yesRadius + yesRadius / 3.0f;
        skipRadius = yesRadius * 2.0f / 3.0f;
        skipOuterRadius = skipRadius + skipRadius / 3.0f;

        float totalWidth = 2.0f * yesOuterRadius + skipOuterRadius;
        yesCenterX = (right - left) / 2.0f;
        yesCenterY = (bottom - top) / 2.0f;

        // shift so that both circles together are centered horizontally
        if(centered)
            yesCenterX += (totalWidth / 2 - yesOuterRadius);

        yesTextPaint.getTextBounds(primaryText, 0, primaryText.length(), textBounds);
        yesTextX = yesCenterX - textBounds.width() / 2.0f;
        yesTextY = (yesCenterY + textBounds.height() / 2.0f);
        yesRect.set(yesCenterX - yesRadius, yesCenterY - yesRadius, yesCenterX + yesRadius, yesCenterY + yesRadius);

        skipCenterX = yesCenterX - yesOuterRadius;
        skipCenterY = yesCenterY + yesOuterRadius + skipRadius / 2.0f
                - (skipOuterRadius - skipRadius) / 2.0f;

        skipTextPaint.getTextBounds(secondaryText, 0, secondaryText.length(), textBounds);

        skipTextX = skipCenterX - textBounds.width() / 2.0f;
        skipTextY = skipCenterY + textBounds.height() / 2.0f;

        skipRect.set(skipCenterX - skipRadius, skipCenterY - skipRadius, skipCenterX + skipRadius, skipCenterY + skipRadius);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch(action) {
        case MotionEvent.ACTION_CANCEL:
            this.yesPressed = false;
            this.skipPressed = false;
            invalidate();
            break;
        case MotionEvent.ACTION_DOWN:
            float x = event.getX();
            float y = event.getY();
            if(this.yesRect.contains(x, y)){
                this.yesPressed = true;
                this.skipPressed = false;
            } else
                if(this.skipRect.contains(x, y)){
                    this.yesPressed = false;
                    this.skipPressed = true;
                }
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            float moveX = event.getX();
            float moveY = event.getY();
            yesPressed = this.yesRect.contains(moveX, moveY);
            skipPressed = this.skipRect.contains(moveX, moveY);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            float upX = event.getX();
            float upY = event.getY();
            this.yesPressed = false;
            this.skipPressed = false;
            if(this.yesRect.contains(upX, upY)){
                notifyYes();
            } else
                if(this.skipRect.contains(upX, upY)){
                    notifySkip();
                }
            invalidate();
            break;
        }
        return true;
    }

    public MyExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public MyExitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xffd5d5d5);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(0xffffffff);
        backgroundRect = new Rect();

        this.outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setAntiAlias(true);
        outerPaint.setTextSize(ViewUtils.dip2px(context, 18.0f));
        outerPaint.setColor(0xff6f6f6f);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);
        ringPaint.setTextSize(ViewUtils.dip2px(context, 18.0f));
        ringPaint.setColor(0xffff8269);

        this.yesTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yesTextPaint.setAntiAlias(true);
        this.yesTextPaint.setColor(0xffffffff);
        yesTextPaint.setTextSize(ViewUtils.dip2px(context, 36.0f));

        this.skipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        skipTextPaint.setAntiAlias(true);
        this.skipTextPaint.setColor(0xff6f6f6f);
        skipTextPaint.setTextSize(ViewUtils.dip2px(context, 16.0f));

        pressedRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedRingPaint.setAntiAlias(true);
        pressedRingPaint.setColor(0xffdb7a67);

        pressedInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedInnerPaint.setAntiAlias(true);
        pressedInnerPaint.setColor(0xffd9d9d9);

        yesRect = new RectF();
        skipRect = new RectF();
        textBounds = new Rect();
    }
}
