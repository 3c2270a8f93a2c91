/*
 * onTouchEvent drives the pattern. A down touch clears it and starts again, every down, move and
 * up point goes through addCellAt, and the up touch reports the finished pattern. pattern holds
 * the cells in drawing order and drawn marks the same cells by position, so a cell is taken only
 * once. onDraw paints lines between consecutive cells and then the nine dots. clearPattern resets
 * both collections and the display mode.
 */
package com.orange.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws a gesture password with one finger. The cells the
 * finger passes over, in order, make the pattern, which the listener receives when the finger
 * lifts.
 */
public class LockPatternView extends View {

    /** One dot of the grid. */
    public static class Cell {
        /**
         * Row and column are 0 to 2, which addCellAt checks before it creates a cell.
         */
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Each call makes a new object, and Cell doesn't override equals, so compare cells by
         * getRow and getColumn.
         */
        private static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** How the drawn pattern is shown: as drawn, or as a wrong one (in red). */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Indexed [row][column] and kept in step with pattern, so a cell already in the pattern is
     * skipped.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** Removes the drawn pattern and shows the grid as new. */
    public void clearPattern() {
        pattern.clear();
        // Fresh rows set all nine flags back to false.
        drawn[0] = new boolean[3];
        drawn[1] = new boolean[3];
        drawn[2] = new boolean[3];
        // A Wrong display therefore lasts only until the next touch starts a pattern.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed, so a disabled view takes no gesture.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                // A touch that doesn't land on a dot adds nothing here; the pattern can still
                // start on a later move.
                addCellAt(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(x, y);
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        // A copy is handed out, so the listener's list is unaffected by the next
                        // clearPattern.
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                // The pattern stays on screen after the finger lifts, until clearPattern or the
                // next down touch.
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    /** Adds the cell whose dot is under (x, y), if any and not drawn yet. */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The cast truncates toward zero, so a point slightly left of or above the view still maps
        // to column or row 0. The radius test below rejects it.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2 || drawn[row][column]) {
            return;
        }
        // Only the inner part of a cell counts, so a finger passing a corner picks nothing.
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        // Example for a 300 by 300 view: cells are 100 wide and the radius is 35. A touch at (150,
        // 40) is column 1, row 0, with dx 0 and dy -10; 100 is at most 1225, so the cell is added.
        if (dx * dx + dy * dy > radius * radius) {
            return;
        }
        drawn[row][column] = true;
        pattern.add(Cell.of(row, column));
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) * 0.15f;
        int drawnColor = displayMode == DisplayMode.Wrong ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0xFF, 0x6F, 0x00);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(drawnColor);
        // Lines are drawn first, so the dots paint over their ends.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(drawn[row][column] ? drawnColor : Color.rgb(0x9E, 0x9E, 0x9E));
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
            }
        }
    }
}
