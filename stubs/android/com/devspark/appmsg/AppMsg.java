package com.devspark.appmsg;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the AppMsg library, which no registry serves: only the members the app calls. The
 * message is shown to the user as a toast; the style gives its duration.
 */
public class AppMsg {
    public static final Style STYLE_ALERT = new Style(Toast.LENGTH_LONG);

    protected Activity mActivity;
    protected CharSequence mText;
    protected Style mStyle;

    protected AppMsg(Activity activity, CharSequence text, Style style) {
        mActivity = activity;
        mText = text;
        mStyle = style;
    }

    public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
        return new AppMsg(activity, text, style);
    }

    public static AppMsg makeText(Activity activity, int resId, Style style) {
        return new AppMsg(activity, activity.getResources().getText(resId), style);
    }

    public void show() {
        Toast.makeText(mActivity, mText, mStyle.mDuration).show();
    }

    public static class Style {
        protected final int mDuration;

        protected Style(int duration) {
            mDuration = duration;
        }
    }
}
