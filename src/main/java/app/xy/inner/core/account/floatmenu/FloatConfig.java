/*
 * Plain settings holder read by FloatView's constructor to set the ball's icon, gravity, width,
 * height and y offset.
 */
package app.xy.inner.core.account.floatmenu;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * 悬浮球配置：球的大小(px)、图标、停靠位置、离停靠边的纵向偏移(px)
 */
public class FloatConfig {

    public enum Position {
        /**
         * The only position; its gravity makes the ball's x and y offsets count from the top-left
         * corner.
         */
        LEFT_TOP(Gravity.LEFT | Gravity.TOP);

        public final int gravity;

        Position(int gravity) {
            this.gravity = gravity;
        }
    }

    public int size;
    public Drawable icon;
    public Position position;
    public int offsetY;

    public FloatConfig(int size, Drawable icon, Position position, int offsetY) {
        this.size = size;
        this.icon = icon;
        this.position = position;
        this.offsetY = offsetY;
    }
}
