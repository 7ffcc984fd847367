/*
 * Renders each list row for a member: an icon or category-name column, then the member name, a
 * parenthesised parameter list for methods, and the type drawn right-justified.
 * `getListCellRendererComponent` must run before painting, because it records the item and row
 * index that the custom label UI from `updateUI` reads back through the static accessors. `paint`
 * lays the pieces out in one shared `textBounds` rectangle, and each `drawTruncatedText` call uses
 * up part of its width. `setBaseFont` derives the bold font, clears the cached category width and
 * pushes a new fixed cell height to the list.
 */
package com.borland.jbuilder.insight.java;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

public class MemberRenderer extends DefaultListCellRenderer {
    private static Rectangle scratchBounds;
    private static Rectangle iconBounds;
    /**
     * Shared by every renderer instance; `paint` resets all four fields before using it, so no
     * value carries over between rows.
     */
    private static Rectangle textBounds;
    /**
     * Row index recorded by `getListCellRendererComponent`; `paint` compares it with the list's
     * current index to decide on the dashed outline.
     */
    private int rowIndex;
    /**
     * Item for the row being painted; it is only valid between `getListCellRendererComponent` and
     * the following `paint`.
     */
    private MemberItem currentItem;
    private boolean useDefaults;
    private JList list;
    private Insets insets;
    private Font boldFont;
    private Font normalFont;
    /**
     * Cached width of the widest category display name plus the icon-text gap; -1 means it must be
     * recomputed.
     */
    private int categoryWidth;
    private boolean useStrikeThru;
    private boolean useIcons;

    public static String TRACE = "MemberRenderer";

