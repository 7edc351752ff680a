/*
 * A full-screen overlay that swallows every touch and shows a centred logo, which zooms and fades
 * in over 400 ms and then bounces without end. The constructor stores the DismissListener and then
 * calls setup, which starts a 40-second timer and the animation together. When the timer finishes
 * it only notifies the listener; the view stays on screen. Cancelling animatorSet runs a 300 ms
 * shrink-and-fade, and when that ends the view empties itself and detaches from a FrameLayout
 * parent. So whoever owns the view takes it down by cancelling animatorSet.
 */
package app.ui.web;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.ResourceUtil;

public class LoadingView extends FrameLayout {

    /**
     * May be null, in which case the timeout does nothing.
     */
    public DismissListener listener;
    /**
     * The bounce repeats forever, so this set never ends on its own; only cancel() leads to the
     * exit animation and removal.
     */
    public AnimatorSet animatorSet;
    /**
     * Started inside setup, so it is already running once the constructor returns.
     */
    public CountDownTimer timeoutTimer;

    public FrameLayout setup() {
        // 40000 ms in total with 1000 ms ticks; the ticks are ignored, so this works as a one-shot
        // 40-second timeout.
        timeoutTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.loadViewDismiss();
                }
            }
        }.start();

        // 构造logo
        final ImageView logo = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        logo.setLayoutParams(params);
        // 按view的实际大小显示
        logo.setScaleType(ImageView.ScaleType.CENTER);
        // The drawable is looked up by resource name at runtime through ResourceUtil.
        logo.setImageResource(ResourceUtil.getDrawableId(getContext(), "xy_ic_xyyx_logo"));
        this.addView(logo);

        // 构造动画
        // 依次 缩放、显现，弹动
        ObjectAnimator zoomX = ObjectAnimator.ofFloat(logo, "scaleX", 0, 1.0f);
        zoomX.setDuration(400);
        ObjectAnimator zoomY = ObjectAnimator.ofFloat(logo, "scaleY", 0, 1.0f);
        zoomY.setDuration(400);
        ObjectAnimator show = ObjectAnimator.ofFloat(logo, "alpha", 0, 1.0f);
        show.setDuration(400);
        // Each cycle drops the logo from 100 px above its place down to rest, bouncing at the end,
        // then jumps back to -100 and repeats every 1000 ms.
        ObjectAnimator bounce = ObjectAnimator.ofFloat(logo, "translationY", -100, 0);
        bounce.setInterpolator(new BounceInterpolator());
        bounce.setRepeatCount(ObjectAnimator.INFINITE);
        bounce.setRepeatMode(ObjectAnimator.RESTART);
        bounce.setDuration(1000);
        animatorSet = new AnimatorSet();
        // zoomX, zoomY and show run together for 400 ms, and bounce starts once they finish.
        animatorSet
                .play(zoomX).with(zoomY).with(show).before(bounce);
        // 启动动画
        animatorSet.start();
        // Only the cancel callback does anything; ending, starting and repeating are ignored.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // 取消动画，回缩。完成回缩后自身释放掉
                ObjectAnimator reZoomX = ObjectAnimator.ofFloat(logo, "scaleX", 1.0f, 0);
                reZoomX.setDuration(300);
                ObjectAnimator reZoomY = ObjectAnimator.ofFloat(logo, "scaleY", 1.0f, 0);
                reZoomY.setDuration(300);
                ObjectAnimator hide = ObjectAnimator.ofFloat(logo, "alpha", 1.0f, 0);
                hide.setDuration(300);
                AnimatorSet set = new AnimatorSet();
                set
                        .play(reZoomX)
                        .with(reZoomY)
                        .with(hide);
                set.start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The children are removed first, then this view is detached; only a
                        // FrameLayout parent is handled, so under any other parent the view stays
                        // attached.
                        try {
                            LoadingView.this.removeAllViews();
                            ViewParent parent = LoadingView.this.getParent();
                            if (parent != null && parent instanceof FrameLayout) {
                                ((FrameLayout) LoadingView.this.getParent()).removeView(LoadingView.this);
                            }
                        } catch (Exception e) {
                            // A failure during removal is only printed and the animation ends
                            // normally.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return this;
    }

    /**
     * The listener is assigned before setup so that the timer started there sees it.
     */
    public LoadingView(@NonNull Context context, DismissListener listener) {
        super(context);
        this.listener = listener;
        setup();
    }

    /**
     * Returning true without calling super marks every touch as consumed and passes none on to the
     * logo or to anything it covers.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 截断点击事件
        return true;
    }

    /**
     * Called once the 40-second timeout finishes.
     */
    public interface DismissListener {
        void loadViewDismiss();
    }
}
