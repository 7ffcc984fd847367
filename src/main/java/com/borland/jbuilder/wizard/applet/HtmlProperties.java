/*
 * Declares getter and setter pairs for the HTML test page settings: title, applet name, codebase,
 * alignment, width, height, horizontal and vertical spacing, and whether a page is generated at
 * all.
 */
package com.borland.jbuilder.wizard.applet;

public interface HtmlProperties {
    public String getPageTitle();

    public void setPageTitle(String pageTitle);

    public String getAppletName();

    public void setAppletName(String appletName);

    public String getCodebase();

    public void setCodebase(String codebase);

    public String getAlign();

    public void setAlign(String align);

    public int getWidth();

    public void setWidth(int width);

    public int getHeight();

    public void setHeight(int height);

    public int getHSpace();

    public void setHSpace(int hSpace);

    public int getVSpace();

    public void setVSpace(int vSpace);

    public boolean getHasHtmlPage();

    public void setHasHtmlPage(boolean hasHtmlPage);
}
