/*
 * The floating ball: an ImageView that starts GONE and whose window layout params are built from
 * FloatConfig as a non-focusable application window. It handles every touch itself. A press
 * cancels the pending hideTask and restores full opacity. A release clicks and re-arms the task,
 * and a cancel only re-arms it. performClick passes the click on to listener, which FloatHandler
 * sets in attach.
 */
package app.xy.inner.core.account.floatmenu;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.account.floating.DismissTask;
import app.util.ResourceUtil;

/**
 * 悬浮球本身；点击交给 listener，松手 3 秒后由 hideTask 变淡
 */
public class FloatView extends ImageView {
    public WindowManager windowManager;
    public boolean isAdded;
    public WindowManager.LayoutParams layoutParams;
    public View.OnClickListener listener;
    public DismissTask hideTask;
    public boolean touching;

    public FloatView(Activity activity, FloatConfig config) {
        super(activity);
        setImageDrawable(config.icon);
        // Starts GONE, so the ball stays invisible until its visibility is changed.
        setVisibility(View.GONE);
        hideTask = new DismissTask(this);
        layoutParams = new WindowManager.LayoutParams();
        ResourceUtil.applyWindowParams(activity, layoutParams);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // 不抢游戏的焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = config.position.gravity;
        layoutParams.width = config.size;
        layoutParams.height = config.size;
        layoutParams.x = 0;
        // With top-left gravity, the ball starts flush left and offsetY pixels down from the top.
        layoutParams.y = config.offsetY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fade is armed as soon as the view joins a window, before any touch.
        scheduleHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // Clears the task's running flag and removes it from the queue, so the ball stays
            // fully opaque while the finger is down.
            hideTask.running = false;
            removeCallbacks(hideTask);
            setAlpha(1.0F);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (action == MotionEvent.ACTION_UP) {
                // Only a real release counts as a click; ACTION_CANCEL skips it. Moves are not
                // tracked, so any press followed by a release is a click.
                performClick();
            }
            scheduleHide();
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        // super sends the accessibility event and calls any listener set with setOnClickListener;
        // the listener field is a separate hook.
        super.performClick();
        if (listener != null) {
            listener.onClick(this);
        }
        return true;
    }

    public void scheduleHide() {
        hideTask.running = true;
        // Each arm posts the task again without removing earlier posts, but a press removes all
        // pending posts, so the fade runs 3000 ms after the last release.
        postDelayed(hideTask, 3000L);
    }
}
