/*
 * Stand-in for the private library com.jsinfo.jslibrary (AutoLayoutConifg, spelled as the app
 * imports it), written from the app's calls: getInstance().useDeviceSize().init(Context) records
 * the device's screen size.
 */
package com.jsinfo.jslibrary.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private int screenWidth;
    private int screenHeight;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    /**
     * Records the screen size in pixels from the context's display metrics.
     */
    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
