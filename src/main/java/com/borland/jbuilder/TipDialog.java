/*
 * Shows a tip-of-the-day dialog that steps through tip text files found under the install root.
 * collectTips gathers the .txt files allowed for the enabled editions, sorts them and shuffles
 * them with a seed kept in a global property, so the order stays stable across runs while the set
 * of files is unchanged. loadTip reads one tip per step, wraps at either end and saves the index
 * it reached, so the next opening continues from there. showLaunchTip checks a command-line option
 * and a saved checkbox setting, and showTip stores the checkbox value once the dialog is done.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.html.HTMLEditorKit;

public class TipDialog extends DefaultDialog {
    /**
     * The shuffled list from collectTips; loadTip indexes it with the saved last index.
     */
    private Url[] tips;
    private JButton closeButton;
    private JButton nextButton;
    private JButton prevButton;
    private JCheckBox showAtLaunchBox;
    private JScrollPane scrollPane;
    private JEditorPane tipPane;
    private JLabel titleLabel;
    private JPanel iconPanel;
    private JLabel iconLabel;
    private Icon onIcon;
    private Icon offIcon;
    /**
     * A value of -1 means no seed has been chosen yet.
     */
    private static final GlobalIntegerProperty shuffleSeedProperty = new GlobalIntegerProperty("Tips", "ShuffleSeed", -1);
    /**
     * Holds -1 until a tip has been shown; loadTip adds one, so the first tip ever shown is index
     * 0.
     */
    private static final GlobalIntegerProperty lastTipIndexProperty = new GlobalIntegerProperty("Tips", "LastTipIndex", -1);
    /**
     * Defaults to true, so tips appear at launch until the user clears the checkbox.
     */
    private static final GlobalBooleanProperty showAtLaunchProperty = new GlobalBooleanProperty("Tips", "ShowAtLaunch", true);

    private void loadTip(boolean next) {
        // Steps from the saved property, not from a field, so a new dialog carries on where the
        // last one stopped. Stepping back from 0 wraps to the last tip and stepping past the end
        // wraps to 0: with 5 tips, -1 becomes 4 and 5 becomes 0.
        int lastIndex = lastTipIndexProperty.getInteger() + (next ? 1 : -1);
        if (lastIndex < 0) {
            lastIndex = tips.length - 1;
        }
        if (lastIndex >= tips.length) {
            lastIndex = 0;
        }

        try {
            // Setting a new kit swaps in a fresh HTML document before the tip text is set.
            tipPane.setEditorKit(new HTMLEditorKit());
            BufferedReader r = new BufferedReader(new InputStreamReader(VFS.getInputStream(tips[lastIndex])));
            // The file's first line is the title; each remaining line goes through Strings.decode
            // and is appended with no separator to form the HTML body.
            String line = r.readLine();
            titleLabel.setText(Strings.decode(line));
            StringBuffer tip = new StringBuffer();
            while (true) {
                line = r.readLine();
                if (line == null) {
                    break;
                }
                tip.append(Strings.decode(line));
            }
            r.close();
            tipPane.setText(tip.toString());
            tipPane.setCaretPosition(0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        lastTipIndexProperty.setInteger(lastIndex);

        // The dialog only grows: pack runs when either dimension is below the preferred size, so a
        // longer tip enlarges it and a shorter one does not shrink it.
        Dimension prefSize = getPreferredSize();
        if (getWidth() < prefSize.width || getHeight() < prefSize.height) {
            pack();
        }
    }

    private void updateIcon() {
        iconLabel.setIcon(showAtLaunchBox.isSelected() ? onIcon : offIcon);
    }

    public static void main(String[] args) {
        showLaunchTip(null);
        // System.exit ends the JVM even while Swing threads are still running.
        System.exit(0);
    }

    public static void showTip(Component parent) {
        Url[] tips = collectTips();
        // Returns without showing anything when no tip files were found.
        if ((tips == null) || (tips.length == 0)) {
            return;
        }

        TipDialog myDlg = new TipDialog(parent, tips);
        myDlg.show();
        myDlg.dispose();

        // The checkbox is read after show() and dispose(), so the saved value is whatever the user
        // left set when the dialog closed.
        showAtLaunchProperty.setBoolean(myDlg.showAtLaunchBox.isSelected());
    }

    public static void showLaunchTip(Component parent) {
        // Suppressed when a notip option is present (getOption returns non-null) or when the saved
        // setting is false.
        if ((JBuilderCore.getOption("notip") == null) && (showAtLaunchProperty.getBoolean())) {
            showTip(parent);
        }
    }

    private static Url[] collectTips() {
        // The 'install' variable holds the root URL to JBuilder
        // Grab the tips info which can exist in these locations
        // from the installed location of JBuilder:
        //   1.  /doc/ui/tips/
        //   2.  /doc/jb_ui.jar]/ui/tips/ and /doc/jb_me.jar]/ui/tips/

        ArrayList tipFiles = new ArrayList();

        Url install = PropertyManager.getInstallRootUrl();

        // The unpacked doc/ui/tips directory takes precedence; the two jar locations are searched
        // only when it is absent, and both of those may add files.
        Url tips = install.getRelativeUrl("doc/ui/tips");
        if (VFS.isDirectory(tips)) {
            addTipFiles(tips, tipFiles);
        } else {
            tips = install.getRelativeUrl("doc/jb_ui.jar]/ui/tips");
            if (VFS.isDirectory(tips)) {
                addTipFiles(tips, tipFiles);
            }
            tips = install.getRelativeUrl("doc/jb_me.jar]/ui/tips");
            if (VFS.isDirectory(tips)) {
                addTipFiles(tips, tipFiles);
            }
        }

        // copy the arraylist to a url[]
        Url[] tipsArray = new Url[tipFiles.size()];
        // Arrays.sort needs Url to be Comparable. Sorting first gives the shuffle the same input
        // on every run, whatever order getChildren returned.
        tipFiles.toArray(tipsArray);
        // sort them.
        Arrays.sort(tipsArray);

        // shuffle the order... by using the same seed each time, the order will be the
        //  same as long as the # of sorted urls is the same.  the seed can be saved and
        //  restored between runs to make a relatively unique sequence without having to
        //  try to save the relatively complex internal state of java.util.Random.
        Random rand = new Random();
        int seed = shuffleSeedProperty.getInteger();
        // The loop draws again whenever the random value is -1, because -1 is the unset marker;
        // the seed is then saved and reused on every later call.
        if (seed == -1) {
            while (seed == -1) {
                seed = rand.nextInt();
            }
            shuffleSeedProperty.setInteger(seed);
        }

        rand = new Random(seed);
        // swap each entry with a randomly chosen one
        for (int i = 0; i < tipsArray.length; i++) {
            // The target ranges over the whole array, 0 to length-1, and may equal i, which leaves
            // that entry in place.
            int target = rand.nextInt(tipsArray.length);
            Url tmp = tipsArray[i];
            tipsArray[i] = tipsArray[target];
            tipsArray[target] = tmp;
        }

        return tipsArray;
    }

    private static void addTipFiles(Url parent, ArrayList list) {
        // fnd is true only when neither enterprise nor pro is enabled, and proOnly is true when
        // pro is enabled without enterprise. With pro but no enterprise, only_fnd_ and ent_ files
        // are skipped while only_pro_ and pro_ files are kept.
        boolean notEnterprise = !JBuilderInfo.isEnterpriseEnabled();
        boolean proOnly = (notEnterprise && JBuilderInfo.isProEnabled());
        boolean fnd = ((proOnly == false) && (notEnterprise));
        boolean wap = JBuilderInfo.isWirelessEnabled();

        Url[] tipfiles = VFS.getChildren(parent, 2);
        for (int i = 0; i < tipfiles.length; i++) {
            Url rawtip = tipfiles[i];
            // The name is lower-cased so the suffix and prefix checks ignore case. A .txt file
            // with none of the prefixes is kept for every edition.
            String tipname = rawtip.getName().toLowerCase();
            if (tipname.endsWith(".txt")) {
                if (tipname.startsWith("only_fnd_") && !fnd) {
                    continue;
                }
                if (tipname.startsWith("only_pro_") && !proOnly) {
                    continue;
                }
                if (tipname.startsWith("pro_") && fnd) {
                    continue;
                }
                if (tipname.startsWith("ent_") && notEnterprise) {
                    continue;
                }
                // mobile_ tips need wireless support, whatever the other edition flags are.
                if (tipname.startsWith("mobile_") && !wap) {
                    continue;
                }
                list.add(rawtip);
            }
        }
    }

    public TipDialog(Component parent, Url[] tips) {
        // The tips array must be non-empty, because loadTip runs before the constructor returns
        // and indexes the array.
        super(parent, Messages.getString(144), true);

        onIcon = Icons.getIcon(TipDialog.class, "lightbulb-on.gif");
        offIcon = Icons.getIcon(TipDialog.class, "lightbulb-off.gif");
        iconLabel = new JLabel();
        iconPanel = new JPanel(new BorderLayout());
        titleLabel = new JLabel();
        tipPane = new JEditorPane();
        scrollPane = new JScrollPane(tipPane);
        showAtLaunchBox = new JCheckBox(Messages.getString(140));
        prevButton = new JButton(Messages.getString(120));
        nextButton = new JButton(Messages.getString(114));
        closeButton = new JButton(Messages.getString(22));

        this.tips = tips;

        // Make the title bigger than the body
        Font f = titleLabel.getFont();
        titleLabel.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 4));

        getContentPane().setLayout(new GridBagLayout());
        // The icon sits in column 0 across three rows. The title, tip pane and checkbox each span
        // columns 1 to 3, and the three buttons share row 3.
        getContentPane().add(iconPanel, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(titleLabel, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        getContentPane().add(scrollPane, new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 1, 8), 0, 0));
        getContentPane().add(showAtLaunchBox, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 0, 0));
        // The previous button's horizontal weight of 1.0, anchored EAST, takes the spare width and
        // pushes all three buttons to the right.
        getContentPane().add(prevButton, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 0, 0));
        getContentPane().add(nextButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));
        getContentPane().add(closeButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));

        iconPanel.add(iconLabel, BorderLayout.NORTH);
        // Disabling the pane makes it read-only and takes it out of focus traversal.
        tipPane.setEnabled(false);
        tipPane.setForeground(UIManager.getColor("ToolTip.foreground"));
        tipPane.setBackground(UIManager.getColor("ToolTip.background"));
        // loadTip compares the dialog against the preferred size this sets when deciding whether
        // to pack.
        scrollPane.setPreferredSize(new Dimension(350, 150));
        // Set before the change listener is attached, so this does not trigger updateIcon.
        showAtLaunchBox.setSelected(showAtLaunchProperty.getBoolean());
        showAtLaunchBox.setMnemonic(Messages.getString(141).charAt(0));
        prevButton.setMnemonic(Messages.getString(121).charAt(0));
        nextButton.setMnemonic(Messages.getString(115).charAt(0));

        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadTip(false);
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadTip(true);
            }
        });
        closeButton.setMnemonic(Messages.getString(23).charAt(0));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        showAtLaunchBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateIcon();
            }
        });

        // Runs after every component exists because it fills the title and pane and may pack. It
        // advances past the saved index, so each opening shows the tip after the one last seen.
        loadTip(true);  // get the first tip
        // Called directly because the listener fires only on later changes, not on the initial
        // selection set above.
        updateIcon();
        setCancelButton(closeButton);
        setDefaultButton(closeButton);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Gives the close button focus once the window opens.
                closeButton.requestFocus();
            }
        });
    }
}
