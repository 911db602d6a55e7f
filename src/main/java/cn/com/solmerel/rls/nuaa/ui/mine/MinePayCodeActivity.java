/*
 * Pay-code screen. onStartInit sets the title and shows the bitmap that CodeUtils.createImage
 * builds from payCodeStr at 370 by 370. Tapping the code row or the image rebuilds it from the
 * same prefix plus testCode. The user row opens MineUserCodeActivity and the top bar closes the
 * screen.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.utils.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_code_pay)
public class MinePayCodeActivity extends BaseActivity {
    @ViewInject(R.id.activity_mine_code_pay_code_iv)
    private ImageView codeIV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    private Bitmap mBitmap;
    private String payCodeStr;
    /**
     * Suffix for rebuilt codes, appended and then incremented. The first tap gives prefix plus 0,
     * the next prefix plus 1. It starts again at 0 each time the activity is created.
     */
    private int testCode = 0;
    private MinePayCodeActivity mActivity;


    @Override
    public void onStartInit() {
        initView();
    }

    private void initView() {
        // Assigned here because the user-code branch uses it as the Intent context and launcher.
        mActivity=MinePayCodeActivity.this;
        titleTV.setText("支付码");
        payCodeStr = "及时通讯二维码";
        mBitmap = null;
        // The first image uses the bare prefix with no counter suffix.
        mBitmap = CodeUtils.createImage(this, payCodeStr, 370, 370, null);
        codeIV.setImageBitmap(mBitmap);
    }

    @Event(value = {R.id.view_top_bar_root_ll,
            R.id.activity_mine_code_pay_code_ll,
            R.id.activity_mine_code_pay_user_ll,
            R.id.activity_mine_code_pay_code_iv
    })
    private void onMinePayCodeClick(View v) {
        switch (v.getId()) {
            case R.id.view_top_bar_root_ll://退出页面
                finish();
                break;
            case R.id.activity_mine_code_pay_code_ll:
                // Same rebuild as the image tap below. Both branches advance the one shared
                // counter.
                payCodeStr="及时通讯二维码"+testCode++;
                mBitmap=null;
                mBitmap = CodeUtils.createImage(this, payCodeStr, 370, 370, null);
                codeIV.setImageBitmap(mBitmap);
                break;
            case R.id.activity_mine_code_pay_user_ll://用户码
                Intent intent = new Intent(mActivity, MineUserCodeActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.activity_mine_code_pay_code_iv://点击二维码
                payCodeStr="及时通讯二维码"+testCode++;
                mBitmap=null;
                mBitmap = CodeUtils.createImage(this, payCodeStr, 370, 370, null);
                codeIV.setImageBitmap(mBitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Empty, so nothing is released when the screen is torn down.
     */
    @Override
    public void destroy() {

    }
}
