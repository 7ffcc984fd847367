/*
 * Status bar for a diff view, laid out in one row: previous/next difference buttons, the file
 * name, a difference description, a difference count and a line:column readout. The buttons call
 * prevDiff/nextDiff on the DiffView passed to the constructor, and each move re-enables the
 * opposite button. Callers keep button state in line through setPrevEnabled, setNextEnabled, clear
 * and reset, and reset depends on the count last given to setDiffCount. caretUpdate turns a caret
 * offset in the view's editor into a 1-based line and tab-expanded column. The constructor must
 * create the fixed-width labels and the position panel before layoutComponents runs, because
 * layout adds them to the bar.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ui.LowBorder;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

class DiffStatusBar extends JPanel {
    /**
     * Moving back leaves at least the difference just left ahead, so next is re-enabled. The prev
     * button is not touched here and changes only through setPrevEnabled, reset or clear.
     */
    void goToPrevDiff(ActionEvent e)
    {
        this.diffView.prevDiff();
        this.nextBtn.setEnabled(true);
    }
    /**
     * Mirror of goToPrevDiff: after moving forward, the previous button is re-enabled and next is
     * left alone.
     */
    void goToNextDiff(ActionEvent e)
    {
        this.diffView.nextDiff();
        this.prevBtn.setEnabled(true);
    }

    /*
        Caret management
    */
    public void caretUpdate(CaretEvent e) {
        updatePosition(e.getDot());
    }
    /**
     * Returns early when the offset equals the last one handled, so repeated caret events cost
     * nothing. The line number is the index of the root element's child that holds the offset,
     * plus one. The column is the tab-expanded position from TextUtilities plus one, so position 0
     * shows as column 1.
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
            // When the offset is at or past the found element's end offset, the line and column
            // labels keep their previous values.
            if (elem.getEndOffset() > pos) {
                int lineStart = elem.getStartOffset();
                lineLabel.setText(Integer.toString(lineNum + 1));
                int col = TextUtilities.getTabbedTextPosition(editor, elem, EditorManager.getTabSize(), pos - lineStart) + 1;
                columnLabel.setText(Integer.toString(col));
            }
            // Runs on both branches, so any column tooltip is cleared even when the labels were
            // not updated.
            columnLabel.setToolTipText(null);
        } catch (BadLocationException e) {
            // On a bad offset the trace is printed and the labels keep their old text, but
            // lastOffset already holds the new offset.
            e.printStackTrace();
        }
    }

    /**
     * Direct setters do not touch lastOffset, so a later caret event at the remembered offset
     * returns early and leaves these values showing.
     */
    public void setColumnNumber(int col)	{ columnLabel.setText(Integer.toString(col)); }
    public void  setRowNumber(int line)		{ lineLabel.setText(Integer.toString(line)); }

    public void setPrevEnabled(boolean enable)
    {
        this.prevBtn.setEnabled(enable);
    }
    public void setNextEnabled(boolean enable)
    {
        this.nextBtn.setEnabled(enable);
    }

    /**
     * Builds a single grid-bag row: buttons in column 0, file name in 1, description in 2, count
     * in 3 and the position panel in 4. Inside the position panel, line, colon and column labels
     * sit left to right.
     */
    private void layoutComponents() throws Exception {
        this.setLayout(mainLayout);

        nextBtn.setDisabledIcon(disabledNextIcon);
        prevBtn.setDisabledIcon(disabledPrevIcon);
        prevBtn.setIcon(prevIcon);
        nextBtn.setIcon(nextIcon);
        fileNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        diffCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
        diffDescLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // A single space gives each label a text line's height before real text arrives; clear()
        // restores the same state.
        fileNameLabel.setText(" ");
        diffCountLabel.setText(" ");
        diffDescLabel.setText(" ");

        fileNameLabel.setBorder(border);
        positionPanel.setBorder(border);
        diffCountLabel.setBorder(border);
        diffDescLabel.setBorder(border);

        // Zero rows with two columns puts the two buttons side by side at equal width.
        buttonPanel.setLayout(new GridLayout(0, 2));
        // A zero margin keeps each button close to its icon size.
        prevBtn.setMargin(new Insets(0,0,0,0));
        prevBtn.addActionListener(
            new ActionListener() {
                private final DiffStatusBar owner = DiffStatusBar.this;
                public void actionPerformed(ActionEvent e) {
                    owner.goToPrevDiff(e);
                }
            });
        nextBtn.setMargin(new Insets(0,0,0,0));
        nextBtn.addActionListener(
            new ActionListener() {
                private final DiffStatusBar owner = DiffStatusBar.this;
                public void actionPerformed(ActionEvent e) {
                    owner.goToNextDiff(e);
                }
            });
        buttonPanel.add(prevBtn);
        buttonPanel.add(nextBtn);
        // Tooltip texts come from the resource table through ResTableStrings.
        prevBtn.setToolTipText(ResTableStrings.lookup(105));
        nextBtn.setToolTipText(ResTableStrings.lookup(78));
        buttonPanel.setBorder(border);

        this.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 1, 0, 0), 0, 0));
        // The file name is the only column with a non-zero weightx, so it takes all extra
        // horizontal space and the other columns keep their preferred widths.
        this.add(fileNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 3, 0));
        this.add(diffDescLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 3, 0));
        this.add(diffCountLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 3, 0));
        // VERTICAL fill stretches the position panel to the row height but keeps its computed
        // width.
        this.add(positionPanel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 1), 3, 0));

        positionPanel.setLayout(new GridBagLayout());
        positionPanel.add(lineLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        positionPanel.add(colonLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        positionPanel.add(columnLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    /**
     * Tooltips set on the bar go only to the file name label, so hovering over other parts of the
     * bar shows nothing from this call.
     */
    public void setToolTipText(String text) {
        fileNameLabel.setToolTipText(text);
    }
    /**
     * Stores the count for reset(). Counts of 0 and 1 use fixed resource strings. Any other value,
     * including negatives, is substituted as decimal text into the resource 155 pattern, so 7
     * becomes "7" in that string.
     */
    public void setDiffCount(int count) {
        diffCount = count;
        if (count == 0) {
            diffCountLabel.setText(ResTableStrings.lookup(82));
        } else
        if (count == 1) {
            diffCountLabel.setText(ResTableStrings.lookup(89));
        } else
            diffCountLabel.setText(Strings.format(ResTableStrings.lookup(155),
                    Integer.toString(count)));
    }
    /**
     * Returns the labels to their initial " " text and disables both buttons. diffCount is kept,
     * so a later reset() still acts on the last count.
     */
    public void clear() {
        fileNameLabel.setText(" ");
        diffCountLabel.setText(" ");
        diffDescLabel.setText(" ");
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
    }
    /**
     * Disables both buttons only when the last count given to setDiffCount was 1 or less. Larger
     * counts leave the buttons as they were.
     */
    public void reset() {
        if (diffCount <= 1) {
            prevBtn.setEnabled(false);
            nextBtn.setEnabled(false);
        }
    }
    public void setFileName(String name){
    fileNameLabel.setText(name);
    }
    public String getFileName(){
    return fileNameLabel.getText();
    }
    public void setDiffDesc(String name)	{ diffDescLabel.setText(name); }
    public String getDiffDesc()				{ return diffDescLabel.getText(); }

    /**
     * Last value passed to setDiffCount. Only reset() reads it.
     */
    private int diffCount = 0;
    private LowBorder border = new LowBorder();
    private GridBagLayout mainLayout = new GridBagLayout();
    private JLabel fileNameLabel = new JLabel();
    private JLabel diffCountLabel = new JLabel();
    private JLabel diffDescLabel = new JLabel();

    /**
     * Built in the constructor with sample text that fixes their widths: five digits for lines and
     * four for columns.
     */
    private DiffStatusBar.FixedWidthLabel colonLabel;
    private DiffStatusBar.FixedWidthLabel lineLabel;
    private DiffStatusBar.FixedWidthLabel columnLabel;

    private JPanel buttonPanel;

    /**
     * Created in the constructor. Their enabled state is what the navigation methods and setters
     * change.
     */
    protected JButton prevBtn;
    protected JButton nextBtn;

    JPanel positionPanel;
    /**
     * Minimum pixel widths. The position panel adds them (36 + 5 + 30 = 71) to get the lower bound
     * of its width.
     */
    private static final int lineNumberWidth = 36;
    private static final int separatorWidth = 5;
    private static final int columnWidth = 30;
    private GridBagLayout spareLayout = new GridBagLayout();
    private GridBagLayout spareLayoutB = new GridBagLayout();
    private GridBagLayout spareLayoutC = new GridBagLayout();


    /**
     * Loaded once per class. The disabled variants are derived from these and set as the buttons'
     * disabled icons.
     */
    public static final Icon prevIcon = Icons.getIcon(DiffStatusBar.class, "image/prvdif116.gif");
    public static final Icon nextIcon = Icons.getIcon(DiffStatusBar.class, "image/nxtdif116.gif");

    public static final Icon disabledNextIcon = Icons.getDisabledIcon(nextIcon);
    public static final Icon disabledPrevIcon = Icons.getDisabledIcon(prevIcon);

    EditorPane editor;
    private DiffView diffView;
    /**
     * Starts at -1, which no caret offset can equal, so the first update always runs.
     */
    private int lastOffset = -1;


    /**
     * The editor is taken from the view first so that caret offsets can be resolved. A layout
     * exception is only printed, which can leave the bar partly built.
     */
    public DiffStatusBar(DiffView diffView)
    {
        editor = diffView.getEditor();

        colonLabel = new DiffStatusBar.FixedWidthLabel(":", SwingConstants.CENTER, separatorWidth, new String[] {":"});
        lineLabel = new DiffStatusBar.FixedWidthLabel("1", SwingConstants.RIGHT, lineNumberWidth, new String[] {"99999"});
        columnLabel = new DiffStatusBar.FixedWidthLabel("1", SwingConstants.LEFT, columnWidth, new String[] {"9999"});
        buttonPanel = new JPanel();
        prevBtn = new JButton();
        nextBtn = new JButton();

        // The size is measured on the first minimum or preferred size request and then cached.
        // Width is the larger of 71 and the rendered width of "99999:9999" in the look-and-feel
        // label font. Height is at least 10. For example, a 60 px measurement gives 71, and an 80
        // px one gives 80, or 101 on Linux.
        positionPanel = new JPanel() {
            Dimension size = new Dimension(0, 0);
            public Dimension getMinimumSize() {
                return computeSize();
            }
            public Dimension getPreferredSize() {
                return computeSize();
            }
            private Dimension computeSize() {
                // A zero width marks "not measured yet". After the first pass the width is at
                // least 71, so measurement never repeats, and later font changes do not resize the
                // panel.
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

        this.diffView = diffView;
        try {
            layoutComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both minimum and preferred sizes return one fixed Dimension, so the layout does not shift as
     * digit counts change. Height stays at 16.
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
                // Measured in the label's font at construction. For the one-string arrays used
                // here, the result is the larger of the width argument and the sample's width. For
                // example, "99999" measuring 35 px against 36 gives 36, or 43 on Linux after the
                // extra 7.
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
