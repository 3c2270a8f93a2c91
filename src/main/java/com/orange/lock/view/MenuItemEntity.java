package com.orange.lock.view;

/**
 * One entry of a UIPopupMenu: an icon (0 or less for none) and a title, both resource ids.
 */
public class MenuItemEntity {

    private final int iconRes;
    private final int titleRes;

    public MenuItemEntity(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
