package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotAlias;
import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotAttribute;
import com.borland.jbuilder.cot.CotConst;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotEnum;
import com.borland.jbuilder.cot.CotException;
import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotModule;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotParseException;
import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotUnion;
import com.borland.jbuilder.cot.CotValue;
import com.borland.jbuilder.cot.CotValueBox;
import com.borland.jbuilder.cot.dm.DMDataModule;
import com.borland.jbuilder.cot.src.SrcFile;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.IDLFiles;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// ***************************************************************************
// * Template Expander class for Apps Generator
// *
// * This class scans a template file for calls to Template File functions and
// * language constructs.
// *
// * Note:  Normal usage is to call <code>getInstance()</code> to
// * get a template engine instance, <code>setParent()</code> for error
// * messages, <code>put()</code> for variables and finally
// * <code>doIt()</code>.
// ***************************************************************************
public class TemplateEngine {

  /**
   * This thread normally runs the entire template engine.  Items in the
   * vector are run one output file at a time. For each item, the generate
   * and merge flags are checked and if one is set it will be run.  Upon
   * completion, <code>fireStateChanged()</code> is called so that any
   * registered <code>ChangeListener</code> is notified.
   */
  public class TemplateThread extends Thread {
    /**
     * Items to run; set through setVector before the thread starts. A null or empty vector skips
     * generation, but the end-of-run notice below still reads it.
     */
    TemplateItemVector itemVector;

    /**
     * Sorts the items, runs each group of items sharing one output file under the lock, and
     * finally reports completion unless stopped.
     */
    public void run() {
      // transfer into an array and sort on package name
      int count = itemVector != null ? itemVector.size() : 0;
      // A count of zero skips all generation but still reaches the completion notice below.
      if (count > 0) {
        TemplateItem[] items = new TemplateItem[count];
        itemVector.copyInto(items);

        //*** Start Standard Bubble Sort ***
        for (int ii = count - 1; ii > 0; --ii) {
          for (int jj = 0; jj < ii; jj++) {
            if (items[jj].compareTo(items[jj + 1]) > 0) {
              // swap items[jj] and items[jj+1]
              TemplateItem temp = items[jj];
              items[jj] = items[jj + 1];
              items[jj + 1] = temp;
            }
          }
        }
        //*** End Standard Bubble Sort ***

        // Copy back into an itemVector
        for (int ii = 0; ii < count; ++ii) {
          // Writes the sorted order back so the vector handed to listeners matches the processing
          // order.
          itemVector.setElementAt(items[ii], ii);
        }

        // force AppGenFileList.html to the end of the files to be generated
        for (int ii = 0; ii < count; ++ii) {
          TemplateItem item = itemVector.elementAt(ii);
          // Moving this one item last lets it be generated after every other file.
          if (item.getInputFilename().endsWith("AppGenFileList.html.template")) {
            itemVector.removeElementAt(ii);
            itemVector.addElement(item);
            break;
          }
        }
        // Refreshes the array from the vector, because the move above changed the vector only.
        itemVector.copyInto(items);
        // Clears the parent-node cache before getNode fills it for this run.
        TemplateItem.resetCachedParentNodes();

        if (project != null) {
          for (int ii = 0; ii < count; ++ii) {
            // Resolves every item's node up front, before any file is written.
            items[ii].getNode(project, destDirectory, projectPackage);
          }
        }

        for (int ii = 0; ii < count; ii++) {
          // After a stop, the remaining items are passed over without work, so the loop runs out
          // quietly.
          if (stopped ||
              (!items[ii].getGenerate() && !items[ii].getMerge())) {
            // do nothing
          } else {
            Vector items2generate = new Vector();

            items2generate.addElement(items[ii]);

            // see if next item is for the same output filename
            while (count > ii+1 && items[ii].compareTo(items[ii+1]) == 0) {
              ii++;
              if (items[ii].getGenerate() || items[ii].getMerge()) {
                items2generate.addElement(items[ii]);
              }
            }

            // Holding the lock keeps stopThread from setting the flag in the middle of one output
            // file.
            synchronized(lock) {
              processItems(items2generate, itemVector);

              if (stopped) {
                break;
              } else {
                try {
                  // Brief pause between files. stopThread's notify ends the wait early, and the
                  // flag is then seen on the next pass.
                  lock.wait(20);
                } catch (InterruptedException e) { }
              }
            }
          }
        }
        // Runs only after all files exist, so package nodes can be made for the directories that
        // were written.
        if (project != null && createMissingPackageNodes) {
          TemplateItem.createMissingPackageNodes(project, projectPackage);
        }

        TemplateItem.resetCachedParentNodes();
      }

      // A stopped run sends no final event, so listeners never see completion for it.
      if (!stopped) {
        closeErrorLog();
        ChangeEvent ce = new ChangeEvent(itemVector);
        // Setting the index to size() marks that no item is current, which signals the end of the
        // run.
        itemVector.setCurrentIndex(itemVector.size());
        fireStateChanged(ce);
      }
    }

    protected void setVector(TemplateItemVector value) {
      itemVector = value;
    }

    /////////////////////////////////////////////////////////
    TemplateThread() {
      super();
      // Daemon, so an unfinished generation does not keep the VM alive.
      setDaemon(true);
    }
  }

  // one-line templates run by the find, extract and change methods
  private String[] convertToJavaTypeTemplate;
  private String[] shtmlNamesTemplate;
  private String[] inheritedInterfacesTemplate;
  private String[] passwordHintTemplate;
  private String[] userNameHintTemplate;
  private String[] urlHintTemplate;
  private String[] driverHintTemplate;
  private String[] changePasswordTemplate;
  private String[] changeUserNameTemplate;
  private String[] uiFieldsTemplate;
  private String[] allStructsTemplate;
  private String[] uiStructsTemplate;
  private String[] structArraysTemplate;
  private String[] allInterfacesTemplate;
  private String[] factoryInterfacesTemplate;

  /**
   * The vector most recently passed to doIt. setSrcFile clears it.
   */
  public TemplateItemVector doItVector;
  public TemplateThread templateThread;
  private boolean stopped;

  /**
   * Guards stopped and the processing of one output-file group between the worker thread and
   * stopThread.
   */
  private Object lock = new Object();
  private boolean createMissingPackageNodes = true;
  /**
   * Set from the project's BraceStyle property. When true, a trailing '{' is moved to its own line
   * on output.
   */
  private boolean separateBraceLines = false;

  private Vector errorMessages;
  private JTextArea errorLogArea;
  private int loadCount;
  private int errorCount;
  /**
   * Parsed Macros.template. It stays null if loading failed, and then findTemplates and
   * runTemplateLines do nothing.
   */
  private LineItemVector macrosVector;
  private IdlIdl idlRoot;
  private PipedWriter errorLogWriter;
  private TemplateLanguage language;
  private Node idlNode;
  private Component parentComponent;
  private JBProject project;
  private String projectPackage;
  private String templateDirectory;
  private String webAppDirectory;
  private String destDirectory;

  /**
   * Closes the error log writer, if any.
   */
  private void closeErrorLog() {
    // The writer is nulled even if close fails, so later log calls skip the pipe.
    if (errorLogWriter != null) {
      try {
        errorLogWriter.flush();
        errorLogWriter.close();
      }
      catch (IOException e) {
      }
      errorLogWriter = null;
    }
  }

  private void onStop() {
    // nothing to release yet
  }

  /**
   * Asks the generating thread to stop and closes the error log.
   */
  public void stopThread() {
    // Sets the flag under the same lock the worker holds per file, and wakes its 20 ms wait.
    synchronized (lock) {
      stopped = true;
      lock.notify();
    }
    onStop();
    // Closing the log after signalling means messages from the file in progress may no longer
    // reach the pipe.
    closeErrorLog();
  }

  /**
   * Starts a thread that generates every item of the vector whose
   * generate or merge flag is set.
   *
   * @param itemVector the collection of items to work with
   */
  public void doIt(TemplateItemVector itemVector)
  {
    // Counters and the stop flag are reset before the new thread starts, so a previous stop does
    // not carry over.
    doItVector = itemVector;
    errorCount = 0;
    loadCount = 0;
    templateThread = new TemplateThread();
    stopped = false;
    templateThread.setVector(itemVector);
    templateThread.start();
  }

