/*
 * Wraps each web context node of a project as a module that can be deployed in the EAR, with an
 * editable context name. getWebApps builds one wrapper per web context. validate looks for
 * context-name clashes, but only among the rows that the user has selected.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.util.HashSet;
import java.util.Set;

class WebAppNode extends ArchivingProjectNode implements ContextNamed
{
    private String contextName;

    WebAppNode(Node node)
    {
        super(node);
        // Starts empty; the table model fills it in when the row is first selected.
        contextName = "";
    }


    /**
     * Unselected web apps are skipped, so their names may repeat freely; selected names are
     * compared trimmed and lower-cased.
     */
    public static Set validate(WebAppNode[] webApps) throws VetoException
    {
        Set contexts = new HashSet();
        for (int i = 0; i < webApps.length; i++)
        {
            if (webApps[i].isSelected())
            {
                String ctx = webApps[i].getContextName().trim().toLowerCase();
                if (!contexts.add(ctx))
                {
                    String msg = Strings.format(ContextNamed.NAME_NOT_UNIQUE, ctx);
                    throw new VetoException(msg);
                }
            }
        }

        // The returned set holds the normalized names, which validateDialog compares against the
        // war contexts.
        return contexts;
    }

    public static WebAppNode[] getWebApps(Project p)
    {
        // One wrapper per web context, in the order the web context nodes are returned.
        WebContextNode[] webCtxs = WebContextNode.getNodes(p);
        WebAppNode[] webApps = new WebAppNode[webCtxs.length];
        for (int i = 0; i < webCtxs.length; i++)
            webApps[i] = new WebAppNode(webCtxs[i]);
        return webApps;
    }

    public void setContextName(String contextName)
    {
        this.contextName = contextName.trim();
    }

    public String getContextName()
    {
        return contextName;
    }

    public String getModuleName()
    {
        return getDisplayName();
    }
}
