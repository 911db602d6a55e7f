/*
 * Read-only preview of a gesture: a square grid of dotCount by dotCount dots. Dots whose row-major
 * index is in answer get the selected colour, and the rest get the unselected colour. Each setter
 * stores its value and calls invalidate, so onDraw repaints with the new state.
 */
package cn.com.solmerel.rls.base.ui.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码预览：小点阵，已选中的点用选中色显示。
 */
public class GestureLockDisplayView extends View {

    private int dotCount = 3;
    private int selectedColor = Color.parseColor("#31A0F5");
    private int unSelectedColor = Color.parseColor("#6031A0F5");
    private List<Integer> answer = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockDisplayView(Context context) {
        this(context, null);
    }

    public GestureLockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDotCount(int dotCount) {
        // Values below 1 become 1, so the division in onDraw never uses zero.
        this.dotCount = Math.max(dotCount, 1);
        invalidate();
    }

    public void setDotSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setDotUnSelectedColor(int color) {
        this.unSelectedColor = color;
        invalidate();
    }

    public void setAnswer(List<Integer> answer) {
        // Copies the caller's list, so later changes to that list show only after another
        // setAnswer call. Null becomes an empty list.
        this.answer = answer == null ? new ArrayList<Integer>() : new ArrayList<>(answer);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cell size fits a square grid into the smaller inner side. For example, with 300 by
        // 400 pixels, no padding and 3 dots, the cell is 100 pixels.
        float cell = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
        for (int i = 0; i < dotCount * dotCount; i++) {
            paint.setColor(answer.contains(i) ? selectedColor : unSelectedColor);
            // The index is row-major: i % dotCount is the column and i / dotCount is the row.
            // Index 5 in a 3-grid with a 100-pixel cell is centred at (250, 150), with radius 30.
            // Indices in answer outside 0 to dotCount*dotCount-1 are never drawn.
            canvas.drawCircle(getPaddingLeft() + cell * (i % dotCount + 0.5f),
                    getPaddingTop() + cell * (i / dotCount + 0.5f), cell * 0.3f, paint);
        }
    }
}
