/*
 * Shared text helpers: splitting on one delimiter character, reading an encrypted resource, and
 * fetching a URL's body. Both readers go through readAll and close what they open in finally
 * blocks.
 */
package com.rennolix.jbf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class JBUtil {

    /**
     * The pieces of s between the delimiters; inner empty pieces are kept, trailing ones dropped.
     */
    public static String[] splitText(String s, char d) {
        Vector pieces = new Vector();
        int start = 0;
        // Runs one step past the end so the last piece is added without a final delimiter. With
        // ';', "a;;b;;" first yields "a", "", "b", "", "", and the trailing empties are then
        // trimmed to give "a", "", "b".
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == d) {
                pieces.addElement(s.substring(start, i));
                start = i + 1;
            }
        }
        // An empty input gives one empty piece, which is removed here, so the result is an empty
        // array.
        while (pieces.size() > 0 && ((String) pieces.lastElement()).length() == 0) {
            pieces.removeElementAt(pieces.size() - 1);
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /**
     * The resource at path, decrypted with TEA; throws when there is no such resource.
     */
    public static String getEncryptedTxtFromFile(String path) throws Exception {
        InputStream is = JBUtil.class.getResourceAsStream(path);
        if (is == null) {
            throw new IOException("No resource " + path);
        }
        try {
            // The key bytes come from TEA.KEY, the same key the build step uses to encrypt; the
            // bytes become a String in the platform's default encoding.
            return new String(new TEA(TEA.KEY.getBytes()).decrypt(readAll(is)));
        } finally {
            is.close();
        }
    }

    /**
     * The body of an HTTP GET of url.
     */
    public static String getTxtFromUrl(String url) throws Exception {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            connection.setRequestMethod(HttpConnection.GET);
            // Any status other than 200 throws, and the message includes the code.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream is = connection.openInputStream();
            try {
                return new String(readAll(is));
            } finally {
                is.close();
            }
        } finally {
            // Runs even when the stream or status check throws, after the inner finally has closed
            // the stream.
            connection.close();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Copies 1024-byte chunks until read returns -1.
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
