/*
 * Shows the user's identity-code screen with two tabs, each drawing a 370x370 bitmap from a fixed
 * string through CodeUtils into one ImageView. initView selects the first tab by calling the click
 * handler directly with its row, and later taps on the rows switch tabs the same way. The selected
 * tab gets its _s icon and opaque white text, the other its _n icon and half-transparent white
 * text.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.utils.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_code_user)
public class MineUserCodeActivity extends BaseActivity {
    private MineUserCodeActivity mActivity;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_mine_code_user_code_iv)
    private ImageView codeIV;
    @ViewInject(R.id.activity_mine_code_user_im_iv)
    private ImageView imIV;
    @ViewInject(R.id.activity_mine_code_user_im_tv)
    private TextView imTV;
    @ViewInject(R.id.activity_mine_code_user_im_ll)
    private LinearLayout imll;
    @ViewInject(R.id.activity_mine_code_user_sign_iv)
    private ImageView signIV;
    @ViewInject(R.id.activity_mine_code_user_sign_tv)
    private TextView signTV;
    private Bitmap mBitmap;
    private String imCodeStr, signCodeStr;

    @Override
    public void onStartInit() {
        initView();
    }

    private void initView() {
        mActivity = this;
        titleTV.setText("身份码");
        //默认显示即时通讯二维码
        onMineUserCodeClick(imll);
    }

    /**
     * The whole top-bar root row closes the screen, so a tap anywhere on it calls finish.
     */
    @Event(value = {R.id.view_top_bar_root_ll, R.id.activity_mine_code_user_im_ll, R.id.activity_mine_code_user_sign_ll})
    private void onMineUserCodeClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_root_ll:
                finish();
                break;
            case R.id.activity_mine_code_user_im_ll:
                imCodeStr = "及时通讯二维码";
                mBitmap = null;
                // The bitmap is rebuilt on each tap from the same literal kept in imCodeStr, with
                // null as the last argument.
                mBitmap = CodeUtils.createImage(this, "及时通讯二维码", 370, 370, null);
                codeIV.setImageBitmap(mBitmap);
                imIV.setImageResource(R.mipmap.mine_code_im_s);
                // #FFFFFF is opaque white and #80FFFFFF the same white at alpha 0x80, about half
                // opacity, which marks the unselected tab.
                imTV.setTextColor(Color.parseColor("#FFFFFF"));
                signIV.setImageResource(R.mipmap.mine_code_sign_n);
                signTV.setTextColor(Color.parseColor("#80FFFFFF"));
                break;
            case R.id.activity_mine_code_user_sign_ll:
                signCodeStr = "签到二维码";
                mBitmap = null;
                // Same steps as the other tab, with the icon states and text colors swapped.
                mBitmap = CodeUtils.createImage(this, "签到二维码", 370, 370, null);
                codeIV.setImageBitmap(mBitmap);
                imIV.setImageResource(R.mipmap.mine_code_im_n);
                imTV.setTextColor(Color.parseColor("#80FFFFFF"));
                signIV.setImageResource(R.mipmap.mine_code_sign_s);
                signTV.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }

    @Override
    public void destroy() {

    }
}
