/*
 * A Lottie animation view that loads a decoded animation asset, loops it endlessly at 1.3x speed,
 * and plays only while visible.
 */
package app.widget.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.build.StringDecoder;

import com.airbnb.lottie.LottieAnimationView;

public class LoadingAnimationView extends LottieAnimationView
{
    public LoadingAnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setAnimation(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A repeat count of -1 loops forever.
        setRepeatCount(-1);
        setSpeed(1.3f);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of this view or any ancestor start or cancel the animation, so it
        // does not run while hidden.
        if (visibility == View.VISIBLE)
            playAnimation();
        else
            cancelAnimation();
    }
}
