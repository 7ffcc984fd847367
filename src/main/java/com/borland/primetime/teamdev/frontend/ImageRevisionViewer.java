/*
 * Revision viewer for image files: it decodes a revision's bytes into an icon, shows it centered
 * in a scroll pane, and gives its pixel size in a bordered label below.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ImageRevisionViewer extends RevisionViewer {
	
	ImageIcon loadingIcon;
	JScrollPane scrollPane = new JScrollPane();
	JLabel sizeLabel = new JLabel();
	JLabel imageLabel = null;
	BorderLayout borderLayout = new BorderLayout();
	
	/**
	 * Images show no revision file info, so both overloads ignore their arguments.
	 */
	public void setFileInfo (String rev, String size, Date date) {}
	public void setFileInfo (String rev, String size) {}
	
	public void display (byte[] content) {
		ImageIcon icon = new ImageIcon(content);
        // Dimensions show as width x height, for example "640x480".
        sizeLabel.setText(icon.getIconWidth() + "x" + icon.getIconHeight());
        imageLabel.setIcon(icon);
        repaint();				
	}

	private void buildLayout() throws Exception {
		this.setLayout(borderLayout);
		sizeLabel.setBorder(BorderFactory.createEtchedBorder());
		// loadingIcon is shown until the first display call; the constructor sets it before
		// calling buildLayout, which this line needs.
		imageLabel = new JLabel("", loadingIcon, SwingConstants.CENTER);
		scrollPane.getViewport().add(imageLabel, null);
		this.add(scrollPane, BorderLayout.CENTER);
		this.add(sizeLabel, BorderLayout.SOUTH);
	}
	
	public ImageRevisionViewer(FileNode node) {
		super(node);
		loadingIcon = new ImageIcon(ResourceStrings.loadImage(ImageRevisionViewer.class,"image/loadingImage.gif"));
		try {
			buildLayout();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
