/*
 * Builds a settings panel where users switch audio feedback on or off, pick a volume and a theme,
 * enable or disable single audio events, and preview one. readProperties copies the stored
 * settings from AudioProperties into the controls and fills audioEventKeys and the parallel
 * eventEnabled array. The list renderer, the mouse and key handlers, the tool tips and
 * writeProperties all index those two by row, so readProperties must run before any of them is
 * used. Clicking a row's check icon or pressing space flips an eventEnabled entry only in memory,
 * and writeProperties later saves the page back, passing only the disabled event keys. jbInit, run
 * from the constructor, wires the listeners and lays out the components.
 */
package com.borland.primetime.audio;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A property page that lets users adjust audio feedback settings.
 */
public class AudioPropertyPage extends PropertyPage {
    /**
     * Pixel width of a rendered row's check box icon area; mouseReleased returns without toggling when
     * the release x is at or beyond this value.
     */
    private final int textPosition;

    // Audio Events JList and components used to make its cells look appealing.

    private Vector audioEventKeys;
    /**
     * Parallel to audioEventKeys and the list model: entry i tells whether event i is enabled; it
     * stays null until readProperties runs.
     */
    private boolean[] eventEnabled = null;
    /**
     * Row under the last mouse press, or -1; a release toggles a row only when it lands on this
     * same row, so pressing on row 2 and releasing on row 3 changes nothing.
     */
    private int pressedIndex = -1;

    // Buttons and containers that make up the feedbackPanel.

    private JScrollPane listScroll;
    private JPanel feedbackPanel = new JPanel();
    private JLabel eventsLabel;
    private JButton playButton;
    private JComboBox themeCombo;
    private JCheckBox enableCheckBox;
    private JSlider volumeSlider;
    private JLabel themeLabel;
    private JLabel lowLabel;
    private JLabel highLabel;
    /**
     * When false, setControlsEnabled leaves the play button's enabled state alone; readProperties
     * clears it when there are no themes or no events.
     */
    private boolean playEnabled = true;

    /**
     * A helper class used as the cell renderer for the audio feedback settings
     * property page.
     */
    class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
        /**
         * One check box is reused to draw every row: its text is the event's display name from
         * AudioProperties and its check mark is eventEnabled[index], so eventEnabled must be at
         * least as long as the list model.
         */
        public Component getListCellRendererComponent(JList list, Object val,
                int index, boolean isSelected, boolean hasFocus) {
            setText(AudioProperties.getAudioDisplayName(val.toString()));
            setSelected(eventEnabled[index]);

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setBorder((hasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : emptyBorder);

            return this;
        }
    }
    // end CheckBoxRenderer

    /**
     * Creates a new property page used for controlling the audio feedback settings.
     */
    public AudioPropertyPage() {
        enableCheckBox = new JCheckBox();
        // Range 1 to 101 starting at 50; readProperties overwrites the value with the stored
        // volume level.
        volumeSlider = new JSlider(1, 101, 50);
        lowLabel = new JLabel();
        highLabel = new JLabel();
        themeLabel = new JLabel();
        eventsLabel = new JLabel();
        themeCombo = new JComboBox();
        playButton = new JButton();
        // eventList is set by an instance field initializer, which Java runs before this
        // constructor body even though it is declared lower in the class, so it is already
        // non-null here.
        listScroll = new JScrollPane(eventList);
        // Find out where the check box's text will be positioned.
        JCheckBox box = new JCheckBox();
        // Uses the renderer's emptyBorder so the measured width matches the drawn rows; with no
        // text the preferred width covers only the border insets and the check icon, which becomes
        // the clickable toggle area.
        box.setBorder(emptyBorder);
        textPosition = box.getPreferredSize().width;
        jbInit();
    }

    void onListClicked(MouseEvent e) {
        // A double click presses the play button in code, which runs playSelected through its
        // action listener; while the button is disabled, doClick fires no action.
        if (e.getClickCount() == 2)
            playButton.doClick();
    }

    /**
     * Makes sure the playButton is enabled if the user has selected an item in the
     * eventList.  This method is called after a mouse release on the eventList.
     */
    void updatePlayEnabled(MouseEvent e) {
        if (eventList.getSelectedIndex() >= 0)
            playButton.setEnabled(true);
        else
            playButton.setEnabled(false);
    }

    void playSelected(ActionEvent e) {
        // With no selection there is no event key to play; otherwise the selected row maps
        // straight to audioEventKeys, because the list shows that same vector.
        if (eventList.getSelectedIndex() < 0)
            return;
        AudioClipPlayer.playClip(
                (String) themeCombo.getSelectedItem(),
                (String) audioEventKeys.elementAt(eventList.getSelectedIndex()),
                volumeSlider.getValue());
    }

