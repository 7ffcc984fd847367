package com.borland.jbuilder.designer.menu;

import javax.swing.JPanel;

/**
 * Sentinel root panel for the MenuDesigner.
 **/

class MenuRootPanel extends JPanel implements RootPanel {
}
