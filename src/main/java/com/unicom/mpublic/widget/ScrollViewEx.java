/*
 * Caps a ScrollView's measured height: a limit taken from the layout attribute or from
 * setMaxHeight replaces the parent's height spec with an AT_MOST spec of that size, while -1 keeps
 * normal measuring.
 */
package com.unicom.mpublic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.unicom.mpublic.ui.R;

public class ScrollViewEx extends ScrollView{
    /**
     * -1 means no cap; any value of 0 or more is used as a pixel limit.
     */
    private int maxHeight = -1;
    
    public ScrollViewEx(Context context){
        super(context);
        
    }
    
    public ScrollViewEx(Context context, AttributeSet attrs){
        super(context, attrs);
        maxHeight = getMaxHeight(context, attrs);
    }
    
    public ScrollViewEx(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        maxHeight = getMaxHeight(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 300 the view is measured at most 300 px tall, whatever height spec the
        // parent passed.
        super.onMeasure(widthMeasureSpec, maxHeight > -1 ?  MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
    
    public int getMaxHeight(){
        return maxHeight;
    }
    
    public void setMaxHeight(int height){
        this.maxHeight = height;
    }
    
    private int getMaxHeight(Context context, AttributeSet attrs){
        // Reads index 0 of the styleable as a pixel dimension, defaulting to -1; the cast
        // truncates, so 120.7 becomes 120.
        float height = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewExAttrs).getDimension(0, -1);
        return (int)height;
    }
}