    public void updateUI() {
        setUI(new BasicLabelUI() {
            private int drawTruncatedText(
                    Graphics g,
                    String text,
                    String preText,
                    String postText,
                    FontMetrics fm,
                    Rectangle bounds,
                    int maxWidth,
                    int spaceAfterText,
                    boolean rightJustify,
                    boolean strikeThru) {
                int totalSpaceReserved;

                // Replaces '$' with '.' so nested class names read as Outer.Inner.
                text = text.replace('$', '.');

                int textWidth = SwingUtilities.computeStringWidth(fm, preText + text + postText);

                // Truncation example: maxWidth 100, "..." plus pre/post text measuring 20, and
                // 8-pixel characters. The loop stops at i=10 when the total reaches 108, so ten
                // characters are kept and the result fits exactly at 100.
                if (textWidth > maxWidth) {
                    // Remove characters until we fit, plus a space for the elipsis
                    String elipsis = "...";
                    int currentLength = SwingUtilities.computeStringWidth(fm, elipsis + preText + postText);
                    int i;
                    for (i = 0; i < text.length(); i++) {
                        currentLength += fm.charWidth(text.charAt(i));
                        if (currentLength > maxWidth) {
                            break;
                        }
                    }

                    String finalString = preText + text.substring(0, i) + elipsis + postText;
                    textWidth = SwingUtilities.computeStringWidth(fm, finalString);
                    // Left-justified text advances `bounds.x` so the next piece starts after it;
                    // right-justified text is drawn against the right edge and leaves x alone. In
                    // both cases the width shrinks.
                    if (!rightJustify) {
                        BasicGraphicsUtils.drawString(g, finalString, 0, bounds.x, bounds.y + fm.getAscent());
                        if (strikeThru) {
                            // The strike line is one pixel high, placed at roughly half the font
                            // height below the top of the text bounds.
                            g.fillRect(bounds.x, bounds.y + (fm.getHeight() + 1) / 2, textWidth, 1);
                        }
                        bounds.x += textWidth + spaceAfterText;
                    } else {
                        BasicGraphicsUtils.drawString(g, finalString, 0, bounds.x + bounds.width - textWidth, bounds.y + fm.getAscent());
                    }

                    bounds.width -= (textWidth + spaceAfterText);

                    totalSpaceReserved = textWidth + spaceAfterText;
                } else {
                    String finalString = preText + text + postText;
                    if (!rightJustify) {
                        BasicGraphicsUtils.drawString(g, finalString, 0, bounds.x, bounds.y + fm.getAscent());
                        if (strikeThru) {
                            g.fillRect(bounds.x, bounds.y + (fm.getHeight() + 1) / 2, textWidth, 1);
                        }
                        bounds.x += textWidth + spaceAfterText;
                    } else {
                        BasicGraphicsUtils.drawString(g, finalString, 0, bounds.x + bounds.width - textWidth, bounds.y + fm.getAscent());
                    }

                    bounds.width -= (textWidth + spaceAfterText);
                    totalSpaceReserved = textWidth + spaceAfterText;
                }

                // The space used includes `spaceAfterText`, which lets the caller subtract it
                // straight from its remaining budget.
                return totalSpaceReserved;
            }

            public void paint(Graphics g, JComponent c) {
                ((JLabel) c).getText();
                Icon labelIcon = getIcon();
                String label = MemberRenderer.getItem(MemberRenderer.this).getName();
                String prefix = "";

                if (MemberRenderer.getItem(MemberRenderer.this).isMethod()) {
                    String parmString = MemberRenderer.getItem(MemberRenderer.this).getParameterString();
                    prefix = (parmString == null) ? "" : parmString;
                }

                String suffix = MemberRenderer.getItem(MemberRenderer.this).getType();
                if (suffix == null) {
                    suffix = "<null>";
                }

                g.setFont(getNormalFont());
                g.setColor(c.getForeground());
                FontMetrics fm = g.getFontMetrics();

                // The component's insets are fetched into the shared `Insets` object and stored
                // back. The text area then starts one pixel inside the left inset and is two
                // pixels narrower, leaving room for the dashed outline drawn at x-1 with width+2.
                setInsets(MemberRenderer.this, c.getInsets(getInsets(MemberRenderer.this)));
                getTextBounds().x = getInsets(MemberRenderer.this).left + 1;
                getTextBounds().y = getInsets(MemberRenderer.this).top;
                getTextBounds().width = c.getWidth() - (getInsets(MemberRenderer.this).left + getInsets(MemberRenderer.this).right) - 2;
                getTextBounds().height = c.getHeight() - (getInsets(MemberRenderer.this).top + getInsets(MemberRenderer.this).bottom);

                // If no row is selected, mark the list's current row
                if (getList(MemberRenderer.this).getSelectedIndex() == -1) {
                    // Only a `MemberPopup.MemberList` tracks a current index, so other lists never
                    // get the outline.
                    if (getList(MemberRenderer.this) instanceof com.borland.jbuilder.insight.java.MemberPopup.MemberList) {
                        MemberPopup.MemberList memberList = (MemberPopup.MemberList)getList(MemberRenderer.this);

                        // If we're the list's current row, outline it
                        if (getRowIndex(MemberRenderer.this) == memberList.getCurrentIndex()) {
                            BasicGraphicsUtils.drawDashedRect(g, getTextBounds().x - 1, getTextBounds().y, getTextBounds().width + 2, getTextBounds().height);
                        }
                    }
                }

                int iconOrLabelWidth;
                if (labelIcon != null) {
                    // The icon is centred vertically in the row, and the text baseline is then
                    // centred for the font height.
                    int y = (getTextBounds().height - labelIcon.getIconHeight()) / 2;
                    iconOrLabelWidth = labelIcon.getIconWidth() + getIconTextGap();
                    labelIcon.paintIcon(c, g, getTextBounds().x, y);
                    getTextBounds().x += iconOrLabelWidth;
                    getTextBounds().width -= iconOrLabelWidth;
                    getTextBounds().y += (getTextBounds().height - fm.getHeight()) / 2;
                } else {
                    getTextBounds().y = getTextBounds().y + (getTextBounds().height - fm.getHeight()) / 2;
                    // Without icons, the category name is drawn instead. The column advances by
                    // the widest category name, not by this one, so member names line up across
                    // rows.
                    BasicGraphicsUtils.drawString(g, MemberRenderer.getItem(MemberRenderer.this).getCategoryDisplayName(), 0, getTextBounds().x, getTextBounds().y + fm.getAscent());
                    iconOrLabelWidth = MemberRenderer.getCategoryWidth(MemberRenderer.this, fm);
                    getTextBounds().x += iconOrLabelWidth;
                    getTextBounds().width -= iconOrLabelWidth;
                }

                int iconTextGap = getIconTextGap();
                // Reserves room for the type: its own width, capped at the width of "String", plus
                // the gap. Longer types only get more space if the name leaves some unused.
                int maxBoldWidth = Math.min(SwingUtilities.computeStringWidth(fm, suffix), SwingUtilities.computeStringWidth(fm, "String")) + iconTextGap;
                int boldStart = 0;
                if (MemberRenderer.getItem(MemberRenderer.this).isMethod()) {
                    // Methods also reserve the width of "(...)" so a short parameter hint always
                    // has space after the name.
                    boldStart = SwingUtilities.computeStringWidth(fm, "(...)");
                }

                int leftStringWidthAvailable = getTextBounds().width - maxBoldWidth - boldStart;
                int rightStringWidthAvailable = maxBoldWidth;
                // Only members that are not inherited and are not classes or packages are drawn in
                // bold.
                if (!MemberRenderer.getItem(MemberRenderer.this).isInherited() && !MemberRenderer.getItem(MemberRenderer.this).isClass() && !MemberRenderer.getItem(MemberRenderer.this).isPackage()) {
                    g.setFont(getBoldFont());
                }

                // members carrying modifier bit 0x10000 are drawn struck through
                boolean hasStrikeThruModifier = (MemberRenderer.getItem(MemberRenderer.this).getModifiers() & 0x10000) != 0;
                // The leftover of the name's budget is added to the type's budget. Example: a
                // 200-pixel area, a 40-pixel type reserve and a 20-pixel "(...)" reserve give the
                // name 140. If the name uses 90, the leftover 50 raises the type budget to 90.
                iconOrLabelWidth = leftStringWidthAvailable -= drawTruncatedText(g, label, "", "", g.getFontMetrics(), getTextBounds(), leftStringWidthAvailable, 0, false, hasStrikeThruModifier && MemberRenderer.isStrikeThru(MemberRenderer.this));
                rightStringWidthAvailable += iconOrLabelWidth;
                g.setFont(getNormalFont());
                // The type is drawn right-justified with the icon-text gap after it. What it
                // leaves, plus the "(...)" reserve, becomes the parameter budget.
                rightStringWidthAvailable -= drawTruncatedText(g, suffix, "", "", g.getFontMetrics(), getTextBounds(), rightStringWidthAvailable, iconTextGap, true, false);
                if (MemberRenderer.getItem(MemberRenderer.this).isMethod()) {
                    // The parameters use the normal-font metrics and are drawn left-justified, so
                    // they land right after the name.
                    drawTruncatedText(g, prefix, "(", ")", fm, getTextBounds(), rightStringWidthAvailable + boldStart, 0, false, hasStrikeThruModifier && MemberRenderer.isStrikeThru(MemberRenderer.this));
                }
            }

            public Font getBoldFont() {
                return MemberRenderer.this.getBoldFont();
            }

            // Font changes arriving through the UI are routed to `setBaseFont`, which rebuilds
            // both fonts and the row height.
            public void setFont(Font boldFont) {
                setBaseFont(boldFont);
            }

            public Font getFont() {
                return getNormalFont();
            }
        });
    }