    void onEnableToggled(ActionEvent e) {
        setControlsEnabled(enableCheckBox.isSelected());
    }

    /**
     * Gets the settings related to audio feedback from AudioProperties and
     * assigns them to the controls on this page.
     */
    public void readProperties() {
        volumeSlider.setValue(AudioProperties.getVolumeLevel());
        enableCheckBox.setSelected(AudioProperties.isAudioEnabled());
        setControlsEnabled(AudioProperties.isAudioEnabled());
        audioEventKeys = AudioProperties.getRegisteredAudioEventKeys();
        // Rebuilt on every read so its length matches the new key vector; any toggles not yet
        // written are discarded.
        eventEnabled = new boolean[audioEventKeys.size()];

        for (int i = 0; i < audioEventKeys.size(); ++i)
            eventEnabled[i] = AudioProperties.isAudioEventEnabled((String) audioEventKeys.
                    elementAt(i));

        eventList.setListData(audioEventKeys);

        // Add the list of all known themes to the theme combo box.

        String[] themeNames = AudioProperties.getThemeNameList();
        // Clearing first keeps repeated reads from listing theme names twice.
        themeCombo.removeAllItems();

        for (int i = 0; i < themeNames.length; ++i)
            themeCombo.addItem(themeNames[i]);

        // If no themes were added, the play button is no longer toggled with the other controls.

        if (themeNames.length > 0)
            themeCombo.setSelectedItem(AudioProperties.getCurrentTheme());
        else
            playEnabled = false;

        // If there aren't any events, the play button should be disabled.

        if (audioEventKeys.size() > 0)
            eventList.setSelectedIndex(0);
        else {
            // Clearing playEnabled stops setControlsEnabled from turning the button back on, and
            // the explicit disable sets its current state.
            playEnabled = false;
            playButton.setEnabled(false);
        }
    }

    /**
     * Stores the current user settings related to audio feedback into
     * AudioProperties.
     */
    public void writeProperties() {
        AudioProperties.setAudioEnabled(enableCheckBox.isSelected());
        AudioProperties.setCurrentTheme((String) themeCombo.getSelectedItem());
        AudioProperties.setVolumeLevel(volumeSlider.getValue());

        // Two passes: the first counts disabled rows to size the array, the second fills it in row
        // order; for example, eventEnabled {true, false, false} gives falseCount 2 and
        // disabledNames holding keys 1 and 2.
        int falseCount = 0;

        for (int i = 0; i < audioEventKeys.size(); ++i) {
            if (!eventEnabled[i])
                ++falseCount;
        }

        String[] disabledNames = new String[falseCount];
        int disabledArrayIndex = 0;

        for (int i = 0; i < audioEventKeys.size(); ++i) {
            if (!eventEnabled[i])
                disabledNames[disabledArrayIndex++] = (String) audioEventKeys.
                        elementAt(i);
        }

        AudioProperties.setAudioEventsDisabled(disabledNames);
    }