  /**
   * Runs all of the items in a subset where all items have the same
   * output file name.
   *
   * @param itemsInSameFile the subset of items, all with the same
   *                        <code>OutputFileName</code>
   * @param itemVector the whole collection of items
   */
  private void processItems(Vector itemsInSameFile, TemplateItemVector itemVector) {
    // Read once per group, from the first item's input file, and reused for the rest of the group.
    LineItemVector templateLines = null;
    // Shared by every item of the group while its template is processed.
    Vector generatedMacros = new Vector();
    ChangeEvent ce = new ChangeEvent(itemVector);

    for (int ii = 0; ii < itemsInSameFile.size(); ii++) {
      TemplateItem item = (TemplateItem)itemsInSameFile.elementAt(ii);
      // Marks which item is current for listeners handling the events fired below.
      itemVector.setCurrentIndex(itemVector.indexOf(item));
      item.setGenerateError(false);
      item.setGenerateComplete(false);

      appendErrorLog(MessageFormat.format("<tt><b>{0}</b>  {1} -> {2}</tt>",
                                          item.getObject().getObjectName(),
                                          item.getShortInputFilename(),
                                          item.getShortOutputFilename()));
      // Read in the template file if necessary
      if (templateLines == null)
      {
        try {
          templateLines = readTemplateFile(item.getInputFilename(), false);
        }
        catch (Exception e) {
          //message already printed out
        }
        // A failed read was already logged by readTemplateFile. The item is only flagged, and the
        // next item in the group retries the read.
        if (templateLines == null) {
          item.setGenerateError(true);
        }
      }
      // Process each line
      if (templateLines != null) {
        LineItemVector outputLines = language.ProcessTemplate(item,
                                                              templateLines,  //templateLines
                                                              generatedMacros,  //macrosVector
                                                              null,
                                                              null);
        // Write output file if we have something to write and a place to put it
        if (outputLines != null && item.getOutputFilename() != null) {
          // An error flagged before writing is kept even when the write succeeds.
          if (item.getGenerateError()) {
            // write the file but keep the earlier error
            writeOutputFile(item, outputLines);
          }
          else {
            // writeOutputFile returns true on failure, which is why its result goes straight into
            // the error flag.
            item.setGenerateError(writeOutputFile(item, outputLines));
          }
        }
      }
      item.setGenerateComplete(true);
      // Fired once per item, after its complete flag is set.
      fireStateChanged(ce);
    }

  }

  /**
   * Writes *outputLines to file whose name is <code>getOutputFilename()</code>.
   *
   * @param item the current <code>TemplateItem</code> that defines the output
   * @param outputLines the vector of lines to be written
   *
   * @return <i>true</i> if any error occurs writing the file
   */
  private boolean writeOutputFile(TemplateItem item, LineItemVector outputLines) {
    // Starts as failure, and only a fully written file clears it.
    boolean desiredResult = true;
    FileNode outputFileNode = null;
    String outputFileName = item.getOutputFilename();

    if (outputFileName != null) {
      Url outputUrl = new Url(new File(outputFileName));
      // Goes through the project's node rather than a plain file, so the file is written through
      // the node's output stream.
      outputFileNode = project.getNode(outputUrl);

      try {
        OutputStream outputStream = outputFileNode.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));

        //Now write the lines out
        int lineCount = outputLines.size();
        for (int ii = 0; ii < lineCount; ++ii) {
          String line = outputLines.elementAt(ii).getLine();
          int lineLength = line.length();
          // With separate brace lines, "    if (a) {" is written as "    if (a)" and then "    {".
          // Lines of one character are never split.
          if (separateBraceLines && lineLength > 1 && line.charAt(lineLength - 1) == '{') {
            String toWrite = trimTrailingSpaces(line);
            bufferedWriter.write(toWrite, 0, toWrite.length());
            bufferedWriter.newLine();
            // The brace is indented by the same leading spaces as the statement it opens.
            line = leadingSpaces(toWrite) + "{";
            lineLength = line.length();
          }
          bufferedWriter.write(line, 0, lineLength);
          bufferedWriter.newLine();
        }
        bufferedWriter.close();

        desiredResult = false; //success!
      }
      catch (Exception e) {
        appendErrorLog(TLC.format(TemplateStrings.getResourceString(13),
                                  outputFileName));
        if (e.getMessage() != null) {
          appendErrorLog(e.getMessage());
        }
      }