    /**
     * With icons, the row must fit both the tallest icon and the tallest font; otherwise only the
     * fonts count.
     */
    public int getFixedCellHeight() {
        if (useIcons) {
             return Math.max(JavaInsightIcons.getFixedIconHeight(), getFontHeight());
        } else {
            return getFontHeight();
        }
    }

    public int getFontHeight() {
        FontMetrics normalFontMetrics = getFontMetrics(getNormalFont());
        FontMetrics boldFontMetrics = getFontMetrics(getBoldFont());
        // Taking the taller of the normal and bold fonts keeps bold names from being clipped.
        return Math.max(normalFontMetrics.getHeight(), boldFontMetrics.getHeight());
    }

    public boolean isUseDefaults() {
        return useDefaults;
    }

    public boolean isUseStrikeThru() {
        return useStrikeThru;
    }

    public boolean isUseIcons() {
        return useIcons;
    }

    public void setUseDefaults(boolean useDefaults) {
        this.useDefaults = useDefaults;
    }

    public void setUseStrikeThru(boolean useStrikeThru) {
        this.useStrikeThru = useStrikeThru;
    }

    /**
     * The list's fixed cell height is updated at once, because turning icons on or off changes the
     * row height.
     */
    public void setUseIcons(boolean useIcons) {
        this.useIcons = useIcons;
        list.setFixedCellHeight(getFixedCellHeight());
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value, // value to display
        int index, // cell index
        boolean isSelected, // is the cell selected
        boolean cellHasFocus) // the list and the cell have the focus
    {
        if (isSelected) {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        } else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        setEnabled(list.isEnabled());
        setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

        // The value must be a `MemberItem`; any other type throws `ClassCastException` here.
        currentItem = (MemberItem)value;
        rowIndex = index;

        if (useIcons) {
            setIcon(JavaInsightIcons.getIcon(currentItem.getCategory()));
        } else {
            setIcon(null);
        }
        return this;
    }

