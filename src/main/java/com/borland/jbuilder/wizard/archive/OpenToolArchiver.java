/*
 * Archiver registered with the archive wizard that, beyond the inherited defaults, names a
 * lightweight node from resource string 49 and points its manifest override at a file beside the
 * project's output directory.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public class OpenToolArchiver extends Archiver {
  public OpenToolArchiver() {}

  protected void setArchiverDefaults(Node node) {
    super.setArchiverDefaults(node);

    if (node instanceof LightweightNode) {
      ((LightweightNode) node).setName(ArchiveStrings.getString(49));
    }

    Project project = node.getProject();

    if (project instanceof JBProject) {
      JBProject javaProject = (JBProject) project;
      Url outUrl = javaProject.getPaths().getOutPath();
      // Example: an output path named classes gives classes.opentools in the output path's parent
      // directory, which is then stored relative to the project path.
      String manifestFile = String.valueOf(outUrl.getName()).concat(".opentools");
      Url manifestUrl = outUrl.getParent().getRelativeUrl(manifestFile);
      String manifestPath = javaProject.getProjectPath().getRelativePath(manifestUrl);
      ManifestPropertyGroup.MANIFEST_OVERRIDE_PATH.setValue(node, manifestPath, false);
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    ArchiveWizard.registerArchiver(ArchiveStrings.getString(91),
                                   ArchiveStrings.getString(90),
                                   OpenToolArchiver.class);
  }
}
