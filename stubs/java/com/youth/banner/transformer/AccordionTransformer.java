// Stand-in for Banner 1.4 (com.youth.banner) written for this project.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages fold towards their outer edge while they scroll away. */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setScaleX(1f);
            return;
        }
        if (position < 0f) {
            page.setPivotX(0f);
            page.setScaleX(1f + position);
        } else {
            page.setPivotX(page.getWidth());
            page.setScaleX(1f - position);
        }
    }
}
