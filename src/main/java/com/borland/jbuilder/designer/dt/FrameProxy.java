/*
 * Swing internal frame that also carries Frame-style bean properties: a state value, an AWT
 * MenuBar, an icon URL and window-listener methods, beside the usual title, colour, font and
 * layout accessors. State and menu bar are only stored, while the icon URL becomes the frame icon.
 * Layout and child additions go to the content pane while root-pane checking is on.
 * FrameProxyBeanInfo lists these accessors as the bean's properties and event sets.
 */
package com.borland.jbuilder.designer.dt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class FrameProxy extends JInternalFrame {
	private MenuBar menuBar;

	int state = 0;

	public FrameProxy() {
		this.getContentPane().setLayout(new BorderLayout());
	}

	// Implementation stubs
	public void removeWindowListener(WindowListener wl) {}

	/**
	 * Like removeWindowListener, this discards its argument; the listener is neither stored nor
	 * registered.
	 */
	public void addWindowListener(WindowListener wl) {}

	/**
	 * Only records the value; nothing here iconifies or maximises the frame.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public boolean isResizable() {
		return super.isResizable();
	}

	public void setResizable(boolean b) {
		super.setResizable(b);
	}

	private URL iconImageUrl;

	public URL getIconImageUrl() {
		return iconImageUrl;
	}

	/**
	 * A null URL clears the frame icon; otherwise the icon is an ImageIcon built from the URL, and
	 * the URL is kept for getIconImageUrl.
	 */
	public void setIconImageUrl(URL iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
		setFrameIcon(iconImageUrl == null ? null : new ImageIcon(iconImageUrl));
	}

	public boolean isEnabled() {
		return super.isEnabled();
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
	}

	public void setFont(Font font) {
		super.setFont(font);
	}

	public Font getFont() {
		return super.getFont();
	}

	public boolean isVisible() {
		return super.isVisible();
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	public LayoutManager getLayout() {
		if (this.isRootPaneCheckingEnabled()) {
			return getContentPane().getLayout();
		} else {
			return super.getLayout();
		}
	}

	public void setLayout(LayoutManager layout) {
		if (this.isRootPaneCheckingEnabled()) {
			getContentPane().setLayout(layout);
		} else {
			super.setLayout(layout);
		}
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	public String getTitle() {
		return super.getTitle();
	}

	public void setForeground(Color color) {
		super.setForeground(color);
	}

	public Color getForeground() {
		return super.getForeground();
	}

	public void setBackground(Color color) {
		super.setBackground(color);
	}

	public Color getBackground() {
		return super.getBackground();
	}

	/**
	 * Returns the MenuBar kept by setMenuBar, which is never installed on the frame;
	 * FrameProxyBeanInfo maps the menuBar property to this getter.
	 */
	public MenuBar getTheMenuBar() {
		return this.menuBar;
	}

	public void setMenuBar(MenuBar mb) {
		this.menuBar = mb;
	}

	public void addImpl(Component comp, Object cnstrs, int index) {
		if(this.isRootPaneCheckingEnabled()) {
			getContentPane().add(comp, cnstrs, index);
		}else {
			super.addImpl(comp, cnstrs, index);
		}
	}
}
