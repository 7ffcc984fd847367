/*
 * Keeps a project's Servlet library in step with the web server chosen for it:
 * verifyServletLibrary finds or creates that library in the project's own path-set collection and
 * makes it require the server's servlet API path set. updateProject runs this check only for
 * projects that already require the library, and initDependencies also switches a node over to it.
 */
package com.borland.jbuilder.web;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetCollection;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.wizard.archive.DependencyPropertyGroup;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.AssertionException;

public class ServletLibraryUtils {
  public static final String LIBRARY_NAME = "Servlet";

  public static void updateProject(JBProject project) {
    String[] required = project.getPaths().getRequiredNames();
    // The loop returns after the first match, so the check runs at most once.
    for (int i = 0; i < required.length; i++) {
      if (LIBRARY_NAME.equals(required[i])) {
        verifyServletLibrary(project);
        return;
      }
    }
  }

  /**
   * Verify that the Servlet library is installed in the specified project and that it
   * contain the current servlet api. If not installed or not containing the proper
   * servlet-api, updates the project and installs the required libraries.
   * @param project The Project path info that will be used.
   * @return The Servlet library.
   */
  public static PathSet verifyServletLibrary(JBProject project) {
    final ServerSetup server = WebServerPropertyGroup.getWebServerSetup(project);
    // An unconfigured server is asked to configure itself before its servlet API path set is read.
    if(!server.isConfigured()) {
      server.attemptDefaultConfiguration();
    }
    PathSet servletApi = server.getServletApiPathSet();

    String projectPathSetName = project.getPaths().getName();
    PathSetCollection[] allpsc = project.getPaths().getFullLibPath();
    PathSetCollection projectPathSet = null;
    // With no break, the last collection carrying the project's name wins.
    for(int i=0;i<allpsc.length;i++) {
      if(projectPathSetName.equals(allpsc[i].getName())) {
        projectPathSet = allpsc[i];
      }
    }
    if(projectPathSet==null) throw new AssertionException(ResourceStrings.getString(8));
    PathSet servlet = projectPathSet.lookupLibrary(LIBRARY_NAME);
    // A newly created library has no required names, so the check below adds the API and saves it.
    if (servlet == null || !LIBRARY_NAME.equals(servlet.getName())) {
      servlet = new PathSet(LIBRARY_NAME);
      servlet.setCollection(projectPathSet);
    }
    boolean isServletInRequired = false;
    final String[] required = servlet.getRequiredNames();
    for (int i = 0; i < required.length; i++) {
      if (required[i].equals(servletApi.getName())) {
        isServletInRequired = true;
        break;
      }
    }
    // The library is saved only when the API name was missing; names are compared, not path set
    // objects.
    if (!isServletInRequired) {
      servlet.setRequired(servletApi.getName());
      servlet.save();
    }
    project.getPaths().setFullLibPath(allpsc);
    return servlet;
  }

  public static void initDependencies(Node node) {
    // Nothing happens when the node already has library type 3, so repeated calls leave the
    // project alone.
    if (DependencyPropertyGroup.getDefaultLibraryType(node) != 3) {
      DependencyPropertyGroup.setDefaultLibraryType(node, 3);
      JBProject project = (JBProject) node.getProject();
      ServletLibraryUtils.verifyServletLibrary(project);
      ProjectUtil.addLibraryToProject(project, "Servlet");
      DependencyPropertyGroup.setNodeLibraryToType(node,
          "Servlet",
          0);
    }
  }

  private ServletLibraryUtils() {}
}
