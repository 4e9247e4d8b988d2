/*
 * Collects a gesture drawn over a 3 x 3 grid of circles and draws it. onTouchEvent finds the cell
 * under the finger with cellAt and adds each new cell once through addCell, which keeps the
 * ordered pattern list and the selected table in step; it also calls the listener. onDraw paints
 * the circles, the lines between pattern cells and, while a finger is drawing, a line to the
 * finger. setPattern and the posted clear runnable change how the pattern shows or clear it.
 */
package com.galneria.loginsystem.activity.GestureLogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3 x 3 grid a gesture password is drawn on. A touch that reaches a cell starts a pattern
 * (onPatternStart); each cell the finger passes joins it once, and lifting the finger ends it
 * (onPatternComplete with the cells in drawing order). The drawn pattern stays on screen until
 * setPattern(DisplayMode.DEFAULT) clears it; setPattern(DisplayMode.ERROR) shows it in the error
 * colour.
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;

    /**
     * One cell of the grid, row and column from 0.
     */
    public static final class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * The cell's number, 0 to 8 row by row.
         */
        public int getIndex() {
            // For example, row 2, column 1 gives 7.
            return row * SIZE + column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Equal cells share an index, so the hash agrees with equals.
            return getIndex();
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * How the drawn pattern is shown.
     */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    /**
     * Told when a drawing starts and when it ends.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * Cells in drawing order; selected marks the same cells by row and column so that addCell can
     * skip repeats.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener onPatternListener;
    /**
     * True from a touch down until the finger lifts or the touch is cancelled; while it is set,
     * setPattern does not clear.
     */
    private boolean drawing;
    private float touchX;
    private float touchY;

    /**
     * Posted by postClearPatternRunnable to reset the view to DEFAULT after a delay.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            setPattern(DisplayMode.DEFAULT);
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are in dp (2 dp for circles, 4 dp for lines), converted to pixels with the
        // screen density.
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * DEFAULT clears the pattern (while a finger draws one it only shows it in the normal colour),
     * ERROR shows the drawn pattern as wrong.
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        // Clearing while drawing would drop the cells under the finger, so in that case only the
        // colour is reset.
        if (mode == DisplayMode.DEFAULT && !drawing) {
            pattern.clear();
            for (boolean[] row : selected) {
                Arrays.fill(row, false);
            }
        }
        invalidate();
    }

    /**
     * Clears the pattern after delay ms.
     */
    public void postClearPatternRunnable(long delay) {
        // Removing first leaves a single pending clear, timed from the latest call.
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    private float cellWidth() {
        // Padding is left out, so the content area is split into three equal columns and rows.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The cell whose circle (a third of the cell's size around its centre) holds the point, or
     * null.
     */
    private Cell cellAt(float x, float y) {
        // With a 300 x 300 view and no padding, cells are 100 px and centres sit at 50, 150 and
        // 250. A touch must then be within about 33 px of a centre; touches between circles hit no
        // cell.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A null cell (a touch between circles) and a cell already chosen are both ignored.
        if (cell != null && !selected[cell.getRow()][cell.getColumn()]) {
            selected[cell.getRow()][cell.getColumn()] = true;
            pattern.add(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Kept so that onDraw can draw the line from the last cell to the finger.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // drawing is cleared first so that setPattern really empties the previous pattern;
                // it is then set for the new touch.
                drawing = false;
                setPattern(DisplayMode.DEFAULT);
                drawing = true;
                Cell first = cellAt(touchX, touchY);
                // A touch down between circles starts no pattern; the move branch reports the
                // start once the first cell is reached.
                if (first != null) {
                    addCell(first);
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    boolean wasEmpty = pattern.isEmpty();
                    addCell(cellAt(touchX, touchY));
                    if (wasEmpty && !pattern.isEmpty() && onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // The lift point can add one last cell before the pattern is reported.
                    addCell(cellAt(touchX, touchY));
                    invalidate();
                    if (!pattern.isEmpty() && onPatternListener != null) {
                        // A copy goes to the listener, so a later clear of this view does not
                        // empty the listener's list.
                        onPatternListener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A cancelled touch reports nothing and clears the pattern.
                setPattern(DisplayMode.DEFAULT);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ERROR only changes the colour of the chosen circles and the lines; unchosen circles keep
        // the neutral colour.
        int color = displayMode == DisplayMode.ERROR ? Color.parseColor("#FB6F62") : Color.parseColor("#EF4034");
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                circlePaint.setColor(selected[row][column] ? color : Color.parseColor("#CCCCCC"));
                canvas.drawCircle(centerX(column), centerY(row), radius, circlePaint);
            }
        }
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), linePaint);
        }
        // Only while drawing, a line joins the last cell to the current finger position.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
    }
}
