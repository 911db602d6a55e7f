// Stand-in for Banner 1.4 (com.youth.banner) written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
