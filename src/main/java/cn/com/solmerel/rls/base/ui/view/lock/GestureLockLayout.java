/*
 * Input view for a gesture lock. Touch events call selectAt, which adds each dot under the finger
 * once, in order. On lift, onDrawFinished checks the drawing against the current mode. In verify
 * mode the drawing is compared with answer and tryTimes is counted down. In reset mode the first
 * long-enough drawing is kept in firstAnswer and the second must equal it. The listeners get the
 * outcome, and error switches onDraw to the error colour until the next touch calls resetGesture.
 */
package cn.com.solmerel.rls.base.ui.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码绘制控件：dotCount x dotCount 的点阵，手指划过的点按顺序记录为 0 起的序号。
 * mode 0 设置（画两次），mode 1 验证（与 answer 比较，错误时减少剩余次数）。
 */
public class GestureLockLayout extends View {

    /** 设置/修改手势 **/
    public static final int MODE_RESET = 0;
    /** 验证手势 **/
    public static final int MODE_VERIFY = 1;

    /**
     * A correct drawing restores tryTimes to this value.
     */
    private static final int MAX_TRY_TIMES = 5;

    private int dotCount = 3;
    private int minCount = 4;
    private int mode = MODE_RESET;
    private int tryTimes = MAX_TRY_TIMES;

    private List<Integer> answer = new ArrayList<>();
    /**
     * Null means reset mode is waiting for the first drawing; otherwise it holds that drawing
     * until the second one.
     */
    private List<Integer> firstAnswer;
    private final List<Integer> selected = new ArrayList<>();
    /** 一次绘制结束后直到 resetGesture 之前保持显示 **/
    private boolean finished = false;
    private boolean error = false;
    /**
     * The last touch point, used to draw the line from the last dot to the finger.
     */
    private float touchX, touchY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.parseColor("#CCCCCC");
    private int selectedColor = Color.parseColor("#31A0F5");
    private int errorColor = Color.parseColor("#F54E4E");

    private OnLockResetListener onLockResetListener;
    private OnLockVerifyListener onLockVerifyListener;

    public interface OnLockResetListener {
        void onConnectCountUnmatched(int connectCount, int minCount);

        void onFirstPasswordFinished(List<Integer> answer);

        void onSetPasswordFinished(boolean isMatched, List<Integer> answer);
    }

    public interface OnLockVerifyListener {
        void onGestureSelected(int position);

        void onGestureFinished(boolean success);

        void onGestureTryTimesBoundary();
    }

    public GestureLockLayout(Context context) {
        this(context, null);
    }

    public GestureLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDotCount(int dotCount) {
        // Below 2 becomes 2. The drawing is cleared because its indices may not fit the new grid.
        this.dotCount = Math.max(dotCount, 2);
        resetGesture();
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Switching mode drops a half-finished first drawing; tryTimes is left as it is.
        firstAnswer = null;
    }

