/*
 * Shows a bean's editing pages as tabs along the bottom, or a warning page in their place, by
 * switching a CardLayout between the BEAN_KEY and ERROR_KEY cards. refresh stores the model and
 * changes which tabs are present depending on the bean kind: plain, supported or unsupported
 * enterprise, or home/remote interface. It then initializes all six pages and picks the card. The
 * shared bean field lets the tab listener pass the current model to the EJB methods page, and
 * release clears it along with every tab.
 */
package com.borland.jbuilder.jbx;

import com.borland.primetime.util.Icons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BeansExpressPanel extends JPanel
{
	private JLabel errorLabel;

	private JPanel errorPanel;

	private JTabbedPane tabbedPane;

	private EjbMethodsPage ejbMethodsPage;

	private PropertyEditorPanel persistencePage;

	private EditorContext methodsPage;

	private AttributesPage attributesPage;

	private BeanSerializationPanel generalPage;

	private PropertyTablePanel interfacePage;

	/**
	 * Model from the last refresh. It is null before the first refresh and after release, and the
	 * tab listener does nothing while it is null.
	 */
	private BeanInfoModel bean;

	private CardLayout cardLayout = new CardLayout();

	public static final String ERROR_KEY = "Error";

	public static final String BEAN_KEY = "Bean";

	/**
	 * The message stays on the label until the next call, because refresh only switches cards and
	 * never clears the text.
	 */
	public void showErrorPage(String message)
	{
		cardLayout.show(this, ERROR_KEY);
		errorLabel.setText(message);
	}

	public void release(BeanInfoModel model)
	{
		tabbedPane.setLayout(new BorderLayout());
		// With every tab gone, a later refresh sees zero tabs and, for a plain bean, takes its
		// rebuild branch.
		tabbedPane.removeAll();
		bean = null;
	}

	public void refresh(BeanInfoModel model, boolean flag)
	{
		// Stored before any tab changes, so the change listener sees the new model when adding or
		// removing tabs changes the selection.
		bean = model;
		// More than three tabs means the full set from a previous refresh is present. Otherwise
		// the set is rebuilt for a plain bean. An enterprise bean always has its tabs rebuilt
		// from the ones present.
		if (tabbedPane.getComponents().length > 3 || model.isEnterpriseBean())
		{
			// For a plain bean that still has the full six tabs, this is the only change, leaving
			// five: general, interface, attributes, methods and persistence.
			tabbedPane.remove(ejbMethodsPage);
			if (model.isEnterpriseBean())
			{
				// The enterprise set keeps at most general, interface and EJB methods, so a
				// selection past the second tab goes back to general first.
				if (tabbedPane.getSelectedIndex() > 1)
					tabbedPane.setSelectedIndex(0);
				// An unsupported enterprise bean keeps only the general tab.
				if (!model.isSupportedEnterpriseBean())
				{
					tabbedPane.remove(interfacePage);
					tabbedPane.remove(ejbMethodsPage);
					tabbedPane.remove(attributesPage);
					tabbedPane.remove(methodsPage);
					tabbedPane.remove(persistencePage);
				}
				else
				{
					// Home and remote interface beans lose the interface tab. Other enterprise
					// beans get it added back right after general.
					boolean interfaceBean = model.isHomeInterfaceBean()
							|| model.isRemoteInterfaceBean();
					tabbedPane.remove(interfacePage);
					if (!interfaceBean)
						tabbedPane.add(interfacePage.getPageName(), interfacePage);
					tabbedPane.remove(attributesPage);
					tabbedPane.remove(methodsPage);
					tabbedPane.remove(persistencePage);
					// Added last, and only when the model has a remote node.
					if (model.getEjbRemoteNode() != null)
						tabbedPane.add(ejbMethodsPage.getPageName(), ejbMethodsPage);
				}
			}
		} else
		{
			// Reached for a plain bean with three or fewer tabs. For example, general, interface
			// and EJB methods become general followed by the four plain-bean pages.
			tabbedPane.remove(interfacePage);
			tabbedPane.remove(ejbMethodsPage);
			tabbedPane.add(interfacePage.getPageName(), interfacePage);
			tabbedPane.add(attributesPage.getPageName(), attributesPage);
			tabbedPane.add(methodsPage.getPageName(), methodsPage);
			tabbedPane.add(persistencePage.getPageName(), persistencePage);
		}
		// Every page is initialized, including pages not currently in the tab set.
		generalPage.initialize(model);
		interfacePage.initialize(model);
		attributesPage.initialize(model);
		methodsPage.initialize(model);
		persistencePage.initialize(model);
		ejbMethodsPage.initialize(model);
		if (model.checkReadOnly())
			showErrorPage(StringTable.get(156));
		else
			cardLayout.show(this, BEAN_KEY);
	}

	private JComponent createErrorPanel()
	{
		errorPanel = new JPanel();
		JLabel iconLabel = new JLabel(Icons.getIcon(getClass(),
				"image/BeansExpress.gif"));
		// Needs errorLabel to exist already, which is why the constructor creates it before
		// buildLayout.
		errorLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
		errorPanel.setLayout(new GridBagLayout());
		errorPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10,
				0, new Insets(8, 8, 8, 8), 0, 0));
		errorPanel.add(errorLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D,
				0.0D, 10, 0, new Insets(8, 8, 8, 8), 0, 0));
		errorPanel.setBorder(BorderFactory.createEtchedBorder());
		return errorPanel;
	}

	private JComponent createTabbedPane()
	{
		tabbedPane = new JTabbedPane();
		// notify the EJB methods page whenever it becomes the selected tab
		tabbedPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				if (bean != null && tabbedPane.getSelectedComponent() == ejbMethodsPage)
					ejbMethodsPage.notifyActivated(bean);
			}
		});
		// 3 is JTabbedPane.BOTTOM.
		tabbedPane.setTabPlacement(3);
		generalPage = new BeanSerializationPanel();
		interfacePage = new PropertyTablePanel();
		attributesPage = new AttributesPage();
		methodsPage = new EditorContext();
		persistencePage = new PropertyEditorPanel();
		ejbMethodsPage = new EjbMethodsPage();
		// All six pages start as tabs, so the first refresh for a plain bean sees more than three
		// tabs.
		tabbedPane.add(generalPage.getPageName(), generalPage);
		tabbedPane.add(interfacePage.getPageName(), interfacePage);
		tabbedPane.add(attributesPage.getPageName(), attributesPage);
		tabbedPane.add(methodsPage.getPageName(), methodsPage);
		tabbedPane.add(persistencePage.getPageName(), persistencePage);
		tabbedPane.add(ejbMethodsPage.getPageName(), ejbMethodsPage);
		tabbedPane.setSelectedIndex(0);
		return tabbedPane;
	}

	private void buildLayout()
	{
		setLayout(cardLayout);
		add(createTabbedPane(), BEAN_KEY);
		add(createErrorPanel(), ERROR_KEY);
		cardLayout.show(this, BEAN_KEY);
	}

	public BeansExpressPanel()
	{
		errorLabel = new JLabel();
		buildLayout();
	}
}
