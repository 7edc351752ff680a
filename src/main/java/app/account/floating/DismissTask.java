/*
 * Runnable that fades the floating view to half opacity when running is set and the view is not
 * being touched. It always clears running, so each scheduled run acts at most once until running
 * is set again.
 */
package app.account.floating;

import app.xy.inner.core.account.floatmenu.FloatView;

/**
 * 一段时间不碰悬浮球后把它变淡；running 为 false 时(按下或已移除)不做事
 */
public class DismissTask implements Runnable {
    public final FloatView view;
    public boolean running;

    public DismissTask(FloatView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (running && !view.touching) {
            view.setAlpha(0.5F);
        }
        running = false;
    }
}
