/*
 * Holds a menu page as configured: every element, the background images, spacing, font and button
 * paths. It also tracks the subset of elements shown for the current message and which of those is
 * selected. refreshVisibleElements rebuilds that subset and the shown title, and the select
 * methods move through it. The subset is empty until the first refresh.
 */
package com.rennolix.jbf.menu;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.JBRecordStore;
import com.rennolix.jbf.gadget.ScoreCheckerThread;
import com.rennolix.jbf.gadget.VersionCheckerThread;

import java.util.Vector;

/**
 * A menu page of menu.enc: its look, its elements, and the ones shown for the last message.
 */
public class JBMenuNode {

    private String id;
    private Vector elements = new Vector();
    private Vector bgImages = new Vector();
    /**
     * Starts empty, so selectNextElement and selectPrevElement need at least one refresh that
     * leaves an element visible; with none, their modulo by zero throws ArithmeticException.
     */
    private Vector visibleElements = new Vector();
    /**
     * An index into visibleElements, not into elements.
     */
    private int selectedElementIndex = 0;
    private String title = "";
    /**
     * What getTitle returns: the configured title, or the text for the last message.
     */
    private String shownTitle = "";
    private int title_padding;
    private int left_space;
    private int right_space;
    private int top_space;
    private int bottom_space;
    private String align;
    private String fontKey;
    private String buttonPath;
    private String selectedButtonPath;

    public JBMenuNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addElement(JBElement element) {
        elements.addElement(element);
    }

    public Vector getElements() {
        return elements;
    }

    public void addBGImage(JBBGImage image) {
        bgImages.addElement(image);
    }

    public Vector getBGImages() {
        return bgImages;
    }

    public Vector getVisibleElements() {
        return visibleElements;
    }

    public int getSelectedElementIndex() {
        return selectedElementIndex;
    }

    public void selectNextElement() {
        // Wraps past the end: with 3 visible elements, index 2 goes to 0.
        selectedElementIndex = (selectedElementIndex + 1) % visibleElements.size();
    }

    public void selectPrevElement() {
        // Adds the size before subtracting so 0 wraps to the last index instead of going negative:
        // with 3 elements, 0 gives (0 + 3 - 1) % 3 = 2.
        selectedElementIndex = (selectedElementIndex + visibleElements.size() - 1) % visibleElements.size();
    }

    /**
     * Shows the elements whose condition is unset or equals msgKey, selects the first,
     * and sets the shown title for the message (null: the node's own title).
     */
    public void refreshVisibleElements(String msgKey) {
        // Builds a new Vector and swaps it in, so a Vector returned earlier by getVisibleElements
        // keeps its old contents.
        Vector visible = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            JBElement element = (JBElement) elements.elementAt(i);
            if (element.getConditon() == null || element.getConditon().equals(msgKey)) {
                visible.addElement(element);
            }
        }
        // Reset because the new visible list can be shorter than the old one.
        selectedElementIndex = 0;
        visibleElements = visible;

        JBRecordStore scores = JBManager.getInstance().gameSettings;
        // A null message restores the configured title.
        if (msgKey == null) {
            shownTitle = title;
        } else if (msgKey.equals("top:start")) {
            // The pieces are joined with ';'. A stored score that is missing shows as "0" through
            // score().
            shownTitle = ScoreCheckerThread.TITLE_SCORE_START + ";" + ScoreCheckerThread.TITLE_YOUR_SCORE + score(scores.get("score:mylast"))
                    + ";" + ScoreCheckerThread.TITLE_YOUR_TOP_SCORE + score(scores.get("score:mytop"));
        } else if (msgKey.equals("top:success")) {
            StringBuffer sb = new StringBuffer(ScoreCheckerThread.TITLE_TOP_SCORES);
            // topScoreCount is parsed on each pass; a value that is not a number throws
            // NumberFormatException. Missing entries are skipped along with their separator: with
            // a count of "3" and score:top2 absent, the title becomes the heading, then ";" and
            // top1, then ";" and top3.
            for (int i = 1; i <= Integer.parseInt(ScoreCheckerThread.topScoreCount); i++) {
                if (scores.get("score:top" + i) != null) {
                    sb.append(';').append(scores.get("score:top" + i));
                }
            }
            shownTitle = sb.toString();
        } else if (msgKey.equals("top:error")) {
            shownTitle = ScoreCheckerThread.TITLE_SCORE_ERROR;
        } else if (msgKey.equals("check:start")) {
            shownTitle = VersionCheckerThread.TITLE_CHECK_START;
        } else if (msgKey.equals("check:success_a")) {
            shownTitle = VersionCheckerThread.TITLE_CHECK_SUCCESS_A;
        } else if (msgKey.equals("check:success_y")) {
            shownTitle = VersionCheckerThread.TITLE_CHECK_SUCCESS_Y;
        } else if (msgKey.equals("check:success_n")) {
            shownTitle = VersionCheckerThread.TITLE_CHECK_SUCCESS_N;
        } else if (msgKey.equals("check:error")) {
            // A message matching none of these keys leaves shownTitle as it was, while the visible
            // elements are still filtered by that key.
            shownTitle = VersionCheckerThread.TITLE_CHECK_ERROR;
        }
    }

    private static String score(String value) {
        return value == null ? "0" : value;
    }

    public String getTitle() {
        return shownTitle;
    }

    /**
     * Sets both fields, so the node shows its own title until a message replaces it.
     */
    public void setTitle(String title) {
        this.title = title;
        this.shownTitle = title;
    }

    public int getTitle_padding() {
        return title_padding;
    }

    public void setTitle_padding(int title_padding) {
        this.title_padding = title_padding;
    }

    public int getLeft_space() {
        return left_space;
    }

    public void setLeft_space(int left_space) {
        this.left_space = left_space;
    }

    public int getRight_space() {
        return right_space;
    }

    public void setRight_space(int right_space) {
        this.right_space = right_space;
    }

    public int getTop_space() {
        return top_space;
    }

    public void setTop_space(int top_space) {
        this.top_space = top_space;
    }

    public int getBottom_space() {
        return bottom_space;
    }

    public void setBottom_space(int bottom_space) {
        this.bottom_space = bottom_space;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getFontKey() {
        return fontKey;
    }

    public void setFontKey(String fontKey) {
        this.fontKey = fontKey;
    }

    public String getButtonPath() {
        return buttonPath;
    }

    public void setButtonPath(String buttonPath) {
        this.buttonPath = buttonPath;
    }

    public String getSelectedButtonPath() {
        return selectedButtonPath;
    }

    public void setSelectedButtonPath(String selectedButtonPath) {
        this.selectedButtonPath = selectedButtonPath;
    }
}
