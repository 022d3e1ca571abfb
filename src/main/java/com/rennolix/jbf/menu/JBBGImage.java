/*
 * Holds one background image entry of a menu node: its path, its x/y offset, and its alignment.
 */
package com.rennolix.jbf.menu;

import javax.microedition.lcdui.Graphics;

/**
 * A background image of a menu node: path with its cache prefix ("si:/res/x.png"), offset and alignment.
 */
public class JBBGImage {

    private String path;
    private int x;
    private int y;
    /**
     * The two alignments default to the left and top anchor constants of Graphics and keep them
     * unless a setter changes them.
     */
    private int alignH = Graphics.LEFT;
    private int alignV = Graphics.TOP;

    public JBBGImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getAlignH() {
        return alignH;
    }

    public void setAlignH(int alignH) {
        this.alignH = alignH;
    }

    public int getAlignV() {
        return alignV;
    }

    public void setAlignV(int alignV) {
        this.alignV = alignV;
    }
}
