/*
 * Shows one bordered panel per logger and copies values between those panels and the static
 * properties of TomcatLoggingPropertyGroup. readProperties fills the panels and writeProperties
 * stores them back, always in the order tomcat, servlet, jasper. For a Tomcat 4.0 setup the
 * constructor hides the servlet and jasper panels, and validation then skips them. The tomcat
 * panel alone stays visible.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TomcatLoggingPropertyPage extends PropertyPage
{
	private TomcatLoggerSetupPanel jasperPanel = new TomcatLoggerSetupPanel();
	private TomcatLoggerSetupPanel servletPanel = new TomcatLoggerSetupPanel();
	private TomcatLoggerSetupPanel tomcatPanel = new TomcatLoggerSetupPanel();
	private GridBagLayout layout = new GridBagLayout();

	public HelpTopic getHelpTopic()
	{
		return JBuilderHelp.TOPIC_DSetupTomcat31Logging;
	}

	/**
	 * Hidden panels are written too, so their settings keep whatever readProperties loaded into
	 * them.
	 */
	public void writeProperties()
	{
		TomcatLoggingPropertyGroup.tomcatFile.setValue(tomcatPanel.getFile());
		TomcatLoggingPropertyGroup.tomcatConsole.setBoolean(tomcatPanel.getConsole());
		TomcatLoggingPropertyGroup.tomcatLevel.setValue(tomcatPanel.getLevel());
		TomcatLoggingPropertyGroup.servletFile.setValue(servletPanel.getFile());
		TomcatLoggingPropertyGroup.servletConsole.setBoolean(servletPanel.getConsole());
		TomcatLoggingPropertyGroup.servletLevel.setValue(servletPanel.getLevel());
		TomcatLoggingPropertyGroup.jasperFile.setValue(jasperPanel.getFile());
		TomcatLoggingPropertyGroup.jasperConsole.setBoolean(jasperPanel.getConsole());
		TomcatLoggingPropertyGroup.jasperLevel.setValue(jasperPanel.getLevel());
	}

	public void readProperties()
	{
		tomcatPanel.setFile(TomcatLoggingPropertyGroup.tomcatFile.getValue());
		tomcatPanel.setConsole(TomcatLoggingPropertyGroup.tomcatConsole.getBoolean());
		tomcatPanel.setLevel(TomcatLoggingPropertyGroup.tomcatLevel.getValue());
		servletPanel.setFile(TomcatLoggingPropertyGroup.servletFile.getValue());
		servletPanel.setConsole(TomcatLoggingPropertyGroup.servletConsole.getBoolean());
		servletPanel.setLevel(TomcatLoggingPropertyGroup.servletLevel.getValue());
		jasperPanel.setFile(TomcatLoggingPropertyGroup.jasperFile.getValue());
		jasperPanel.setConsole(TomcatLoggingPropertyGroup.jasperConsole.getBoolean());
		jasperPanel.setLevel(TomcatLoggingPropertyGroup.jasperLevel.getValue());
	}

	/**
	 * A hidden panel always passes. A visible one fails only when its file option is selected and
	 * the file field is empty or only whitespace; the error is then reported on that field.
	 */
	private boolean validatePanel(TomcatLoggerSetupPanel panel)
	{
		if (!panel.isVisible())
			return true;

		if (panel.fileRadio.isSelected() && (panel.fileField.getText().trim().
				length() == 0))
		{
			reportValidationError(panel.fileField, TomcatMessages.getMessage(0));
			return false;
		}

		return true;
	}

	/**
	 * Short-circuiting stops at the first failing panel, so at most one error is reported per
	 * check.
	 */
	public boolean isPageValid()
	{ return validatePanel(tomcatPanel) && validatePanel(servletPanel) && validatePanel(jasperPanel); }

	/**
	 * Each of the three panels sits in column 0, one per row, filling the width (fill 2 is
	 * HORIZONTAL, anchor 11 is NORTH) with no vertical weight.
	 */
	void buildLayout() throws Exception
	{
		setLayout(this.layout);

		tomcatPanel.setBorder(new TitledBorder(BorderFactory.
				createEtchedBorder(Color.white, new Color(0x94918C)),
				TomcatMessages.getMessage(9)));
		servletPanel.setBorder(new TitledBorder(BorderFactory.
				createEtchedBorder(Color.white, new Color(0x94918C)),
				TomcatMessages.getMessage(8)));
		jasperPanel.setBorder(new TitledBorder(BorderFactory.
				createEtchedBorder(Color.white, new Color(0x94918C)),
				TomcatMessages.getMessage(3)));

		add(tomcatPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2,
				new Insets(4, 6, 0, 6), 0, 0));
		add(servletPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 11, 2,
				new Insets(4, 6, 0, 6), 0, 0));
		add(jasperPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 11, 2,
				new Insets(4, 6, 0, 6), 0, 0));
		// An empty filler in row 3 with weighty 1 takes all spare height, which keeps the logger
		// panels packed at the top.
		add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 0.0D, 1.0D, 11, 1, new
				Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Layout errors are printed rather than thrown, so the page is still created and the
	 * visibility step still runs.
	 */
	public TomcatLoggingPropertyPage(boolean tomcat40)
	{
		try
		{
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (tomcat40)
		{
			servletPanel.setVisible(false);
			jasperPanel.setVisible(false);
		}
	}
}
