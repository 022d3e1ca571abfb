/*
 * Caches images by path in a singleton. getImage loads a path on its first request; a failed load
 * returns null, caches nothing, and is retried on the next call. clearImageBuffer empties the
 * cache.
 */
package mainPackage;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Cache of images by path.
 */
public class ImageHandler {

    private static final ImageHandler instance = new ImageHandler();
    private final Hashtable images = new Hashtable();

    private ImageHandler() {
    }

    public static ImageHandler getInstance() {
        return instance;
    }

    public Image getImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                images.put(path, image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    public void clearImageBuffer() {
        images.clear();
    }
}
