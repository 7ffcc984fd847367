package com.borland.jbuilder.enterprise.ear;

import com.borland.enterprise.module.IModule;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.wizard.ear.EarPropertyGroup;
import com.borland.jbuilder.wizard.ear.EjbModulePropertyGroup;
import com.borland.jbuilder.wizard.ear.WebModulePropertyGroup;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for locating EAR group files in a project and for reading, merging and writing
 * the deployment descriptors they hold.
 */
public class EarGrpUtils
{

  /**
   * Returns null, not an empty array, when no group file matches groupName.
   */
  public static Url[]
       getSelectedArchives(
       String groupName, Project prj)
   {//retrieves archive node list  for targeted ear group file
    Url[] archiveNodes = null;
    EarGrpFileNode targetGroupNode = findEarGroup(groupName, prj);

    if(targetGroupNode != null){
      archiveNodes = EarPropertyGroup.getArchives(targetGroupNode, true);
    }
    return archiveNodes;
  }//end method


  /**
   * Returns null when no group file matches groupName.
   */
  public static WebContextNode[]
     getWebContextNodes(
     String groupName, Project prj)
  {
    //retrieves the webContextNodes of targeted ear group file
    WebContextNode[] webNodes = null;
    EarGrpFileNode targetGroupNode = findEarGroup(groupName, prj);
    if(targetGroupNode != null){
      webNodes = WebModulePropertyGroup.getWebContextNodes(targetGroupNode);
    }
    return webNodes;
  }//end method


  /**
   * Returns null when no group file matches groupName.
   */
  public static EJBGRPFileNode[]
                getEjbGroups(
                String groupName, Project prj)
  {//retrieves the ejbGroups of targeted ear group file
    EJBGRPFileNode[] ejbGroups = null;
    EarGrpFileNode targetGroupNode = findEarGroup(groupName, prj);

    if(targetGroupNode != null){
      ejbGroups = EjbModulePropertyGroup.getEjbGrpNodes(targetGroupNode);
    }
    return ejbGroups;
  }//end method


  public static EarGrpFileNode
                 findEarGroup(
                 String groupName, Project prj)
  {//finds the EarGrpFileNode whose ear path, relative to its project, matches groupName
    String remoteProjectRelativePathName = null;
    EarGrpFileNode targetEarGroupNode = null;
    // Backslashes become '/' so Windows-style names still match, e.g. "sub\app.eargrp" is compared
    // as "sub/app.eargrp". A null groupName throws here.
    String targetName = groupName.replace('\\', '/');
    Node[] groupNodes = findGroupFiles(prj);
    EarGrpFileNode earGrpNode = null;

    // Only the project's direct display children are searched, and the first match wins.
    for (int i = 0; i < groupNodes.length; i++) {
      // findGroupFiles returns only EarGrpFileNode instances, so this cast holds.
      earGrpNode = (EarGrpFileNode)groupNodes[i];
      remoteProjectRelativePathName = earGrpNode.getEarUrl().getFile();
      if (remoteProjectRelativePathName != null) {
        // The ear path is made relative to the directory that holds the project file before it is
        // compared.
        String printableRelativeProjectPathName =
               earGrpNode.getProject().getUrl().getParent().
               getRelativeUrl(remoteProjectRelativePathName).
               getFile();
        if (printableRelativeProjectPathName.equals(targetName)) {
          targetEarGroupNode = earGrpNode;
          break;
        }
      }
    }//end for
    return targetEarGroupNode;
  }//end of helper method


  /**
   * Only direct display children are checked; nested nodes are not searched. Returns an empty
   * array, never null, when there are none.
   */
  public static Node[] findGroupFiles(Project prj)
  {//finds all EarGrpFileNode instances in active Project node
    ArrayList gFileNodes = new ArrayList();
    Node[] nodes = prj.getDisplayChildren();

    for(int i = 0; i < nodes.length ; i++){
      if(nodes[i] instanceof EarGrpFileNode)
        gFileNodes.add(nodes[i]);
    }
    return (Node[])gFileNodes.toArray(Node.EMPTY_ARRAY);
  }//end helper method


