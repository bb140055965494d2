/*
 * Static helpers that start a view animation chosen by an exact, case-sensitive name string; a
 * name they do not handle does nothing. The alpha helper fades the view in or out over two
 * seconds. The frame helper builds a looping twelve-frame loading animation for a ProgressBar. The
 * translate helper slides a view 100 pixels vertically over one second with deceleration.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import com.obrilor.videointegrator.mobile.R;

/**
 * A null name throws NullPointerException from name.equals in each method.
 */
public class AnimationUtil {
	/**
	 * 开始渐变动画
	 * 
	 * @param context
	 * @param view
	 * @param name
	 */
	public static void startAlphaAnimation(Context context, View view,
			String name) {
		// Stays null until a name matches; an unknown name returns before the view is touched.
		Animation alphaAnimation = null;
		if (name.equals("fade_in_alph")) {
			alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		} else if (name.equals("fade_out_alph")) {
			alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		} else {
			return;
		}
		// Two seconds for either fade. The animation does not keep its end state, so the view's
		// own alpha shows again after it.
		alphaAnimation.setDuration(2000);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * 开始帧动画
	 * 
	 * @param context
	 * @param view
	 * @param name
	 */
	public static void startAnimationListAnimation(Context context, View view,
			String name) {
		// The only name handled; others leave the view unchanged.
		if (name.equals("progress_dialog_animation")) {
			AnimationDrawable animationDrawable = new AnimationDrawable();
			// Each resource must be a BitmapDrawable or the cast throws. Twelve frames at 100 ms
			// each give a 1200 ms cycle.
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_1))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_2))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_3))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_4))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_5))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_6))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_7))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_8))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_9))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_10))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_11))
							.getBitmap()), 100);
			animationDrawable.addFrame(
					new BitmapDrawable(((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.loading_12))
							.getBitmap()), 100);
			// Loops until stopped. The next statement casts the view, which must be a ProgressBar,
			// or it throws ClassCastException.
			animationDrawable.setOneShot(false);
			((ProgressBar) view)
					.setIndeterminateDrawable(animationDrawable);
		}
	}
	/**
	 * 开始移动动画
	 * @param context
	 * @param view
	 * @param name
	 */
	public static void startTranslateAnimation(Context context,View view,String name){
		if (name.equals("push_down_in_float_window")) {						
			// Arguments are fromX, toX, fromY, toY in pixels: the view starts 100 pixels above its
			// place and slides down to it.
			Animation translateInAnimation = new TranslateAnimation(0,0,-100,0);
			translateInAnimation.setDuration(1000); 	//设置动画持续时间 
			// The decelerate interpolator slows the motion as it nears the end.
			translateInAnimation.setInterpolator(context,android.R.anim.decelerate_interpolator);
			view.startAnimation(translateInAnimation);	//开始动画
		}else if(name.equals("push_up_out_float_window")){	
			// The reverse move, from its place to 100 pixels above; the view snaps back afterwards
			// unless the caller hides it.
			Animation translateOutAnimation = new TranslateAnimation(0,0,0,-100);
			translateOutAnimation.setDuration(1000); 	//设置动画持续时间 
			translateOutAnimation.setInterpolator(context,android.R.anim.decelerate_interpolator);
			view.startAnimation(translateOutAnimation);
		}
	}
}
