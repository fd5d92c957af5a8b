/*
 * An ImageButton that spins around its own centre. StartAnimation runs one full turn per second
 * with restarts, StopAnimation cancels it, and a flag tracks which of the two was called last.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

/**
 * 可以发生旋转动画的ImageButton
 */
public class RotateImageButton extends ImageButton {

    private void Init() {
    }

    public RotateImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    public RotateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public RotateImageButton(Context context) {
        super(context);
        Init();
    }

    /**
     * This flag reflects only the calls made; after the repeats run out it stays true until
     * StopAnimation is called.
     */
    private boolean isAnimation = false;
    //创建动画
    final Animation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);


    /**
     * 启动一个旋转的动画
     */
    public void StartAnimation() {
        rotateAnimation.setDuration(1000);
        // A repeat count of 100 means 101 plays of one second each, so the spin ends by itself
        // after about 101 seconds.
        rotateAnimation.setRepeatCount(100);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        startAnimation(rotateAnimation);
        isAnimation = true;
    }

    public void StopAnimation() {
        rotateAnimation.cancel();
        isAnimation = false;
    }

    public boolean IsAinmation() {
        return isAnimation;
    }
}