  /**
   * Loads the whole EAR into memory as a descriptor named after the last path segment. Returns
   * null when a zip-nested entry is not found.
   */
  public static EarDeploymentDescriptor createDescriptor(Url earUrl) throws IOException{
     // the stream that is read from is closed once reading ends
     InputStream fis = null;
     InputStream is = null;

     try {
       fis = new FileInputStream(earUrl.getFileObject());

       // in case the ear file is zipped inside another zip file
       if ("zip".equals(earUrl.getProtocol())) {
         CheckedInputStream cis = new CheckedInputStream(fis, new CRC32());
         ZipInputStream earReader = new ZipInputStream(new BufferedInputStream(cis));

         // The part after the last ']' is the entry path inside the outer archive, e.g.
         // "outer.zip]/lib/app.ear" gives "lib/app.ear".
         String fileName = earUrl.getFile();
         int pos = fileName.lastIndexOf(']');
         if (pos > -1 && fileName.length() > pos + 1) {
           fileName = fileName.substring(pos + 1);
           // The leading '/' is dropped so the path can be compared with zip entry names, which
           // are matched here without one.
           if (fileName.startsWith("/") && fileName.length() > 1) {
             fileName = fileName.substring(1);
           }
         }
         ZipEntry zipEn = earReader.getNextEntry();
         // Entries are scanned in stream order. After a match, reads from earReader return only
         // that entry's data.
         while ((zipEn != null) && !(zipEn.getName()).equals(fileName)) {
           zipEn = earReader.getNextEntry();
         }

         if (zipEn == null) {
           // ear file wasn't found in the current zip file
           return null;
         }
         is = earReader;
       } else {
         is = fis;
       }

       // The input is copied one byte at a time, so the whole archive is held in memory.
       ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
       int thisByte;
       while((thisByte = is.read()) != -1){
          arrayOut.write(thisByte);
       }//end while
       arrayOut.close();

       // This is the URL's full file path, not the zip entry path computed above.
       String fileName =  earUrl.getFile();
       int pos = fileName.lastIndexOf('/');
       // The name is cut only when a '/' comes after the first character, e.g. "/dir/app.ear"
       // gives "app.ear", but "/app.ear" is kept as it is.
       if (pos > 0 && fileName.length() > pos + 1) {
           fileName = fileName.substring(pos + 1);
       }
       EarDeploymentDescriptor earDescriptor = new EarDeploymentDescriptor(fileName);
       earDescriptor.setBytes(arrayOut.toByteArray());
       return earDescriptor;
    } finally {
      if (is != null) {
        is.close();
      }
    }
  }//end helper method


  public static void replaceGroupFile (
                     Url groupUrl,
                     byte[] content)throws IOException
  {//overwrites the content of the EAR group file with new content
    Buffer buff = VFS.getBuffer(groupUrl);
    buff.setContent(content);
  }//end helper method


  /**
   * Builds the group file from the given descriptors only; no existing file is read.
   */
  public static byte[] createGroupFileContent ( EarDeploymentDescriptor[] deploymentDescriptors )
                                             throws IOException{
    ByteArrayOutputStream fos = new ByteArrayOutputStream();
    createGroupFile(fos, deploymentDescriptors);
    return fos.toByteArray();
  }//end helper method


  /**
   * New descriptors replace existing ones with the same name, and the rest are appended. The
   * merged bytes are returned, not written.
   */
  public static byte[] mergeWithGroupFile(
                         Url targetFile,
                          EarDeploymentDescriptor[] newFiles )
                         throws IOException
  {//sets up the elements and descriptors pre merge write to group file operation
    ByteArrayOutputStream tempOutput = new ByteArrayOutputStream();
    InputStream base = VFS.getInputStream(targetFile);
    updateGroupFile(base, tempOutput, newFiles);
    return tempOutput.toByteArray();
  }//end helper method


 public static void updateGroupFile(
                    Url targetGroupUrl,
                    OutputStream output,
                    EarDeploymentDescriptor[] newDescriptors) throws IOException{

    InputStream in = VFS.getInputStream(targetGroupUrl);
    updateGroupFile(in, output, newDescriptors);
 }//end helper method



