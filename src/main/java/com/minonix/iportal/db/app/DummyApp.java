package com.minonix.iportal.db.app;

/**
 * A shortcut of the home header grid (icon and label).
 */
public class DummyApp {

    private String icon;
    private String text;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
