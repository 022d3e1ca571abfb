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
        if (param == null || param.equals("")) {
            param = "NA";
        }

        TEA tea = new TEA("TEA_KEY_PLACEHOLDER".getBytes());
        byte[] bts = tea.encrypt(param.getBytes());
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bts.length; i++) {
            sb.append(bts[i]);
            if (i != bts.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    public void run() {
        JBGameConfig jbGameConfig = JBManager.getInstance().getJbGameConfig();
        String top = null;
        for (int i = 0; i < serverUrls.length; i++) {
            String en = jbGameConfig.getGameId() + ":" + topScoreCount + ":" + JBManager.getInstance().
                    gameSettings.get("score:myname") + ":" + JBManager.getInstance().
                    gameSettings.get("score:mytop") + ":" + jbGameConfig.getUserId() + ":" +
                    jbGameConfig.getJbfVersion() + ":" + jbGameConfig.getCoreVersion() + ":" +
                    jbGameConfig.getGameVersion() + ":" + jbGameConfig.getPartnerId();

            String req = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=").append(encodeParams(en)).toString();
            try {
                String tmp = JBUtil.getTxtFromUrl(req);
                top = tmp.trim();
            } catch (Exception ignored) {

            }
            if (top != null) {
                break;
            }
        }

        if (top != null) {
            String tops[] = JBUtil.splitText(top, '@');
            try {
                for (int ix = 0; ix < tops.length; ix++) {
                    JBManager.getInstance().gameSettings.putAndSave("score:top" + (ix + 1), tops[ix]);
                }

                menuNode.refreshVisibleElements("top:success");
            } catch (Exception ex) {
                menuNode.refreshVisibleElements("top:error");
                ex.printStackTrace();
            }
        } else {
            menuNode.refreshVisibleElements("top:error");
        }
    }
}
