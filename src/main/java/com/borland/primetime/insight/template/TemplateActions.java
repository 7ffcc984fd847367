/*
 * Installs the expand-template editor action. initOpenTool registers a listener with
 * EditorManager, binds Ctrl+J in the current keymap and adds the action to the bindable editor
 * actions. When EditorManager reports a keymap property change, the binding is added to the new
 * keymap. Running the action hands the target pane to TemplateManager.invoke, but only while the
 * pane's popups are enabled, which PopupController turns off while its list is open.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * Registers the expand-template editor action and binds it to Ctrl+J
 * whenever the editor keymap changes.
 */
public class TemplateActions
    implements PropertyChangeListener
{
    /**
     * Only keymap changes matter here; without this, a replacement keymap would lack the Ctrl+J
     * binding.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("keymap"))
            bindKeymap();
    }

    private void bindKeymap() {
        Keymap keymap = EditorManager.getKeymap();
        // No binding is made while EditorManager has no keymap.
        if (keymap != null)
            keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_MASK),
                                         ACTION_ExpandTemplate);
    }


    public static EditorAction ACTION_ExpandTemplate = new ExpandTemplateAction("expand-template");

    public static final String expandTemplateAction = "expand-template";

    public static void initOpenTool(byte majorVersion, byte minorVersion){
        TemplateActions action = new TemplateActions();
        EditorManager.addPropertyChangeListener(action);
        action.bindKeymap();
        EditorActions.addBindableEditorAction(ACTION_ExpandTemplate);
    }

    /**
     * Expands the template at the caret of the target editor, if its
     * popups are enabled.
     */
    public static class ExpandTemplateAction
        extends EditorAction
    {
        public void actionPerformed(ActionEvent e){
            EditorPane pane = getEditorTarget(e);
            if (pane != null && pane.isPopupEnabled())
                TemplateManager.invoke(pane);
        }

        public ExpandTemplateAction(String name) {
            super(name);
            // The long description and the action group label are read from TemplateResources.
            putValue(LONG_DESCRIPTION, TemplateResources.getTemplateText(20));
            putValue("ActionGroup", TemplateResources.getTemplateText(22));
        }
    }
}