      // Files with no output package are attached to the project here. The node is used even after
      // a failed write.
      if (item.getOutputPackage().length() == 0) {
        outputFileNode.setParent(project); //add file to project if it did not go to the classpath
      }
    }
    if (!desiredResult) {
      errorCount++;
    }
    return desiredResult;
  }

  /**
   * Drops the last character of the line and the spaces before it.
   *
   * @param line the line in question
   * @return the shortened line
   */
  private String trimTrailingSpaces(String line) {
    // Starts one character before the end, so the last character (the brace) is always dropped.
    int ii = line.length() - 2;
    while (ii >= 0 && line.charAt(ii) == ' ') {
      --ii;
    }
    // For "  x {" this returns "  x". If only index 0 is left, the result is "" rather than that
    // one character.
    return ii > 0 ? line.substring(0, ii + 1) : "";
  }

  /**
   * appends all leading spaces
   * @param line the line in question
   * @return all leading spaces
   */
  private String leadingSpaces(String line) {
    int lineLength = line.length();
    int ii = 0;
    while (ii<lineLength && line.charAt(ii) == ' ') {
      ++ii;
    }
    // For "   foo" this returns "   "; for a line without leading spaces it returns "".
    return line.substring(0, ii);
  }

  /**
   * Reads the source file from file whose name is <code>getInputFilename()</code>
   * and creates a vector of the lines.
   *
   * @param filename the filename to read
   * @param topLevel passed on to the structuring of the lines
   *
   * @return the vector of lines
   * @exception Exception whenever an error occurs
   */
  private LineItemVector readTemplateFile(String filename, boolean topLevel)
  throws Exception
  {
    String fileLine;
    LineItemVector templateLines = new LineItemVector(filename);
    int lineNumber = 0;
    BufferedReader bufferedReader;

    try {
      // A missing file and any other open failure are both logged with their own resource message
      // and rethrown as a plain Exception carrying that text.
      bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
    }
    catch (FileNotFoundException e) {
      String outputLine = TLC.format(TemplateStrings.getResourceString(10),
                                     filename);
      appendErrorLog(outputLine);
      throw new Exception(outputLine);
    }
    catch (Exception e) {
      String outputLine = TLC.format(TemplateStrings.getResourceString(11),
                                     filename);
      appendErrorLog(outputLine);
      throw new Exception(outputLine);
    }

    try {
      while (true) {
        fileLine = bufferedReader.readLine();
        if (fileLine == null) {
          break;
        }
        else {
          // Line numbers start at 1, matching the source file.
          templateLines.addElement(new LineItem(++lineNumber, fileLine));
        }
      }
      bufferedReader.close();
      // Counts only files read to the end.
      loadCount++;
    }
    catch (Exception e) {
      String outputLine = TLC.format(TemplateStrings.getResourceString(12),
                                     filename);
      appendErrorLog(outputLine);
      throw new Exception(outputLine);
    }
    // topLevel is passed on unchanged, and the caller gets the structured lines rather than the
    // raw ones.
    return language.structureLineVector(templateLines, topLevel);
  }

  /**
   * Converts an array of strings to a LineItemVector.
   * @param templateLines the array of  strings
   * @return a LineItemVector for the template lines
   * @exception Exception whenever an error occurs
   */
  private LineItemVector parseTemplateLines(String[] templateLines)
  throws Exception
  {
    // Lines built in memory, numbered from 1 like file lines, and always structured as top level.
    LineItemVector lineItems = new LineItemVector();

    for (int ii = 0; ii<templateLines.length; ii++) {
      lineItems.addElement(new LineItem(ii + 1, templateLines[ii]));
    }
    return language.structureLineVector(lineItems, true);
  }


  /**
   * Find the information to come up with the template items from
   * the <code>Macros.template</code> file.
   *
   * @param vtiv a pre-allocated vector that gets filled with the
   *        template items found
   * @return true if no major failures and template files should
   * be attempted to be converted.
   */
  public boolean findTemplates(TemplateItemVector vtiv)
  {
    // force rebuild of list
    TemplateItem.resetCachedParentNodes();
    // Without a parsed IDL tree or macros nothing is added, yet true is still returned.
    if (idlRoot != null && macrosVector != null) {
      // Set the template file name in the process list
      TemplateItem item = new TemplateItem(idlRoot, templateDirectory + "Macros.template", null, null, null);
      Vector generatedMacros = new Vector(50);
      // Running Macros.template fills generatedMacros with one TemplateItem per file to generate,
      // with paths still relative.
      language.ProcessTemplate(item, macrosVector, generatedMacros, null, null);
      for (int ii = 0; ii < generatedMacros.size(); ++ii) {
        item = (TemplateItem)generatedMacros.elementAt(ii);
        String outputDirectory = destDirectory;
        String outputPackage = item.getOutputPackage();
        // JSP output goes to the web application directory and gets no package subdirectories.
        if (item.getOutputFilename().endsWith(".jsp") && webAppDirectory != null) {
          outputDirectory = webAppDirectory;
          outputPackage = ""; //don't add a package name
        }
        if (outputPackage.length() > 0) {
          // Only a non-empty package is added as classpath text, prefixed with the project
          // package.
          ProjectUtil.addClassPathText(projectPackage + "." + outputPackage);
        }
        if (outputPackage != null && outputPackage.length() > 0) {
          // convert outputPackage path embedded .'s to directories
          StringTokenizer st = new StringTokenizer(outputPackage, ".");
          while (st.hasMoreTokens()) {
            String aSubDir = st.nextToken();
            outputDirectory += aSubDir + File.separator;
          }
        }
        // Relative names become absolute here: output under the computed directory, input under
        // the template directory.
        item.setOutputFilename(outputDirectory + item.getOutputFilename());
        item.setInputFilename(templateDirectory + item.getInputFilename());
        vtiv.addElement(item);
        // Creates the output directory ahead of time, so writing later does not fail on a missing
        // path.
        new File(outputDirectory).mkdirs();
      }

      if (vtiv.size() > 0) {
      }
    }
    // force rebuild of list next time
    TemplateItem.resetCachedParentNodes();
    return true;
  }

  /**
   * Convert a Name to the IDL Structure that matches.
   *
   * @param structureName the name to convert
   * @return the matching IDL Structure that matches.
   */
  public IdlStructure nameToIdlStructure(String structureName)
  {
    IdlObjectEnumeration structureEnum;
    IdlStructure currentStructure;

    // An unqualified name is searched in the modules, then at the top level
    if (structureName.indexOf(".") < 0) {
      // search the structures of each module
      IdlObjectEnumeration moduleEnum = idlRoot.getContaineeByType("module");
      while (moduleEnum != null && moduleEnum.hasMoreElements()) {
        IdlObject module = (IdlModule)moduleEnum.nextElement();
        // Adds nested modules to the enumeration being walked, so modules at every depth are
        // searched.
        module.appendModuleChildren(moduleEnum);
        structureEnum = module.getContaineeByType("structure");
        while (structureEnum != null && structureEnum.hasMoreElements()) {
          currentStructure = (IdlStructure)structureEnum.nextElement();
          if (currentStructure.getObjectName().equals(structureName)) {
            return currentStructure;
          };
        }
      }
      // then all top-level structures
      structureEnum = idlRoot.getContaineeByType("structure");
      while (structureEnum != null && structureEnum.hasMoreElements()) {
        currentStructure = (IdlStructure)structureEnum.nextElement();
        if (currentStructure.getObjectName().equals(structureName)) {
          return currentStructure;
        };
      }
    }
    else {
      IdlObject module = IdlObject.findObjectParentByFullName(structureName);
      if (module != null) {
        structureEnum = module.getContaineeByType("structure");
        while (structureEnum != null && structureEnum.hasMoreElements()) {
          currentStructure = (IdlStructure)structureEnum.nextElement();
          if (currentStructure.getObjectValue().equals(structureName)) {
            return currentStructure;
          }
        }
      }
    }
    // A failed lookup is reported on stderr and returns null.
    System.err.println("TemplateEngine nameToIdlStructure() failed for " + structureName);
    return null;
  }

  /**
   * Convert a Name to the IDL Interface that matches.
   *
   * @param interfaceName the name to convert
   * @return the matching IDL Interface that matches.
   */
  public IdlInterface nameToIdlInterface(String interfaceName)
  {
    IdlObjectEnumeration interfaceEnum;
    IdlInterface currentInterface;

    // An unqualified name is searched in the modules, then at the top level
    if (interfaceName.indexOf(".") < 0) {
      // search the interfaces of each module
      IdlObjectEnumeration moduleEnum = idlRoot.getContaineeByType("module");
      while (moduleEnum != null && moduleEnum.hasMoreElements()) {
        IdlObject module = (IdlModule)moduleEnum.nextElement();
        module.appendModuleChildren(moduleEnum);
        interfaceEnum = module.getContaineeByType("interface");
        while (interfaceEnum != null && interfaceEnum.hasMoreElements()) {
          currentInterface = (IdlInterface)interfaceEnum.nextElement();
          if (currentInterface.getObjectName().equals(interfaceName)) {
            return currentInterface;
          }
        }
      }
      // then all top-level interfaces
      interfaceEnum = idlRoot.getContaineeByType("interface");
      while (interfaceEnum != null && interfaceEnum.hasMoreElements()) {
        currentInterface = (IdlInterface)interfaceEnum.nextElement();
        if (currentInterface.getObjectName().equals(interfaceName)) {
          return currentInterface;
        }
      }
    }
    else {
      IdlObject module = IdlObject.findObjectParentByFullName(interfaceName);
      if (module != null) {
        interfaceEnum = module.getContaineeByType("interface");
        while (interfaceEnum != null && interfaceEnum.hasMoreElements()) {
          currentInterface = (IdlInterface)interfaceEnum.nextElement();
          if (currentInterface.getObjectValue().equals(interfaceName)) {
            return currentInterface;
          }
        }
      }
    }
    System.err.println("TemplateEngine nameToIdlInterface() failed for " + interfaceName);
    return null;
  }

  /**
   * Finds all fields matching a particular object name
   *
   * @param objectName the object name to find fields from
   * @param fieldNames the vector to fill with fields found
   * @return true if no incidents occured
   */
  public boolean findUIFields(String objectName, Vector fieldNames)
  {
    String[] tempTemplateLines = uiFieldsTemplate;
    // The first line holds the "%" placeholder. For "Person" it becomes [FOR
    // nameToStructure("Person")].
    String newObjectTemplate = tempTemplateLines[0];
    // Only the first "%" is replaced. The template line is expected to contain one, because
    // indexOf would return -1 otherwise.
    int percentIndex = newObjectTemplate.indexOf("%");
    newObjectTemplate = newObjectTemplate.substring(0, percentIndex) +
                        objectName +
                        newObjectTemplate.substring(percentIndex + 1);

    // A copy, so the shared uiFieldsTemplate keeps its placeholder for the next call.
    String[] templateLines = new String[tempTemplateLines.length];
    templateLines[0] = newObjectTemplate;
    for (int ii = 1; ii < tempTemplateLines.length; ii++) {
      templateLines[ii] = tempTemplateLines[ii];
    }

    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(templateLines);
      if (lineItems != null) {
        result = runTemplateLines(fieldNames, null, lineItems, "findUIFields");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Convert a Name to the IDL Field that matches.
   *
   * @param structure the structure to find the field in
   * @param fieldName the name to find
   * @return the matching IDL Field that matches.
   */
  public IdlField nameToIdlField(IdlStructure structure,
                                 String fieldName)
  {
    IdlField field;
    // Returns the first field with the given name, or null when the structure has none.
    IdlObjectEnumeration fieldEnum = structure.getContaineeByType("field");
    if (fieldEnum != null) {
      while (fieldEnum.hasMoreElements()) {
        field = (IdlField)fieldEnum.nextElement();
        if (field.getObjectName().equals(fieldName)) {
          return field;
        }
      }
    }
    return null;
  }

  /**
   * Convert the passed string from IDL into a java type and return it as the string.
   *
   * @param IdlTypeString the name to convert
   * @param newNames the vector to fill with resulting java types
   * @return true if no incidents occured
   */
  public boolean convertStringToJavaType(String IdlTypeString, Vector newNames)
  {
    Vector templateArgs = new Vector();
    // The IDL type text is handed to the template as its single argument.
    templateArgs.addElement(new IdlString(idlRoot, IdlTypeString));
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(convertToJavaTypeTemplate);
      if (lineItems != null) {
        result = runTemplateLines(newNames, templateArgs, lineItems, "convertStringToJavaType");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Find the names of all the unique SHTML Files.
   *
   * @param shtmlNames the resulting list of unique shtml file names.
   * @return true if no incidents occured
   */
  public boolean extractSHTMLNames(Vector shtmlNames)
  {
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(shtmlNamesTemplate);
      if (lineItems != null) {
        result = runTemplateLines(shtmlNames, null, lineItems, "extractSHTMLNames");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Find all of the implemented interfaces for the specified structure name.
   *
   * @param structureName the string name for the structure to lookup
   * @param interfacesList the resulting files
   * @return true if no incidents occured
   */
  public boolean extractInheritedInterfaces(String structureName, Vector interfacesList)
  {
    Vector templateArgs = new Vector();
    templateArgs.addElement(new IdlString(idlRoot, structureName));
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(inheritedInterfacesTemplate);
      if (lineItems != null) {
        result = runTemplateLines(interfacesList, templateArgs, lineItems, "extractInheritedInterfaces");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Look for hint on password.
   *
   * @param password the resulting password
   * @return true if no incidents occured
   */
  public boolean extractDatabaseHintPassword(String structureName, Vector password)
  {
    Vector templateArgs = new Vector();
    templateArgs.addElement(new IdlString(idlRoot, structureName));
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(passwordHintTemplate);
      if (lineItems != null) {
        result = runTemplateLines(password, templateArgs, lineItems, "extractDatabaseHintPassword");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Look for hint on user name.
   *
   * @param userName the resulting user name
   * @return true if no incidents occured
   */
  public boolean extractDatabaseHintUserName(String structureName, Vector userName)
  {
    Vector templateArgs = new Vector();
    templateArgs.addElement(new IdlString(idlRoot, structureName));
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(userNameHintTemplate);
      if (lineItems != null) {
        result = runTemplateLines(userName, templateArgs, lineItems, "extractDatabaseHintUserName");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Look for hint on url.
   *
   * @param URL the resulting URL
   * @return true if no incidents occured
   */
  public boolean extractDatabaseHintUrl(String structureName, Vector URL)
  {
    Vector templateArgs = new Vector();
    templateArgs.addElement(new IdlString(idlRoot, structureName));
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(urlHintTemplate);
      if (lineItems != null) {
        result = runTemplateLines(URL, templateArgs, lineItems, "extractDatabaseHintUrl");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Look for hint on driver.
   *
   * @param driver the resulting driver class name
   * @return true if no incidents occured
   */
  public boolean extractDatabaseHintDriver(String structureName, Vector driver)
  {
    Vector templateArgs = new Vector();
    templateArgs.addElement(new IdlString(idlRoot, structureName));
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(driverHintTemplate);
      if (lineItems != null) {
        result = runTemplateLines(driver, templateArgs, lineItems, "extractDatabaseHintDriver");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Write out hint for password.
   *
   * @param oldPassword the old password to replace
   * @param newPassword the new password to use
   * @return true if no incidents occured
   */
  public boolean changeDatabaseHintPassword(String oldPassword, String newPassword)
  {
    Vector newLines = new Vector();
    Vector templateArgs = new Vector();
    // The two arguments are passed to the template in order: old value first, then the new one.
    templateArgs.addElement(new IdlString(idlRoot, oldPassword));
    templateArgs.addElement(new IdlString(idlRoot, newPassword));
    boolean result = false;
    try {
      // The lines produced by the template are collected into newLines and then discarded; only
      // the success flag is returned.
      LineItemVector lineItems = parseTemplateLines(changePasswordTemplate);
      if (lineItems != null) {
        result = runTemplateLines(newLines, templateArgs, lineItems, "changeDatabaseHintPassword");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Write out hint for user name.
   *
   * @param oldUserName the old user name to replace
   * @param newUserName the new user name to use
   * @return true if no incidents occured
   */
  public boolean changeDatabaseHintUserName(String oldUserName, String newUserName)
  {
    Vector newLines = new Vector();
    Vector templateArgs = new Vector();
    templateArgs.addElement(new IdlString(idlRoot, oldUserName));
    templateArgs.addElement(new IdlString(idlRoot, newUserName));
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(changeUserNameTemplate);
      if (lineItems != null) {
        result = runTemplateLines(newLines, templateArgs, lineItems, "changeDatabaseHintUserName");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Beginning with the names space, find all of the structure names in the modules
   *
   * @param structNames the resulting structures
   * @return true if no incidents occured
   */
  public boolean findAllStructures(Vector structNames)
  {
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(allStructsTemplate);
      if (lineItems != null) {
        result = runTemplateLines(structNames, null, lineItems, "findAllStructures");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Find all of names of structures that may be manipulated as
   * UI.
   *
   * @param structNames the resulting structures that match UI
   * @return true if no incidents occured
   */
  public boolean findUIStructures(Vector structNames)
  {
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(uiStructsTemplate);
      if (lineItems != null) {
        result = runTemplateLines(structNames, null, lineItems, "findUIStructures");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Find the names of sequences or arrays that are found in the UI Structurs.
   *
   * @param newStructs the resulting sequences or arrays
   * @return true if no incidents occured
   */
  public boolean findStructureArrays(Vector newStructs)
  {
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(structArraysTemplate);
      if (lineItems != null) {
        result = runTemplateLines(newStructs, null, lineItems, "findStructureArrays");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Find all of the implemented interfaces
   *
   * @param allInterfaces the resulting interfaces
   * @return true if no incidents occured
   */
  public boolean findAllInterfaces(Vector allInterfaces)
  {
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(allInterfacesTemplate);
      if (lineItems != null) {
        result = runTemplateLines(allInterfaces, null, lineItems, "findAllInterfaces");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Find all of the factory interfaces
   *
   * @param factoryInterfaces the resulting interfaces
   * @return true if no incidents occured
   */
  public boolean findFactoryInterfaces(Vector factoryInterfaces)
  {
    boolean result = false;
    try {
      LineItemVector lineItems = parseTemplateLines(factoryInterfacesTemplate);
      if (lineItems != null) {
        result = runTemplateLines(factoryInterfaces, null, lineItems, "findFactoryInterfaces");
      }
    }
    catch (Exception e) { //do nothing
    }
    return result;
  }

  /**
   * Execute the template lines.
   *
   * @param resultVector the resulting vector after executing the template
   * @param templateArgs the template arguments to use if any
   * @param lineItems the line items to execute
   * @param lineItemName the name of the template
   * @return true if successful
   */
  private boolean runTemplateLines(Vector resultVector, Vector templateArgs, LineItemVector lineItems, String lineItemName)
  {
    // only runs once Macros.template has been loaded
    boolean result = false;
    // Returns false if Macros.template was never loaded, even when the lines themselves are valid.
    if (lineItems != null && macrosVector != null)
    {
      TemplateItem item = new TemplateItem(idlRoot, "", null, null, null);
      Vector generatedMacros = new Vector();

      // The template is processed as a macro body under a fixed macro name, receiving templateArgs
      // as its arguments.
      LineItemVector outputLines = language.ProcessTemplate(item, lineItems,
                                              generatedMacros, "DUMMYMACRONAME",
                                              templateArgs);
      // All generated lines are appended to the caller's vector, and nothing in it is cleared
      // first.
      while (outputLines.hasMoreElements()) {
        resultVector.addElement(outputLines.nextElement());
      }
      result = true;
    }
    return result;
  }

  /**
   * Recursive function to dump the IDL tree.
   *
   * @param siblings the siblings of objects to dump
   * @param indentLevel the recursive depth
   */
  private void dumpIdlTree(IdlObjectEnumeration siblings, int indentLevel)
  {
    String indentString = "                                                       ";
    int indentSize = indentString.length();
    // Indentation is 3 spaces per level, capped at the length of the blank string above.
    if (indentSize > indentLevel * 3) {
      indentSize = indentLevel * 3;
    }
    indentString = indentString.substring(0, indentSize);
    IdlObjectEnumeration childEnum = new IdlObjectEnumeration(siblings);

    // Print out the names and recursively all of the children
    while (siblings.hasMoreElements()) {
      IdlObject idlObject = siblings.nextElement();
      appendErrorLog(MessageFormat.format(TemplateStrings.getResourceString(7),
                                           indentString,
                                           idlObject.getObjectName(),
                                           idlObject.getObjectType(),
                                           idlObject.getObjectValue(),
                                           idlObject.getObjectPackageName()));

      // Each node's children are dumped directly below it, one level deeper.
      childEnum = idlObject.getChildren();
      if (childEnum != null) {
        dumpIdlTree(childEnum, indentLevel + 1);
      }
    }
  }

  /**
   * Takes generic IDL types and copies into IdlTypes
   *
   * @param parentIdlObject the IDL object parent - also is declaring type
   * @param subTypes the types to record under the parent
   */
  protected void RecordSubTypes(IdlObject parentIdlObject, CotType[] subTypes) throws Exception {
    // Converts parsed types into IDL tree nodes under the parent, recursing into modules and
    // interface bodies. Any unresolved reference throws with resource message 3.
    for (int ii = 0; ii < subTypes.length; ii++) {
      if (subTypes[ii] instanceof CotModule) {
        CotModule ourModule = (CotModule)subTypes[ii];
        IdlModule newModule = new IdlModule(parentIdlObject, new CotObjectInterface(ourModule));
        parentIdlObject.addChild(newModule);
        RecordSubTypes(newModule, ourModule.getDeclaredTypes());
      }
      else if (subTypes[ii] instanceof CotStruct) {
        CotStruct ourStruct = (CotStruct)subTypes[ii];
        CotObjectInterface coi = new CotObjectInterface(ourStruct);
        IdlStructure newStruct = new IdlStructure(parentIdlObject, coi);
        parentIdlObject.addChild(newStruct);

        // Extensible structs are tagged with a marker child and record all their members, not just
        // the declared ones.
        boolean isExtensible = ourStruct.isExtensible();
        if (isExtensible) {
          newStruct.addChild(new IdlExtensibleStruct(newStruct, null));
        }
        // Walk thru members collection pulling out implemented fields
        CotMember[] cotMembers = isExtensible ? ourStruct.getMembers() : ourStruct.getDeclaredMembers();
        for (int jj = 0; jj < cotMembers.length; jj++) {

          String typeName = cotMembers[jj].getType().getName();
          // A name containing "::" refers to a type declared elsewhere. Registering it makes sure
          // the root can wrap it, and a missing wrapper fails the whole conversion.
          if (typeName.indexOf("::") >= 0) {
            IdlObject memberType = null;
            try {
              CotType cotType = registerIdlType(ourStruct, cotMembers[jj].getType().getCotType());
              memberType = idlRoot.getWrapper(cotType);
            }
            catch (Exception e) {
            }

            if (memberType == null) {
              throw new Exception(TLC.format(TemplateStrings.getResourceString(3),
                                             typeName, newStruct.getObjectName()));
            }
          }

          coi = new CotObjectInterface(cotMembers[jj]);
          newStruct.addChild(new IdlField(newStruct, coi));
        }
      }
      else if (subTypes[ii] instanceof CotAlias) {
        CotAlias ourTypedef = (CotAlias)subTypes[ii];
        CotObjectInterface coi = new CotObjectInterface(ourTypedef);
        IdlObject newTypeDef = new IdlTypedef(parentIdlObject, coi);
        parentIdlObject.addChild(newTypeDef);

        CotType ci_type = ourTypedef.getComponentType();
        // flag typedefs of sequences
        if (ci_type.isSequence()) {
          newTypeDef.addChild(new IdlTypedefSequence(newTypeDef, coi));
        }
      }
      else if (subTypes[ii] instanceof CotInterface) {
        CotInterface iFace = (CotInterface)subTypes[ii];
        // abstract interfaces are skipped
        if (!iFace.isAbstract()) {
          CotObjectInterface coi = new CotObjectInterface(iFace);
          IdlInterface newInterface = new IdlInterface(parentIdlObject, coi);
          parentIdlObject.addChild(newInterface);


          // See if we support abstracts - if so, flag the node with an abstract child
          if (iFace.isAbstract()) {
            newInterface.addChild(new IdlAbstract(newInterface));
          }
          // Save off subtypes of interfaces
          RecordSubTypes(newInterface, iFace.getDeclaredTypes());


          CotTypeIdentifier[] parents = iFace.getParents();
          for (int jj = 0; jj < parents.length; jj++) {
            boolean parentFound = false;
            String typeName = parents[jj].getName();

            // First pass - check locally
            IdlObjectEnumeration interfaceEnum = parentIdlObject.getContaineeByType("interface");
            while (interfaceEnum != null && interfaceEnum.hasMoreElements()) {
              IdlInterface idlInterface = (IdlInterface)interfaceEnum.nextElement();
              if (typeName.equals(idlInterface.getObjectName())) {
                newInterface.addChild(idlInterface);
                parentFound = true;
                break;
              }
            }
            if (!parentFound) {
              IdlObject memberType = null;
              try {
                CotType cotType = parents[jj].getCotType();
                registerIdlType(iFace, cotType);
                memberType = idlRoot.getWrapper(cotType);
              }
              catch (Exception e) {
              }

              // Parents must wrap to an interface; any other kind of type fails just as a missing
              // one does.
              if (memberType == null || !(memberType instanceof IdlInterface)) {
                throw new Exception(TLC.format(TemplateStrings.getResourceString(3),
                                               typeName, newInterface.getObjectName()));
              }
              else {
                newInterface.addChild(memberType);
              }
            }
          }

          // Walk thru members collection pulling out implemented fields
          CotMember[] members = iFace.getMembers();
          for (int jj = 0; jj < members.length; ++jj) {
            CotMember cotMember = members[jj];
            if (cotMember instanceof CotAttribute) {
              if (cotMember.getType().getName().indexOf("::") >= 0) {
                IdlObject memberType = null;
                try {
                  CotType cotType = cotMember.getType().getCotType();
                  registerIdlType(iFace, cotType);
                  memberType = idlRoot.getWrapper(cotType);
                }
                catch (Exception e) {
                }

                if (memberType == null) {
                  throw new Exception(TLC.format(TemplateStrings.getResourceString(3),
                      cotMember.getType().getName(), newInterface.getObjectName()));
                }
              }

              coi = new CotObjectInterface(cotMember);
              IdlObject attribute = new IdlAttribute(newInterface, coi);
              newInterface.addChild(attribute);

              if (((CotAttribute)cotMember).isReadonly()) {
                attribute.addChild(new IdlReadonly(attribute, coi));
              }
            }
            else if (cotMember instanceof CotOperation) {
              // A return type that cannot be resolved to a type fails the conversion.
              if (cotMember.getType() != null &&
                  cotMember.getType().getCotType() == null) {
                throw new Exception(TLC.format(TemplateStrings.getResourceString(3),
                                               cotMember.getType().getName(), cotMember.getName()));
              }
              coi = new CotObjectInterface(cotMember);
              IdlObject operation = new IdlMethod(newInterface, coi);
              newInterface.addChild(operation);
              if (((CotOperation)cotMember).isOneway()) {
                operation.addChild(new IdlOneway(operation, coi));
              }

              CotArgument[] arguments = ((CotOperation)cotMember).getArguments();
              if (arguments != null) {
                for (int ee = 0; ee < arguments.length; ee++) {
                  IdlObject operationParameter = null;

                  // Value and value box arguments are not registered; only other "::" references
                  // are.
                  if (!(arguments[ee].getType().getCotType() instanceof CotValueBox) &&
                      !(arguments[ee].getType().getCotType() instanceof CotValue) &&
                      arguments[ee].getType().getName().indexOf("::") >= 0) {
                    IdlObject memberType = null;
                    try {
                      CotType cotType = arguments[ee].getType().getCotType();
                      registerIdlType(iFace, cotType);
                      memberType = idlRoot.getWrapper(cotType);
                    }
                    catch (Exception e) {
                    }

                    if (memberType == null) {
                      throw new Exception(TLC.format(TemplateStrings.getResourceString(3),
                          arguments[ee].getType().getName(), operation.getObjectName()));
                    }
                  }
                  CotObjectInterface coiParameter = new CotObjectInterface(arguments[ee]);
                  try {
                    operationParameter = new IdlMethodParameter(operation, coiParameter);
                  }
                  catch (Exception e) {
                  }
                  if (operationParameter == null){
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(3),
                                                   arguments[ee].getType().getName(), operation.getObjectName()));
                  }
                  else {
                    operation.addChild(operationParameter);
                  }

                  // Each recorded parameter gets a mode child built from the same argument.
                  if (operationParameter != null) {
                    operationParameter.addChild(new IdlMethodParameterMode(operationParameter, coiParameter));
                  }
                }
              }
              CotTypeIdentifier[] cotRaises = ((CotOperation)cotMember).getRaisesSpecifiers();
              if (cotRaises != null) {
                for (int ee = 0; ee < cotRaises.length; ee++) {
                  IdlObject exceptionObject = null;

                  try {
                    // Exceptions are registered only when scoped, but every raised exception must
                    // have a wrapper.
                    if (cotRaises[ee].getName().indexOf("::") >= 0) {
                      registerIdlType(iFace, cotRaises[ee].getCotType());
                    }
                    exceptionObject = idlRoot.getWrapper(cotRaises[ee].getCotType());
                  }
                  catch (Exception e) {
                  }
                  if (exceptionObject == null){
                    throw new Exception(TLC.format(TemplateStrings.getResourceString(3),
                                                   cotRaises[ee].getName(), operation.getObjectName()));
                  }
                  else {
                    CotObjectInterface coiParameter = new CotObjectInterface(cotRaises[ee]);
                    operation.addChild(exceptionObject);
                  }
                }
              }
            }
          }
        }
      }
      else if (subTypes[ii] instanceof CotEnum) {
        CotEnum ourEnum = (CotEnum)subTypes[ii];
        CotObjectInterface coi = new CotObjectInterface(ourEnum);
        IdlObject newEnum = new IdlEnumeration(parentIdlObject, coi);
        parentIdlObject.addChild(newEnum);

        // Walk thru constants adding them as children

        CotMember[] members = ourEnum.getDeclaredMembers();
        if (members != null) {
          for (int jj = 0; jj < members.length; ++jj) {
            CotMember enumArg = members[jj];
            // pass the position of the constant along
            coi = new CotObjectInterface(enumArg, jj);
            newEnum.addChild(new IdlField(newEnum, coi));
          }
        }
      }
      else if (subTypes[ii] instanceof CotException) {
        CotException ourException = (CotException)subTypes[ii];
        CotObjectInterface coi = new CotObjectInterface(ourException);
        IdlObject newException = new IdlException(parentIdlObject, coi);
        parentIdlObject.addChild(newException);
        CotMember[] members = ourException.getDeclaredMembers();

        // Walk thru members adding them as children
        if (members != null) {
          for (int jj = 0; jj < members.length; ++jj) {
            CotMember member = members[jj];
            coi = new CotObjectInterface(member);
            newException.addChild(new IdlField(newException, coi));
          }
        }
      }
      else if (subTypes[ii] instanceof CotUnion) {
        CotUnion ourUnion = (CotUnion)subTypes[ii];
        CotObjectInterface coi = new CotObjectInterface(ourUnion);
        IdlObject newUnion = new IdlUnion(parentIdlObject, coi);
        parentIdlObject.addChild(newUnion);

        // Walk thru cases adding them as children
        CotMember[] members = ourUnion.getDeclaredMembers();
        if (members != null) {
          for (int jj = 0; jj < members.length; ++jj) {
            CotMember caseOfUnion = members[jj];
            coi = new CotObjectInterface(caseOfUnion);
            newUnion.addChild(new IdlField(newUnion, coi));
          }
        }
      }
      // constants
      else if (subTypes[ii] instanceof CotConst) {
        CotConst ourConst = (CotConst)subTypes[ii];
        CotObjectInterface coi = new CotObjectInterface(ourConst);
        parentIdlObject.addChild(new IdlConst(parentIdlObject, coi));
      }
      else if (subTypes[ii] instanceof CotEStructFwdDecl) {
        CotEStructFwdDecl expandedDeclaration = (CotEStructFwdDecl)subTypes[ii];
        // A forward declaration is recorded only while it has no struct behind it, as an
        // extensible structure.
        if (expandedDeclaration.getStruct() == null) {
          CotObjectInterface coi = new CotObjectInterface(expandedDeclaration);
          IdlObject idlSS = new IdlStructure(parentIdlObject, coi);
          parentIdlObject.addChild(idlSS);
          idlSS.addChild(new IdlExtensibleStruct(idlSS, null));
        }
      }
    }
  }

  /**
   * Makes sure the IDL file that declares a referenced type is recorded
   * under the IDL root.
   *
   * @param topLevel the type holding the reference
   * @param definingObject the referenced type
   * @return the referenced type without its sequence or array wrappers
   */
  private CotType registerIdlType(CotType topLevel, CotType definingObject) throws Exception {
    // strip sequences and arrays
    CotType cotType = definingObject;
    // Strips wrappers: a sequence of arrays of T resolves to T.
    while (cotType.isSequence() || cotType.isArray()) {
      cotType = cotType.getComponentType();
    }
    String objName = cotType.getDeclaringFile().getName();
    IdlObjectEnumeration moduleEnum = idlRoot.getChildren();
    while (moduleEnum.hasMoreElements()) {
      IdlObject aLevelObject = moduleEnum.nextElement();
      if (aLevelObject instanceof IdlIdl) {
        // Each IDL file is recorded once under the root. A file already present, compared by path
        // without case, is not read again.
        if (aLevelObject.getObjectName().equalsIgnoreCase(toPlatformPath(objName))) {
          return cotType;
        }
      }
    }

    String packageName = "";
    String nickName = "";

    CotFiles files = null;
    if (idlNode instanceof IDLFileNode) {
      CotSourceFile srcFile = ((IDLFileNode)idlNode).getCotSourceFile();
      files = srcFile.getCotFiles();
    }
    else if (idlNode instanceof JavaFileNode){
      files = new IDLFiles((JavaFileNode) idlNode);
    }

    if (files != null) {
      String fullName = files.getJavaName(topLevel.getDeclaringFile(), cotType);
      nickName = cotType.getDeclaringType().getName();

      int divider;
      // The part of the Java name before its last dot is the package. A name without a dot means
      // no package.
      if ((divider = fullName.lastIndexOf(".")) > 0) {
        packageName = fullName.substring(0, divider);
        // the package is already known
        if (IdlObject.findObjectParentByFullName(packageName) != null) {
          return cotType;
        }
        Enumeration keys = TemplateLanguage.javaNames.keys();
        while (keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          String value = (String)TemplateLanguage.javaNames.get(key);
          // javaNames maps a declaring type's name to its package. A pair already mapped here was
          // recorded before.
          if (key.equals(nickName) && value.equals(packageName)) {
            return cotType;
          }
        }
      }
      else {
        packageName = "";
      }
    }

    Vector vtiv = new Vector();
    CotType nexType = cotType;
    while (nexType != null) {
      if (nexType instanceof CotModule) {
        // Inserting at index 0 orders the enclosing modules outermost first.
        vtiv.insertElementAt(nexType, 0);
      }
      if (nexType.getDeclaringType() == null) {
        break;
      }
      nexType = nexType.getDeclaringType();
    }
    CotType[] enums = new CotType[vtiv.size()];
    vtiv.copyInto(enums);

    IdlIdl idlIdl = new IdlIdl(toPlatformPath(objName));
    idlRoot.addChild(idlIdl);

    // Record generic types in IDL
    boolean isFromIncludeFile = true;
    // The declaring file is recorded as an included file, so its modules are marked included.
    recordIdlTypes(idlIdl, enums, isFromIncludeFile);
    if (files != null) {
      // Stored only when the Java name could be computed, so later lookups for this pair return
      // early.
      TemplateLanguage.javaNames.put(nickName, packageName);
      idlIdl.applyIdl2Package(nickName, packageName);
    }
    return cotType;
  }

  /**
   * Records the given types under the given IDL node.
   *
   */
  private void recordIdlTypes(IdlIdl idlIdl, CotType[] enums, boolean isFromIncludeFile)
  throws Exception {

    if (idlIdl == null || enums == null) {
      return;
    }

    // Save off other types we find
    Vector vpendingList = new Vector();

    // Copy components to our IDLTree
    for (int ii = 0; ii < enums.length; ++ii) {

      // Modules go in first. The remaining types are recorded afterwards, straight under the IDL
      // node.
      if (enums[ii] instanceof CotModule) {
        CotModule ourModule = (CotModule)enums[ii];
        // data modules record their class name as a hint
        if (ourModule instanceof DMDataModule) {
          idlIdl.addHint("dataModuleClassName", ((DMDataModule)ourModule).getClassName());
        }

        // A module that is already a child is skipped, so registering a file twice does not
        // duplicate it.
        if (!idlIdl.isChild(ourModule)) {
          IdlModule newModule = new IdlModule(idlIdl, new CotObjectInterface(ourModule));
          newModule.setFromIncludeFile(isFromIncludeFile);
          newModule.addHint("included", isFromIncludeFile ? TLC.HINTVALUE_TRUE : TLC.HINTVALUE_FALSE);
          idlIdl.addChild(newModule);
          RecordSubTypes(newModule, ourModule.getDeclaredTypes());
        }
      }
      else {
        vpendingList.addElement(enums[ii]);
      }
    }

    // We need to save off any structure's etc...
    if (vpendingList.size() > 0) {
      CotType[] pending = new CotType[vpendingList.size()];
      vpendingList.copyInto(pending);
      // Save off other types we found that weren't part of a module
      RecordSubTypes(idlIdl, pending);
    }

    // Recreate our package naming cache
    idlIdl.cachePackageNames();

    // Only the main file updates the tab size; included files do not.
    if (!isFromIncludeFile){
      // Update the tab size in the message window
      updateTabSize();
    }
  }

  /**
   * Applies the package names of the current IDL node's files to the
   * given IDL tree.
   *
   */
  private void applyPackages(IdlIdl idlIdl) throws Exception {
    if (idlNode instanceof IDLFileNode) {
      CotSourceFile srcFile = ((IDLFileNode)idlNode).getCotSourceFile();
      idlIdl.apply2Package(srcFile.getCotFiles());
    }
    else if (idlNode instanceof JavaFileNode) {
      idlIdl.apply2Package(new IDLFiles((JavaFileNode) idlNode));
    }
  }

  /**
   * Resolves the given object and, recursively, all of its children.
   */
  private void resolveTree(IdlObject idlObject) {
    // The node is resolved before its children.
    idlObject.doResolve();
    IdlObjectEnumeration children = idlObject.getChildren();
    while (children.hasMoreElements()) {
      resolveTree(children.nextElement());
    }
  }

  /**
   * Reads a whole source file into a <code>SrcFile</code>.
   *
   * @param filename the file to read
   * @return the file read, or null if nothing could be read
   */
  private CotFile readSourceFile(String filename) {
    SrcFile file = null;
    if (filename != null) {
      try {
        FileInputStream stream = new FileInputStream(filename);
        // Reads as many bytes as available() reports, in a single read. An empty file gives null.
        byte[] bytes = new byte[stream.available()];
        if (stream.read(bytes) > 0) {
          String text = new String(bytes);
          file = new SrcFile(null, text, 0, text.length());
        }
      }
      catch (Throwable e) {
        if (e.getMessage() != null) {
          appendErrorLog(e.getMessage());
        }
      }
    }
    return file;
  }

  private void updateTabSize() {
    if (errorLogArea != null) {
      // Two columns wider than the longest IDL name, so tab-aligned columns do not touch.
      errorLogArea.setTabSize(IdlObject.nLongestName + 2);
    }
  }

  /**
   * Runs the <code>javadocClass.template</code> settings template for
   * the given project.
   * @param project the project the command is being executed on
   * @return the first line of each generated entry
   */
  public static String[] getClassJavadoc(Project project) {
    StringBuffer javadoc = new StringBuffer();
    try {
      // Without the settings file, or with a project that is not a JBProject, an empty array is
      // returned.
      Url url = PropertyManager.getSettingsUrl("javadocClass.template");
      if (VFS.exists(url)) {
        String[] javadocClassTemplate = null;
        if (project instanceof JBProject) {
          TemplateEngine engine = getInstance((JBProject)project);
          javadocClassTemplate = engine.executeTemplate(url);
          // keep only the first line of each entry
          for (int line = 0; line < javadocClassTemplate.length; ++line) {
            // Keeps the text up to the first line break. An entry made only of line breaks becomes
            // "".
            StringTokenizer st = new StringTokenizer(javadocClassTemplate[line], "\r\n");
            javadocClassTemplate[line] = st.hasMoreTokens() ? st.nextToken() : "";
          }
          return javadocClassTemplate;
        }
      }
    }
    catch (Exception e) { //continue as if there was no javadoc
      e.printStackTrace();
      return new String[0];
    }
    return new String[0];
  }

  /**
   * Obtains an instance of the template engine class for the given project,
   * with the installed template directory and the project's instance
   * visibility as <code>variableVisibility</code>.
   * @param project
   * @return an instance
   */
  public static TemplateEngine getInstance(JBProject project) throws Exception {
    TemplateEngine te = new TemplateEngine();
    te.setProject(project);
    te.setTemplateDirectory(getTemplateDirectory());
    String value = project.getProperty("InstanceVisibility");
    int visibility = 0;
    if (value != null) {
      try {
        // A missing or non-numeric property leaves visibility at 0, which gives no modifiers.
        visibility = Integer.parseInt(value); //may also fail if not numeric
      }
      catch (NumberFormatException e) {
      }
    }
    // For example, Modifier.PUBLIC (1) gives "public " and 0 gives "", so templates can insert it
    // directly before a declaration.
    String modifiers = Modifier.toString(visibility);
    if (modifiers.length() > 0) {
      modifiers += " ";
    }
    te.put("variableVisibility", modifiers);

    return te;
  }

  /**
   *
   * @return the location where template files are installed
   */
  public static String getTemplateDirectory(){
    return PropertyManager.getInstallRootUrl().getFileObject().getPath() +
          File.separator + "templates" + File.separator;
  }

  /**
   * performs template to target file operation for the supplied TemplateItem
   * @return a Node of the output file
   * @param te the TemplateEngine instance to use
   * @param item a TemplateItem
   * @param externalFile if true, the standard header is requested
   */
  public Node executeTemplate(TemplateEngine te, TemplateItem item, boolean externalFile) throws Exception {
    te.put("className", item.getClassName());
    te.put("packageName", item.getOutputPackage());
    if (externalFile) {
      te.put("standardHeader", "true");
    }
    te.setProjectPackage(item.getOutputPackage());
    // A single-file run does not create package nodes afterwards.
    te.setCreateMissingPackageNodes(false);

    if (item.getObject() == null) {
      item.setObject(new EmptyIdlObject(null));
    }

    Url outputUrl = new Url(new File(item.getOutputFilename()));
    TemplateItemVector ltiv = new TemplateItemVector();
    ltiv.addElement(item);
    item.setGenerate(true);
    try {
      // The old output is deleted first, and join blocks until the worker has finished writing.
      VFS.delete(outputUrl);
      te.doIt(ltiv);
      te.templateThread.join();
    }
    catch(Exception ex) {
      // do nothing
    }
    JBProject project = te.getProject();
    // Null when the run produced no node for the output file. Any failure during the run is
    // swallowed.
    return project.findNode(outputUrl);
  }

  /**
   * Runs the template at the given URL and returns the generated lines.
   */
  public String[] executeTemplate(Url templateFileUrl)
    throws Exception {
    // A missing or unreadable file throws here, after it has been logged.
    LineItemVector templateLines = readTemplateFile(templateFileUrl.getFile(), false);
    EmptyIdlObject templateObject = new EmptyIdlObject(null);
    TemplateItem item = new TemplateItem(templateObject,"",null,null,null);
    Vector generatedMacros = new Vector();
    LineItemVector outputLines = language.ProcessTemplate(item, templateLines, generatedMacros, null, null);


    // One string per generated line, in output order.
    String[] temp = new String[outputLines.size()];
    int ii = 0;
    while (outputLines.hasMoreElements()) {
      temp[ii++] = outputLines.nextElement().getLine();
    }
    return temp;
  }

  /**
   * Adds a message to the error log and, if a log display is set,
   * writes it with the elapsed time to the log pipe.
   *
   * @param message the message to add to the log
   */
  protected void appendErrorLog(String message) {
    if (message != null) {
      // Every message is kept in errorMessages, also shared with the language. The pipe gets a
      // copy with the elapsed time only when a log display is set.
      errorMessages.addElement(message);
      if (errorLogWriter != null) {
        try {
          message = language.getFormatedElapsedTime() + message + System.getProperty("line.separator");
          errorLogWriter.write(message.toCharArray(), 0, message.length());
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Sends the ChangeEvent passed to all registered listeners.
   *
   * @param e <code>ChangeEvent</code> to fire
   */
  protected void fireStateChanged(ChangeEvent e)
  {
    if (changeListeners != null) {
      // Copies the reference first: add and remove swap in a new vector, so this loop works on a
      // stable snapshot without locking.
      Vector listeners = changeListeners;
      int count = listeners.size();
      for(int i = 0 ; i < count ; i++) {
        ((ChangeListener)listeners.elementAt(i)).stateChanged(e);
      }
    }
  }

  //store as a vector
  private transient Vector changeListeners;

  /**
   * Adds a ChangeListener to the vector of change listeners.
   *
   * @param C the ChangeListener object to be added to the vector
  */
  public synchronized void addChangeListener(ChangeListener C)
  {
    // Copy-on-write, so a fire in progress never sees the vector change. Duplicate listeners are
    // ignored.
    Vector listeners = (changeListeners == null) ?
      new Vector(2) : (Vector)changeListeners.clone();
    if (!listeners.contains(C)) {
      listeners.addElement(C);
      changeListeners = listeners;
    }
  }

  /**
   * Removes C from the vector of change listeners.
   *
   * @param C the ChangeListener to be removed
  */
  public synchronized void removeChangeListener(ChangeListener C)
  {
    if (changeListeners != null && changeListeners.contains(C)) {
      Vector listeners = (Vector) changeListeners.clone();
      listeners.removeElement(C);
      changeListeners = listeners;
    }
  }

  private String toPlatformPath(String objName) {
    // Only with a backslash separator: "a\\b\\c" becomes "a/b/c". Empty segments from doubled
    // separators are dropped.
    if (File.separator.equals("\\")) {
      // turn a Windows path into one with forward slashes
      String path = "";
      StringTokenizer st = new StringTokenizer(objName, "\\");
      while (st.hasMoreTokens()) {
        path += st.nextToken();
        if (st.hasMoreTokens()) {
          path += "/";
        }
      }
      objName = path;
    }
    return objName;
  }

  public void put(String name, String value) {
    language.put(name, value);
  }

  public IdlIdl getIdlRootObject() {
    return idlRoot;
  }

  /**
   * Rebuilds the IDL tree from the types declared in the given file.
   *
   * @param filename the name of the source file
   * @param file the parsed file, or null to only clear the tree
   * @return the declared types, or null if no file was given
   */
  public CotType[] setSrcFile(String filename, CotFile file) throws Exception {
    if (idlRoot != null) {
      // The previous tree is freed before anything else, so a failing parse leaves no tree behind.
      idlRoot.freeChildren();
    }
    idlRoot = null;
    language.resetLocalCaches();
    doItVector = null;
    // A null file only clears state and returns null.
    if (file != null) {
      if (file instanceof CotSourceFile) {
        ((CotSourceFile)file).checkReread();
      }
      idlRoot = new IdlIdl(toPlatformPath(filename));
      try {
        CotType[] declaredTypes = file.getDeclaredTypes();
        recordIdlTypes(idlRoot, declaredTypes, false);
        // Resolving happens after the whole tree is recorded and before package names are applied,
        // so references across files are in place.
        resolveTree(idlRoot);
        applyPackages(idlRoot);
        return declaredTypes;
      }
      catch (CotParseException e) {
        // Parse errors report line, column and file. Other failures report the file name only.
        String reason = e.getMessage() != null ? e.getMessage() : TemplateStrings.getResourceString(15);
        String message = MessageFormat.format(TemplateStrings.getResourceString(1), reason,
                                              String.valueOf(e.getLine()), String.valueOf(e.getColumn()),
                                              e.getFilename());
        appendErrorLog(message);
        throw new Exception(message);
      }
      catch (Exception e) {
        String reason = e.getMessage() != null ? e.getMessage() : TemplateStrings.getResourceString(15);
        String message = TLC.format(TemplateStrings.getResourceString(0), reason, filename);
        appendErrorLog(message);
        throw new Exception(message);
      }
    }
    return null;
  }

  // Methods for setting up processor
  public void setCreateMissingPackageNodes(boolean value) {
    createMissingPackageNodes = value;
  }
  public void setIdlNode(Node idlNode){
    this.idlNode = idlNode;
  }
  public void setParent(Component component) {
    parentComponent = component;
  }
  /**
   * Sets the root package name.
   *
   * @param projectPackage the desired package root name
   */
  public void setProjectPackage(String projectPackage) {
    this.projectPackage = projectPackage;
    language.setProjectPackage(projectPackage);
  }
  public String getProjectPackage(){
    return this.projectPackage;
  }
  public void setProject(JBProject project) {
    this.project = project;
    language.setProject(project);
    language.setAddinManager(project != null);
    // A project without BraceStyle keeps the previous setting.
    if (project != null && project.getProperty("BraceStyle") != null) {
      separateBraceLines = project.getProperty("BraceStyle").equals("1");
    }
  }
  public JBProject getProject() {
    return this.project;
  }
  public boolean setErrorLog(JTextArea value) {
    // Closing first means the old display thread sees the end of its pipe and exits.
    closeErrorLog();
    errorLogArea = value;

    if (value == null) {
      errorLogWriter = null;
    }
    else {
      try {
        PipedReader reader = new PipedReader();
        errorLogWriter = new PipedWriter(reader);
        // Text written to the pipe is appended to the area by this thread, off the generator
        // thread.
        RedirectDisplayThread t = new RedirectDisplayThread(reader, value);
        t.start();
      }
      catch (Exception e) {
        errorLogWriter = null;
        return false;
      }
    }
    // The language logs through the same pipe, or through nothing when the writer is null.
    language.setErrorLog(errorLogWriter);
    return true;
  }
  public String getWebAppDirectory() {
    return webAppDirectory;
  }
  public void setWebAppDirectory(String value) {
    this.webAppDirectory = value;
  }
  public String getDestDirectory() {
    return destDirectory;
  }
  public void setDestDirectory(String value) {
    destDirectory = value;
  }
  public void setTemplateDirectory(String name) throws Exception {
    // macrosVector stays null if the directory is null or Macros.template cannot be read. Failure
    // is silent here.
    macrosVector = null;
    templateDirectory = name;
    language.loadTemplateResourceBundle(templateDirectory);
    if (templateDirectory != null) {
      try {
        String filespec = templateDirectory+"Macros.template";
        macrosVector = readTemplateFile(filespec, true);
      }
      catch (Exception e) {
        //consume
      }
    }
  }

  class RedirectDisplayThread extends Thread {
    JTextArea displayArea;
    PipedReader pipeReader;
    public void run(){
      char[] cbuf = new char[512];
      try{
        int bytesRead;
        // Stops when the pipe reports end of stream, that is once the writer has been closed.
        while ((bytesRead = pipeReader.read(cbuf,0,cbuf.length)) > 0) {
          String outputString = new String(cbuf,0,bytesRead);
          if (displayArea != null){
            displayArea.append(outputString);
          }
        }
      }
      catch(IOException e){
        e.printStackTrace();
      }
    }
    RedirectDisplayThread(PipedReader reader, JTextArea textArea){
      pipeReader = reader;
      displayArea = textArea;
    }
  }

  public void doDumpIdl(){
    if (idlRoot != null) {
      IdlObjectEnumeration tempEnum = new IdlObjectEnumeration();
      tempEnum.addElement(idlRoot);
      dumpIdlTree(tempEnum, 0);
    }
  }
  public void setCommitHints( boolean bPassThroughHints ){
    TemplateLanguage.bPassThroughHints=bPassThroughHints;
  }

  public void shutDown(){
    setProject(null);
    setIdlNode(null);
    // The vector shared with the language is emptied and released, and the language is cut loose
    // from it next.
    errorMessages.removeAllElements();
    errorMessages=null;
    language.setLogVector(null);
    setParent(null);
    try{
      setTemplateDirectory(null);
    }
    catch (Exception ex ){
    }
    try{
      // A null file only clears the IDL tree and the caches.
      setSrcFile("", null);
    }
    catch (Exception ex ){
    }
  }
  ///////////////////////////////////////////////////////////////////////////
  public TemplateEngine() {

    factoryInterfacesTemplate = new String[]{
        "[FindFactoryInterfaces(this)]"
      };

    allInterfacesTemplate = new String[]{
        "[FindAllInterfaces(this)]"
      };

    structArraysTemplate = new String[]{
        "[FindStructArrays(this)]"
      };

    uiStructsTemplate = new String[]{
        "[FindUIStructs(this)]"
      };

    allStructsTemplate = new String[]{
        "[FindAllStructs(this)]"
      };

    uiFieldsTemplate = new String[]{
        "[FOR nameToStructure(\"%\")]",
        "[FindUIFields(this)]",
        "[END]"
        };

    changeUserNameTemplate = new String[]{
        "[ChangeDatabaseUserName(this)]"
      };

    changePasswordTemplate = new String[]{
        "[ChangeDatabasePassword(this)]"
      };

    driverHintTemplate = new String[]{
        "[ExtractDatabaseDriver(this)]"
      };

    urlHintTemplate = new String[]{
        "[ExtractDatabaseUrl(this)]"
      };

    userNameHintTemplate = new String[]{
        "[ExtractDatabaseUserName(this)]"
      };

    passwordHintTemplate = new String[]{
        "[ExtractDatabasePassword(this)]"
      };

    inheritedInterfacesTemplate = new String[]{
        "[ExtractInheritedInterfaces(this)]"
      };

    shtmlNamesTemplate = new String[]{
        "[ExtractSHTMLNames(this)]"
      };

    convertToJavaTypeTemplate = new String[]{
        "[ConvertStringToJavaType(this)]"
      };

    templateDirectory = null;
    language = new TemplateLanguage();
    errorMessages = new Vector();
    // Template messages end up in the same vector as the engine's own messages.
    language.setLogVector(errorMessages);
    idlRoot = null;
    macrosVector = null;
    setCommitHints( false );
    setParent(null);
  }
}
