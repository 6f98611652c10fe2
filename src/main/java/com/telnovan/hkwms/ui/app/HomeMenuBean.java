/*
 * Describes one home-screen menu tile: its label, icon resource, target activity class name and a
 * pos value that orders the tiles. MainActivity fills a list of these, sorts it through compareTo,
 * shows drawableId as each tile's icon and starts the activity named by className when a tile is
 * tapped. Fields a constructor does not set keep their Java defaults: pos is 0, drawableId is 0,
 * and className, intentData and bundle are null.
 */
package com.telnovan.hkwms.ui.app;

import android.os.Bundle;

/**
 * 首页数据
 */


public class HomeMenuBean implements Comparable<HomeMenuBean> {

    private int drawableId;
    /**
     * Fully qualified class name; MainActivity passes it to Class.forName, so it must name a
     * loadable activity class.
     */
    private String className;
    private String menuName;
    /**
     * Sort key only; tiles with equal pos compare as 0.
     */
    private int pos;
    private String intentData;
    private Bundle bundle;

    public HomeMenuBean(String text, int pos) {
        this.menuName = text;
        this.pos = pos;
    }

    public HomeMenuBean(String text, String className) {
        this.menuName = text;
        this.className = className;
    }
    public HomeMenuBean(String text, String className,int pos) {
        this.menuName = text;
        this.className = className;
        this.pos=pos;
    }

    public HomeMenuBean(String menuName, int pos, String intentData, int drawableId, Bundle bundle) {
        this.menuName = menuName;
        this.pos = pos;
        this.intentData = intentData;
        this.drawableId = drawableId;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getIntentData() {
        return intentData;
    }

    public void setIntentData(String intentData) {
        this.intentData = intentData;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public int compareTo(HomeMenuBean o) {
        // Example: pos 4 against pos 9 gives -5, reported as -1, so the pos 4 tile sorts first.
        int flag = this.getPos() - o.getPos();
        if (flag < 0) {
            return -1;
        } else if (flag > 0) {
            return 1;
        } else
            return 0;
    }
}
