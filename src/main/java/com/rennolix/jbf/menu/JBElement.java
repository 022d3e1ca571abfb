/*
 * Models one menu entry, which is either a plain item carrying an action string or an option
 * picker. An option picker keeps a list of strings and a current index, and the select methods
 * step that index forward or back with wraparound. The getters return "NA" when the option list is
 * empty.
 */
package com.rennolix.jbf.menu;

import java.util.Vector;

public class JBElement {
    private String title;
    private String action;
    private String condition = null;
    /**
     * Defaults to "-" unless the three-argument constructor or setKey replaces it.
     */
    private String key = "-";
    private Vector options = new Vector();
    /**
     * Starts at 0, so before any select call getSelectedOption returns the first option.
     */
    private int selectedIndex = 0;


    public JBElement(String title, String action) {
        this.title = title;
        this.action = action;
    }

    /**
     * Action stays null and options stay empty, so getSelectedOption returns "NA" until addOption
     * is called.
     */
    public JBElement(String title) {
        this.title = title;

    }

    public JBElement(String title, String key, String[] opts) {
        this.title = title;
        this.key = key;
        for (int i = 0; i < opts.length; i++) {
            options.addElement(opts[i]);
        }

    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConditon() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addOption(String opt) {
        if (options == null) {
            options = new Vector();
        }
        options.addElement(opt);
    }

    /**
     * Steps forward with wraparound. For example, with three options and index 2, the index
     * becomes 3, which is greater than 2, so it resets to 0 and the first option is returned.
     */
    public String selectNextOption() {
        if (options == null || options.size() == 0) {
            return "NA";
        }

        selectedIndex++;
        if (selectedIndex > options.size() - 1) {
            selectedIndex = 0;
        }

        return (String) options.elementAt(selectedIndex);

    }

    /**
     * Steps backward with wraparound. From index 0 the index becomes -1 and then resets to size-1,
     * the last option.
     */
    public String selectPrevOption() {
        if (options == null || options.size() == 0) {
            return "NA";
        }
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = options.size() - 1;
        }
        return (String) options.elementAt(selectedIndex);
    }

    /**
     * Matches by equals and the first match wins when there are duplicates. With no match the
     * index is left unchanged.
     */
    public void selectOption(String opt) {
        for (int i = 0; i < options.size(); i++) {
            String s = (String) options.elementAt(i);
            if (s.equals(opt)) {
                selectedIndex = i;
                break;
            }
        }
    }

    public String getSelectedOption() {
        if (options == null || options.size() == 0) {
            return "NA";
        }
        return (String) options.elementAt(selectedIndex);
    }
}
