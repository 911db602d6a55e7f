/*
 * Loads a remote or asset image into an ImageView through the xUtils image loader, with memory
 * caching, FIT_XY scaling and placeholder drawables. A path that is neither an asset path in a
 * known folder nor an http(s) URL is treated as relative and gets the image server's base address
 * prepended before binding. loadUserIcon does the same with rounded corners, but keeps only the
 * img asset folder as is.
 */
package cn.com.solmerel.rls.common.utils;

import android.widget.ImageView;

import cn.com.solmerel.rls.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtils {
    /**
     * A drawable id of 0 means none was given, so the loading_logo resource is used for that
     * placeholder.
     */
    public static void loadImg(ImageView imageView, String imgUrl, int setLoadingDrawableId, int setFailureDrawableId) {
        ImageOptions options = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(setFailureDrawableId == 0 ? R.drawable.loading_logo : setFailureDrawableId)
                .setLoadingDrawableId(setLoadingDrawableId == 0 ? R.drawable.loading_logo : setLoadingDrawableId)
                .build();
        if (!imgUrl.startsWith("assets://img/")
                && !imgUrl.startsWith("assets://banner/")
                && !imgUrl.startsWith("assets://icon/")
                && !imgUrl.startsWith("http")) {
            imgUrl = "https://img.campus.example/" + imgUrl;
        }
        x.image().bind(imageView, imgUrl, options);
    }

    public static void loadUserIcon(ImageView imageView, String imgUrl, int setLoadingDrawableId, int setFailureDrawableId) {
        ImageOptions options = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setRadius(10)
                .setFailureDrawableId(setFailureDrawableId == 0 ? R.drawable.loading_logo : setFailureDrawableId)
                .setLoadingDrawableId(setLoadingDrawableId == 0 ? R.drawable.loading_logo : setLoadingDrawableId)
                .build();
        if (!imgUrl.startsWith("assets://img/")
                && !imgUrl.startsWith("http")) {
            imgUrl = "https://img.campus.example/" + imgUrl;
        }
        x.image().bind(imageView, imgUrl, options);
    }
}
