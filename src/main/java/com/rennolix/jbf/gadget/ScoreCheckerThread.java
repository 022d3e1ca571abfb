/*
 * Submits the player's score on a background thread and saves the top scores the server sends
 * back, then tells a menu node how it went. run joins game config values and saved settings into
 * one colon-separated string. askServers sends it, TEA-encrypted, to each server URL in turn as
 * the en parameter. The first reply is split on '@' into numbered score settings, and the menu
 * node is refreshed with "top:success" or "top:error".
 */
package com.rennolix.jbf.gadget;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.menu.JBMenuNode;
import com.rennolix.jbf.util.JBGameConfig;
import com.rennolix.jbf.util.JBUtil;
import com.rennolix.jbf.util.TEA;

public class ScoreCheckerThread extends Thread {
    public static String TITLE_SCORE_START = "";
    public static String TITLE_YOUR_SCORE = "";
    public static String TITLE_YOUR_TOP_SCORE = "";
    public static String TITLE_TOP_SCORES = "";
    public static String TITLE_SCORE_ERROR = "";

    public static String topScoreCount = "3";
    private static String[] serverUrls = {"http://203.0.113.1/", "http://203.0.113.2/", "http://203.0.113.3/", "http://scores.example/"};

    private final JBMenuNode menuNode;

    public ScoreCheckerThread(JBMenuNode menuNode) {
        this.menuNode = menuNode;

    }

    // Encrypts the parameter string with TEA and joins the resulting bytes with ':'
    private static String encodeParams(String param) {
        // Null or empty input becomes "NA", so something is always encrypted.
        if (param == null || param.equals("")) {
            param = "NA";
        }

        TEA tea = new TEA(TEA.KEY.getBytes());
        byte[] bts = tea.encrypt(param.getBytes());
        StringBuffer sb = new StringBuffer();

        // Each byte is written as its signed decimal value, with ':' only between values, so bytes
        // {-3, 12} become "-3:12".
        for (int i = 0; i < bts.length; i++) {
            sb.append(bts[i]);
            if (i != bts.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    // The servers to ask: the JAD's JBF-Servers (comma separated) when it is set, else the fixed list
    static String[] getServerUrls() {
        String servers = JBManager.getInstance().getjBMIDlet().getAppProperty("JBF-Servers");
        // The JAD value is split on ','; the spaces around each URL are trimmed later in
        // askServers.
        return servers == null ? serverUrls : JBUtil.splitText(servers, ',');
    }

    // Asks one server after another for page?en=param (encoded); the first answer, or null when none answers
    static String askServers(String page, String param) {
        String[] urls = getServerUrls();
        for (int i = 0; i < urls.length; i++) {
            String req = new StringBuffer(urls[i].trim()).append(page).append("?en=").append(encodeParams(param)).toString();
            try {
                // Any exception from a server, such as a failed connection, is caught so that the
                // loop moves on to the next URL.
                return JBUtil.getTxtFromUrl(req).trim();
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    public void run() {
        JBGameConfig jbGameConfig = JBManager.getInstance().getJbGameConfig();
        // Nine fields in a fixed order: game id, top-score count, saved name, saved top score,
        // user id, three versions, partner id.
        String en = jbGameConfig.getGameId() + ":" + topScoreCount + ":" + JBManager.getInstance().
                gameSettings.get("score:myname") + ":" + JBManager.getInstance().
                gameSettings.get("score:mytop") + ":" + jbGameConfig.getUserId() + ":" +
                jbGameConfig.getJbfVersion() + ":" + jbGameConfig.getCoreVersion() + ":" +
                jbGameConfig.getGameVersion() + ":" + jbGameConfig.getPartnerId();
        String top = askServers("submit_en.jsp", en);

        if (top != null) {
            String tops[] = JBUtil.splitText(top, '@');
            try {
                for (int ix = 0; ix < tops.length; ix++) {
                    // Entries are numbered from 1, so the reply "a@b" saves score:top1=a and
                    // score:top2=b; how many are saved depends on the reply.
                    JBManager.getInstance().gameSettings.putAndSave("score:top" + (ix + 1), tops[ix]);
                }

                menuNode.refreshVisibleElements("top:success");
            } catch (Exception ex) {
                // Entries saved before the failure stay saved.
                menuNode.refreshVisibleElements("top:error");
                ex.printStackTrace();
            }
        } else {
            menuNode.refreshVisibleElements("top:error");
        }
    }
}
