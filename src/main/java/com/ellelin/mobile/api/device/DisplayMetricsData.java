/*
 * Holds one display snapshot as plain mutable fields; updateFrom refreshes a single instance in
 * place and reports whether anything differed, and the bridge serializes it field by field.
 */
package com.ellelin.mobile.api.device;

/**
 * The drawing surface as the engine sees it: size and density in pixels, and the safe area the
 * display cutout leaves on each side.
 */
public class DisplayMetricsData {
    private int width;
    private int height;
    private int dpi;
    /**
     * The only float; serializeDisplayMetricsData writes it between dpi and safeAreaTop.
     */
    private float density;
    private int safeAreaTop;
    private int safeAreaBottom;
    private int safeAreaLeft;
    private int safeAreaRight;

    /**
     * Copies every value of other and returns whether any of them changed.
     */
    public boolean updateFrom(DisplayMetricsData other) {
        // Computed before any copy, since after the assignments every comparison would be false.
        // Example: current 1080x2340 with safeAreaTop 0, and other the same but safeAreaTop 96,
        // gives true and all eight fields are overwritten. A NaN density never equals itself, so
        // it reports a change on every call; a null other throws NullPointerException.
        boolean changed = width != other.width || height != other.height || dpi != other.dpi
                || density != other.density || safeAreaTop != other.safeAreaTop
                || safeAreaBottom != other.safeAreaBottom || safeAreaLeft != other.safeAreaLeft
                || safeAreaRight != other.safeAreaRight;
        // Copies unconditionally, so an unchanged snapshot costs eight assignments and returns
        // false.
        width = other.width;
        height = other.height;
        dpi = other.dpi;
        density = other.density;
        safeAreaTop = other.safeAreaTop;
        safeAreaBottom = other.safeAreaBottom;
        safeAreaLeft = other.safeAreaLeft;
        safeAreaRight = other.safeAreaRight;
        return changed;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getSafeAreaTop() {
        return safeAreaTop;
    }

    public void setSafeAreaTop(int safeAreaTop) {
        this.safeAreaTop = safeAreaTop;
    }

    public int getSafeAreaBottom() {
        return safeAreaBottom;
    }

    public void setSafeAreaBottom(int safeAreaBottom) {
        this.safeAreaBottom = safeAreaBottom;
    }

    public int getSafeAreaLeft() {
        return safeAreaLeft;
    }

    public void setSafeAreaLeft(int safeAreaLeft) {
        this.safeAreaLeft = safeAreaLeft;
    }

    public int getSafeAreaRight() {
        return safeAreaRight;
    }

    public void setSafeAreaRight(int safeAreaRight) {
        this.safeAreaRight = safeAreaRight;
    }
}
