/*
 * Renders one method's parameter list as a list cell. Each "type name" pair is drawn in turn, the
 * current parameter is shown in bold, and the text wraps onto indented lines within a fixed width.
 * The renderer holds the fonts, the current parameter index and the MemberItem set by
 * getListCellRendererComponent. Its inner label UI does all the layout in computeAndPaint, which
 * is called with a Graphics to paint and with null to measure, so the painted size and the
 * preferred size come from the same pass. Deprecated members can be struck through, and a
 * parameter index past the end greys out the whole text.
 */
package com.borland.jbuilder.insight.java;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

public class ParameterRenderer extends DefaultListCellRenderer {
    private MemberItem memberItem;
    private JList list;
    private Font boldFont;

    private Font normalFont;

    /**
     * One-based index of the emphasized parameter. A value of 0 also emphasizes the first
     * parameter, and a value past the parameter count dims the text instead of emphasizing
     * anything.
     */
    private int currentParameter = 0;
    private boolean useStrikeThru;

    public static class UnitTest {
        public UnitTest() {
        }

        /**
         * Runs ParameterPopup's main, so this class starts the same popup demo.
         */
        public static void main(String[] argv) {
            ParameterPopup.main(argv);
        }
    }

    class ParameterRendererUI extends BasicLabelUI {
        private final ParameterRenderer renderer;

        /**
         * Walks the parameters left to right, advancing x by the width of each piece and wrapping
         * when a piece would pass maxX. When g is null nothing is drawn and only the size is
         * computed, which is what getPreferredSize relies on. The returned width is x plus
         * TRAILING_GAP for a single line, or the full maxWidth once anything has wrapped. The
         * returned height is baseY per line plus one pixel for the separator.
         */
        public Dimension computeAndPaint(Graphics g, JComponent c) {
            // Reuses the shared emptyInsets object to receive the component's insets.
            Insets ins = c.getInsets(emptyInsets);
            Font normal = renderer.getNormalFont();
            Font bold = getBoldFont();
            FontMetrics fontMetrics = c.getFontMetrics(normal);
            FontMetrics boldFontMetrics = c.getFontMetrics(bold);

            int x = ins.left;
            // With zero insets this gives 400 - 2 = 398 usable pixels before a wrap.
            int maxX = maxWidth - ins.left - ins.right - TRAILING_GAP;
            int line = 0;
            // Line pitch is the taller of the two fonts plus lineSpacing. For example, heights of
            // 15 give 16, so a second line's baseline is 16 + ascent.
            int baseY = renderer.getFontHeight() + lineSpacing;
            String[][] parameters = memberItem.getParameters();

            if (g != null) {
                g.setFont(normal);

                // The full foreground is used only while currentParameter is within the count.
                // Otherwise, or when parameters is null, the colour is the channel-wise midpoint
                // of foreground and background: black on white gives (127, 127, 127).
                if (parameters != null && parameters.length > 0 && currentParameter <= parameters[0].length)
                    g.setColor(renderer.getForeground());
                else {
                    Color fg = renderer.getForeground();
                    Color bg = renderer.getBackground();
                    g.setColor(new Color((fg.getRed() + bg.getRed()) / 2, (fg.getGreen() + bg.getGreen()) / 2,
                            (fg.getBlue() + bg.getBlue()) / 2));
                }
            }

            x += LEFT_PADDING;
            int baseline = boldFontMetrics.getAscent();
            int ascent = boldFontMetrics.getAscent();
            int height = boldFontMetrics.getHeight();

            // 0x10000 marks a deprecated member
            boolean deprecated = (memberItem.getModifiers() & 0x10000) != 0;

            FontMetrics fm;
            // Empty parameter rows, as produced by new String[2][0], show the noParamsText
            // placeholder instead of a list.
            if (parameters == null || parameters.length == 0 || parameters[0].length == 0) {
                if (g != null) {
                    if (currentParameter == 0) {
                        g.setFont(bold);
                    }
                    BasicGraphicsUtils.drawString(g, noParamsText, 0, x, baseline);
                    int drawWidth = SwingUtilities.computeStringWidth(currentParameter == 0 ? fontMetrics
                            : boldFontMetrics, noParamsText);
                    if (deprecated && useStrikeThru)
                        g.fillRect(x, (height + 1) / 2, drawWidth, 1);
                }
                // The advance uses bold metrics, like the parameter branch, so the measured width
                // does not depend on currentParameter.
                x += SwingUtilities.computeStringWidth(boldFontMetrics, noParamsText);
            } else {
                for (int i = 0; i < parameters[0].length; i++) {
                    // Index i is zero-based while currentParameter is one-based, so
                    // currentParameter 2 bolds i = 1.
                    boolean emphasize = (i == currentParameter - 1 || (i == 0 && currentParameter == 0));
                    if (emphasize) {
                        if (g != null)
                            g.setFont(bold);
                        fm = boldFontMetrics;
                    } else {
                        if (g != null)
                            g.setFont(normalFont);
                        fm = fontMetrics;
                    }

                    // Keeps only the part after the last dot and turns '$' into '.', so
                    // com.borland.util.Custom$Button becomes Custom.Button. A name with no dot
                    // stays whole, because lastIndexOf returns -1.
                    String type = parameters[0][i].substring(parameters[0][i].lastIndexOf('.') + 1);
                    type = type.replace('$', '.');
                    // Row 1 holds the names, matched by index to the types in row 0, so row 1 must
                    // be at least as long as row 0.
                    String name = parameters[1][i].substring(parameters[1][i].lastIndexOf('.') + 1);
                    String parmText;

                    // Every piece except the last carries its ", " separator, so a wrap always
                    // breaks just after a comma.
                    if (i < parameters[0].length - 1) {
                        parmText = type + " " + name + ", ";
                    } else {
                        parmText = type + " " + name;
                    }

                    // Widths always use the bold metrics so the layout stays the same whichever parameter is current
                    int width = SwingUtilities.computeStringWidth(boldFontMetrics, parmText);

                    // A wrapped piece starts WRAP_INDENT pixels in from the left inset. A single
                    // piece wider than maxX still overflows rather than being split.
                    if (x + width > maxX) {
                        x = ins.left + WRAP_INDENT;
                        ++line;
                        baseline = line * baseY + ascent;
                    }

                    if (g != null) {
                        BasicGraphicsUtils.drawString(g, parmText, 0, x, baseline);
                        // The strike-through is a one-pixel bar across the vertical middle of the
                        // current line, offset by line * baseY.
                        if (deprecated && useStrikeThru)
                            g.fillRect(x, line * baseY + (height + 1) / 2, width, 1);
                    }
                    x += width;
                }
            }

            if (g != null) {
                g.setColor(Color.gray);
                // Separator under the last line. The extra pixel in the returned height leaves
                // room for it.
                g.drawLine(0, baseY * (line + 1), maxWidth, baseY * (line + 1));
            }

            return new Dimension((line == 0 ? x + TRAILING_GAP : maxWidth), baseY * (line + 1) + 1);
        }

