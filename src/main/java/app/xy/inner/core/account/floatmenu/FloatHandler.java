/*
 * Opens and closes a one-item menu window beside the floating ball. attach stores the window
 * manager and installs this object as the ball's click listener; from then on each click calls
 * expand or collapse according to menuState. expand builds a TextView, copies the ball's layout
 * params, places the copy right after the ball and adds it to the window manager. collapse removes
 * the view and clears menuView. When the ball leaves the window, onDetached closes any open menu
 * and drops the manager reference.
 */
package app.xy.inner.core.account.floatmenu;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 点击悬浮球展开/收起球旁的菜单；菜单项打开用户中心(FloatWindow.menuListener)
 */
public class FloatHandler implements View.OnClickListener, FloatWindow.StateListener {

    public static class MenuState {
        public boolean isOpen;
    }

    public final FloatWindow floatWindow;
    public final MenuState menuState = new MenuState();
    public View menuView;
    public WindowManager windowManager;

    public FloatHandler(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    /**
     * 球已加到窗口后调用，之后点击球才会展开菜单
     */
    public void attach(WindowManager windowManager) {
        // expand and collapse use windowManager, so it must be set before the ball's first click
        // reaches this handler.
        this.windowManager = windowManager;
        floatWindow.floatView.listener = this;
    }

    @Override
    public void onClick(View v) {
        if (menuState.isOpen) {
            collapse(menuView);
        } else {
            expand();
        }
    }

    public void expand() {
        FloatView floatView = floatWindow.floatView;
        TextView item = new TextView(floatWindow.host);
        item.setText("用户中心");
        item.setTextColor(Color.WHITE);
        item.setBackgroundColor(0xCC333333);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is removed before the user-center listener runs.
                collapse(menuView);
                if (floatWindow.menuListener != null) {
                    floatWindow.menuListener.onClick(v);
                }
            }
        });
        // 菜单紧挨在球的右边
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying brings over the ball's type, flags, gravity and y, so the menu sits at the same
        // height; only size and x are replaced after this.
        params.copyFrom(floatView.layoutParams);
        params.width = floatWindow.menuSize.width;
        params.height = floatWindow.menuSize.height;
        // x is the ball's x plus its width: a 120 px ball at x 0 puts the menu at x 120.
        params.x = floatView.layoutParams.x + floatView.layoutParams.width;
        menuView = item;
        windowManager.addView(menuView, params);
        menuState.isOpen = true;
    }

    public void collapse(View menu) {
        // The flag is cleared first, so the state reads closed even when the view is null.
        menuState.isOpen = false;
        if (menu != null) {
            windowManager.removeView(menu);
        }
        menuView = null;
    }

    @Override
    public void onDetached(WindowManager windowManager) {
        // Only an open menu is removed, so removeView is never called for a view that was not
        // added.
        if (menuState.isOpen) {
            collapse(menuView);
        }
        this.windowManager = null;
    }
}
