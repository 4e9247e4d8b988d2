/*
 * Draws a 3 x 3 grid of circles, filling the cells of a given pattern and outlining the rest.
 * setIndicator lights the cells of a list and setDefaultIndicator unlights all of them. Both
 * redraw the view, and onDraw reads the lit table.
 */
package com.galneria.loginsystem.activity.GestureLogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * The small 3 x 3 preview above the gesture grid that shows the first pattern drawn while it is
 * being confirmed.
 */
public class LockPatternIndicator extends View {

    private static final int SIZE = 3;

    /**
     * Indexed [row][column], the same way LockPatternView.Cell reports its position.
     */
    private final boolean[][] lit = new boolean[SIZE][SIZE];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(List<LockPatternView.Cell> cells) {
        // Cells lit earlier are cleared first, so only the new list shows.
        clear();
        for (LockPatternView.Cell cell : cells) {
            lit[cell.getRow()][cell.getColumn()] = true;
        }
        invalidate();
    }

    public void setDefaultIndicator() {
        clear();
        invalidate();
    }

    private void clear() {
        for (boolean[] row : lit) {
            Arrays.fill(row, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        // Each circle is centred in its cell, with a quarter of the smaller cell side as its
        // radius. For example, a 90 x 90 view gives centres at 15, 45 and 75 and a radius of 7.5.
        float radius = Math.min(cellWidth, cellHeight) / 4f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // Lit cells are filled in the pattern colour; unlit ones are only outlined.
                paint.setStyle(lit[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(lit[row][column] ? Color.parseColor("#EF4034") : Color.parseColor("#CCCCCC"));
                canvas.drawCircle(cellWidth * (column + 0.5f), cellHeight * (row + 0.5f), radius, paint);
            }
        }
    }
}
