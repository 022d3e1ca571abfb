package com.rennolix.jbf;

/**
 * An event for JBManager's queue: who asked, and the action ("TYPE:argument").
 */
public class JBAction {

    private Object caller;
    private String value;

    public JBAction(Object caller, String value) {
        this.caller = caller;
        this.value = value;
    }

    public Object getCaller() {
        return caller;
    }

    public String getValue() {
        return value;
    }
}
