/*
 * Shows font names in a list, drawing a name in its own font when the default charset cannot
 * represent it. getListCellRendererComponent sets fontName and needsCustomFont for each cell, and
 * the label UI installed by updateUI reads them while painting.
 */
package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicLabelUI;

public class FontNameCellRenderer extends DefaultListCellRenderer {
	String fontName;
	boolean needsCustomFont;

	public void updateUI() {
	
		setUI(new BasicLabelUI() {
			public void paint(Graphics g, JComponent c) {
				if(needsCustomFont) {
					g.setFont(new Font(fontName, g.getFont().getStyle(), g.getFont().getSize()));
				}
				super.paint(g, c);
			}
		});
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if(value instanceof String) {
			String font = (String) value;
			// True when encoding the name with the default charset and decoding it back alters it,
			// meaning it has characters that charset cannot encode.
			needsCustomFont = 
				!font.equals(new String(font.getBytes()));
			if(needsCustomFont) {
				Font f = list.getFont();
				fontName = font;
				setFont(new Font(font, f.getStyle(), f.getSize()));
			}
		}
		return this;
	}
}
