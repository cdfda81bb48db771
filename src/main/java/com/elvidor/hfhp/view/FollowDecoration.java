/*
 * Decorates each record of a RecyclerView. getItemOffsets reserves a 32 dp left margin. onDraw
 * paints, in the middle of that margin, a line the height of each visible child and a dot of
 * radius 5 dp set 16 dp below the child's top, both in the theme colour.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvidor.hfhp.R;

/**
 * Time line for the follow records: a vertical line in a left margin, with a dot beside the top of
 * each record.
 */
public class FollowDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private float density;

    public FollowDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.tv_color_theme));
        paint.setStrokeWidth(density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left inset is reserved; the x of 16 dp used in onDraw is the middle of this 32
        // dp strip.
        outRect.set((int) (32 * density), 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float x = 16 * density;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawLine(x, child.getTop(), x, child.getBottom(), paint);
            // Line and dot share one paint, whose default fill style makes the dot a solid disc,
            // while the line takes its 1 dp width from the stroke width.
            c.drawCircle(x, child.getTop() + 16 * density, 5 * density, paint);
        }
    }
}
