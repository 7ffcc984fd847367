/*
 * Panel that holds either a structure component set by setStructureComponent or a placeholder
 * label. When the snap-structure property is on, isVisible also needs structureVisible, which is
 * true only for a real component while the project view is visible. setVisible records the menu's
 * enable setting in paneEnabled, while setPaneShown changes only what is displayed. The focus
 * helpers walk the child tree depth-first.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The AWT container for the structure view.
 */
public class StructureView extends JPanel
{
  JLabel placeholderLabel;
  Dimension minimumSize;
  boolean structureVisible;
  boolean paneEnabled = true;
  Browser browser;

  private void initLayout() throws Exception
  {
    setLayout(new BorderLayout());
    add(placeholderLabel, BorderLayout.CENTER);
  }

  public Dimension getMinimumSize()
  {
    // Always the fixed 100 by 100 size, whatever the content.
    return minimumSize;
  }

  StructureView(Browser browser)
  {
    // Restyled on each look-and-feel update so it keeps the tree colors and etched border; it is
    // opaque so its background is painted.
    placeholderLabel = new JLabel(MessageBundle.getString(203), JLabel.CENTER)
    {
      public void updateUI()
      {
        super.updateUI();
        setBackground(UIManager.getColor("Tree.background"));
        setForeground(UIManager.getColor("Tree.foreground"));
        setBorder(BorderFactory.createEtchedBorder());
        setOpaque(true);
      }
    };

    this.structureVisible = false;
    this.minimumSize = new Dimension(100, 100);

    this.browser = browser;
    try
    {
      initLayout();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Depth-first: a container's children are tried before the container itself, and the first
   * focus-traversable one gets focus; returns whether any was found.
   */
  boolean transferFocus(Component cmp)
  {
    if (cmp instanceof Container)
    {
      Component[] children =
        ((Container) cmp).getComponents();

      for (int i = 0; i < children.length; i++)
      {
        if (transferFocus(children[i]))
          return true;
      }
    }

    if (cmp.isFocusTraversable())
    {
      cmp.requestFocus();
      return true;
    }
    return false;
  }

  public void transferFocus()
  {
    transferFocus(this);
  }

  /**
   * Checks descendants only, not cmp itself; a focused child at any depth gives true.
   */
  boolean containsFocus(Container cmp)
  {
    Component[] children = cmp.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof Container)
      {
        if (containsFocus((Container) children[i]))
          return true;
      }
      if (children[i].hasFocus())
        return true;
    }
    return false;
  }

  public boolean hasFocusOwner()
  {
    return containsFocus(this);
  }

  public boolean isVisible()
  {
    boolean superVisible = super.isVisible();
    // With snapping on, the panel also needs a real structure while the project view is visible.
    if (BrowserPropertyGroup.PROP_SNAPSTRUCT.getBoolean())
      return (superVisible && structureVisible);
    else
      return superVisible;
  }

  // visibility of the panel itself, regardless of the snap-structure property
  boolean isBaseVisible()
  {
    return super.isVisible();
  }

  /**
   * The View menu enables or disables the pane; the curtain only shows or hides
   * it, keeping the setting.
   */
  public void setVisible(boolean visible)
  {
    // Unlike setPaneShown, this records the state in paneEnabled.
    paneEnabled = visible;
    super.setVisible(visible);
  }

  public boolean isPaneEnabled()
  {
    return paneEnabled;
  }

  public void setPaneShown(boolean shown)
  {
    super.setVisible(shown);
  }

  /**
   * Only stores the flag; the caller handles layout.
   */
  void setStructureVisible(boolean structureVisible)
  {
    this.structureVisible = structureVisible;
  }

  public void setStructureComponent(JComponent component)
  {
    // no structure: show the placeholder
    if (component == null)
      component = placeholderLabel;
    // Visibility is read before structureVisible changes so a switch from hidden to visible can be
    // detected below.
    boolean structureVisibilityChange = isVisible();
    // Read before removeAll, since removing the old component takes the focus away with it.
    boolean hadFocus = containsFocus(this);
    structureVisible = (component != placeholderLabel) && // a real structure
      browser.getProjectView().isVisible(); // project view visible

    Container cp = browser.getContentPane();
    // Relayouts the browser so the new visibility takes effect before the check below.
    cp.validate();

    if(!structureVisibilityChange && isVisible())
    {
      // the structure view just became visible: show the selected node again
      Node node = browser.getProjectView().getSelectedNode();
      browser.getProjectView().showNode(node);
    }

    // getStructureComponent returns null while the placeholder is shown, so a null or placeholder
    // request still takes this branch and re-adds the placeholder.
    if (component != getStructureComponent())
    {
      removeAll();
      add(component, BorderLayout.CENTER);
      if (hadFocus && component != placeholderLabel)
        transferFocus(component);

      // Brings the newly added component up to the current look and feel.
      SwingUtilities.updateComponentTreeUI(this);
    }
  }

  /**
   * Returns null when the panel is empty or shows the placeholder.
   */
  public Component getStructureComponent()
  {
    if (getComponentCount() > 0)
    {
      Component result = getComponent(0);
      if (result != placeholderLabel)
        return result;
    }
    return null;
  }
}
