/*
 * Edits two tables of page locations, one keyed by HTTP error code and one keyed by exception
 * type, each held in a LocationMapPanel. On load, codes known to ErrorCode are shown as "code
 * text" and the code column gets a combo box of those codes. On store, keys are cut back to the
 * bare code. Locations entered in either table are forced to begin with '/'.
 */
package com.borland.jbuilder.web.xml;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class ErrorPagesPanel extends EditorPanel {
    /**
     * byCode is declared before OPTIONS on purpose: static initialisers run in textual order, and
     * each constructor registers itself in byCode, so building OPTIONS fills the lookup map.
     */
    protected static class ErrorCode {
        public String code, text;

        private static final Map byCode = new HashMap();

        public static final ErrorCode[] OPTIONS = {
            new ErrorCode(400, XmlResources.getString(48)),

            new ErrorCode(401, XmlResources.getString(73)),

            new ErrorCode(402, XmlResources.getString(65)),

            new ErrorCode(403, XmlResources.getString(53)),

            new ErrorCode(404, XmlResources.getString(61)),

            new ErrorCode(405, XmlResources.getString(59)),

            new ErrorCode(406, XmlResources.getString(60)),

            new ErrorCode(407, XmlResources.getString(67)),

            new ErrorCode(408, XmlResources.getString(69)),

            new ErrorCode(409, XmlResources.getString(51)),

            new ErrorCode(410, XmlResources.getString(55)),

            new ErrorCode(411, XmlResources.getString(58)),

            new ErrorCode(412, XmlResources.getString(66)),

            new ErrorCode(413, XmlResources.getString(68)),

            new ErrorCode(414, XmlResources.getString(70)),

            new ErrorCode(415, XmlResources.getString(74)),

            new ErrorCode(416, XmlResources.getString(71)),

            new ErrorCode(417, XmlResources.getString(52)),

            new ErrorCode(500, XmlResources.getString(57)),

            new ErrorCode(501, XmlResources.getString(62)),

            new ErrorCode(502, XmlResources.getString(47)),

            new ErrorCode(503, XmlResources.getString(72)),

            new ErrorCode(504, XmlResources.getString(54)),

            new ErrorCode(505, XmlResources.getString(56)),
        };

        /**
         * Keeps the text before the first space, so "404 Not Found" becomes "404"; a key without a
         * space is kept whole. If two keys reduce to the same code, whichever the HashMap iterates
         * last wins.
         */
        public static Map toCodeOnly(Map map) {
            Map result = new HashMap();
            for (Iterator it=map.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                int ix = key.indexOf(' ');
                result.put(key.substring(0, ix<0?key.length():ix), map.get(key));
            }
            return result;
        }

        /**
         * The reverse of toCodeOnly. A code known to byCode, such as "404", becomes its toString
         * form; an unknown key is kept unchanged, so unknown codes still round-trip.
         */
        public static Map toCodeAndText(Map map) {
            Map result = new HashMap();
            for (Iterator it=map.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                if (byCode.containsKey(key))
                    result.put(byCode.get(key).toString(), map.get(key));
                else
                    result.put(key, map.get(key));
            }
            return result;
        }

        /**
         * This "code text" form is both what the combo box shows and the key format that
         * toCodeOnly splits on the first space.
         */
        public String toString() {
            return new StringBuffer().append(code).append(' ').append(text).toString();
        }

        public ErrorCode(int code, String text) {
            this.code = String.valueOf(code);
            this.text = text;
            byCode.put(this.code, this);
        }
    }

    MapPanel           codePanel,
                       exceptionPanel;

    GridBagLayout layout = new GridBagLayout();

    /**
     * Both panels get equal weight, so they share the height evenly in one column.
     */
    void initIcon() throws Exception {
        this.setLayout(layout);
        codePanel.setBorder(BorderFactory.createCompoundBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
            XmlResources.getString(50)),
            BorderFactory.createEmptyBorder(4,4,4,4)));
        exceptionPanel.setBorder(BorderFactory.createCompoundBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
            XmlResources.getString(76)),
            BorderFactory.createEmptyBorder(4,4,4,4)));
        this.add(codePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4,4,4,4), 0, 0));
        this.add(exceptionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4,4,4,4), 0, 0));
    }
    public void store() {
        context.setErrorCodes(ErrorCode.toCodeOnly(codePanel.getDataMap()));
        context.setErrorExceptions(exceptionPanel.getDataMap());
    }

    public void load() {
        codePanel.setData(ErrorCode.toCodeAndText(context.getErrorCodes()));
        codePanel.setKeyEditor(new JComboBox(ErrorCode.OPTIONS));
        exceptionPanel.setData(context.getErrorExceptions());
    }

    /**
     * Column names are set after initIcon, so they are applied even if the layout step threw.
     */
    public ErrorPagesPanel(){
        codePanel = new LocationMapPanel();
        exceptionPanel = new LocationMapPanel();
        try {
            initIcon();
            }
        catch(Exception e) {
            e.printStackTrace();
        }
        codePanel.setKeyColumnName(XmlResources.getString(49));
        codePanel.setValueColumnName(XmlResources.getString(97));
        exceptionPanel.setKeyColumnName(XmlResources.getString(75));
        exceptionPanel.setValueColumnName(XmlResources.getString(97));
    }

    public String getName() {
        return XmlResources.getString(64);
    }

    /**
     * Only the location column is normalised: "err.html" becomes "/err.html" and blank input
     * becomes "/". The trimmed text is stored only when the slash is added, so " /x" is kept
     * untrimmed; null passes through unchanged.
     */
    protected static class LocationTableModel extends DefaultTableModel {
        public void setValueAt(Object value, int row, int col) {
            if (col == 1) {
                if (value != null) {
                    String location = value.toString().trim();
                    if (location.length() == 0 || location.charAt(0) != '/') {
                        value = new StringBuffer().append('/').append(location).toString();
                    }
                }
            }
            super.setValueAt(value, row, col);
        }

        public LocationTableModel(Object [][] rows, Object [] cols) {
            super(rows, cols);
        }

    }
    /**
     * Overrides the table-model factory, so these panels build a LocationTableModel with the
     * columns MapPanel supplies.
     */
    protected static class LocationMapPanel extends MapPanel {
        protected DefaultTableModel newDefaultTableModel(Object [][] rows) {
            return new LocationTableModel(rows, getColumns());
        }

    }
}
