/*
 * Plain holder for one font entry read from the game configuration.
 */
package com.rennolix.jbf.util;

class Font {
    public String name;
    public String type;
    public String pngFile;
    public String indexFile;
}
