/*
 * Repaints a label every 200 ms while the window it was in at its first addNotify is visible,
 * keeping an animated icon moving.
 */
package com.borland.primetime.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class AnimatedJLabel extends JLabel {
	Timer refreshTimer;

	@Override
	public void addNotify() {
		final Window windowAncestor = SwingUtilities.getWindowAncestor(this);
		// The timer is built once, so later addNotify calls neither add timers nor listeners.
		if (refreshTimer == null) {
			refreshTimer = new Timer(200, new ActionListener() {
				private final AnimatedJLabel label = AnimatedJLabel.this;

				private final Window window = windowAncestor;

				public void actionPerformed(ActionEvent e) {
					// With no window ancestor at creation the timer stops on its first tick; a
					// hidden window stops it, and showing that window again restarts it.
					if (window != null && window.isVisible()) {
						label.paintImmediately(0, 0, label.getWidth(), label
								.getHeight());
					} else {
						label.refreshTimer.stop();
					}
				}
			});
			refreshTimer.start();
			if (windowAncestor != null) {
				windowAncestor.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentShown(ComponentEvent e) {
						refreshTimer.start();
					}
				});
			}
		}
		super.addNotify();
	}

	public AnimatedJLabel(Icon icon) {
		super(icon);
	}
}
