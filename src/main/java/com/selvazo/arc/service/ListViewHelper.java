/*
 * Lets a ListView grow to the height of all its rows once setExpanded(true) is called. When
 * expanded, onMeasure measures with the largest AT_MOST height and then copies the measured height
 * into the layout params.
 */
package com.selvazo.arc.service;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, once expanded, measures all its rows, so it can sit inside a scrolling page.
 */
public class ListViewHelper extends ListView {

    boolean expanded = false;

    public ListViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest size a measure spec can carry, so every row is measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Writing the measured height into the layout params makes the parent give the list
            // its full height; getLayoutParams must not be null at this point.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
