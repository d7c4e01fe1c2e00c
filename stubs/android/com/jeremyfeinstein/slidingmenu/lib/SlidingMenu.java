/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package
 * registry serves. Only the members FragActPrincipal calls: it moves the activity's content into
 * itself, lays the menu layout beside it (the menu leaves the behind offset of the content in
 * view, with the shadow drawable at its edge) and shows or hides the menu. It does not slide or
 * follow touches.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final Activity activity;
	private final FrameLayout above;
	private final LinearLayout menuLayout;
	private final FrameLayout behind;
	private final View shadow;
	private int shadowWidth;
	private int behindOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
		this.activity = activity;
		above = new FrameLayout(activity);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuLayout = new LinearLayout(activity);
		menuLayout.setOrientation(LinearLayout.HORIZONTAL);
		behind = new FrameLayout(activity);
		menuLayout.addView(behind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		shadow = new View(activity);
		menuLayout.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		menuLayout.setVisibility(View.GONE);
		addView(menuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// The menu always stands on the left and does not slide, so mode, touch mode and fade have no
	// effect here.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		shadow.getLayoutParams().width = shadowWidth;
		ajustarMenu();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		ajustarMenu();
	}

	// The menu and its shadow end behindOffset away from the right edge.
	private void ajustarMenu() {
		((LayoutParams) menuLayout.getLayoutParams()).rightMargin = behindOffset - shadowWidth;
		menuLayout.requestLayout();
	}

	/**
	 * Moves the children of the activity's content view into this view, and this view into the
	 * content view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored; the library wraps the window's decor view instead when given
		// SLIDING_WINDOW.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu layout. The activity is the inflater's factory, so that the support
	 * library's fragment tags in it are created by the activity's FragmentManager.
	 */
	public void setMenu(int res) {
		LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
		inflater.setFactory(activity);
		behind.removeAllViews();
		inflater.inflate(res, behind, true);
	}

	public boolean isMenuShowing() {
		return menuLayout.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		menuLayout.setVisibility(View.GONE);
	}
}
