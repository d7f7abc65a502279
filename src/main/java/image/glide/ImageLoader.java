/*
 * Wraps Glide for image loading: static helpers load URLs into ImageViews or fetch images without
 * a view, and RequestOptions factories build on baseOptions. loadImage picks GIF or bitmap
 * decoding from a substring of the URL and can enlarge small square GIFs. loadAdaptive loads
 * straight into views with fixed sizes; for wrap-content or unsized views it fetches a bitmap
 * through loadBitmapSized and sets it itself. The view-less loaders use the application context
 * and submit, so their results reach only the listener. Builder gathers one request and start runs
 * it. Most entry points print and swallow exceptions.
 */
package image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import java.io.File;

import app.build.StringDecoder;
import app.util.log.DpUtil;

public final class ImageLoader {

    public static void loadImage(String url, ImageView target, RequestOptions options, RequestListener<Object> listener) {
        try {
            // Null or empty becomes the empty string, so the contains() check below cannot throw.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }

            // A URL containing the decoded marker switches the request to GIF decoding and to the
            // size check below.
            boolean isGif = url.contains(StringDecoder.decode(new byte[]{55, -76, 112, -75}, new byte[]{}));
            RequestBuilder requestBuilder;
            if (isGif) {
                requestBuilder = Glide.with(target.getContext())
                        .asGif()
                        .load(url);
            } else {
                requestBuilder = Glide.with(target.getContext())
                        .asBitmap()
                        .load(url);
            }

            RequestOptions finalOptions = options;
            // Null options fall back to the default icon as placeholder and error image.
            if (finalOptions == null) {
                finalOptions = baseOptions(R.drawable.icon_default);
            }

            if (isGif) {
                // Small square GIFs are rendered at a fixed size
                target.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The UNSPECIFIED measure above asks the view for its natural size regardless of
                // its parent, and it may report 0 x 0.
                int height = target.getMeasuredHeight();
                int width = target.getMeasuredWidth();
                // At 0 x 0 the override from the options is used instead; Glide reports -1 for an
                // unset override, so with no override both sides become -1.
                if (width == 0 && height == 0) {
                    width = finalOptions.getOverrideWidth();
                    height = finalOptions.getOverrideHeight();
                }
                // -1 x -1 counts as square and small, so such GIFs are forced to 140 dp. Example:
                // where 140 dp is 420 px, a 96 x 96 view becomes 420 x 420, while a 500 x 500 or a
                // 96 x 120 view keeps its size.
                if (width == height && width <= DpUtil.dpToPx(140.0F)) {
                    finalOptions = finalOptions.override(DpUtil.dpToPx(140.0F), DpUtil.dpToPx(140.0F));
                }
            }

            // The raw RequestBuilder lets the Object-typed listener attach to either a GIF or a
            // bitmap request.
            requestBuilder.apply(finalOptions)
                    .addListener(listener)
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadDefault(String url, ImageView target) {
        // loadAdaptive turns the null options into baseOptions(-1), which means disk caching only
        // and no placeholder.
        loadAdaptiveWithOptions(url, target, null);
    }

    public static void loadImageDefault(String url, ImageView target) {
        // Unlike loadDefault, this goes through loadImage, so null options mean the default icon
        // placeholder and marker URLs load as GIFs.
        loadWithOptions(url, target, null);
    }

    public static void loadWithOptions(String url, ImageView target, RequestOptions options) {
        loadImage(url, target, options, null);
    }

    public static void loadAdaptiveWithOptions(String url, ImageView target, RequestOptions options) {
        loadAdaptive(url, target, options, null);
    }

    public static RequestOptions grayPlaceholderOptions() {
        return baseOptions(R.color.color_text_gray);
    }

    public static RequestOptions grayPlaceholderOptionsCopy() {
        return resOptions(R.color.color_text_gray);
    }

    public static RequestOptions grayResPlaceholderOptions() {
        return resOptions(R.color.color_text_gray);
    }

    public static RequestOptions circleOptions() {
        // -1 is not above 0, so baseOptions sets no placeholder or error image before the circle
        // crop.
        return baseOptions(-1).circleCrop();
    }

    public static RequestOptions roundedOptions(int resId, int radius) {
        return baseOptions(resId).transform(new RoundedCornersTransform(radius, RoundedCornersTransform.CornerType.ALL, false));
    }

    public static RequestOptions roundedOptionsWithType(int resId, int radius, RoundedCornersTransform.CornerType cornerType) {
        return baseOptions(resId).transform(new RoundedCornersTransform(radius, cornerType, false));
    }

    public static RequestOptions sizedOptions(int width, int height) {
        return baseOptions(-1).override(width, height);
    }

    public static void loadAdaptive(String url, ImageView target, RequestOptions options, RequestListener<Bitmap> listener) {
        try {
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            // Only explicit sizes on both axes, exact pixels or MATCH_PARENT, load straight into
            // the view; missing layout params or WRAP_CONTENT on either axis take the bitmap route
            // below.
            if (layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                String finalUrl = TextUtils.isEmpty(url) ? "" : url;
                RequestOptions finalOptions = options;
                if (finalOptions == null) {
                    finalOptions = baseOptions(-1);
                }

                Glide.with(target.getContext())
                        .asBitmap()
                        .load(finalUrl)
                        .apply(finalOptions)
                        .listener(listener)
                        .into(target);
                return;
            }

            // Wrap-content views: load the bitmap first, then set it on the view
            loadBitmap(url, options, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> rawTarget, boolean isFirstResource) {
                    // Forwards to the caller's listener when there is one; returning false
                    // otherwise keeps Glide's default failure handling.
                    return listener != null && listener.onLoadFailed(e, model, rawTarget, isFirstResource);
                }

                @Override
                public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> rawTarget, DataSource dataSource, boolean isFirstResource) {
                    // submit delivers on a Glide worker thread, so the bitmap is set through post
                    // on the UI thread; the caller's listener is told at once, before the post
                    // runs.
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(resource);
                        }
                    });
                    return listener != null && listener.onResourceReady(resource, model, rawTarget, dataSource, isFirstResource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadFile(File file, ImageView target, RequestOptions options) {
        // No try/catch here, so Glide errors reach the caller, unlike in the URL loaders.
        Glide.with(target.getContext())
                .load(file)
                .apply(options)
                .into(target);
    }

    public static void loadBitmapDefault(String url, RequestListener<Bitmap> listener) {
        loadBitmap(url, null, listener);
    }

    public static void loadBitmap(String url, RequestOptions options, RequestListener<Bitmap> listener) {
        loadBitmapSized(url, 0, 0, options, listener);
    }

    public static void loadBitmapNoOptions(String url, RequestListener listener) {
        // Goes through loadGif, so a URL containing the marker is decoded as a GIF rather than a
        // bitmap.
        loadGif(url, null, listener);
    }

    public static void loadGif(String url, RequestOptions options, RequestListener listener) {
        loadGifOrBitmap(url, 0, 0, options, listener);
    }

    public static void loadIcon(Context context, String url, RequestListener<Bitmap> listener) {
        try {
            Resources resources = context.getResources();
            int screenWidth = resources.getDisplayMetrics().widthPixels;
            // The width is a third of the screen and the height is 180/220 of that width: a 1080
            // px screen gives 360 x 294, because 64800/220 = 294.5 truncates.
            int width = screenWidth / 3;
            int height = (width * 180) / 220;
            loadBitmapSized(url, width, height, grayPlaceholderOptions(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadGifOrBitmap(String url, int width, int height, RequestOptions options, RequestListener listener) {
        try {
            String finalUrl = TextUtils.isEmpty(url) ? "" : url;
            int targetWidth = width;
            int targetHeight = height;
            // Non-positive sizes fall back to Glide's original size (Integer.MIN_VALUE)
            if (width == 0 || height == 0) {
                // Sizes change only when one side is exactly 0, and then each non-positive side
                // changes on its own: (0, 300) becomes (MIN_VALUE, 300), but (-5, 300) passes
                // unchanged.
                if (width <= 0) {
                    targetWidth = Integer.MIN_VALUE;
                }
                if (height <= 0) {
                    targetHeight = Integer.MIN_VALUE;
                }
            }

            RequestOptions finalOptions = options;
            if (finalOptions == null) {
                finalOptions = baseOptions(-1);
            }

            // The application context ties the load to the app's lifetime, not a screen's; submit
            // starts it without a view and the returned future is dropped, so only the listener
            // sees the result.
            RequestManager requestManager = Glide.with(App.getAppInstance());
            RequestBuilder<?> requestBuilder = finalUrl.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    ? requestManager.asGif()
                    : requestManager.asBitmap();

            requestBuilder.load(finalUrl)
                    .apply(finalOptions)
                    .listener(listener)
                    .submit(targetWidth, targetHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBitmapSized(String url, int width, int height, RequestOptions options, RequestListener<Bitmap> listener) {
        try {
            // Same size and option rules as loadGifOrBitmap, but this always decodes a bitmap.
            String finalUrl = TextUtils.isEmpty(url) ? "" : url;
            int targetWidth = width;
            int targetHeight = height;
            // Non-positive sizes fall back to Glide's original size (Integer.MIN_VALUE)
            if (width == 0 || height == 0) {
                if (width <= 0) {
                    targetWidth = Integer.MIN_VALUE;
                }
                if (height <= 0) {
                    targetHeight = Integer.MIN_VALUE;
                }
            }

            RequestOptions finalOptions = options;
            if (finalOptions == null) {
                finalOptions = baseOptions(-1);
            }

            Glide.with(App.getAppInstance())
                    .asBitmap()
                    .load(finalUrl)
                    .apply(finalOptions)
                    .listener(listener)
                    .submit(targetWidth, targetHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearMemory() {
        // Glide requires this call on the main thread.
        Glide.get(App.getAppInstance()).clearMemory();
    }

    public static void clearDiskCache() {
        // Glide requires this call off the main thread, because it deletes cache files.
        Glide.get(App.getAppInstance()).clearDiskCache();
    }

    private static RequestOptions baseOptions(int placeholderResId) {
        // DATA keeps the original downloaded bytes on disk rather than the transformed result, and
        // memory caching stays on.
        RequestOptions options = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        // Any id above 0 becomes both placeholder and error image; 0 or -1 leaves both unset.
        if (placeholderResId > 0) {
            options = options.placeholder(placeholderResId).error(placeholderResId);
        }
        return options;
    }

    public static RequestOptions resOptions(int placeholderResId) {
        return baseOptions(placeholderResId);
    }

    /**
     * One image request: the picture, a thumbnail shown while it loads, the image for errors.
     */
    public static class Builder {
        /**
         * start uses context, url and target as they were set, so call withContext and into first;
         * failures in start are printed, not thrown.
         */
        private Context context;
        private String url;
        private String thumbnailUrl;
        private int errorResId;
        private ImageView target;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        public Builder thumbnail(String url) {
            this.thumbnailUrl = url;
            return this;
        }

        public Builder errorImage(int resId) {
            this.errorResId = resId;
            return this;
        }

        public Builder into(ImageView target) {
            this.target = target;
            return this;
        }

        public void start() {
            try {
                RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(url);
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    // The thumbnail loads alongside the main URL and shows until the full image is
                    // ready.
                    request = request.thumbnail(Glide.with(context).load(thumbnailUrl));
                }
                // errorImage also becomes the placeholder, because baseOptions uses one id for
                // both; left at 0, neither is set.
                request.apply(baseOptions(errorResId)).into(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
