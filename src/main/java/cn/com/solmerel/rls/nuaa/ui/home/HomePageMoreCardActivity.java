/*
 * Shows the modules of one homepage card in a two-column grid with dividers. onStartInit takes the
 * card name from the "data" intent extra and calls init to set up the list, the adapter and the
 * RecyclerView. It then parses the cached "homeBean" JSON from SPUtils into a HomepageBean and
 * appends the module list of the first card whose name equals that title. Tapping a module opens
 * its redirect in a web view, and the back icon finishes the activity.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homepage_more_card)
public class HomePageMoreCardActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.item_homepage_card_more_rc)
    private RecyclerView moreRV;

    private HomePageMoreCardActivity mActivity;
    private HomepageBean homepageBean;
    /**
     * Passed to the adapter in init; after that it is only cleared and appended to, never
     * reassigned.
     */
    private ArrayList<HomepageModuleBean> moduleBeanArrayList;
    private HomePageMoreCardSingleAdapter cardItemsAdapter;
    private HomepageCardBean cardBean;

    @Override
    public void onStartInit() {
        mActivity = HomePageMoreCardActivity.this;
        String title = getIntent().getStringExtra("data");
        // init runs before the cached data is read, so the grid is set up even when parsing fails
        // or no card matches.
        init();
        String homeData = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        // When getBean yields null, the method returns before the title is set, leaving the screen
        // untitled and the grid empty.
        if ((homepageBean = GsonUtils.getBean(homeData, HomepageBean.class)) == null) {
            return;
        }
        titleTV.setText(TextUtils.isEmpty(title) ? "" : title);
        List<HomepageCardBean> cardList = homepageBean.getCardList();
        // Names are compared exactly and the first match wins; a null title matches no card,
        // because equals(null) is false.
        for (HomepageCardBean cardBean : cardList) {
            if (cardBean.getCardName().equals(title)) {
                this.cardBean = cardBean;
                break;
            }
        }

        // When no card matches, the grid stays empty.
        if (cardBean == null) {
            return;
        }

        if (cardBean.getModuleList() != null) {
            moduleBeanArrayList.addAll(cardBean.getModuleList());
        }

        cardItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroy() {

    }

    private void init() {
        // Reuses the existing list by clearing it, and creates the adapter only once; the click
        // listener is set again on every call.
        if (moduleBeanArrayList == null) {
            moduleBeanArrayList = new ArrayList<>();
        } else {
            moduleBeanArrayList.clear();
        }
        if (cardItemsAdapter == null) {
            cardItemsAdapter = new HomePageMoreCardSingleAdapter(mActivity, moduleBeanArrayList);
        }

        cardItemsAdapter.setOnItemClickListener(new HomePageMoreCardSingleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The tapped module is read from the shared list by position at click time, so
                // taps follow whatever the list holds at that moment.
                OpenWebUtil.getInstance(mActivity).openWebView(
                        moduleBeanArrayList.get(position).getRedirect(),
                        moduleBeanArrayList.get(position).getName(),
                        moduleBeanArrayList.get(position).isOpen);
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        moreRV.setHasFixedSize(true);
        moreRV.setAdapter(cardItemsAdapter);
        moreRV.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // A VERTICAL decoration draws lines between rows and a HORIZONTAL one draws lines between
        // columns; both use the same drawable, which gives a full grid of dividers.
        DividerItemDecoration xItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        DividerItemDecoration yItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL);
        xItemDecoration.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.custom_more_card_divider));
        yItemDecoration.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.custom_more_card_divider));

        moreRV.addItemDecoration(xItemDecoration);
        moreRV.addItemDecoration(yItemDecoration);
    }

    /**
     * xUtils binds this handler to the back icon through the annotation; the switch finishes the
     * activity only for that id.
     */
    @Event(value = {R.id.view_top_bar_back_iv})
    private void onHomepageMoreCardClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

}
