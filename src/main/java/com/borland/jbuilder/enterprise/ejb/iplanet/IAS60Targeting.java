package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.build.CommandMaker;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.runtime.RunJavaProcess;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class implements targeting for enterprise applications to iPlanet Application Server
 * version 6.0.
 *
 *
 */
public class IAS60Targeting extends AppServerTargeting
{
  public static final String cannotCreateDirMsg = ResourceStrings.getString(0);

  /**
   * Callback used by walkFiles; relPath is the path of the visited entry's parent relative to the
   * walk root, using '/' separators, and is empty for entries sitting directly in the root.
   */
  interface FileVisitor
  {
      public void doAction(File f, String relPath);
  }

  public IAS60Targeting() {
  }

  /**
   * This method is used to query for the set of deployment descriptor properties
   * to surface in the UI.
   */
  public EjbPropertyElement[] getEjbProperties(EjbReference ejbRef) {
    return IAS60Descriptors.getPropertyNamesToSurface(ejbRef);
  }

    /**
     * Reports whether the given bean has EJB properties.
     *
     * @param ejbRef The bean for which we are checking for existence of
     *               EJB Properties.
     *
     * @return <code>true</code> always.
     */
    public boolean hasEjbProperties(EjbReference ejbRef) {
      return true;
    }

  /**
   * This method walks all files in the given directory structure to allow
   * for doing some action.  It invokes the callback for each subdirectory
   * as well, after its contents.
   *
   */
  private void walkFiles(File parentDir, String pathPrefix, FileVisitor visitor) throws Exception {
    // List the children for processing
    String[] children = parentDir.list();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        File test = new File(parentDir.getPath()+'/'+children[i]);
        if (test.isDirectory()) {
          // Top-level children get their bare name as prefix, so relative paths never start with
          // '/'.
          if ("".equals(pathPrefix)) {
            walkFiles(test,test.getName(),visitor);
          } else {
            walkFiles(test,pathPrefix+'/'+test.getName(),visitor);
          }
          visitor.doAction(test,pathPrefix);
        } else if (test.isFile()) {
          visitor.doAction(test,pathPrefix);
        }
      }
    }
  }

  //
  // Runs the iPlanet EJB compiler on each bean of the group, then rebuilds the
  // JAR from the results and reports the build messages.
  //
  public void postProcessBuild(BuildProcess buildProcess, EJBGRPFileNode ejbGrp, JarFileNode jar) {
    // Rebuilding the JAR only happens when the report holds no errors; all build errors and
    // warnings are forwarded to the build process at the end, led by the compiler command line.
    JBProject project = (JBProject)((Node)ejbGrp).getProject();
    BuildReport report = new BuildReport();
    String errorMsg = ResourceStrings.getString(56) + ResourceStrings.getString(57);
    String installPath = IASPropertyGroup.INSTALL_PATH_60.getValue();
    if (installPath == null)
      report.addBuildError(new BuildMessage(errorMsg,2));
    // Only checked when the install path is set, since new File(null) would throw.
    if (report.getErrorCount() == 0) {
      Url instPathUrl = new Url(new File(installPath));
      if (!VFS.exists(instPathUrl) || !VFS.isDirectory(instPathUrl))
        report.addBuildError(new BuildMessage(errorMsg,2));
    }
    String cmdLineUsed = null;
//
// Now step 1 is to setup all the paths required:
//
  File tempDir = new File(project.getPaths().getOutPath().getFileObject(),"iPlanetEjbcTemp");
  try {
    if (!tempDir.exists())
      tempDir.mkdirs();
  } catch (Exception ex) {
    ex.printStackTrace();
    report.addBuildError(new BuildMessage(Strings.format(cannotCreateDirMsg,
        tempDir.toString()),2));
  }
//
// First clear out the temporary directory, removing anything left over
// from previous builds.
//
  try {
    // Clears any leftovers from an earlier run so stale class files do not end up in the rebuilt
    // JAR.
    walkFiles(tempDir, "", new FileVisitor() {
      public void doAction(File target, String path) {
        target.delete();
      }
    });
  } catch (Exception ex) {
    ex.printStackTrace();
  }
//
// Step 2:  do the builds for each bean:
//
  if (report.getErrorCount() == 0) {
    try {
      // The temp directory comes first on the class path so freshly generated classes shadow older
      // project output.
      StringBuffer classPath = new StringBuffer();
      classPath.append(tempDir.toString());
      classPath.append(File.pathSeparatorChar);
      EnterpriseUtils.addPathsToPathBuffer(project.getPaths().getFullClassPath(),classPath);
      classPath.append(AppServerManager.getAppServer(project).getFullClassPathString());

    EjbReference[] refs = EjbGrpUtils.findEnterpriseBeans(ejbGrp);
    CommandMaker cmdMaker = new CommandMaker(errorMsg);
    for (int i = 0; i < refs.length; i++) {
      String beanName = refs[i].getBean().getEjbClass();
      buildProcess.fireBuildStatus(Strings.format(ResourceStrings.getString(59),beanName),false);
      StringBuffer optionsCommand = new StringBuffer();
//
// Pass -iiop when the bean has an iiop property set to true:
//
      IPropertyParent beanParent = (IPropertyParent)refs[i].getBean();
      // Only the first matching iiop property counts; the break keeps -iiop from being appended
      // twice.
      Iterator propEnum = beanParent.getPropertyList().iterator();
      while (propEnum.hasNext()) {
        IProperty prop = (IProperty)propEnum.next();
        if ("String".equals(prop.getPropType()) && "iiop".equals(prop.getPropName()) &&
            "true".equals(prop.getPropValue())) {
          optionsCommand.append("-iiop");
          optionsCommand.append(' ');
          break;
        }
      }
      // Beans of no recognised kind are skipped without an error, so a group of only such beans
      // still counts as a successful build.
      if (refs[i].isStatefulSession())
        optionsCommand.append("-sf");
      else if (refs[i].isStatelessSession())
        optionsCommand.append("-sl");
      else if (refs[i].isContainerManaged())
        optionsCommand.append("-cmp");
      else if (refs[i].isBeanManaged())
        optionsCommand.append("-bmp");
      else
        continue; // unknown bean kind
      if (refs[i].getBean() instanceof IAccessibleBean) {
        optionsCommand.append(' ');
        optionsCommand.append(EnterpriseUtils.doQuote(tempDir.toString()));
        optionsCommand.append(' ');
        IAccessibleBean bean = (IAccessibleBean)refs[i].getBean();
        optionsCommand.append(bean.getHome());
        optionsCommand.append(' ');
        optionsCommand.append(bean.getRemote());
        optionsCommand.append(' ');
        optionsCommand.append(beanName);
        RunJavaProcess runJava = new RunJavaProcess();
        Process buildProc =
          runJava.startJavaProcess(
            project.getPaths().getJDKPathSet().getHomePath().getFileObject(),
            "com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerEjbCompiler", classPath.toString(),
            null/*workingPath*/, optionsCommand.toString(), null /*outputTextArea*/,
            null /*runtimeConfig*/);
        // Remember the command line for error reporting
        cmdLineUsed = runJava.getCommandLine();
        // Check process result here:
        if (buildProc == null) {
          report.addBuildError(new BuildMessage(errorMsg,2));
        } else
          cmdMaker.report(report, buildProc, cmdLineUsed);

        // Refreshes any open view of the JAR after each compile.
        Browser browser = Browser.getActiveBrowser();
        if (browser != null) {
          browser.getContentManager().nodeChanged(jar);
        }
      } else {
        report.addBuildError(new BuildMessage("Internal error: asked to compile a non-IAccessibleBean!",2));
      }
    }
    } catch (Exception ex) {
      report.addBuildError(new BuildMessage(ex.getMessage(),2));
    }
  }
  //
  // If the build environment reported clean, update the files in the jar to reflect
  // any changes that took place.  We do nothing when the build failed.
  //
  if (!report.isBuildSuccessful()) {
    // do nothing to the JAR file
  } else {
    try {
      // Walk the entire tree copying files wholesale:
      final File destDir = project.getPaths().getOutPath().getFileObject();
      // Compiler output is copied into the project output directory, keeping its relative layout,
      // before the temp tree is reused for the JAR contents.
      walkFiles(tempDir, "", new FileVisitor() {
        public void doAction(File target, String path) {
          if (!target.isDirectory()) {
            try {
              Url dest = new Url(new File(destDir, path+File.separator+target.getName()));
              Url src = new Url(target);
              VFS.copy(src,dest);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
      });
      //
      // Second step is to extract the contents of the JAR file into the
      // temporary directory:
      //
      InputStream fileInput = jar.getInputStream();
      CRC32 jarCrc = new CRC32();
      CheckedInputStream jarChecksum= new CheckedInputStream(fileInput,jarCrc);
      ZipInputStream inJar = new ZipInputStream(new BufferedInputStream(jarChecksum));
      ZipEntry extractedEntry = null;
      // The trailing separator makes the prefix test below reject sibling directories such as
      // "iPlanetEjbcTemp2".
      String tempDirPath = tempDir.getCanonicalPath() + File.separator;
      while ((extractedEntry = inJar.getNextEntry()) != null) {
              int iChar;
              BufferedInputStream writer = new BufferedInputStream(inJar);
              File newFile = new File(tempDir,extractedEntry.getName());
              // Entries whose names resolve outside the temp directory (for example through "..")
              // are skipped rather than written, as are entries already freshly generated there.
              if (newFile.exists() || !newFile.getCanonicalPath().startsWith(tempDirPath)) {
                inJar.closeEntry();
                continue;
              }
              File parentDir = newFile.getParentFile();
              if (parentDir != null && !parentDir.exists())
                parentDir.mkdirs();
              BufferedOutputStream newDiskFile = new BufferedOutputStream(new FileOutputStream(newFile));
              while ((iChar = writer.read()) != -1)
                             newDiskFile.write(iChar);
              newDiskFile.close();
              inJar.closeEntry();
      }
      inJar.close();
      //
      // Step 3, write out the JAR file again:
      //
      File tempJar = new File(destDir,"ejbctemp.jar");
      FileOutputStream tempFile = new FileOutputStream(tempJar);
      CRC32 checksum = new CRC32();
      final CheckedOutputStream chkstrm = new CheckedOutputStream(tempFile,checksum);
      final ZipOutputStream stream = new ZipOutputStream(new BufferedOutputStream(chkstrm));
      walkFiles(tempDir, "", new FileVisitor() {
        public void doAction(File target, String path) {
          if (!target.isDirectory()) {
            try {
              // Top-level files get an entry name starting with '/' because path is empty there.
              ZipEntry zipped = new ZipEntry(path+'/'+target.getName());
              stream.putNextEntry(zipped);
              BufferedInputStream dataStream = new BufferedInputStream(new FileInputStream(target));
              int iChar;
              while ((iChar = dataStream.read()) != -1)
                stream.write(iChar);
              stream.closeEntry();
              dataStream.close();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
      });
      stream.close();
      //
      // Step 4, cleanup the temp directory:
      //
      walkFiles(tempDir, "", new FileVisitor() {
        public void doAction(File target, String path) {
          target.delete();
        }
      });
      // Removes the now empty temp directory, which walkFiles never passes to the visitor.
      VFS.delete(new Url(tempDir));
      //
      // Step 5, rename the new JAR to the old JAR:
      //
      VFS.delete(jar.getUrl());
      VFS.rename(new Url(tempJar),jar.getUrl());
    } catch (Exception ex) {
      ex.printStackTrace();
      report.addBuildError(new BuildMessage(ex.getMessage(),2));
    }
  }
  // Taken after the JAR rewrite, so a failed rewrite is listed; problems copying single files are
  // only printed and never reach this list.
  BuildMessage[] messages = report.getAllMessages();
  if (messages != null) {
    Url node = ((FileNode)ejbGrp).getUrl();
    boolean foundCmd = false;
    for (int i = 0; i < messages.length; ++i) {
      // Warnings count as problems only when the build failed; otherwise they are shown as plain
      // messages, as is everything that is not an error.
      if (messages[i].isError() || (!report.isBuildSuccessful() && messages[i].isWarning())) {
        if (!foundCmd && cmdLineUsed != null) {
          buildProcess.fireBuildProblem(node,false,cmdLineUsed, -1,-1,null);
          foundCmd = true;
        }
        buildProcess.fireBuildProblem(node,messages[i].isError(),
            messages[i].getMessage(),
            messages[i].getLineNumber(),
            messages[i].getColumnNumber(),null);
      } else {
        buildProcess.fireBuildMessage(node.getFile(),messages[i].getMessage());
      }
    }
  }
  }

  /**
   * Guards updateDeploymentDescriptors against reentry while a conversion is running.
   */
  private boolean updatingDescriptors;

  /**
   * Attempt routine in preparation for writing out the deployment descriptors to the
   * .ejbgrp file.
   */
  public DeploymentDescriptor[] updateDeploymentDescriptors(DeploymentDescriptor[] old,
                                                            EJBGRPFileNode target,
                                                            BuildReport report) {
        // A reentrant call returns null instead of starting a nested conversion; any exception
        // also yields null.
        if (!updatingDescriptors) {
        updatingDescriptors = true;
        try {
          IAS60Descriptors converter =
                new IAS60Descriptors(old,target,report);
          return converter.convert(true,true);
        } catch (Exception ex) {
          return null;
        } finally {
            updatingDescriptors = false;
        }
      } else
        return null;
  }

  /**
   * Verifies the deployment descriptors, reporting problems to the message view.
   */
  public void verifyDeploymentDescriptors(MessageView out,
                                          MessageCategory cat,
                                          DeploymentDescriptor[] jarDesc,
                                          EJBGRPFileNode target)
  {
    try {
      // A null report is passed; problems are shown only through the message view, and exceptions
      // are dropped.
      IAS60Descriptors desc = new IAS60Descriptors(jarDesc,target,null);
      desc.verifyDeploymentDescriptors(out,cat);
    } catch (Exception ex) {
    }
  }


  /* ---- Implementation of AppServerTargeting for Targeting Options ----- */

  public String getPageName() {
    return IAS60AppServer.staticGetShortName();
  }


  /* ---- Implementation of OpenTool Interface ------ */
  public static void initOpenTool( byte major, byte minor ) {
    // Targeting is registered only in enterprise-enabled editions.
    if (JBuilderInfo.isEnterpriseEnabled())
      AppServer.registerTargeting(IAS60AppServer.APP_SERVER_NAME,
                                  IAS60AppServer.APP_SERVER_VERSION,
                                  new IAS60Targeting());
  }
}
