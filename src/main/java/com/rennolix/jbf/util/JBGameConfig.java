/*
 * Loads game settings and font definitions at construction from a config text read through JBUtil,
 * trying /res/config.enc first and /config.enc second. Scalar settings are pulled by key with
 * ParserUtility, and each <font> block becomes a Font stored by name in the fonts table. Text
 * writers are built lazily: getJBFont creates a JBHexWriter or JBWexWriter on first request and
 * caches it in fontWriters until clearFonts empties that cache.
 */
package com.rennolix.jbf.util;

import com.rennolix.jbf.text.JBHexWriter;
import com.rennolix.jbf.text.JBTextWriter;
import com.rennolix.jbf.text.JBWexWriter;

import java.util.Hashtable;

public class JBGameConfig {
    private String partnerId;
    private String userId;
    private String gameId;
    private String resolution;
    private String jbfVersion;
    private String coreVersion;
    private String gameVersion;
    private Hashtable fonts;
    private Hashtable fontWriters;

    public JBGameConfig(String partnerId, String userId) {
        fonts = new Hashtable();
        fontWriters = new Hashtable();
        this.partnerId = partnerId;
        this.userId = userId;
        loadConfig();
    }

    private void loadConfig() {
        String str = null;
        try {
            str = JBUtil.getEncryptedTxtFromFile("/res/config.enc");
        } catch (Exception e) {
            try {
                str = JBUtil.getEncryptedTxtFromFile("/config.enc");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        gameId = ParserUtility.getValue(str, "game_id");
        resolution = ParserUtility.getValue(str, "resolution");
        jbfVersion = ParserUtility.getValue(str, "jbf_version");
        coreVersion = ParserUtility.getValue(str, "core_version");
        gameVersion = ParserUtility.getValue(str, "game_version");
        String st = str;
        // Each pass cuts the text from the first <font> to the first </font>, then drops
        // everything up to that closing tag; e.g. for <font>a</font><font>b</font> the first pass
        // takes characters 0 to 14, leaving <font>b</font>. A font with a repeated name replaces
        // the earlier entry in the table.
        while (st.indexOf("</font>") != -1) {
            int index = st.indexOf("<font>");
            int endIndex = st.indexOf("</font>") + "</font>".length();
            String str2 = st.substring(index, endIndex);
            Font font = new Font();
            font.name = ParserUtility.getValue(str2, "name");
            font.type = ParserUtility.getValue(str2, "type");
            font.pngFile = ParserUtility.getValue(str2, "png_file");
            font.indexFile = ParserUtility.getValue(str2, "index_file");
            fonts.put(font.name, font);
            st = st.substring(st.indexOf("</font>") + "</font>".length());
        }
    }

    private void loadFont(String name) {
        Font f = (Font) fonts.get(name);
        if (f == null) {
            throw new NullPointerException("Font doesn't exits.");
        }
        // The type is matched case-insensitively, so hex and Hex also pick JBHexWriter; any other
        // type, including an empty one, gets JBWexWriter.
        if (f.type.equalsIgnoreCase("HEX")) {
            fontWriters.put(name, new JBHexWriter(f.pngFile, f.indexFile));
        } else {
            fontWriters.put(name, new JBWexWriter(f.pngFile, f.indexFile));
        }
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Joins the three parts with hyphens, e.g. 1, 2 and 3 give 1-2-3.
     */
    public String getVersion() {
        return jbfVersion + "-" + coreVersion + "-" + gameVersion;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getJbfVersion() {
        return jbfVersion;
    }

    public JBTextWriter getJBFont(String name) {
        if (!fontWriters.containsKey(name)) {
            try {
                loadFont(name);
            } catch (NullPointerException e) {
                // An unknown name falls back to whichever font the Hashtable enumeration yields
                // first, which need not be the first one in the file; the writer is then cached
                // and returned under that font's name.
                name = ((Font) fonts.elements().nextElement()).name;
                loadFont(name);
            }
        }
        return (JBTextWriter) fontWriters.get(name);
    }

    public JBTextWriter getJBFont() {
        Font f = (Font) fonts.elements().nextElement();
        return getJBFont(f.name);
    }


    /**
     * Drops only the cached writers; font definitions stay, so the next getJBFont call builds a
     * fresh writer.
     */
    public void clearFonts() {
        fontWriters.clear();
    }
}
