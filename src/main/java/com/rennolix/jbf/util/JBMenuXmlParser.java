/*
 * Builds menu nodes from a menu text read through JBUtil, trying /res/menu.enc first and /menu.enc
 * second, and stores them in the caller's table keyed by node id. The constructor reads the
 * optional intro_image and sound sections, then parses the main_menu, pause_menu, update_menu and
 * top_score sections in that order through parseMenu. For every node, parseMenu collects
 * background images, button images and elements, passes each image path to JBManager.addAction,
 * and may overwrite shared static title strings on VersionCheckerThread and ScoreCheckerThread.
 * parseElements and parseElement turn each element block into a JBElement.
 */
package com.rennolix.jbf.util;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.gadget.ScoreCheckerThread;
import com.rennolix.jbf.gadget.VersionCheckerThread;
import com.rennolix.jbf.menu.JBBGImage;
import com.rennolix.jbf.menu.JBElement;
import com.rennolix.jbf.menu.JBMenuNode;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class JBMenuXmlParser {
    /**
     * Caller-owned table shared across all four menu sections, so a node id repeated in any of
     * them replaces the earlier node.
     */
    private final Hashtable menus;
    private boolean showIntroImage;
    private boolean showSoundDialog;
    private String musicFilePath;

    public JBMenuXmlParser(Hashtable menus) {
        this.menus = menus;
        this.showIntroImage = true;
        this.showSoundDialog = false;
        this.musicFilePath = "";
        String str = null;

        try {
            str = JBUtil.getEncryptedTxtFromFile("/res/menu.enc");
        } catch (Exception e) {
            try {
                str = JBUtil.getEncryptedTxtFromFile("/menu.enc");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // When a section's tag is absent, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException, which is caught so the defaults set above remain.
        try {
            String intro = str.substring(str.indexOf("<intro_image>"), str.indexOf("</intro_image>") + "</intro_image>".length());

            // Only the exact value false hides the intro image; an empty or any other value keeps
            // it shown.
            this.showIntroImage = !(ParserUtility.getValue(intro, "show").equals("false"));
        } catch (StringIndexOutOfBoundsException e) {
        }

        try {
            String sound = str.substring(str.indexOf("<sound>"), str.indexOf("</sound>") + "</sound>".length());

            // The sound dialog is enabled only by the exact value true.
            this.showSoundDialog = ParserUtility.getValue(sound, "show_sound_dialog").equals("true");
            this.musicFilePath = ParserUtility.getValue(sound, "music_path");
        } catch (StringIndexOutOfBoundsException e) {
        }

        // These four sections are not guarded: if any of their tags is missing, substring throws
        // out of the constructor.
        parseMenu(str.substring(str.indexOf("<main_menu>"), str.indexOf("</main_menu>") + "</main_menu>".length()));
        parseMenu(str.substring(str.indexOf("<pause_menu>"), str.indexOf("</pause_menu>") + "</pause_menu>".length()));
        parseMenu(str.substring(str.indexOf("<update_menu>"), str.indexOf("</update_menu>") + "</update_menu>".length()));
        parseMenu(str.substring(str.indexOf("<top_score>"), str.indexOf("</top_score>") + "</top_score>".length()));
    }

    public boolean isShowIntroImage() {
        return showIntroImage;
    }

    public boolean isShowSoundDialog() {
        return showSoundDialog;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    private void parseMenu(String xml) {
        // Each pass slices from the first <node> to the first </node> in the remaining text,
        // handles that node, then cuts the text past the closing tag, so nodes are processed in
        // file order.
        while (xml.indexOf("</node>") != -1) {
            int index = xml.indexOf("<node>");
            int endIndex = xml.indexOf("</node>") + "</node>".length();
            String str = xml.substring(index, endIndex);
            String id = ParserUtility.getValue(str, "id");
            String title = ParserUtility.getValue(str, "title");
            int titlePadding = ParserUtility.getIntValue(str, "title_padding");
            int leftSpace = ParserUtility.getIntValue(str, "left_space");
            int rightSpace = ParserUtility.getIntValue(str, "right_space");
            int topSpace = ParserUtility.getIntValue(str, "top_space");
            int bottomSpace = ParserUtility.getIntValue(str, "bottom_space");
            String align = ParserUtility.getValue(str, "align");
            String fontKey = ParserUtility.getValue(str, "font");
            String buttonPath = ParserUtility.getValue(str, "button");
            String selectedButtonPath = ParserUtility.getValue(str, "button_selected");

            JBMenuNode menuNode = new JBMenuNode(id);

            // Every node needs a backgrounds block and, further down, an elements block; without
            // one, substring throws.
            String backgrounds = str.substring(str.indexOf("<backgrounds>"), str.indexOf("</backgrounds>") + "</backgrounds>".length());
            Vector bgImages = new Vector();
            // Searching for <background> does not match <backgrounds>, because the next character
            // there is s rather than >, so the slice lands on the inner entries; the same holds
            // for <element> inside <elements>.
            while (backgrounds.indexOf("</background>") != -1) {
                int idx = backgrounds.indexOf("<background>");
                int idx2 = backgrounds.indexOf("</background>") + "</background>".length();
                String bg = backgrounds.substring(idx, idx2);
                String path = ParserUtility.getValue(bg, "path");
                int x = ParserUtility.getIntValue(bg, "x");
                int y = ParserUtility.getIntValue(bg, "y");
                String alignh = ParserUtility.getValue(bg, "alignh");
                String alignv = ParserUtility.getValue(bg, "alignv");
                JBBGImage bgImage = new JBBGImage(path);
                bgImage.setX(x);
                bgImage.setY(y);
                // An empty alignment leaves the image's own default; left and right map to the
                // Graphics anchors, and any other non-empty value, for example center, becomes
                // HCENTER.
                if (!alignh.equals("")) {
                    if (alignh.equals("left")) {
                        bgImage.setAlignH(Graphics.LEFT);
                    } else if (alignh.equals("right")) {
                        bgImage.setAlignH(Graphics.RIGHT);
                    } else {
                        bgImage.setAlignH(Graphics.HCENTER);
                    }
                }
                // Same mapping for the vertical axis: top, bottom, otherwise VCENTER.
                if (!alignv.equals("")) {
                    if (alignv.equals("top")) {
                        bgImage.setAlignV(Graphics.TOP);
                    } else if (alignv.equals("bottom")) {
                        bgImage.setAlignV(Graphics.BOTTOM);
                    } else {
                        bgImage.setAlignV(Graphics.VCENTER);
                    }
                }
                bgImages.addElement(bgImage);
                backgrounds = backgrounds.substring(backgrounds.indexOf("</background>") + "</background>".length());
            }
            // Images are added to the node in file order, and each path is also passed to
            // JBManager.addAction in a JBAction with this parser as its first argument.
            for (int i = 0; i < bgImages.size(); i++) {
                JBBGImage bgImage = (JBBGImage) bgImages.elementAt(i);
                JBManager.getInstance().addAction(new JBAction(this, bgImage.getPath()));
                menuNode.addBGImage(bgImage);
            }

            menuNode.setTitle(title);
            menuNode.setTitle_padding(titlePadding);
            menuNode.setLeft_space(leftSpace);
            menuNode.setRight_space(rightSpace);
            menuNode.setTop_space(topSpace);
            menuNode.setBottom_space(bottomSpace);
            menuNode.setAlign(align);
            menuNode.setFontKey(fontKey);
            menuNode.setButtonPath(buttonPath);
            menuNode.setSelectedButtonPath(selectedButtonPath);
            // Both button image paths are registered the same way as the backgrounds, even when
            // empty.
            JBManager.getInstance().addAction(new JBAction(this, buttonPath));
            JBManager.getInstance().addAction(new JBAction(this, selectedButtonPath));
            String elements = str.substring(str.indexOf("<elements>"), str.indexOf("</elements>") + "</elements>".length());
            Vector tmp = parseElements(elements);
            for (int i = 0; i < tmp.size(); i++) {
                JBElement element = (JBElement) tmp.elementAt(i);
                menuNode.addElement(element);
            }
            String title_check_start = ParserUtility.getValue(str, "title_check_start");
            String title_check_success_a = ParserUtility.getValue(str, "title_check_success_a");
            String title_check_success_y = ParserUtility.getValue(str, "title_check_success_y");
            String title_check_success_n = ParserUtility.getValue(str, "title_check_success_n");
            String title_check_error = ParserUtility.getValue(str, "title_check_error");

            // These overrides write static fields, so they apply to every VersionCheckerThread; an
            // empty value keeps the current text, and when several nodes set the same key the last
            // parsed node wins.
            if (!title_check_start.equals("")) {
                VersionCheckerThread.TITLE_CHECK_START = title_check_start;
            }

            if (!title_check_success_a.equals("")) {
                VersionCheckerThread.TITLE_CHECK_SUCCESS_A = title_check_success_a;
            }

            if (!title_check_success_y.equals("")) {
                VersionCheckerThread.TITLE_CHECK_SUCCESS_Y = title_check_success_y;
            }

            if (!title_check_success_n.equals("")) {
                VersionCheckerThread.TITLE_CHECK_SUCCESS_N = title_check_success_n;
            }

            if (!title_check_error.equals("")) {
                VersionCheckerThread.TITLE_CHECK_ERROR = title_check_error;
            }

            String title_score_start = ParserUtility.getValue(str, "title_score_start");
            String title_your_score = ParserUtility.getValue(str, "title_your_score");
            String title_your_top_score = ParserUtility.getValue(str, "title_your_top_score");
            String title_top_scores = ParserUtility.getValue(str, "title_top_scores");
            String title_score_error = ParserUtility.getValue(str, "title_score_error");

            // The top-score count is kept as the raw text read here, not converted to a number.
            String max_top = ParserUtility.getValue(str, "max_top");

            // Same rule as the version-check titles: non-empty values replace the
            // ScoreCheckerThread statics, and the last node to set one wins.
            if (!title_score_start.equals("")) {
                ScoreCheckerThread.TITLE_SCORE_START = title_score_start;
            }

            if (!title_your_score.equals("")) {
                ScoreCheckerThread.TITLE_YOUR_SCORE = title_your_score;
            }

            if (!title_your_top_score.equals("")) {
                ScoreCheckerThread.TITLE_YOUR_TOP_SCORE = title_your_top_score;
            }

            if (!title_top_scores.equals("")) {
                ScoreCheckerThread.TITLE_TOP_SCORES = title_top_scores;
            }

            if (!title_score_error.equals("")) {
                ScoreCheckerThread.TITLE_SCORE_ERROR = title_score_error;
            }

            if (!max_top.equals("")) {
                ScoreCheckerThread.topScoreCount = max_top;
            }

            menus.put(menuNode.getId(), menuNode);
            xml = xml.substring(xml.indexOf("</node>") + "</node>".length());
        }
    }

    /**
     * Returns the JBElements in the order their blocks appear; text with no </element> gives an
     * empty Vector.
     */
    private static Vector parseElements(String elements) {
        Vector vect = new Vector();
        while (elements.indexOf("</element>") != -1) {
            int index = elements.indexOf("<element>");
            int endIndex = elements.indexOf("</element>") + "</element>".length();
            String element = elements.substring(index, endIndex);
            JBElement tmp = parseElement(element);
            vect.addElement(tmp);
            elements = elements.substring(elements.indexOf("</element>") + "</element>".length());
        }
        return vect;
    }

    private static JBElement parseElement(String str) {
        String action = ParserUtility.getValue(str, "action");
        String title = ParserUtility.getValue(str, "title");
        String condition = ParserUtility.getValue(str, "condition");
        String key = ParserUtility.getValue(str, "key");
        String[] options = ParserUtility.getValues(str, "option");
        JBElement element = new JBElement(title);
        // action takes precedence; action_noedit is read only when action is empty, and if both
        // are empty no action is set.
        if (!action.equals("")) {
            element.setAction(action);
        } else {
            action = ParserUtility.getValue(str, "action_noedit");
            if (!action.equals("")) {
                element.setAction(action);
            }
        }
        // Condition and key are set only when non-empty, leaving the JBElement defaults otherwise.
        if (!condition.equals("")) {
            element.setCondition(condition);
        }
        if (!key.equals("")) {
            element.setKey(key);
        }
        // Every option value from ParserUtility.getValues is added in the array's order.
        if (options.length > 0) {
            for (int i = 0; i < options.length; i++) {
                element.addOption(options[i]);
            }
        }
        return element;
    }
}
