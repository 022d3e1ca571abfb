package com.rennolix.jbf.text;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Returns one sheet region chosen by the whole query string. Unlike JBHexWriter, it never falls
 * back to another key.
 */
public class JBWexWriter implements JBTextWriter {
    private Hashtable glyphs;
    private Image sheet;

    public JBWexWriter(String path, String indexPath) {
        glyphs = new Hashtable();

        // Load index
        loadIndex(indexPath);

        try {
            // If loading fails, sheet stays null, and getImage then has no sheet to cut from.
            sheet = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same index format as JBHexWriter: "key:x:y:width:height:", with the trailing colon
     * required.
     */
    private void loadIndex(String indexPath) {
        InputStream is;
        StringBuffer sb = new StringBuffer();
        try {
            is = getClass().getResourceAsStream(indexPath);
            byte[] buffer = new byte[50000];
            int n;
            while ((n = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, n));
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String text = sb.toString().trim();
        text += "\n"; // Make sure that the last line also ends in a \n.
        while (text.indexOf('\n') != -1) {
            int idx = text.indexOf('\n');
            String line = text.substring(0, idx); // Extract the line.
            text = text.substring(idx + 1); // Cut the line out.

            int cidx = line.indexOf(':');

            String character = line.substring(0, cidx); // Determine charcode.

            line = line.substring(cidx + 1); // Cut charcode out.
            cidx = line.indexOf(':');

            int x = Integer.parseInt(line.substring(0, cidx)); // Determine x-position of character in PNG.

            line = line.substring(cidx + 1); // Cut x-position out.
            cidx = line.indexOf(':');
            int y = Integer.parseInt(line.substring(0, cidx)); // Determine y-position of character in PNG.

            line = line.substring(cidx + 1); // Cut y-position out.
            cidx = line.indexOf(':');
            int width = Integer.parseInt(line.substring(0, cidx)); // Determine width of character.

            line = line.substring(cidx + 1); // Cut width out.
            cidx = line.indexOf(':');
            int _height = Integer.parseInt(line.substring(0, cidx)); // Determine height of character.

            glyphs.put(character, new int[]{x, y, width, _height}); // Store geometric info in hashtable.
        }
    }

    public Image getImage(String query) {
        // The query must be an index key. An unknown key returns null, and indexing it throws.
        int height = ((int[]) glyphs.get(query))[3];
        int width = ((int[]) glyphs.get(query))[2];
        int y = ((int[]) glyphs.get(query))[1];
        int x = ((int[]) glyphs.get(query))[0];
        // Transform 0 copies the region unrotated and unmirrored.
        return Image.createImage(sheet, x, y, width, height, 0);
    }
}
