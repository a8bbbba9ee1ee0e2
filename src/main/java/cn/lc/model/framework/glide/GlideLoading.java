/*
 * Lazily created singleton wrapping Glide request chains. Plain, placeholder, fit and resource
 * loads go straight into an ImageView, while the circle and corner variants apply CenterCrop and
 * then RoundTransform. RoundTransform redraws the cropped bitmap through a clamped shader into a
 * rounded rectangle. Its getId includes the radius, so Glide caches each radius separately.
 */
package cn.lc.model.framework.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载（url或本地路径）
 */
public class GlideLoading {
    private static GlideLoading instance;

    public static synchronized GlideLoading getInstance() {
        if (instance == null) {
            instance = new GlideLoading();
        }
        return instance;
    }

    public void loadImgUrl(Context context, String url, ImageView imageView) {
        // centerCrop scales the image to fill the view and trims whatever overflows.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public void loadImgUrl(Context context, String url, int placeholder, ImageView imageView) {
        // The same drawable shows while loading and when loading fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }

    public void loadImgResourse(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public void loadIconImgUrl(Context context, String url, ImageView imageView) {
        // fitCenter keeps the whole image visible inside the view instead of cropping it.
        Glide.with(context).load(url).fitCenter().into(imageView);
    }

    public void loadCircleImgUrl(Context context, String url, int placeholder, ImageView imageView) {
        // Radius -1 selects the circular branch in RoundTransform; CenterCrop runs first so the
        // source already matches the target size.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new CenterCrop(context), new RoundTransform(context, -1)).into(imageView);
    }

    public void loadImgCorner(Context context, String url, int placeholder, ImageView imageView, int radius) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new CenterCrop(context), new RoundTransform(context, radius)).into(imageView);
    }

    public void loadImgCorner(Context context, String url, SimpleTarget<GlideDrawable> target) {
        // Delivers the loaded drawable to a custom target instead of an ImageView, with no
        // placeholder or transform.
        Glide.with(context).load(url).into(target);
    }

    /**
     * 圆角，radius小于0时为圆形
     */
    private static class RoundTransform extends BitmapTransformation {
        private final int radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // An ARGB_8888 bitmap keeps the area outside the rounded shape transparent.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // A negative radius uses half the shorter side. Example: 200×150 gives r = 75, so the
            // short ends become full semicircles; a square becomes a circle.
            float r = radius < 0 ? Math.min(width, height) / 2f : radius;
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this string into its cache key, so results for different radii are never
            // shared.
            return "RoundTransform" + radius;
        }
    }
}
