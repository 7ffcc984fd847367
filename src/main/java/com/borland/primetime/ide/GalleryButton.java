package com.borland.primetime.ide;

import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * One item of the object gallery: an icon with its name below. The button only
 * holds its action; the GalleryDialog runs it on a double click or Enter, a single
 * click selects the item. The selected (focused) item shows its border.
 */
public class GalleryButton extends JButton
{
  private Action galleryAction;

  public GalleryButton()
  {
    setVerticalTextPosition(SwingConstants.BOTTOM);
    setHorizontalTextPosition(SwingConstants.CENTER);
    setMargin(new Insets(2, 2, 2, 2));
    // No fill and no border until focused, so an item looks like a bare icon with its name.
    setContentAreaFilled(false);
    setBorderPainted(false);
    addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        setBorderPainted(true);
      }

      public void focusLost(FocusEvent e)
      {
        setBorderPainted(false);
      }
    });
  }

  /**
   * Keeps the action without binding the button to it.
   */
  public void setAction(Action action)
  {
    // This overrides JButton.setAction, so the button takes no text, icon or enabled state from
    // the action, and clicking does not fire it.
    galleryAction = action;
  }

  public Action getAction()
  {
    return galleryAction;
  }
}
