/*
 * Shows a three-page onboarding pager with a row of three dots, a sliding indicator image, and a
 * button that appears only on the last page. initData inflates the pages, attaches the adapter and
 * adds the clickable dots. Once layout is done, it measures the spacing between dots and moves the
 * indicator by that spacing times the scroll position. The button tells the hosting SplashActivity
 * to switch to its splash fragment, so this fragment must be hosted by SplashActivity.
 */
package cn.com.solmerel.rls.nuaa.ui.welcome;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;

import com.youth.banner.transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @DESC 引导页Fragment
 */


@ContentView(R.layout.fragment_bootpage)
public class BootPageFragment extends BaseFragment {

    @ViewInject(R.id.activity_bootpage_vp)
    private ViewPager bootpageVP;

    @ViewInject(R.id.activity_bootpage_next_btn)
    private Button nextBTN;

    @ViewInject(R.id.activity_bootpage_dots_iv)
    private ImageView dotsIV;

    @ViewInject(R.id.activity_bootpage_dots_ll)
    private LinearLayout dotsLL;

    /**
     * Dots created in addDots; clicking one selects the page with the same index.
     */
    private ImageView mOneDotIV;
    private ImageView mTwoDotIV;
    private ImageView mThreeDotIV;

    private List<View> mViewList;

    /**
     * Horizontal pixel gap between two neighbouring dots, measured once after layout. Until then
     * it is 0, so early scroll callbacks keep the indicator at the left edge.
     */
    private int mDistance;

    @Override
    public void initData() {

        // This must run first, because the adapter below is given the list that initPageData
        // fills.
        initPageData();

        bootpageVP.setAdapter(new ViewPagerAdapter(mViewList));

        addDots();

        // The layout listener reads the first two children of dotsLL, which addDots has already
        // added.
        moveDots();

        // 设置动画效果
        bootpageVP.setPageTransformer(true, new DepthPageTransformer());

    }


    /**
     * @function 页面点点移动设置事件
     */
    private void moveDots() {


        dotsIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The spacing is the difference between the left edges of the first two dots. For
                // example, lefts of 40 and 100 give 60, which puts the indicator's leftMargin at
                // 120 on page 2.
                mDistance = dotsLL.getChildAt(1).getLeft() - dotsLL.getChildAt(0).getLeft();

                // The listener removes itself after the first call, so the spacing is measured
                // only once. removeGlobalOnLayoutListener is the older name of
                // removeOnGlobalLayoutListener.
                dotsIV.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });

        bootpageVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // With a spacing of 60, position 0 and offset 0.5 give 30 pixels, so the indicator
                // follows the finger between dots.
                float tranLeft = mDistance * (position + positionOffset);

                // The cast assumes the indicator sits inside a RelativeLayout; any other parent
                // would throw ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsIV.getLayoutParams();

                params.leftMargin = (int) tranLeft;

                dotsIV.setLayoutParams(params);

                // Position 2 is the last of the three pages. During a drag, position is the page
                // on the left side of the view, so dragging back from page 2 reports 1 and hides
                // the button right away.
                if (position == 2) {
                    nextBTN.setVisibility(View.VISIBLE);
                } else {
                    if (nextBTN.getVisibility() == View.VISIBLE) {
                        nextBTN.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Snaps to a whole page with no offset; e.g. position 1 with a spacing of 60 gives
                // 60.
                float tranLeft = mDistance * (position);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsIV.getLayoutParams();

                params.leftMargin = (int) tranLeft;

                dotsIV.setLayoutParams(params);

                if (position == 2) {
                    nextBTN.setVisibility(View.VISIBLE);
                } else {
                    if (nextBTN.getVisibility() == View.VISIBLE) {
                        nextBTN.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

    }


    /**
     * @function 点点添加
     */
    private void addDots() {


        mOneDotIV = new ImageView(mActivity);

        mOneDotIV.setImageResource(R.drawable.bootpage_dot_defult);

        // One LayoutParams object is shared by all three dots. Weight 1 spreads them evenly, and
        // setMargins adds 16 pixels on each side.
        LinearLayout.LayoutParams dotLayout = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dotLayout.weight = 1;

        dotLayout.gravity = Gravity.CENTER_VERTICAL;

        dotLayout.setMargins(16, 0, 16, 0);

        dotsLL.addView(mOneDotIV, dotLayout);


        mTwoDotIV = new ImageView(mActivity);

        mTwoDotIV.setImageResource(R.drawable.bootpage_dot_defult);

        dotsLL.addView(mTwoDotIV, dotLayout);

        mThreeDotIV = new ImageView(mActivity);

        mThreeDotIV.setImageResource(R.drawable.bootpage_dot_defult);

        dotsLL.addView(mThreeDotIV, dotLayout);


        // Listeners are attached only after the three dot fields are assigned, because
        // setClickListener uses each of them.
        setClickListener();

    }


    /**
     * @function 给imageView添加点击事件
     */
    private void setClickListener() {


        // Dot indices map directly to page indices 0, 1 and 2.
        mOneDotIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bootpageVP.setCurrentItem(0);

            }

        });


        mTwoDotIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bootpageVP.setCurrentItem(1);
            }

        });


        mThreeDotIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bootpageVP.setCurrentItem(2);
            }

        });


    }


    /**
     * @function 加载引导页所需要的View
     */
    private void initPageData() {

        mViewList = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(mActivity);

        // Inflated with no parent, so that the adapter can add each page to the pager's container
        // later.
        View tipPager = inflater.inflate(R.layout.view_bootpage_indicator1, null);

        View tipPager2 = inflater.inflate(R.layout.view_bootpage_indicator2, null);

        View tipPager3 = inflater.inflate(R.layout.view_bootpage_indicator3, null);

        // The order of adding sets the page order. The same list is handed to the adapter.
        mViewList.add(tipPager);

        mViewList.add(tipPager2);

        mViewList.add(tipPager3);
    }



    @Event(value = {R.id.activity_bootpage_next_btn})
    private void onBootPageFragmentClick(View v) {

        switch (v.getId()) {

            // Casts mActivity to SplashActivity; any other host would throw ClassCastException.
            case R.id.activity_bootpage_next_btn:

                ((SplashActivity) mActivity).goSplashFragment();

                break;

        }

    }


    private void onBootPageActivityClick(View v) {

        switch (v.getId()) {

            case R.id.activity_bootpage_next_btn:

                openMainActivity();

                break;

        }

    }

    /**
     * @function 构建MainActivity的Intent（并未启动）
     */
    private void openMainActivity() {

        Intent intent = new Intent(mActivity, MainActivity.class);
    }


    /**
     * Serves the pre-inflated pages. Each view is added to the container when it is instantiated
     * and removed when it is destroyed. The view itself serves as the page key, and
     * isViewFromObject matches it by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> mViewList;


        public ViewPagerAdapter(List<View> viewList) {

            this.mViewList = viewList;

        }


        @Override
        public int getCount() {

            return mViewList.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;

        }

    }


}
