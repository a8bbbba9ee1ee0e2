package com.selvalio.ulive;

/**
 * A width and a height in pixels.
 */
public class USize {
    private final int width;
    private final int height;

    public USize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
