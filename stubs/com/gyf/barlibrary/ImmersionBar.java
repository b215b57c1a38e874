// Stand-in for the ImmersionBar library (com.gyf.barlibrary): sets the window's status bar colour and
// dark status/navigation bar icons with the plain window flags; the bars stay beside the content.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private Integer statusBarColor;
    private int uiFlags;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    // The title bar needs no offset, since the status bar is not drawn over the content.
    public ImmersionBar titleBar(int titleBarId) {
        return this;
    }

    public ImmersionBar statusBarColor(int color) {
        statusBarColor = color;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        if (darkFont) uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean darkIcon, float alpha) {
        if (darkIcon) uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (statusBarColor != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | uiFlags);
    }

    // Nothing is held per activity, so there is nothing to release.
    public void destroy() {
    }
}
