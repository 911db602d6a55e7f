/*
 * Lets the banner library load each slide through ImageUtils.loadImg. It turns the path object
 * into a string and passes 0 for both size arguments.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import android.content.Context;
import android.widget.ImageView;

import cn.com.solmerel.rls.common.utils.ImageUtils;

import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageUtils.loadImg(imageView, path.toString(), 0, 0);
    }
}
