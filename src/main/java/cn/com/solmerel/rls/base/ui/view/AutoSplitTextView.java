/*
 * Rewraps a TextView's text by inserting newlines where a line would exceed the width inside the
 * padding. The break points are measured character by character with the view's Paint. The result
 * replaces the text during onMeasure, but only when both dimensions are exact and the view already
 * has a size.
 */
package cn.com.solmerel.rls.base.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends AppCompatTextView {

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context) {
        super(context);
    }

    /**
     * Lets callers turn off the rewrapping. Text that was already rewrapped stays as it is.
     */
    private boolean mEnabled = true;

    public void setAutoSplitEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The width is read from getWidth, not from the spec, so nothing happens before the first
        // layout gives the view a size.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY
                && getWidth() > 0 && getHeight() > 0 && mEnabled) {

            String textStr = autoSplitText(this);
            if (!TextUtils.isEmpty(textStr)) {
                // The stored text becomes the wrapped text, so later passes re-measure lines that
                // already fit and leave them unchanged.
                this.setText(textStr);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint变量
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();

        for (String mRawTextLine : rawTextLines) {

            if (tvPaint.measureText(mRawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(mRawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;

                for (int cnt = 0; cnt != mRawTextLine.length(); ++cnt) {
                    char mChar = mRawTextLine.charAt(cnt);
                    float charWidth = tvPaint.measureText(String.valueOf(mChar));
                    lineWidth += charWidth;

                    // 行首字符即使超宽也直接放入，避免无限换行
                    if (lineWidth <= tvWidth || lineWidth == charWidth) {
                        sbNewText.append(mChar);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }

            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return String.valueOf(sbNewText);
    }

}
