/*
 * Abstract base panel for modeler property editors. It sets up a GridBag layout, a bevelled border
 * and a background color from EjbModelerPropertyGroup. It also holds combo option lists, built
 * once in a static initializer from the selection constants. As a focus and action listener, it
 * calls commit when focus is lost and on any action; the base commit marks the modeler buffer
 * modified. Escape returns focus to the root pane. Subclasses add titled rows through
 * addTitledSeparator, using rowCount from EditorAdderPanel, and supply enableDisableEditors and
 * selectDefaultEditorField.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.enterprise.xml.api.enum_.EnumDestinationType;
import com.borland.enterprise.xml.api.enum_.EnumSubscriptionDurability;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EditorAdderPanel;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class EjbModelerEditorUI extends EditorAdderPanel implements KeyListener,ActionListener,FocusListener {
	/**
	 * Set in the constructor; browser and project are read from it there, so project is the active
	 * project at the time the editor is built.
	 */
	protected EjbModelerRootPane		ejbModelerRootPane=null;
	protected Project									project=null;
	protected Browser									browser=null;

	protected boolean holdCommits=false;

	protected static final String[]	transactionTypeStrings;
	protected static final String[]	sessionTypeStrings;
	protected static String[] selectCollectionStrings;
	protected static String[] finderCollectionStrings;
	protected static final String[]	participationStrings;
	protected static final String[]	multiplicityStings;
	protected static String[] interfaceStrings;

	protected static String[] finderMethodStrings;
	protected static String[] remoteFinderMethodStrings;
	protected static String[] localFinderMethodStrings;
	protected static String[] businessMethodStrings;
	protected static String[] remoteBusinessMethodStrings;
	protected static String[] localBusinessMethodStrings;
	protected static String[]	entityFieldStrings;
	protected static String[]	remoteEntityFieldStrings;
	protected static String[]	localEntityFieldStrings;
	protected static String[]	fieldStrings;
	protected static String[]	remoteFieldStrings;
	protected static String[]	localFieldStrings;
	protected static String[]	emptyTrueFalseStrings;
	protected static String[]	trueFalseStrings;
	protected static String[]	acknowledgeModeStrings;
	protected static String[]	destinationStrings;
	protected static String[]	durabilityStrings;

	/**
	 * Durability and destination labels come from the enum values' getText, so they match the enum
	 * text.
	 */
	public static final String NONDURABLE_DURABILITY_SELECTION = ((com.borland.enterprise.util.Enum)EnumSubscriptionDurability.NONDURABLE).getText();
	public static final String DURABLE_DURABILITY_SELECTION = ((com.borland.enterprise.util.Enum)EnumSubscriptionDurability.DURABLE).getText();
	public static final String TOPIC_DESTINATION_SELECTION =   ((com.borland.enterprise.util.Enum)EnumDestinationType.TOPIC).getText();
	public static final String QUEUE_DESTINATION_SELECTION =  ((com.borland.enterprise.util.Enum)EnumDestinationType.QUEUE).getText();
	public static final String DUPS_OK_ACKNOWLEDGE_SELECTION = "Dups-ok-acknowledge";
	public static final String AUTO_ACKNOWLEDGE_SELECTION =    "Auto-acknowledge";
	public static final String CONTAINER_TRANSACTION_SELECTION = "Container";
	public static final String BEAN_TRANSACTION_SELECTION =    "Bean";
	/**
	 * Relationship, interface and method labels are looked up by index in MessageCatalog, so their
	 * text depends on that catalog.
	 */
	public static final String BIDIRECTIONAL_SELECTION = MessageCatalog.getString(8);
	public static final String UNIDIRECTIONAL_SELECTION = MessageCatalog.getString(93);
	public static final String MANY_TO_MANY_SELECTION = MessageCatalog.getString(61);
	public static final String MANY_TO_ONE_SELECTION =  MessageCatalog.getString(62);
	public static final String ONE_TO_MANY_SELECTION = MessageCatalog.getString(69);
	public static final String ONE_TO_ONE_SELECTION =  MessageCatalog.getString(70);
	public static final String BEAN_INSTANCE_SELECTION =   MessageCatalog.getString(3);
	public static final String HOME_LOCAL_HOME_SELECTION =  MessageCatalog.getString(33);
	public static final String LOCAL_HOME_SELECTION =      MessageCatalog.getString(55);
	public static final String HOME_SELECTION =            MessageCatalog.getString(39);
	public static final String LOCAL_REMOTE_SELECTION =    MessageCatalog.getString(50);
	public static final String REMOTE_SELECTION =          MessageCatalog.getString(83);
	public static final String LOCAL_SELECTION =           MessageCatalog.getString(60);
	public static final String BEAN_SELECTION =            MessageCatalog.getString(7);
	public static final String NONE_SELECTION =            MessageCatalog.getString(68);

	public static final String LEGAL_INTEGER_CHARS =    MessageCatalog.getString(49);

	static {
		// Static initialization runs in textual order, so the catalog-based constants above are
		// already set here; the arrays only see those values because this block comes after them.
		transactionTypeStrings = new String[] { BEAN_TRANSACTION_SELECTION, CONTAINER_TRANSACTION_SELECTION };
		sessionTypeStrings = new String[] { EmtSessionBean.STATEFUL, EmtSessionBean.STATELESS };
		// Select methods may also return java.util.Set, which finder methods are not offered.
		selectCollectionStrings = new String[] { BEAN_INSTANCE_SELECTION, "java.util.Collection", "java.util.Set" };
		finderCollectionStrings = new String[] { BEAN_INSTANCE_SELECTION, "java.util.Collection" };
		participationStrings = new String[] { UNIDIRECTIONAL_SELECTION, BIDIRECTIONAL_SELECTION };
		multiplicityStings = new String[] { ONE_TO_ONE_SELECTION, ONE_TO_MANY_SELECTION,
				MANY_TO_ONE_SELECTION, MANY_TO_MANY_SELECTION };
		interfaceStrings = new String[] { LOCAL_SELECTION, REMOTE_SELECTION, LOCAL_REMOTE_SELECTION };
		finderMethodStrings = new String[] { HOME_SELECTION, LOCAL_HOME_SELECTION, HOME_LOCAL_HOME_SELECTION };
		// The remote and local lists are subsets of the full lists; where the full list starts
		// with NONE, the subset keeps NONE first.
		remoteFinderMethodStrings = new String[] { HOME_SELECTION };
		localFinderMethodStrings = new String[] { LOCAL_HOME_SELECTION };
		businessMethodStrings = new String[] { NONE_SELECTION, LOCAL_SELECTION, REMOTE_SELECTION, LOCAL_REMOTE_SELECTION, HOME_SELECTION, LOCAL_HOME_SELECTION, HOME_LOCAL_HOME_SELECTION };
		remoteBusinessMethodStrings = new String[] { NONE_SELECTION, REMOTE_SELECTION, HOME_SELECTION };
		localBusinessMethodStrings = new String[] { NONE_SELECTION, LOCAL_SELECTION, LOCAL_HOME_SELECTION };
		entityFieldStrings = new String[] { NONE_SELECTION, LOCAL_SELECTION, REMOTE_SELECTION, LOCAL_REMOTE_SELECTION };
		localEntityFieldStrings = new String[] { NONE_SELECTION, LOCAL_SELECTION };
		remoteEntityFieldStrings = new String[] { NONE_SELECTION, REMOTE_SELECTION };
		fieldStrings = new String[] { NONE_SELECTION, BEAN_SELECTION, LOCAL_SELECTION, REMOTE_SELECTION, LOCAL_REMOTE_SELECTION };
		remoteFieldStrings = new String[] { NONE_SELECTION, BEAN_SELECTION, REMOTE_SELECTION };
		localFieldStrings = new String[] { NONE_SELECTION, BEAN_SELECTION, LOCAL_SELECTION };
		// trueFalseStrings holds the text of true and false. emptyTrueFalseStrings puts an empty
		// entry first to stand for an unset value.
		trueFalseStrings = new String[] { String.valueOf(true),  String.valueOf(false) };
		emptyTrueFalseStrings = new String[] { "", String.valueOf(true), String.valueOf(false) };
		acknowledgeModeStrings = new String[] { AUTO_ACKNOWLEDGE_SELECTION, DUPS_OK_ACKNOWLEDGE_SELECTION };
		destinationStrings = new String[] { QUEUE_DESTINATION_SELECTION, TOPIC_DESTINATION_SELECTION };
		durabilityStrings = new String[] { DURABLE_DURABILITY_SELECTION, NONDURABLE_DURABILITY_SELECTION };
	}

	public void		keyReleased(KeyEvent ev)	{}
	public void		keyTyped(KeyEvent ev)		{}

	/**
	 * Only Escape is handled; it moves focus to the root pane. The modifiers are read but not
	 * used.
	 */
	public void keyPressed(KeyEvent ev) {
		int code = ev.getKeyCode();
		int mod = ev.getModifiers();
		switch(code) {
			case KeyEvent.VK_ESCAPE:
				ejbModelerRootPane.requestFocus();
				break;
		}
	}

	/**
	 * Maps both null and "" to null, so "" becomes null and "abc" stays "abc"; nullToEmptyString
	 * does the reverse mapping.
	 */
	protected static String emptyStringToNull(String str) {
		if (str == null)
			return null;
		if (str.equals(""))
			return null;
		return str;
	}

	protected static String nullToEmptyString(String str) {
		if (str == null)
			return "";
		return str;
	}

	/**
	 * Losing focus commits, so edits are saved when the user leaves a field.
	 */
	public void focusLost(FocusEvent ev) {
		commit();
	}

	public void focusGained(FocusEvent ev) {
	}

	/**
	 * Any action event, such as a combo selection or Enter in a text field, commits straight away.
	 */
	public void actionPerformed(ActionEvent ev) {
		commit();
	}

	/**
	 * The font is set twice because deriveFont needs the preference font as its base before the
	 * bold form is made.
	 */
	public static void applyTitlePreferences(JComponent component) {
		component.setFont(EjbModelerPropertyGroup.getFont());
		component.setFont(component.getFont().deriveFont(java.awt.Font.BOLD));
		component.setForeground(EjbModelerPropertyGroup.TEXT_COLOR.getColor());
	}

	public static void applyPreferences(JComponent component) {
		component.setFont(EjbModelerPropertyGroup.getFont());
		component.setForeground(EjbModelerPropertyGroup.TEXT_COLOR.getColor());
	}

	/**
	 * The base version writes no values itself; it only flags the modeler buffer as modified
	 * through the root pane's manager.
	 */
	protected void commit() {
		ejbModelerRootPane.getEjbModelerManager().setBufferModified();
	}

	/**
	 * Uses two grid rows, both spanning three columns: a bold label, then a separator line. For
	 * example, if rowCount is 4, the label goes on row 4 and the separator on row 5, leaving
	 * rowCount at 6 for the next field.
	 */
	public void addTitledSeparator(String title) {
		JLabel lbl = new JLabel(title);
		applyTitlePreferences(lbl);
		add(lbl, new GridBagConstraints(0, rowCount, 3, 1, 0.0, 0.0
																 ,GridBagConstraints.WEST, GridBagConstraints.NONE,
																 new Insets(VGAP, HGAP, 0, HGAP), 0, 0));
		rowCount++;
		add(new Separator(), new GridBagConstraints(0, rowCount, 3, 1, 0.0, 0.0
																 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
																 new Insets(0, 0, 0, 0), 0, 0));
		rowCount++;
	}

	public abstract void enableDisableEditors();
	public abstract void selectDefaultEditorField();

	/**
	 * Returning true keeps focus traversal cycling within this editor panel.
	 */
	public boolean isFocusCycleRoot() {
		return true;
	}

	/**
	 * Transparent panel that draws a black line along its top edge; its width comes from the
	 * HORIZONTAL fill of its constraints.
	 */
	public class Separator extends JPanel {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(Color.black);
			g2.drawLine(0, 0, getWidth(), 0);
		}

		/**
		 * A fixed height of 3, also used as the minimum, keeps GridBag from collapsing the line.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(1, 3);
		}

		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		public Separator() {
			super();
			setOpaque(false);
		}
	}

	/**
	 * The root pane must be non-null and have a browser. The root pane is added as a key listener
	 * on this panel.
	 */
	public EjbModelerEditorUI(EjbModelerRootPane ejbModRootPane)	{
		super();
		this.ejbModelerRootPane=ejbModRootPane;
		browser = ejbModelerRootPane.getBrowser();
		project = browser.getActiveProject();
		this.addKeyListener(ejbModelerRootPane);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(VGAP, HGAP, VGAP,  HGAP)));
		setBackground(EjbModelerPropertyGroup.BACKGROUND_COLOR_EDITOR.getColor());
	}
}
