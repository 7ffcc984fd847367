/*
 * Extends the WebLogic 5.1 JSP source bridge and changes only getWorkDir, building the folder
 * where WebLogic 6.0 writes generated JSP sources from the context's document base and the server
 * name.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;

import java.io.File;

public class WebLogic60JspSourceBridge extends WebLogic51JspSourceBridge {
    protected String serverName;

    /**
     * Example: doc base C:\app, server myserver, context shop gives
     * C:/app/WEB-INF/_tmp_war_myserver_myservershop; an empty context name adds
     * _JBuilder_DefaultWebApp instead, and a name missing from the map throws
     * NullPointerException.
     */
    protected String getWorkDir(String contextName) {
        StringBuffer sb = new StringBuffer();
        sb.append(((String)contextDocBaseMap.get(contextName)).replace(File.separatorChar, '/'));
        sb.append("/WEB-INF/");
        sb.append("_tmp_war");
        sb.append('_');
        sb.append(serverName);
        sb.append('_');
        sb.append(serverName);
        if (contextName.length() == 0) {
            sb.append('_');
            sb.append("JBuilder_DefaultWebApp");
        } else {
            sb.append(contextName.replace('/', '_'));
        }
        return sb.toString();
    }

    public WebLogic60JspSourceBridge(JBProject project,
                                     ServerDescriptor descriptor,
                                     WebLogic60Setup setup) {
        super(project, descriptor);
        // The server name is read once here, so later changes to the setup are not seen.
        this.serverName = setup.getServerName();
    }
}
