package com.rennolix.jbf.util;

import java.util.Vector;

/**
 * Reads the tags of the framework's plain XML files.
 */
public class ParserUtility {

    /**
     * The text between the first &lt;tag&gt; and its &lt;/tag&gt;, "" when absent.
     */
    public static String getValue(String xml, String tag) {
        String[] values = getValues(xml, tag);
        return values.length == 0 ? "" : values[0];
    }

    /**
     * The tag's value as a number, 0 when absent.
     */
    public static int getIntValue(String xml, String tag) {
        String value = getValue(xml, tag).trim();
        return value.equals("") ? 0 : Integer.parseInt(value);
    }

    /**
     * The text of every &lt;tag&gt; in xml, in order.
     */
    public static String[] getValues(String xml, String tag) {
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";
        Vector values = new Vector();
        int start = xml.indexOf(open);
        while (start != -1) {
            int end = xml.indexOf(close, start);
            if (end == -1) {
                break;
            }
            values.addElement(xml.substring(start + open.length(), end));
            start = xml.indexOf(open, end);
        }
        String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }
}
