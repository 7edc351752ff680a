/*
 * Builds and holds the floating ball's parts for one activity: the activity's window manager, the
 * FloatView made from the config, the menu size, and a FloatHandler that also serves as the detach
 * listener. Construction adds nothing to the screen, and isShowing and menuListener are not set
 * here.
 */
package app.xy.inner.core.account.floatmenu;

import android.app.Activity;
import android.view.WindowManager;

import app.xy.inner.core.account.FloatMenuListener;

/**
 * 游戏窗口上的悬浮球：球(FloatView)加到 windowManager 后，由 floatHandler 处理点击与菜单
 */
public class FloatWindow {

    public interface StateListener {
        /**
         * 球已从窗口移除
         */
        void onDetached(WindowManager windowManager);
    }

    public Activity host;
    public boolean isShowing;
    public FloatView floatView;
    public WindowManager windowManager;
    public FloatHandler floatHandler;
    public FloatSize menuSize;
    /**
     * 菜单项点击，打开用户中心
     */
    public FloatMenuListener menuListener;
    public StateListener stateListener;

    public FloatWindow(Activity activity, FloatConfig config, FloatSize menuSize) {
        this.host = activity;
        this.menuSize = menuSize;
        this.windowManager = activity.getWindowManager();
        this.floatView = new FloatView(activity, config);
        this.floatHandler = new FloatHandler(this);
        this.stateListener = floatHandler;
    }
}
