/*
 * Renders a string as one image by cutting glyph rectangles out of a sprite sheet. The constructor
 * parses an index resource into a table from code strings to {x, y, width, height}, then loads the
 * sheet. getImage turns the text into uppercase hex codes, sums glyph widths and pixel counts,
 * copies each glyph's ARGB pixels side by side into one buffer, and builds an RGB image as tall as
 * the first glyph. Per-call results are kept in fields, so calls on one instance must not overlap.
 */
package com.rennolix.jbf.text;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class JBHexWriter implements JBTextWriter {
    /**
     * Keys are the code strings exactly as written in the index, and a repeated code keeps the
     * values from its last line.
     */
    private Hashtable glyphs;
    private int totalWidth;
    private String[] codes;
    private int height;
    private int codeCount;
    /**
     * Stays null if the image resource can't be loaded, since the IOException is only printed.
     */
    private Image sheet;
    private int pixelCount = 0;

    public JBHexWriter(String path, String indexPath) {
        glyphs = new Hashtable();
        totalWidth = 0;
        loadIndex(indexPath);
        try {
            sheet = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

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

            // Each line must read code:x:y:width:height: with a colon after the height too,
            // because every field is cut at the next colon. A line with fewer colons, such as a
            // blank one, makes substring throw, and anything after the fifth colon (a trailing
            // carriage return, say) is dropped.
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

    public Image getImage(String text) {
        codeCount = 0;
        // An "&#..." entity counts as a single character.
        for (int k = 0; k < text.length(); k++) {
            // A match needs '&', '#' and three more characters and consumes five characters in
            // all, so "A&#x42" counts as two codes.
            if (text.charAt(k) == '&' && k + 4 < text.length() && text.charAt(k + 1) == '#') {
                k = k + 4;
                codeCount++;
            } else {
                codeCount++;
            }
        }
        String[] hextemp = new String[codeCount];
        int i = 0;
        for (int k = 0; k < hextemp.length; k++) {
            if (text.charAt(i) == '&' && i + 4 < text.length() && text.charAt(i + 1) == '#') {
                // The x form keeps the two digits after it, so "&#x41" gives "41"; the other form
                // keeps its three characters unchanged as the key, so "&#065" gives "065".
                if (text.charAt(i + 2) != 'x') {
                    hextemp[k] = text.substring(i + 2, i + 5).toUpperCase();
                    i = i + 5;
                } else {
                    hextemp[k] = text.substring(i + 3, i + 5).toUpperCase();
                    i = i + 5;
                }
            } else {
                // A plain character becomes its unpadded uppercase hex value, so 'A' gives "41";
                // index keys must use that form to match.
                String code = Integer.toHexString(text.charAt(i));
                hextemp[k] = code.toUpperCase();
                i++;
            }
        }

        codes = hextemp;
        totalWidth = 0;
        pixelCount = 0;


        for (int k = 0; k < codes.length; k++) {
            // Get the geometric info out of the table.
            int[] glyph = (int[]) glyphs.get(codes[k]);

            // Codes missing from the index fall back to the "3F" entry; if that entry is absent
            // too, glyph stays null and the next line throws.
            if (glyphs.get(codes[k]) == null) {
                glyph = (int[]) glyphs.get("3F");
            }
            // Increase the width.
            totalWidth += glyph[2];

            // Increase rgb data length.
            pixelCount += glyph[2] * glyph[3];
        }

        // Create an array of integers.
        int[] rgb = new int[pixelCount];

        // Draw the chars.
        for (int k = 0; k < codes.length; k++) {
            int[] glyph = (int[]) glyphs.get(codes[k]);

            if (glyphs.get(codes[k]) == null) {
                glyph = (int[]) glyphs.get("3F");
            }

            // Create image.
            Image im = Image.createImage(sheet, glyph[0], glyph[1], glyph[2], glyph[3], 0);

            // Extract rgb data from the image.
            int[] rgb2 = new int[im.getWidth() * im.getHeight()];
            im.getRGB(rgb2, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());

            // Draw chunk of data.
            int m = 0;

            // The glyph's starting column is the sum of the widths before it, recomputed for each
            // glyph.
            for (int j = 0; j < k; j++) {
                int[] prev = (int[]) glyphs.get(codes[j]);
                if (prev == null) {
                    prev = (int[]) glyphs.get("3F");
                }
                m += prev[2];
            }

            int n = 0;

            for (int y = 0; y < glyph[3]; y++) {
                for (int x = 0; x < glyph[2]; x++) {
                    rgb[m] = rgb2[n];
                    m++;
                    n++;
                }

                // Skips the other glyphs' columns to reach this glyph's column on the next row.
                // With widths 5 and 3 and height 2, totalWidth is 8, and glyph 1 writes indices 5
                // to 7, jumps to 13, then writes 13 to 15.
                m += totalWidth - glyph[2];
            }
        }

        // Create image.
        int[] first = (int[]) glyphs.get(codes[0]);
        if (first == null) {
            first = (int[]) glyphs.get("3F");
        }
        height = first[3];
        return Image.createRGBImage(rgb, totalWidth, height, true);
    }
}
