/*
 * Callback that receives an ObservableScrollView's new and old scroll offsets.
 */
package com.elvidor.hfhp.view;

/**
 * 滚动视图监听接口
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
