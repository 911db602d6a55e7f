/*
 * A bottom-tab item that inflates view_tabbar into itself and exposes its icon and title. It keeps
 * two icon resource ids from setmIcon and switches between a default look (plain icon, grey title)
 * and a chosen look (vector icon tinted with colorPrimary, dark-blue title).
 */
package cn.com.solmerel.rls.base.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.R;

public class TabbarView extends LinearLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mView;

    private Context mContext;

    /**
     * Both stay -1 until setmIcon is called, so setmIcon has to run before setDefault or
     * setChoose.
     */
    private int mIdDefault = -1;
    private int mIdChoose = -1;

    private String title = "";

    public TabbarView(Context context) {
        super(context);
        this.mContext = context;
        findView();
    }

    public TabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        findView();
    }

    public TabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        findView();
    }

    private void findView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Attaching to this adds the inflated children directly, so mView is this layout.
        mView = inflater.inflate(R.layout.view_tabbar, this, true);
        mIcon = mView.findViewById(R.id.view_tabbar_iv);
        mTitle = mView.findViewById(R.id.view_tabbar_tv);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public void setmIcon(int dft, int chose) {
        this.mIdDefault = dft;
        this.mIdChoose = chose;
    }

    public void setTitle(String t) {
        this.title = t;
        // Null or empty input shows an empty title, while the field keeps the raw value.
        mTitle.setText(TextUtils.isEmpty(t) ? "" : t);
    }

    public void setDefault() {
        mIcon.setImageResource(mIdDefault);
        mTitle.setTextColor(Color.rgb(142, 142, 147));
    }

    public void setChoose() {
        int color = ContextCompat.getColor(mContext, R.color.colorPrimary);
        // mIdChoose has to name a vector drawable resource, because it is loaded with
        // VectorDrawableCompat and then tinted, unlike the default icon, which is set unchanged.
        VectorDrawableCompat chooseIcon = VectorDrawableCompat.create(getResources(), mIdChoose,null);
        chooseIcon.setTint(color);
        mIcon.setImageDrawable(chooseIcon);
        mTitle.setTextColor(Color.rgb(13, 69, 137));
    }
}