    @Override
    public HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_OAudioFeedback;
    }

    /**
     * The enable check box is not touched here, so the user can always switch audio back on.
     */
    private void setControlsEnabled(boolean enable) {
        eventList.setEnabled(enable);
        themeCombo.setEnabled(enable);

        if (playEnabled)
            playButton.setEnabled(enable);
        themeLabel.setEnabled(enable);
        volumeSlider.setEnabled(enable);
        listScroll.setEnabled(enable);
        highLabel.setEnabled(enable);
        lowLabel.setEnabled(enable);
        eventsLabel.setEnabled(enable);
    }

    public void jbInit() {
        setLayout(new GridBagLayout());

        // Enable mnemonic access to the event list.
        eventsLabel.setLabelFor(eventList);

        // Set up the Play button.

        playButton.setText(ResourceStrings.lookup(PLAY_LABEL_INDEX));
        playButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                playSelected(e);
            }
        });
        playButton.setMnemonic(ResourceStrings.lookup(PLAY_BUTTON_MNEMONIC_INDEX).charAt(0));

        // Set up the volume slider.

        volumeSlider.setPaintTicks(true);
        volumeSlider.setMinorTickSpacing(5);
        // Ticks count from the minimum, so with the range 1 to 101 major ticks fall at 1, 26, 51,
        // 76 and 101, with minor ticks every 5.
        volumeSlider.setMajorTickSpacing(25);

        lowLabel.setText(ResourceStrings.lookup(LOW_VOLUME_LABEL_INDEX));
        highLabel.setText(ResourceStrings.lookup(HIGH_VOLUME_LABEL_INDEX));
        themeLabel.setText(ResourceStrings.lookup(THEME_COMBO_LABEL_INDEX));
        eventsLabel.setText(ResourceStrings.lookup(EVENTS_LIST_LABEL_INDEX));

        enableCheckBox.setText(ResourceStrings.lookup(AUDIO_ENABLED_INDEX));
        enableCheckBox.setMnemonic(ResourceStrings.lookup(AUDIO_ENABLED_MNEMONIC_INDEX).charAt(0));
        enableCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onEnableToggled(e);
            }
        });

        themeLabel.setLabelFor(themeCombo);
        themeLabel.setDisplayedMnemonic(ResourceStrings.lookup(THEME_COMBO_MNEMONIC_INDEX).charAt(0));

        eventList.setCellRenderer(new CheckBoxRenderer());
        // Single selection lets playSelected and the space key act on exactly one row.
        eventList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        eventList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                onListClicked(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Releases over the label text return here without toggling and without updating
                // the play button; only the icon area toggles.
                if (e.getX() >= textPosition)
                    return;

                int selectedIndex = eventList.locationToIndex(e.getPoint());
                // Resetting pressedIndex means a later release without a fresh press toggles
                // nothing; the repaint is needed because the renderer reads eventEnabled and the
                // list model is not told of the change.
                if (selectedIndex != -1 && selectedIndex == pressedIndex) {
                    eventEnabled[selectedIndex] = !eventEnabled[selectedIndex];
                    pressedIndex = -1;
                    eventList.repaint();
                }
                updatePlayEnabled(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                pressedIndex = eventList.locationToIndex(e.getPoint());
            }
        });
        eventList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Space flips the selected row's check mark, the keyboard equivalent of clicking
                // the icon.
                if (e.getKeyChar() == ' ') {
                    int selectedIndex = eventList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        eventEnabled[selectedIndex] = !eventEnabled[selectedIndex];
                        eventList.repaint();
                    }
                }
            }
        });

        // A non-null tool tip registers the list for tool tips, so that
        // getToolTipText(MouseEvent) can supply the text for each cell.

        eventList.setToolTipText("x");

        // Assemble all the panels and sub-panels.

        feedbackPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(AUDIO_PANEL_TITLE_INDEX)));
        feedbackPanel.setLayout(new GridBagLayout());

        // Row 0 holds the check box across all three columns; row 1 puts the low label, the slider
        // and the high label side by side, and only the slider has weight, so it takes the extra
        // width.
        feedbackPanel.add(enableCheckBox, new GridBagConstraints(0, 0, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
        feedbackPanel.add(lowLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0));
        feedbackPanel.add(volumeSlider, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        feedbackPanel.add(highLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));

        add(feedbackPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));

        add(themeLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 4, 4), 0, 0));
        add(themeCombo, new GridBagConstraints(1, 1, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 8), 0, 0));

        add(eventsLabel, new GridBagConstraints(0, 2, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 4), 0, 0));

        // The list is the only main-panel component with vertical weight, so it takes any extra
        // height; the play button sits below it, right-aligned in column 1.
        add(listScroll, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 8, 4, 8), 0, 0));

        add(playButton, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 8, 8, 8), 0, 0));
    }

    /**
     * Static and built before any instance, so the renderer and the constructor's width
     * measurement share the same insets: 1 top, 4 left, 1 bottom, 1 right.
     */
    static Border emptyBorder = new EmptyBorder(1, 4, 1, 1);

    /**
     * Indexes passed to ResourceStrings.lookup for each label, title and mnemonic text on the
     * page.
     */
    private static final int EVENTS_LIST_LABEL_INDEX = 1;
    private static final int AUDIO_PANEL_TITLE_INDEX = 3;
    private static final int AUDIO_ENABLED_INDEX = 4;
    private static final int AUDIO_ENABLED_MNEMONIC_INDEX = 5;
    private static final int HIGH_VOLUME_LABEL_INDEX = 6;
    private static final int LOW_VOLUME_LABEL_INDEX = 7;
    private static final int PLAY_LABEL_INDEX = 8;
    private static final int PLAY_BUTTON_MNEMONIC_INDEX = 9;
    private static final int THEME_COMBO_LABEL_INDEX = 10;
    private static final int THEME_COMBO_MNEMONIC_INDEX = 11;
    private JList eventList = new JList() {
        @Override
        public String getToolTipText(MouseEvent e) {
            Point p = e.getPoint();
            int row = locationToIndex(p);
            // A point outside every row, including any point in the empty list before
            // readProperties, returns null so that no tip shows; otherwise the tip is
            // AudioProperties' text for that row's event key.
            if (row < 0 || row >= getModel().getSize())
                return null;
            int renderingWidth = (int) getSize().getWidth();
            String tip = AudioProperties.getAudioEventTooltip((String) audioEventKeys.
                    elementAt(row));

            return tip;
        }
    };
}
