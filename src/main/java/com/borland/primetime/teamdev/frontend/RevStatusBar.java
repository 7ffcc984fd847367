/*
 * Status bar for a revision view, showing the file name, a long-form date and time, and a
 * line:column readout in one row. It implements CaretListener, so when it is registered on a
 * caret, each dot offset is turned into a 1-based line and tab-expanded column of the editor given
 * to the constructor. The position labels and panel are created before layoutComponents adds them.
 * setEnabled greys the child labels instead of the panel.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ui.LowBorder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

class RevStatusBar extends JPanel implements CaretListener {

    public void caretUpdate(CaretEvent e) {
        updatePosition(e.getDot());
    }
    /**
     * Skips an offset equal to the last one handled. The line is the root child index plus one,
     * and the column is TextUtilities' tab-expanded position plus one. Offsets at or past that
     * element's end leave the labels unchanged.
     */
    private void updatePosition(int pos) {
        if (lastOffset == pos)
            return;
        lastOffset = pos;

        try {
            Document doc = editor.getDocument();
            Element root = doc.getDefaultRootElement();
            final int lineNum = root.getElementIndex(pos);
            final Element elem = root.getElement(lineNum);
            if (elem.getEndOffset() > pos) {
                int lineStart = elem.getStartOffset();
                lineLabel.setText(Integer.toString(lineNum + 1));
                int col = TextUtilities.getTabbedTextPosition(editor, elem, EditorManager.getTabSize(), pos - lineStart) + 1;
                columnLabel.setText(Integer.toString(col));
            }
            columnLabel.setToolTipText(null);
        } catch (BadLocationException e) {
            // On a bad offset the trace is printed and the labels keep their previous text.
            e.printStackTrace();
        }
    }

    /**
     * Does not call the JPanel implementation, so the panel's own enabled flag is unchanged; only
     * the child labels switch between normal and greyed.
     */
    public void setEnabled(boolean enabled) {
        dateLabel.setEnabled(enabled);
        colonLabel.setEnabled(enabled);
        lineLabel.setEnabled(enabled);
        columnLabel.setEnabled(enabled);
        dateLabel.setEnabled(enabled);
        fileNameLabel.setEnabled(enabled);
    }
    /**
     * The date column is the only one with a non-zero weightx (0.1), so it receives all extra
     * horizontal space. The file name keeps its preferred width, and the position panel is
     * anchored at the east edge.
     */
    private void layoutComponents() throws Exception {
        this.setLayout(mainLayout);
        fileNameLabel.setHorizontalAlignment(SwingConstants.LEFT);

        // A single space gives both labels a text line's height before any real content is set.
        fileNameLabel.setText(" ");
        dateLabel.setText(" ");

        fileNameLabel.setBorder(border);
        dateLabel.setBorder(border);
        positionPanel.setBorder(border);

        this.add(fileNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 0, 0));
        this.add(dateLabel, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 1), 0, 0));
        this.add(positionPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 1), 0, 0));

        positionPanel.setLayout(new GridBagLayout());
        positionPanel.add(lineLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        positionPanel.add(colonLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        positionPanel.add(columnLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    /**
     * Formats with LONG date and LONG time styles in the default locale, creating a new formatter
     * on every call.
     */
    public void setDate(Date date) {
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        dateLabel.setText(fmt.format(date));
    }
    /**
     * Tooltips set on the bar go only to the file name label.
     */
    public void setToolTipText(String text) {
        fileNameLabel.setToolTipText(text);
    }
    public void setFileName(String name) {
        fileNameLabel.setText(name);
    }
    public String getFileName() {
        return fileNameLabel.getText();
    }
    private LowBorder border = new LowBorder();
    private GridBagLayout mainLayout = new GridBagLayout();
    private JLabel fileNameLabel = new JLabel();
    private JLabel dateLabel = new JLabel();
    private RevStatusBar.FixedWidthLabel colonLabel;
    private RevStatusBar.FixedWidthLabel lineLabel;
    private RevStatusBar.FixedWidthLabel columnLabel;
    JPanel positionPanel;
    private static final int lineNumberWidth = 36;
    private static final int separatorWidth = 5;
    private static final int columnWidth = 30;
    private GridBagLayout spareLayout = new GridBagLayout();
    private GridBagLayout unusedLayout = new GridBagLayout();
    private GridBagLayout positionLayout = new GridBagLayout();

    private EditorPane editor;
    /**
     * Starts at -1, which no caret offset can equal, so the first caret update always refreshes
     * the labels.
     */
    private int lastOffset = -1;

    /**
     * The editor is stored first because updatePosition reads its document. A layout exception is
     * only printed.
     */
    public RevStatusBar(final EditorPane editor) {
        this.editor = editor;
        colonLabel = new FixedWidthLabel(":", SwingConstants.CENTER, separatorWidth, new String[] {":"});
        lineLabel = new FixedWidthLabel("1", SwingConstants.RIGHT, lineNumberWidth, new String[] {"99999"});
        columnLabel = new FixedWidthLabel("1", SwingConstants.LEFT, columnWidth, new String[] {"9999"});

        // Sized once on the first size request: the larger of 71 px and the width of "99999:9999"
        // in the label font, with height at least 10 and 21 px added on Linux. The value is cached
        // and not remeasured.
        positionPanel = new JPanel() {
            Dimension size = new Dimension(0, 0);
            public Dimension getMinimumSize() {
                return computeSize();
            }
            public Dimension getPreferredSize() {
                return computeSize();
            }
            private Dimension computeSize() {
                if (size.width == 0) {
                    FontRenderContext fc = new FontRenderContext(null, false, false);
                    final String str = "99999:9999"; // lineNumberWidth:columnWidth
                    final Font font = UIManager.getFont("Label.font");
                    LineMetrics lm = font.getLineMetrics(str, 0, str.length(), fc);
                    size.width = Math.max(lineNumberWidth + separatorWidth + columnWidth,
                                            (int)font.getStringBounds(str, fc).getWidth());
                    size.height = Math.max(10, (int)(lm.getHeight()));
                    final String osName = System.getProperty("os.name");
                    boolean isLinux = ((osName != null) && (osName.indexOf("Linux") !=-1));
                    if (isLinux) {
                        // Linux needs some extra width
                        size.width += 21;
                    }
                }
                return size;
            }
        };
        try {
            layoutComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports one fixed size for both minimum and preferred, with height 16. Width is the larger
     * of the width argument and the sample string's rendered width, plus 7 on Linux.
     */
    class FixedWidthLabel extends JLabel {
        Dimension size = new Dimension(10, 16);
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
        public Dimension getPreferredSize() {
            return size;
        }
        FixedWidthLabel(String text, int alignment, int width, String[] widest) {
            super(text, alignment);

            FontRenderContext frc = new FontRenderContext(null, false, false);
            // initialize size with minimum width, which is used if width turns out to be less.
            size.width = width;
            for (int i = 0; i < widest.length; i++) {
                String str = widest[i];
                size.width = Math.max(width, (int)getFont().getStringBounds(str, frc).getWidth());
            }
            // Linux needs some extra width
            final String osName = System.getProperty("os.name");
            boolean isLinux = ((osName != null) && (osName.indexOf("Linux") !=-1));
            if (isLinux) {
                size.width += 7;
            }
        }
    }
}
