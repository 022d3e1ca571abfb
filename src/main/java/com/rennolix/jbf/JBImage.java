/*
 * Pairs a resource path with a lazily loaded Image, so clearImage can drop the bitmap and
 * createImage can load it again; a failed load prints a trace and leaves the field unchanged.
 */
package com.rennolix.jbf;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class JBImage {

    private String path;
    private Image image;

    public JBImage(String path) {

        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Image getImage() {
        return image;
    }

    public void createImage() {
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearImage() {
        image = null;
    }
}
