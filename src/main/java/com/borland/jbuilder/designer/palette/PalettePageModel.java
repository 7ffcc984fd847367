/*
 * A list model holding one palette page's PaletteItem entries, together with the page name (also
 * returned by toString for display), a loaded flag and the ini file section the page is saved to.
 * prepareIniFile turns each item's getIniFileString into one entry, in list order, and passes them
 * to the section through setContents. It returns false and writes nothing when no section has been
 * set.
 */
package com.borland.jbuilder.designer.palette;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

class PalettePageModel
    extends DefaultListModel {

    private boolean loaded;
    private IniFileSection iniFileSection;
    /** the name of this palette page */
    private String pageName;

    public String toString() {
        return pageName;
    }

    /**
     * writes the items of this page into its ini file section
     */
    public boolean prepareIniFile() {

        // With no section attached there is nowhere to write, so the caller gets false.
        if (iniFileSection == null)
            return false;

        ArrayList list = new ArrayList();
        String entry;
        PaletteItem item;
        // Entries follow the model's order, so reordering items in the list changes the saved
        // order.
        for (int i = 0; i < getSize(); i++) {
            item = (PaletteItem) get(i);
            entry = item.getIniFileString();
            list.add(entry);
        }
        // Replaces the section's contents with the whole list rather than adding to them.
        iniFileSection.setContents(list);
        return true;
    }

    public void setIniFileSection(IniFileSection section) {
        iniFileSection = section;
    }

    public IniFileSection getIniFileSection() {
        return iniFileSection;
    }

    public void setLoaded(boolean loadedFlag) {
        loaded = loadedFlag;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void removeItemInfo(PaletteItem item) {
        super.removeElement(item);
    }

    public void removeItemInfo(int index) {
        super.remove(index);
    }

    public void addItemInfo(PaletteItem item) {
        super.addElement(item);
    }

    public void setPageName(String name) {
        pageName = name;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Package-private; the section and loaded flag are set later through their setters.
     */
    PalettePageModel(String pageName) {
        super();
        this.pageName = pageName;
    }
}