    /**
     * 解析 List.toString() 的格式，如 "[0, 4, 8]"；空串得到空答案。
     */
    public void setAnswer(String answerStr) {
        answer = new ArrayList<>();
        if (TextUtils.isEmpty(answerStr)) {
            return;
        }
        // "[0, 4, 8]" loses its brackets and splits on commas into 0, 4 and 8. A blank element is
        // skipped. A non-number element clears the whole answer, and an empty answer never
        // verifies.
        for (String s : answerStr.replace("[", "").replace("]", "").split(",")) {
            try {
                if (!TextUtils.isEmpty(s.trim())) {
                    answer.add(Integer.parseInt(s.trim()));
                }
            } catch (NumberFormatException e) {
                answer.clear();
                return;
            }
        }
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void setOnLockResetListener(OnLockResetListener listener) {
        this.onLockResetListener = listener;
    }

    public void setOnLockVerifyListener(OnLockVerifyListener listener) {
        this.onLockVerifyListener = listener;
    }

    /** 清除当前绘制 **/
    public void resetGesture() {
        // Clears only the current drawing; firstAnswer and tryTimes survive.
        selected.clear();
        finished = false;
        error = false;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int position) {
        return getPaddingLeft() + cellSize() * (position % dotCount + 0.5f);
    }

    private float centerY(int position) {
        return getPaddingTop() + cellSize() * (position / dotCount + 0.5f);
    }

    /** 返回手指下方的点序号，没有则 -1 **/
    private int findDot(float x, float y) {
        // The hit radius is 0.35 of a cell (35 pixels for a 100-pixel cell). Because it is under
        // half a cell, hit areas never overlap and at most one dot matches.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < dotCount * dotCount; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away from the view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Each new press starts a fresh drawing, which also clears the colour of an
                // earlier error.
                resetGesture();
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!finished) {
                    selectAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that crossed no dot ends with no callback and uses no try.
                if (!finished && !selected.isEmpty()) {
                    finished = true;
                    onDrawFinished();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void selectAt(float x, float y) {
        int position = findDot(x, y);
        // A dot joins only once. A dot passed over between two selected dots is not added on its
        // own.
        if (position >= 0 && !selected.contains(position)) {
            selected.add(position);
            if (mode == MODE_VERIFY && onLockVerifyListener != null) {
                onLockVerifyListener.onGestureSelected(position);
            }
        }
    }

    private void onDrawFinished() {
        // A copy, so the list given to listeners does not change when selected is cleared.
        List<Integer> result = new ArrayList<>(selected);
        if (mode == MODE_VERIFY) {
            // List.equals checks order, so the same dots drawn in another order fail.
            boolean success = result.equals(answer) && !answer.isEmpty();
            if (success) {
                tryTimes = MAX_TRY_TIMES;
            } else {
                error = true;
                // The count changes even without a listener. For example, the fifth failure in a
                // row leaves 0, so onGestureTryTimesBoundary is called instead of
                // onGestureFinished(false). Further failures go below 0 and keep taking that
                // branch.
                tryTimes--;
            }
            if (onLockVerifyListener == null) {
                return;
            }
            if (!success && tryTimes <= 0) {
                onLockVerifyListener.onGestureTryTimesBoundary();
            } else {
                onLockVerifyListener.onGestureFinished(success);
            }
            return;
        }
        // A drawing that is too short leaves firstAnswer as it is, so a short second drawing does
        // not discard the first one.
        if (result.size() < minCount) {
            error = true;
            if (onLockResetListener != null) {
                onLockResetListener.onConnectCountUnmatched(result.size(), minCount);
            }
        } else if (firstAnswer == null) {
            firstAnswer = result;
            if (onLockResetListener != null) {
                onLockResetListener.onFirstPasswordFinished(result);
            }
        } else {
            boolean matched = firstAnswer.equals(result);
            // 不匹配时从第一次绘制重新开始
            firstAnswer = null;
            error = !matched;
            if (onLockResetListener != null) {
                onLockResetListener.onSetPasswordFinished(matched, result);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        int activeColor = error ? errorColor : selectedColor;
        // 连线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell * 0.04f);
        paint.setColor(activeColor);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), paint);
        }
        // While the finger is down, a line runs from the last chosen dot to the finger.
        if (!finished && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        // 点
        for (int i = 0; i < dotCount * dotCount; i++) {
            boolean isSelected = selected.contains(i);
            paint.setColor(isSelected ? activeColor : normalColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cell * 0.02f);
            canvas.drawCircle(centerX(i), centerY(i), cell * 0.3f, paint);
            paint.setStyle(Paint.Style.FILL);
            // Each dot is a ring of radius 0.3 cell with a filled centre. The centre is 0.12 cell
            // when selected and 0.06 cell otherwise.
            canvas.drawCircle(centerX(i), centerY(i), cell * (isSelected ? 0.12f : 0.06f), paint);
        }
    }
}
