/*
 * Shows a fixed, read-only help panel on adding a property to a Java bean. The constructor stores
 * the browser and calls initLayout, which builds the bordered panel and text pane and then fills
 * the pane through showInstructions. Each show method appends styled text at the end of the pane's
 * document through showMessage, so the call order sets the reading order: title, then the numbered
 * steps, then the related-topics text.
 */
package com.borland.primetime.ide;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AdvisorView extends JPanel {
	private JTextPane textPane;
	private Browser browser;

	/**
	 * Appends the message plus a newline at the document's current length, so each call lands
	 * after all earlier text; a BadLocationException is printed and that message is dropped.
	 */
	protected void showMessage(String message, AttributeSet style) {
		Document document = this.textPane.getDocument();
	  String text = message + "\n";
		try {
		  document.insertString(document.getLength(), text, style);
		}
		catch (BadLocationException ble) {
			ble.printStackTrace();
		}
	}

	private void showTitle() {
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Sans Serif");
		StyleConstants.setFontSize(style, 16);
		StyleConstants.setBold(style, true);
		// The text ends in a newline and showMessage adds another, which leaves a blank line
		// between the title and the first step.
		String message = "How to add a Property to a Java Bean\n";
		showMessage(message, style);
	}

	private void showRelatedTopics() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Help document on Java Bean Properties\n\n");
		buffer.append("Related Topics");
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Sans Serif");
		// Darker green with underline, so this text is styled like a link.
		StyleConstants.setForeground(style, Color.green.darker());
		StyleConstants.setUnderline(style, true);
		this.showMessage(buffer.toString(), style);
	}

	private void showInstructions() {
		this.showTitle();
		StringBuffer buffer = new StringBuffer();
		buffer.append("1.  Select the desired bean in the editor.\n\n");
		buffer.append("2.  Click on the Bean tab at the bottom of the editor.\n\n");
		buffer.append("3.  Click on the inner Properties tab at the bottom of the Bean tab.\n\n");
		buffer.append("4.  Click on the Add Properties button at the top of the Properties tab ");
		buffer.append("to add a new Property for this bean.\n\n\n");
		buffer.append(". . .\n");
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Sans Serif");
		this.showMessage(buffer.toString(), style);
		this.showRelatedTopics();
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createCompoundBorder(
		                 BorderFactory.createEmptyBorder(23, 0, 0, 0),
		                 BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
		// The pane must exist before showInstructions runs below, since showMessage reads its
		// document.
		this.textPane = new JTextPane();
		this.textPane.setBackground(new Color(255, 255, 220));
		this.textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	  // This only stops the user from typing; inserting through the Document, as showMessage does,
	  // still works.
	  this.textPane.setEditable(false);
		this.add(this.textPane);
		this.showInstructions();
	}

	public Dimension getMinimumSize() {
		return new Dimension(200, 300);
	}

	/**
	 * Preferred size equals the minimum, so the panel asks for 200 by 300 pixels.
	 */
	public Dimension getPreferredSize() {
		return this.getMinimumSize();
	}

	public AdvisorView(Browser browser) {
		this.browser = browser;
		this.initLayout();
	}
}