 /**
  * Writes an EAR group file containing specified deployment descriptors.
  * If the in stream is not null, the file
  * will contain a combination of both: descriptors from in stream
  * and that newFiles array.
  * @param in the input stream of an EAR group file, can be null
  * @param output the stream the group file content is written to
  * @param newFiles set of descriptor objects to add into the group file
  * @throws java.io.IOException
  */
  public static void updateGroupFile(InputStream in,
                                    OutputStream output,
                                    EarDeploymentDescriptor[] newFiles) throws IOException
  {
    // Existing descriptors keep their original order.
    ArrayList existingFiles = new ArrayList();
    if (in != null) {
      EarDeploymentDescriptor[] attached = extractDescriptors(in);
      if(attached != null){
        for (int i = 0; i < attached.length; i++) {
          existingFiles.add(attached[i]);
        }
      }
    }

    // Only the descriptors read from the input are searched. Two new descriptors with the same
    // name are therefore both appended, and with no input every entry of newFiles is kept.
    int numExistingFiles = existingFiles.size();
    boolean fileFound = false;
    for(int i=0; i<newFiles.length; i++){
       fileFound = false;
       for(int j=0; j<numExistingFiles; j++ ){
          EarDeploymentDescriptor existedDescriptor = (EarDeploymentDescriptor)existingFiles.get(j);
          // If the existing set holds a name twice, only the first one is replaced. Example:
          // existing [a, b] and new [b', c] give [a, b', c].
          if(existedDescriptor.getName().equals(newFiles[i].getName())){
              existingFiles.set(j, newFiles[i]);//overwrites the descriptor, if found
              fileFound = true;
              break;
          }//end if
       }//end
       if(! fileFound) {//else adds entry, if none found
         existingFiles.add(newFiles[i]);
       }
    }//end for
    EarDeploymentDescriptor[] finalFinal = (EarDeploymentDescriptor[])existingFiles.toArray(new EarDeploymentDescriptor[existingFiles.size()]);
    EarGrpFileNode.getGrpAccessor().writeDescriptors(output, finalFinal);
  }

  /**
   * Reads the deployment descriptors stored in the given EAR group file.
   * @param ejfUrl EAR group file
   * @throws java.io.IOException
   * @return the deployment descriptors stored in the group file.
   */
  public static EarDeploymentDescriptor[] extractDescriptors(Url ejfUrl) throws IOException {
      InputStream in = VFS.getInputStream(ejfUrl);
      return extractDescriptors(in);
  }

/**
 * The standard descriptor is always included; the vendor descriptor only when its storage has
 * bytes. Both are stamped with the current time.
 */
private static EarDeploymentDescriptor[] describeModule(IModule module) {
        ArrayList result = new ArrayList();
        // add standard descriptor
        DescriptorPair pair = module.getDescriptorPair();
        String presentationURI = pair.getStandard().getXmlPath();
        byte[] xmlBytes = module.getStandardDescriptorStorage().getBytes();
        // The name is the part after the last '/', e.g. "META-INF/ejb-jar.xml" gives
        // "ejb-jar.xml". A path with no '/' is used whole, since -1 + 1 is 0.
        result.add(new EarDeploymentDescriptor(presentationURI.substring(presentationURI.lastIndexOf("/") + 1), System.currentTimeMillis(), xmlBytes));
        // add vendor descriptor
        presentationURI = pair.getVendor().getXmlPath();
        xmlBytes = module.getVendorDescriptorStorage().getBytes();
        if (xmlBytes != null && xmlBytes.length > 0) {
            result.add(new EarDeploymentDescriptor(presentationURI.substring(presentationURI.lastIndexOf("/") + 1), System.currentTimeMillis(), xmlBytes));
        }    
        return (EarDeploymentDescriptor[]) result.toArray(new EarDeploymentDescriptor[result.size()]);
    }

