/*
 * Custom text view that paints the fixed label "Candy Swap" twice after the normal text drawing:
 * first as a 10-pixel white stroke, then as red fill, so the red letters look outlined in white.
 * Both Paint objects are built once in init, called from the constructor, and reused by every
 * onDraw.
 */
package com.eldarel.candysaga;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatTextView;

public class MyLogo extends AppCompatTextView {
    android.graphics.Paint paint;
    android.graphics.Paint outline;
    Context context;
    public MyLogo(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(98);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.RED);


        outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(10);
        outline.setTextSize(98);
        outline.setTextAlign(Paint.Align.CENTER);
        outline.setColor(Color.WHITE);
    }
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // Align.CENTER centres each string on half the measured width, while half the measured
        // height is the baseline, so the letters sit above the vertical centre.
        canvas.drawText("Candy Swap", (getMeasuredWidth()/2),getMeasuredHeight()/2, outline);
        canvas.drawText("Candy Swap", (getMeasuredWidth()/2),getMeasuredHeight()/2, paint);
        canvas.save();
    }
}
