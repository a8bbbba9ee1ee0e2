/*
 * Loader for the image picker that shows local files through Glide, decoded at the requested cell
 * size and center-cropped.
 */
package cn.lc.model.framework.img;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器用Glide显示本地图片
 */
public class GlideImgLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // override limits the decoded size to the cell's width and height instead of the full
        // photo.
        Glide.with(activity).load(new File(path)).override(width, height).centerCrop().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