        public void paint(Graphics g, JComponent c) {
            computeAndPaint(g, c);
        }

        public Dimension getPreferredSize(JComponent c) {
            return computeAndPaint(null, c);
        }

        public Font getBoldFont() {
            return renderer.getBoldFont();
        }

        public void setFont(Font f) {
            renderer.setBaseFont(f);
        }

        public Font getFont() {
            return renderer.getNormalFont();
        }

        ParameterRendererUI() {
            super();
            renderer = ParameterRenderer.this;
        }
    }


    private static Insets emptyInsets = new Insets(0, 0, 0, 0);

    private static int lineSpacing = 1;
    private static final int TRAILING_GAP = 2;
    private static final int LEFT_PADDING = 2;
    private static final int WRAP_INDENT = 10;
    private static final int maxWidth = 400;
    private static String noParamsText = InsightResources.getResourceString(45);

    public static void main(String[] argv) {
        UnitTest.main(argv);
    }

    /**
     * Taking the larger of the normal and bold heights keeps the line pitch the same whichever
     * font a piece is drawn in.
     */
    public int getFontHeight() {
        FontMetrics normalMetrics = getFontMetrics(getNormalFont());
        FontMetrics boldMetrics = getFontMetrics(getBoldFont());
        int normalHeight = normalMetrics.getHeight();
        int boldHeight = boldMetrics.getHeight();
        return Math.max(normalHeight, boldHeight);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The list's own colours replace the selection colours the superclass may have set, so a
        // selected row looks like any other. The cast requires every list value to be a
        // MemberItem.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        this.list = list;
        setForeground(list.getForeground());
        setBackground(list.getBackground());
        memberItem = (MemberItem) value;

        return this;
    }

    /**
     * list is assigned before setBaseFont because that method sets the font on it. The initial
     * font is the look and feel's tooltip font.
     */
    public ParameterRenderer(JList list) {
        useStrikeThru = JavaInsightSettings.getInstance().PARAMS_USE_STRIKE_THRU.getBoolean();

        this.list = list;
        setBaseFont(UIManager.getFont("ToolTip.font"));
    }

    public Font getBoldFont() {
        return boldFont;
    }

    public Font getNormalFont() {
        return normalFont;
    }

    public int getCurrentParameter() {
        return currentParameter;
    }

    /**
     * Stops at 1, so once stepping back the index never returns to 0. nextParameter has no upper
     * bound, and past the count the text dims.
     */
    public void previousParameter() {
        if (currentParameter > 1)
            --currentParameter;
    }

    public void nextParameter() {
        ++currentParameter;
    }

    public void setCurrentParameter(int currentParameter) {
        this.currentParameter = currentParameter;
    }

    public boolean isUseStrikeThru() {
        return useStrikeThru;
    }

    public void setUseStrikeThru(boolean useStrikeThru) {
        this.useStrikeThru = useStrikeThru;
    }

    /**
     * The bold font is rebuilt only when the font changes, keeping the style bits and size. The
     * list's font is set on every call, and font must be non-null because its name is read.
     */
    public void setBaseFont(Font font) {
        if (normalFont == null || !font.equals(normalFont)) {
            normalFont = font;
            boldFont = new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize());
        }

        list.setFont(font);
    }

    /**
     * Installs the custom UI so that both painting and preferred size go through computeAndPaint.
     */
    public void updateUI() {
        setUI(new ParameterRendererUI());
    }
}
