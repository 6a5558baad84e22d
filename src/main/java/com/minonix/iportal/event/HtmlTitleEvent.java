/*
 * Event carrying a page title string in its public htmlTitle field.
 */
package com.minonix.iportal.event;

public class HtmlTitleEvent {

    public String htmlTitle;

    public HtmlTitleEvent(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }
}