    /**
     * Returns how far left of the name column the row content starts, as a negative number.
     * Example: a 16-pixel icon and a 4-pixel gap give -20. Without icons it is minus the cached
     * category width.
     */
    public int getHorizontalOffset() {
        int retval = 0;

        if (useIcons) {
            int iconWidth = JavaInsightIcons.getFixedIconWidth();
            if (iconWidth > 0) {
                retval -= iconWidth;
            }
            retval -= getIconTextGap();
        } else {
            retval = -computeCategoryWidth( getFontMetrics(getNormalFont()));
        }

        return retval;
    }

    private int computeCategoryWidth(FontMetrics fontMetrics) {
        // Measures every category display name once and keeps the widest. The cache is cleared
        // whenever the base font changes.
        if (categoryWidth == -1) {
            String strings[] = MemberItem.getAllCategoryDisplayNames();
            int width = 0;
            int currentWidth;
            for (int i = 0; i < strings.length; i++) {
                currentWidth = SwingUtilities.computeStringWidth(fontMetrics, strings[i]);
                if (currentWidth > width) {
                    width = currentWidth;
                }
            }

            categoryWidth = width + getIconTextGap();
        }

        return categoryWidth;
    }

    /**
     * The list is kept so that font and icon changes can push a new fixed cell height to it.
     * `categoryWidth` starts at -1 so the first measurement happens lazily.
     */
    public MemberRenderer(JList list) {
        useStrikeThru = true;
        useIcons = true;

        categoryWidth = -1;
        insets = new Insets(0, 0, 0, 0);
        useDefaults = true;
        this.list = list;
    }

    public Font getBoldFont() {
        return boldFont;
    }

    public Font getNormalFont() {
        return normalFont;
    }

    public void setBaseFont(Font font) {
        // Does nothing when the same font is set again, avoiding a new bold font and a list
        // relayout.
        if ((normalFont == null) || !font.equals(normalFont)) {
            normalFont = font;
            boldFont = new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize());
            categoryWidth = -1;
            list.setFixedCellHeight(getFixedCellHeight());
        }
    }

    /**
     * Static accessors give the anonymous label UI access to the renderer's private state.
     */
    static boolean isStrikeThru(MemberRenderer x0) {
        return x0.useStrikeThru;
    }

    static Insets getInsets(MemberRenderer x0) {
        return x0.insets;
    }

    static Insets setInsets(MemberRenderer x0, Insets x1) {
        return x0.insets = x1;
    }

    static JList getList(MemberRenderer x0) {
        return x0.list;
    }

    static MemberItem getItem(MemberRenderer x0) {
        return x0.currentItem;
    }

    static int getRowIndex(MemberRenderer x0) {
        return x0.rowIndex;
    }

    static int getCategoryWidth(MemberRenderer x0, FontMetrics x1) {
        return x0.computeCategoryWidth(x1);
    }

    static Rectangle getTextBounds() {
        return textBounds;
    }

    static {
        scratchBounds = new Rectangle();
        iconBounds = new Rectangle();
        textBounds = new Rectangle();
    }
}
