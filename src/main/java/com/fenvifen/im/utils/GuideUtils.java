/*
 * Shows a spotlight tutorial over one view, built with the SpotlightView library. The four shorter
 * overloads fill in defaults and forward to the full overload. The full overload builds the
 * spotlight with fixed timings, colors and text sizes and shows it. It then marks the view's tag
 * under R.id.key_view, so later calls for the same view object return early while that tag stays
 * set.
 */
package com.fenvifen.im.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.shape.ShapeType;
import com.wooplr.spotlight.utils.SpotlightListener;

/**
 * This class helps to show a fancy spotlight over your views
 */

public final class GuideUtils {

    public static void showGuideView(Activity activity, View focusView, ShapeType shapeType, String usageId, String headingText, String subHeadingText) {
        // The null literal can only match the SpotlightListener overload, so this variant runs
        // with no listener, performClick true and performLongClick false.
        showGuideView(activity, focusView, shapeType, usageId, headingText, subHeadingText, null);
    }

    public static void showGuideView(Activity activity, View focusView, ShapeType shapeType, String usageId, String headingText, String subHeadingText, boolean performClick) {
        // Passes the caller's performClick, with no listener and no long click.
        showGuideView(activity, focusView, shapeType, usageId, headingText, subHeadingText, null, performClick, false);
    }

    public static void showGuideView(Activity activity, View focusView, ShapeType shapeType, String usageId, String headingText, String subHeadingText, SpotlightListener listener) {
        // Keeps the caller's listener and defaults to performClick true and performLongClick
        // false.
        showGuideView(activity, focusView, shapeType, usageId, headingText, subHeadingText, listener, true, false);
    }

    public static void showGuideView(Activity activity, View focusView, ShapeType shapeType, String usageId, String headingText, String subHeadingText, boolean performClick, boolean performLongClick) {
        // Same as the full overload, without a listener.
        showGuideView(activity, focusView, shapeType, usageId, headingText, subHeadingText, null, performClick, performLongClick);
    }

    public static void showGuideView(Activity activity, View focusView, ShapeType shapeType, String usageId, String headingText, String subHeadingText, SpotlightListener listener, boolean performClick, boolean performLongClick) {
        // The accent color is read from the application's resources, not from the activity. It
        // colors both the heading and the pointer line.
        int accentColor = App.getApp().getResources().getColor(R.color.colorAccent);

        Object tag = focusView.getTag(R.id.key_view);
        if (tag != null) {
            return;
        }

        // All three animations use 300 ms. The heading is 32 and the subheading 16 in white, over
        // a translucent black mask. Touching the mask does not dismiss the spotlight, but the back
        // key does.
        SpotlightView.Builder builder = new SpotlightView.Builder(activity)
                .introAnimationDuration(300L)
                .enableRevealAnimation(true)
                .performClick(performClick)
                .performLongClick(performLongClick)
                .fadeinTextDuration(300L)
                .headingTvColor(accentColor)
                .headingTvSize(32)
                .headingTvText(headingText)
                .subHeadingTvColor(Color.WHITE)
                .subHeadingTvSize(16)
                .subHeadingTvText(subHeadingText)
                .maskColor(Color.parseColor("#bc000000"))
                .target(focusView)
                .lineAnimDuration(300L)
                .lineAndArcColor(accentColor)
                .dismissOnTouch(false)
                .dismissOnBackPress(true)
                .setListener(listener)
                .setShape(shapeType)
                .usageId(usageId);

        builder.show();
        // The tag is set only after show(), so a view that failed earlier in this method stays
        // unmarked.
        focusView.setTag(R.id.key_view, true);
    }

}