    /**
     * Any failure is printed and null is returned instead of thrown.
     */
    public static EarDeploymentDescriptor[] extractDescriptor(IEjbJar ejbRoot) {
        EarDeploymentDescriptor[] dds = null;
        try {
            IModule module = ((IRootXmlObject) ejbRoot).getIModule();
            // The root is attached and saved first so the storage bytes read by describeModule
            // reflect ejbRoot.
            attachJarAndSave(module, ejbRoot);
            dds = describeModule(module);
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        return dds;
    }

  public static EarDeploymentDescriptor[] extractDescriptors(
                      InputStream zipIn) throws IOException
  {
    return EarGrpFileNode.readDescriptors(zipIn);
  }

  /**
   * Search for the descriptor with indicated name in the specified set,
   * @param descriptors the set of deployment descriptors to find the desired one in.
   * @param ddName the name of the desired deployment descriptor.
   * @return the deployment descriptor with ddName in the collection of descriptors.
   * Return null if not found.
   */
  public static EarDeploymentDescriptor getDescriptorByName(
                                             EarDeploymentDescriptor[] descriptors,
                                             String ddName) {
    // The first match wins. A null ddName throws.
    EarDeploymentDescriptor result = null;
    for(int i=0; i < descriptors.length; i++){
      if(ddName.equals(descriptors[i].getName())){
        result = descriptors[i];
        break;
      }
    }
    return result;
  }

  /**
   * @param descriptors the deployment descriptors to search
   * @param ddNames the names of the requested descriptors
   * @return the descriptors whose names are among the specified set.
   */
  public static EarDeploymentDescriptor[]
                 getDescriptorsByName(
                 EarDeploymentDescriptor[] descriptors,
                 Collection ddNames)
  {
    // Input order is kept, and every descriptor whose name is in ddNames is included, duplicates
    // too.
    ArrayList dds = new ArrayList();
    for(int i=0; i < descriptors.length; i++){
      if(ddNames.contains(descriptors[i].getName())){
        dds.add(descriptors[i]);
      }
    }

    return (EarDeploymentDescriptor[])dds.toArray(
                     new EarDeploymentDescriptor[dds.size()]);
  }

private static void attachJarAndSave(IModule module, IEjbJar ejbRoot) {
    module.setXmlRoot(ejbRoot);
    module.save();
}

  /**
   * Stores the specified deployment descriptors in the EAR group file,
   * creating missing parent directories.
   * @param ejbGroupUrl the EAR group file
   * @param deploymentDescriptors the deployment descriptors to be stored.
   * @throws java.io.IOException
   */
  public static void createGroupFile(
                    Url ejbGroupUrl,
                    EarDeploymentDescriptor[] deploymentDescriptors )
                    throws IOException {
    Buffer targetBuffer = null;
    OutputStream outputStream = null;
    try{
      targetBuffer = VFS.getBuffer(ejbGroupUrl);
      outputStream = targetBuffer.getOutputStream();
    }catch(FileNotFoundException noFileEx){
      File groupFile = ejbGroupUrl.getFileObject();
      File parentDir = groupFile.getParentFile();
      parentDir.mkdirs();
      targetBuffer = VFS.getBuffer(ejbGroupUrl);
      outputStream = targetBuffer.getOutputStream();
    }
    createGroupFile(outputStream, deploymentDescriptors);
    // The group file is written only here, after all descriptors are in the buffer's stream.
    targetBuffer.save(true);
  }

  /**
   * Stores the specified deployment descriptors in a new EAR group file.
    * @param output the output stream to write the content into.
   * @param dds all deployment descriptors to be stored in the file.
   * @throws java.io.IOException
   */
  public static void createGroupFile(
                    OutputStream output,
                    EarDeploymentDescriptor[] dds ) throws IOException {
    // With a null input stream there is nothing to merge, so the file holds exactly dds.
    updateGroupFile((InputStream)null, output, dds);
  }//end helper method



  ///////////////////////////////constants/////////////////////////////////////
  public static final String META_INF = "META-INF";
  public static final String IAS_DESCRIPTOR = "application-inprise.xml";
  public static final String GENERIC_DESCRIPTOR = "application.xml";
}//end class
