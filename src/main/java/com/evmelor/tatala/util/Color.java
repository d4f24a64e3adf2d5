/*
 * Holds a mutable RGBA colour as four float channels. Callers can read or write each channel
 * separately, or copy all four at once from another Color.
 */
package com.evmelor.tatala.util;

public class Color {
    /**
     * Every channel starts at 0 and stores exactly what it is given. Nothing limits the range, so
     * values outside 0 to 1 are kept as they are.
     */
    private float red = 0f;
    private float green = 0f;
    private float blue = 0f;
    private float alpha = 0f;

    public Color(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    /**
     * A null argument leaves all four channels at their initial 0 instead of throwing.
     */
    public Color(Color rhs) {
        if (rhs != null) {
            this.red = rhs.red;
            this.green = rhs.green;
            this.blue = rhs.blue;
            this.alpha = rhs.alpha;
        }
    }

    /**
     * A null argument is ignored, and the current channel values are kept.
     */
    public void set(Color rhs) {
        if (rhs != null) {
            this.red = rhs.red;
            this.green = rhs.green;
            this.blue = rhs.blue;
            this.alpha = rhs.alpha;
        }
    }

    public float red() {
        return red;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float green() {
        return green;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float blue() {
        return blue;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public float alpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * For example, channels 1, 0.5, 0, 1 print as Color r:1.0,g:0.5,b:0.0,a:1.0.
     */
    @Override
    public String toString() {
        return "Color "
                + "r:" + red
                + ",g:" + green
                + ",b:" + blue
                + ",a:" + alpha;
    }
}
