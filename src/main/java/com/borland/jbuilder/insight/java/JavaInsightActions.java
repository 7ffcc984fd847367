/*
 * Defines four editor actions, one per insight kind, whose handlers follow one pattern. Each takes
 * the target pane and acts only if popups are enabled, skipping JSP nodes unless enterprise
 * features are enabled. It then asks the node viewer for the node's Insight and invokes it with
 * the matching kind code and flags 0. Flags 0 lack the automatic bit, so JavaInsight.invoke does
 * not run its comment-and-string check. A static block builds one shared instance of each, named
 * with the "javainsight-" constants, and collects them in customActions.
 */
package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class JavaInsightActions
{
    public static class InsightSymbolAction extends EditorAction
    {

        public void actionPerformed(ActionEvent event)
        {
            EditorPane pane = getEditorTarget(event);
            if(pane.isPopupEnabled())
            {
                FileNode node = NodeViewMap.getNode(pane);
                if(!(node instanceof JspFileNode) || JBuilderInfo.isEnterpriseEnabled())
                {
                    AbstractTextNodeViewer nodeViewer = NodeViewMap.getNodeViewer(pane);
                    // Kind 8 requests symbol insight; JavaInsight derives the line and column it
                    // needs from the caret.
                    nodeViewer.getInsight(node).invoke(pane, 8, 0, null);
                }
            }
        }

        public InsightSymbolAction(String text)
        {
            super(text);
        }
    }

    public static class InsightClassesAction extends EditorAction
    {

        public void actionPerformed(ActionEvent event)
        {
            EditorPane pane = getEditorTarget(event);
            if(pane.isPopupEnabled())
            {
                AbstractTextNodeViewer nodeViewer = NodeViewMap.getNodeViewer(pane);
                FileNode node = NodeViewMap.getNode(pane);
                if(!(node instanceof JspFileNode) || JBuilderInfo.isEnterpriseEnabled())
                    nodeViewer.getInsight(node).invoke(pane, 4, 0, null);
            }
        }

        public InsightClassesAction(String text)
        {
            super(text);
        }
    }

    public static class InsightParametersAction extends EditorAction
    {

        public void actionPerformed(ActionEvent event)
        {
            EditorPane pane = getEditorTarget(event);
            if(pane.isPopupEnabled())
            {
                AbstractTextNodeViewer nodeViewer = NodeViewMap.getNodeViewer(pane);
                FileNode node = NodeViewMap.getNode(pane);
                if(!(node instanceof JspFileNode) || JBuilderInfo.isEnterpriseEnabled())
                    nodeViewer.getInsight(node).invoke(pane, 1, 0, null);
            }
        }

        public InsightParametersAction(String text)
        {
            super(text);
        }
    }

    public static class InsightMembersAction extends EditorAction
    {

        public void actionPerformed(ActionEvent event)
        {
            EditorPane pane = getEditorTarget(event);
            if(pane.isPopupEnabled())
            {
                AbstractTextNodeViewer nodeViewer = NodeViewMap.getNodeViewer(pane);
                FileNode node = NodeViewMap.getNode(pane);
                if(!(node instanceof JspFileNode) || JBuilderInfo.isEnterpriseEnabled())
                    nodeViewer.getInsight(node).invoke(pane, 2, 0, null);
            }
        }

        public InsightMembersAction(String text)
        {
            super(text);
        }
    }


    public static boolean isInsightAction(Action action)
    {
        // True only for a non-null action whose Name value, cast to String, starts with
        // "javainsight", as all four action names below do.
        return action != null && ((String)action.getValue("Name")).startsWith("javainsight");
    }

    public Action[] getActions()
    {
        // Returns the shared static array itself, so a change to an element is seen by every
        // caller.
        return customActions;
    }

    public static final Action customActions[];
    public static EditorAction ACTION_InsightInvokeSymbol;
    public static EditorAction ACTION_InsightInvokeClass;
    public static EditorAction ACTION_InsightInvokeMembers;
    public static EditorAction ACTION_InsightInvokeParameters;
    public static final String insightSymbolAction = "javainsight-invoke-symbol";
    public static final String insightClassesAction = "javainsight-invoke-classes";
    public static final String insightParametersAction = "javainsight-invoke-parameters";
    public static final String insightMembersAction = "javainsight-invoke-members";

    static 
    {
        ACTION_InsightInvokeMembers = new InsightMembersAction("javainsight-invoke-members");
        ACTION_InsightInvokeParameters = new InsightParametersAction("javainsight-invoke-parameters");
        ACTION_InsightInvokeClass = new InsightClassesAction("javainsight-invoke-classes");
        ACTION_InsightInvokeSymbol = new InsightSymbolAction("javainsight-invoke-symbol");
        // Order is members, parameters, classes, symbol.
        customActions = (new Action[] {
            ACTION_InsightInvokeMembers, ACTION_InsightInvokeParameters, ACTION_InsightInvokeClass, ACTION_InsightInvokeSymbol
        });
    }
}
