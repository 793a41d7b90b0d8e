/*
 * Gives pages no-op title bar click handlers, so a page overrides only the clicks it needs, plus a
 * helper that finds a TitleBar inside a view tree.
 */
package com.chat.laty.action;

import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * 标题栏意图
 */
public interface TitleBarAction extends OnTitleBarListener {

    /**
     * 左项被点击
     */
    @Override
    default void onLeftClick(View view) {}

    /**
     * 标题被点击
     */
    @Override
    default void onTitleClick(View view) {}

    /**
     * 右项被点击
     */
    @Override
    default void onRightClick(View view) {}

    /**
     * 获取标题栏对象
     */
    TitleBar getTitleBar();

    /**
     * 递归获取 ViewGroup 中的 TitleBar 对象；没有时返回 null
     */
    default TitleBar obtainTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        // Depth-first in child order: each child is tested itself before its subtree is searched.
        // For children [A, a group holding a TitleBar; B, a TitleBar], the one inside A is
        // returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
