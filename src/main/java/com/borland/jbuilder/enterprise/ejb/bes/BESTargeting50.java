/*
 * Plugs BES 5.0 behaviour into the EJB build. updateBuildTask adds a VisiBroker build element for
 * each home and local home interface when IIOP generation is on. updateVerifyReport optionally
 * loads the built jar as a module and verifies it, sending each result into the build report
 * through JarVerifier. The class path for that check comes from collectClassPath.
 * updateDeploymentDescriptors decides, from node properties, which descriptors go into the jar.
 * initOpenTool registers one instance under the BES 5.0 name and version.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.enterprise.module.verify.IVerifyCallback;
import com.borland.enterprise.module.verify.VerifyResult;
import com.borland.enterprise.module.verify.VerifyRole;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.VisiBrokerJavaBuilder;
import com.borland.jbuilder.enterprise.StubsBuildTask;
import com.borland.jbuilder.enterprise.VisiBrokerBuildElement;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

public class BESTargeting50 extends AppServerTargeting {

  /**
   * Supplies the property that updateVerifyReport reads, so a subclass can switch verification to
   * a different property.
   */
  protected NodeProperty getVerifyJarAfterBuildProperty() {
    return BESBuildPropertyPage.VERIFY_JAR_AFTER_BUILD_50;
  }

  public void updateBuildTask(StubsBuildTask task, EJBGRPFileNode ejbgrpNode, EjbReference[] ejbReferences) {
    // add iiop stubs for home interfaces when IIOP generation is enabled
    String value = VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.getValue(ejbgrpNode);
    // The comparison is exact and case-sensitive, so any value other than "true" adds no build
    // elements.
    if (value.equals("true")) {
      for (int i = 0; i < ejbReferences.length; i++) {
        JavaFileNode homeNode = ejbReferences[i].getHomeNode();
        // A reference may have a home, a local home, both or neither; one with both gets two build
        // elements.
        if (homeNode != null)
          // Create the corresponding iiop stubs
          task.addBuildElement(new VisiBrokerBuildElement(homeNode, ejbReferences[i], ejbgrpNode));
        JavaFileNode localHomeNode = ejbReferences[i].getLocalHomeNode();
        if (localHomeNode != null)
          // Create the corresponding iiop stubs
          task.addBuildElement(new VisiBrokerBuildElement(localHomeNode, ejbReferences[i], ejbgrpNode));
      }
    }
  }

  public void updateVerifyReport(EJBGRPFileNode ejbgrpNode, JarFileNode jarNode, BuildReport report) {
    //Check if we should verify: only when the property value is "1"
    NodeProperty verifyJarAfterBuildProperty = getVerifyJarAfterBuildProperty();
    if (!verifyJarAfterBuildProperty.getValue(ejbgrpNode).equals("1"))
      return;

    try {
      // The module is created from the jar's file path; a null module means nothing is verified
      // and nothing is reported.
      IModule m = ModuleFactory.create(jarNode.getUrl().getFile());
      if (m == null)
        return;

      JBProject project = (JBProject)((Node)ejbgrpNode).getProject();

      try {
        // set the class paths of the module's reflection service from the project
        // and then run all verifications in the developer role
        m.getReflectionGroup().setClassPaths(collectClassPath(project));
        // Class paths are set before doVerify so the verifier can load project and library
        // classes.
        m.getVerifier().doVerify(VerifyRole.DEVELOPER, new JarVerifier(report));
      } catch (Exception e) {
        // A failure while verifying becomes a build error that carries the exception text. A
        // failure in creating the module or reading the project reaches the outer catch and is
        // only printed.
        e.printStackTrace();
        report.addBuildError(new BuildMessage(Strings.format(StringTable.getString(66), e.toString()), 1));
      }
      // Cleanup runs after verification whether it succeeded or failed inside the inner try; it is
      // not reached when the outer code throws first.
      m.cleanup();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Utility method to collect the class paths used for verification: the
   * project output path followed by the class path entries of the required
   * libraries that are not already on the JVM's class path.
   */
  private static String[] collectClassPath(JBProject project) {
    ArrayList cps = new ArrayList();

    // Collect the entries of the JVM's class path.
    HashSet providerJars = new HashSet();
    String cp = System.getProperties().getProperty("java.class.path");
    StringTokenizer tokenizer = new StringTokenizer(cp, File.pathSeparator);
    java.io.File file;
    String realPath;
    while (tokenizer.hasMoreTokens()) {
      file = new java.io.File(tokenizer.nextToken());
      realPath = file.getAbsolutePath();
      // On Windows both sides are lowercased, so C:\Lib\a.jar and c:\lib\a.jar count as the same
      // entry; the lowercased form is also what gets added to the result.
      if (Platform.WIN32)
        realPath = realPath.toLowerCase();
      providerJars.add(realPath);
    }

    ProjectPathSet pset = project.getPaths();
    // The output path is always the first entry and is never lowercased or checked against the JVM
    // class path.
    cps.add(pset.getOutPath().getFileObject().getAbsolutePath());

    // Add library entries that are not already on the JVM's class path.
    PathSet[] psets = pset.getRequired();
    for (int i = 0; i < psets.length; i++) {
      Url[] urls = psets[i].getClassPath();
      for (int j = 0; j < urls.length; j++) {
        realPath = urls[j].getFileObject().getAbsolutePath();
        if (Platform.WIN32)
          realPath = realPath.toLowerCase();
        // Only entries already on the JVM class path are skipped; an entry required by two
        // libraries is added twice.
        if (!providerJars.contains(realPath))
          cps.add(realPath);
      }
    }

    return (String[])cps.toArray(new String[cps.size()]);
  }

  public DeploymentDescriptor[] updateDeploymentDescriptors(DeploymentDescriptor[] descriptors, EJBGRPFileNode ejbgrpNode, BuildReport report) {
    // keep the filtered descriptors; the ejb-modeler-*.xml descriptors are
    // added back below if their properties ask for it
    int all = 5;
    ArrayList vec = new ArrayList(all);

    DeploymentDescriptor[] originals = EjbGrpUtils.filterDescriptors(descriptors);
    for (int i = 0; i < originals.length; i++)
      vec.add(originals[i]);

    NodeProperty prop;
    String val;

    prop = BESBuildPropertyPage.ADD_SCHEMA_DESCRIPTOR_TO_JAR;
    // The default "0" means an unset property keeps the descriptor out; only the exact value "1"
    // adds it.
    val = ((Node)ejbgrpNode).getProperty(prop.getPropertyCategory(), prop.getPropertyName(), "0");
    if (val.equals("1")) {
      // This scans the unfiltered input, and every descriptor with that exact name is appended.
      // The result order is the filtered descriptors, then schema, then layout.
      for (int i = 0; i < descriptors.length; i++)
        if (descriptors[i].getName().equals("ejb-modeler-schema.xml")) {
          vec.add(descriptors[i]);
        }
    }

    prop = BESBuildPropertyPage.ADD_LAYOUT_DESCRIPTOR_TO_JAR;
    val = ((Node)ejbgrpNode).getProperty(prop.getPropertyCategory(), prop.getPropertyName(), "0");
    if (val.equals("1")) {
      for (int i = 0; i < descriptors.length; i++)
        if (descriptors[i].getName().equals("ejb-modeler-layout.xml"))
          vec.add(descriptors[i]);
    }


    // The initial capacity of 5 is only a hint; the list grows as needed.
    return (DeploymentDescriptor[])vec.toArray(new DeploymentDescriptor[0]);
  }

  /**
   * Verifier callback bound to one build report; start, end and println are ignored, and only log
   * produces output.
   */
  private class JarVerifier implements IVerifyCallback {
    private BuildReport buildReport;

    public void start(IModule module, VerifyRole role) {
    }

    public void end(IModule module, VerifyRole role) {
    }

    public void log(VerifyResult verifyResult) {
      String rawDesc = verifyResult.getMessage();
      String desc;
      // Errors are checked first, so a result flagged as both uses the error text. Errors and
      // warnings both become warnings at level 1; anything else becomes a plain message.
      if (verifyResult.isError()) {
        // verifier errors are reported as warnings
        desc = Strings.format(StringTable.getString(65), rawDesc);
        buildReport.addBuildWarning(new BuildMessage(desc, 1));
      } else if (verifyResult.isWarning()) {
        desc = Strings.format(StringTable.getString(70), rawDesc);
        buildReport.addBuildWarning(new BuildMessage(desc, 1));
      } else {
        desc = Strings.format(StringTable.getString(69), rawDesc);
        buildReport.addBuildMessage(new BuildMessage(desc));
      }
    }

    public void println(String desc) {
    }

    JarVerifier(BuildReport buildReport) {
      this.buildReport = buildReport;
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      // Registration happens only when enterprise features are enabled, keyed by the BES 5.0 name
      // and version constants.
      AppServer.registerTargeting(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION, new BESTargeting50());
    }
  }
}
