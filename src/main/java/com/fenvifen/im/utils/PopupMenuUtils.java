/*
 * Shows or hides the icons of a Menu by calling its non-public setOptionalIconsVisible method
 * through reflection. Any exception is swallowed and leaves the menu as it was.
 */
package com.fenvifen.im.utils;

import android.annotation.SuppressLint;
import android.view.Menu;

import java.lang.reflect.Method;

/**
 * 菜单
 *
 */
public final class PopupMenuUtils {

    /**
     * 是否显示图标
     *
     * @param menu
     * @param visible
     */
    public static void setIconEnable(Menu menu, boolean visible) {
        // getDeclaredMethod searches only the menu's own runtime class, not its superclasses, so a
        // class without that method lands in the empty catch.
        try {
            @SuppressLint("PrivateApi")
            Class<?> forName = Class.forName(menu.getClass().getName());
            // 暴力反射
            Method method = forName.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            method.setAccessible(true);
            method.invoke(menu, visible);

        } catch (Exception e) {
        }
    }
}
