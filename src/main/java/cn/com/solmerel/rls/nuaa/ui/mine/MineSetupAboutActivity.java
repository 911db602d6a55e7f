/*
 * About screen: sets the top bar title, shows the version name that SysUtils reads, and closes
 * when the back icon is tapped.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_setup_about)
public class MineSetupAboutActivity extends BaseActivity {
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_mine_setup_about_version_tv)
    private TextView versionTV;
    private BaseActivity mActivity;

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("关于");
        String versionName = SysUtils.getVersionName(mActivity);
        // TextUtils.isEmpty covers both null and "". In either case the label ends after its
        // prefix instead of showing the text null.
        versionTV.setText("版本号：" + (TextUtils.isEmpty(versionName) ? "" : versionName));
    }

    @Event(value = {R.id.view_top_bar_back_iv})
    private void onSetupClick(View v) {
        // Only the back icon is bound in the event annotation, so this is the single case reached.
        switch (v.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
        }
    }


    @Override
    public void destroy() {

    }
}
