package com.rennolix.jbf.text;

import javax.microedition.lcdui.Image;

/**
 * A bitmap font: draws a text as one image.
 */
public interface JBTextWriter {

    /**
     * Returns the whole text as one image, which callers place and draw once.
     */
    Image getImage(String text);
}
