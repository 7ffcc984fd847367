/*
 * Gates mouse clicks in a root pane on a validation check by routing them through the glass pane.
 * activate shows the glass pane and registers a GlassPaneMouseListener on it, so mouse events
 * reach the listener rather than the components below, and the listener re-sends each event to the
 * component under the pointer or swallows it. A press, release or click anywhere but the
 * pass-through component runs isDataValid, and on true deactivates the validator before
 * forwarding; moves, drags, enters and exits skip the check. Once deactivated, validation stays
 * off until activate is called again.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.JRootPane;

/**
 * Validates data by intercepting mouse events with a glass pane.  This allows
 * the data to be validated before code associated with a component has a
 * chance to run, for example before a tab disappears or an event associated
 * with an object is fired.
 */
public class ControlValidator
{
    private Component glassPane;
    /**
     * Guards activate so the listener is never registered twice.
     */
    private boolean active = false;
    private GlassPaneMouseListener listener;

    /**
     * Runs even when inactive; removing a listener that is not registered does nothing in AWT.
     */
    public void deactivate()
    {
        glassPane.removeMouseListener(listener);
        glassPane.removeMouseMotionListener(listener);
        glassPane.setVisible(false);
        active = false;
    }

    public void activate()
    {
        if (!active)
        {
            glassPane.addMouseListener(listener);
            glassPane.addMouseMotionListener(listener);
            glassPane.setVisible(true);
            active = true;
        }
    }

    /**
     * @param comp JComponent The component whose mouse events pass through
     * without validation.
     * @param excludedComponents Components that deactivate the validator
     * without validation.
     */
    public ControlValidator(JRootPane rootPane, Validation validator,
                            JComponent comp, JComponent[] excludedComponents)
    {
        // The content pane is the container searched for the component under the pointer.
        glassPane = rootPane.getGlassPane();
        listener = new GlassPaneMouseListener(glassPane, rootPane.getContentPane(),
            comp, excludedComponents, validator, this);
    }

    class GlassPaneMouseListener implements MouseMotionListener, MouseListener
    {
        private ControlValidator validator;
        private JComponent[] components; // Components that bypass validation.
        private JComponent target; // Component whose events pass through
        // without validation.

        private Validation validation;
        private Container container;
        private Component glassPane;

        /**
         * Matches by equals against each excluded component; only the exact deepest component
         * found under the pointer counts, not one of its children.
         */
        private boolean isExcluded(Component component)
        {
            boolean excluded = false;
            int i = 0;
            int length = components.length;
            for (i=0; i<length; i++)
            {
                if (component.equals(components[i]))
                {
                    excluded = true;
                    break;
                }
            }
            return excluded;
        }

        private void dispatch(MouseEvent event, boolean validate)
        {
            // The event's point is in glass pane coordinates, since the listener is registered on
            // the glass pane; it is converted once for the content pane search and once for the
            // target.
            Point originalScreen = event.getPoint();
            Point internalLocation = null;
            Point convertedListPoint = null;
            convertedListPoint = SwingUtilities.convertPoint(glassPane, originalScreen, container);

            Component comp = null;
            int eventId = event.getID();

            internalLocation = SwingUtilities.convertPoint(
                glassPane, originalScreen, target);
            // The target takes precedence: whenever the point lies inside it, it gets the event
            // even if a deeper content pane component is there.
            if (target.contains(internalLocation))
            {
                comp   = target;
            }
            else
            {
                comp   = SwingUtilities.getDeepestComponentAt(
                    container, convertedListPoint.x,
                    convertedListPoint.y);
            }

            // For example, a press on an ordinary tab while isDataValid returns false is dropped
            // and the validator stays active, so the tab never sees it; once the data is valid,
            // the same press deactivates the validator and reaches the tab.
            boolean continueDispatch;
            if (!validate)
                continueDispatch = true;
            else if (comp != null)
            {
                if (this.isExcluded(comp))
                {
                    continueDispatch = true;
                    validator.deactivate();
                }
                else if (comp.equals(target))
                {
                    continueDispatch = true;
                }
                else
                {
                    continueDispatch = validation.isDataValid();
                    if (continueDispatch)
                    {
                        validator.deactivate();
                    }
                }
            }
            else
            {
                // With no component under the point, the check still runs and may deactivate, but
                // nothing is forwarded.
                continueDispatch = validation.isDataValid();
                if (continueDispatch)
                {
                    validator.deactivate();
                }
            }
            if (continueDispatch)
            {
                if (comp != null)
                {
                    convertedListPoint = SwingUtilities.convertPoint(
                        glassPane, originalScreen, comp);
                    // A new event with coordinates relative to comp is sent; the original event is
                    // not changed.
                    comp.dispatchEvent(new MouseEvent(comp,
                        eventId, event.getWhen(), event.getModifiers(),
                        convertedListPoint.x, convertedListPoint.y,
                        event.getClickCount(), event.isPopupTrigger()));
                }
            }
        }

        public void mouseMoved(MouseEvent event)
        {
            this.dispatch(event, false);
        }

        public void mouseDragged(MouseEvent event)
        {
            this.dispatch(event, false);
        }

        public void mouseReleased(MouseEvent event)
        {
            this.dispatch(event, true);
        }

        public void mousePressed(MouseEvent event)
        {
            this.dispatch(event, true);
        }

        public void mouseExited(MouseEvent event)
        {
            this.dispatch(event, false);
        }

        public void mouseEntered(MouseEvent event)
        {
            this.dispatch(event, false);
        }

        public void mouseClicked(MouseEvent event)
        {
            this.dispatch(event, true);
        }

        /**
         * validator is the enclosing ControlValidator, which dispatch deactivates; validation is
         * the check it consults.
         */
        public GlassPaneMouseListener(Component glassPane, Container container,
            JComponent target, JComponent[] list, Validation validator,
            ControlValidator controlValidator)
        {
            this.glassPane = glassPane;
            this.container = container;
            this.validation  = validator;
            this.target    = target;
            this.components= list;
            this.validation  = validator;
            this.validator = controlValidator;
        }
    }
}
