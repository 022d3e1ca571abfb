/*
 * A singleton maps raw key codes to the framework's codes. When a canvas has been set, its key
 * names also identify the soft keys. Without a canvas, only the numeric codes decide.
 */
package com.rennolix.jbf.util;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a device's key codes into the framework's: left soft key -201, right soft key -202,
 * digit key n 200 + n; on BlackBerry 'q' and 'p' stand for 1 and 3. Other codes stay as they are.
 */
public class KeyCodeAdapter {

    private static final KeyCodeAdapter instance = new KeyCodeAdapter();
    private Canvas canvas;

    private KeyCodeAdapter() {
    }

    public static KeyCodeAdapter getInstance() {
        return instance;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public String getPlatformName() {
        // Returns "" when the property is absent, and "blackberry" for any value containing it in
        // any case.
        String platform = System.getProperty("microedition.platform");
        if (platform == null) {
            return "";
        }
        platform = platform.toLowerCase();
        return platform.indexOf("blackberry") != -1 ? "blackberry" : platform;
    }

    public int adoptKeyCode(int keyCode) {
        String name = "";
        if (canvas != null) {
            try {
                // getKeyName throws IllegalArgumentException for codes the canvas does not know;
                // the catch leaves the name "".
                name = canvas.getKeyName(keyCode).toUpperCase();
            } catch (IllegalArgumentException e) {
            }
        }
        // Soft keys are checked first, so a code that matches both a soft key and a digit is
        // mapped as a soft key.
        if (keyCode == -6 || name.equals("SOFT1") || name.equals("LEFT SOFT")) {
            return -201;
        }
        if (keyCode == -7 || name.equals("SOFT2") || name.equals("RIGHT SOFT")) {
            return -202;
        }
        // The platform property is read again on every call.
        if (getPlatformName().equals("blackberry")) {
            if (keyCode == 'q' || keyCode == 'Q') {
                return 201;
            }
            if (keyCode == 'p' || keyCode == 'P') {
                return 203;
            }
        }
        // The digit key constants are contiguous, so KEY_NUM5 maps to 205.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        return keyCode;
    }
}
