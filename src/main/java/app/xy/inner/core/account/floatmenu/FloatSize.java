/*
 * Width and height in pixels, used for the floating menu's window size.
 */
package app.xy.inner.core.account.floatmenu;

/**
 * 宽高(px)
 */
public class FloatSize {
    public int width;
    public int height;

    public FloatSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
