/*
 * Sends the game's identity to the servers and turns the one-letter reply into a message for a
 * menu node. The node then shows the elements and title for that message. The title texts below
 * are read by JBMenuNode.refreshVisibleElements. The two URLs are filled in by run from the reply.
 */
package com.rennolix.jbf.gadget;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.menu.JBMenuNode;
import com.rennolix.jbf.util.JBGameConfig;

/**
 * Asks the servers whether there is a newer version of the game (Y url), a game like it (A url) or nothing (N).
 */
public class VersionCheckerThread extends Thread {
    public static String TITLE_CHECK_START = "";
    public static String TITLE_CHECK_SUCCESS_A = "";
    public static String TITLE_CHECK_SUCCESS_Y = "";
    public static String TITLE_CHECK_SUCCESS_N = "";
    public static String TITLE_CHECK_ERROR = "";

    /**
     * Set only by run, from a reply starting with 'Y'; the text after the letter is trimmed, so a
     * reply of "Y  abc " stores "abc".
     */
    public static String UPDATED_VERSION_URL = "";
    public static String GAME_LIKE_THIS_URL = "";

    private final JBMenuNode menuNode;

    public VersionCheckerThread(JBMenuNode menuNode) {
        this.menuNode = menuNode;
    }

    public void run() {
        JBGameConfig jbGameConfig = JBManager.getInstance().getJbGameConfig();
        // Six configuration values joined by ':' in a fixed order, sent as one request argument.
        String en = jbGameConfig.getGameId() + ":" + jbGameConfig.getJbfVersion() + ":" + jbGameConfig.getCoreVersion() + ":" +
                jbGameConfig.getGameVersion() + ":" + jbGameConfig.getPartnerId() + ":" + jbGameConfig.getUserId();
        String reply = ScoreCheckerThread.askServers("version_en.jsp", en);

        // A null or empty reply counts as an error, which also keeps charAt(0) below from failing.
        if (reply == null || reply.length() == 0) {
            menuNode.refreshVisibleElements("check:error");
        } else if (reply.charAt(0) == 'Y') {
            UPDATED_VERSION_URL = reply.substring(1).trim();
            menuNode.refreshVisibleElements("check:success_y");
        } else if (reply.charAt(0) == 'A') {
            GAME_LIKE_THIS_URL = reply.substring(1).trim();
            menuNode.refreshVisibleElements("check:success_a");
        } else if (reply.charAt(0) == 'N') {
            menuNode.refreshVisibleElements("check:success_n");
        } else {
            menuNode.refreshVisibleElements("check:error");
        }
    }
}
