/*
 * The layout, the title view and the back-button handler are all wired by xUtils annotations
 * rather than by findViewById or click listeners.
 */
package cn.com.solmerel.rls.nuaa.ui;

import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.nuaa.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Placeholder page: only the top bar, titled with the extra "data". Back closes it.
 */
@ContentView(R.layout.activity_empty)
public class EmptyActivity extends BaseActivity {
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;

    @Override
    public void onStartInit() {
        String title = getIntent().getStringExtra("data");
        // A launch without the extra shows an empty title.
        titleTV.setText(title == null ? "" : title);
    }

    /**
     * xUtils calls this private method for clicks on the view with this id.
     */
    @Event(value = {R.id.view_top_bar_back_iv})
    private void onEmptyClick(View v) {
        finish();
    }

    @Override
    public void destroy() {

    }
}
