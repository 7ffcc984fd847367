/*
 * Writes one Java source file for a SAX parser, built from the user's choices in a shared
 * SaxInterfacesAndMethods. The constructor picks a default class name SaxParser<n> that is free
 * both on disk and in the project; setClsName may replace it after asking before an overwrite, and
 * generate then produces the file. The file holds a DefaultHandler subclass whose main creates a
 * Xerces XMLReader, registers an instance of the class for each selected interface, switches on
 * each selected feature and parses the URI given on the command line, followed by a throwing stub
 * for every selected callback. Afterward generate adds the file and the Xerces library to the
 * project and opens the file.
 */
package com.borland.jbuilder.wizard.xml.saxparser;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;

import javax.swing.JOptionPane;

public class SaxParserGenerator {
   private WizardHost wizardHost;
   private SaxParserWizardPage2 page2;
   private JBProject jbProject;
   private Project project;
   /**
    * Shared selection model; its selections must be set before generate runs, since every section
    * of the generated code is decided by querying it.
    */
   private SaxInterfacesAndMethods methods;
   private String basePath;
   private String projectDirName;
   private String packageName;
   private String clsName;
   private File outputFile;

   /**
    * Builds the class through the JOT source model for the file's URL, commits the model and saves
    * the node, then releases the source file. Statements are emitted in order: main checks its
    * arguments, creates the reader and instance, registers handlers, sets features and only then
    * parses.
    */
   private void generateSourceFile(FileNode fileNode) {
      Object overwriteFile = null;

      JotPackages jotPackages = jbProject.getJotPackages();
      JotSourceFile sourceFile = jotPackages.getSourceFile(fileNode.getUrl());
      // An empty package name means the default package, so no package clause is written.
      if (packageName.length() > 0) {
         sourceFile.setPackage(packageName);
      }
      sourceFile.addImport("java.io.IOException");
      sourceFile.addImport("org.xml.sax.*");
      sourceFile.addImport("org.xml.sax.helpers.*");
      sourceFile.addImport("org.apache.xerces.parsers.SAXParser");

      JotClassSource parserClass = sourceFile.addClass(null, false, clsName, false);
      parserClass.setModifiers(Modifier.PUBLIC);
      parserClass.setSuperclass("DefaultHandler");

      JotMethodSource mainMeth = parserClass.addMethod(null, false, "void", "main");
      mainMeth.addParameter(null, false, "String[]", "argv");
      // The two modifier constants are distinct bits, so adding them gives the same value as
      // OR-ing them: public static.
      mainMeth.setModifiers(Modifier.STATIC + Modifier.PUBLIC);

      JotCodeBlock mainBlk = mainMeth.getCodeBlock();

      // The generated main prints a usage line naming the class and exits unless given exactly one
      // argument, which is taken as the document URI.
      JotIf ifStmt = mainBlk.addIfStatement(null, false, "argv.length != 1");
      String stmt1 = Strings.format("System.out.println(\"Usage: java {0} [URI]\")", new String[] {clsName});
      ifStmt.getCodeBlock().addStatement(null,false,stmt1);
      ifStmt.getCodeBlock().addStatement(null,false,"System.exit(0);");

      mainBlk.addStatement(null,false,"String uri = argv[0];");

      // Catch clauses are created in the order of this array. That is why getCatches()[0] below is
      // the IOException handler and [1] the SAXException handler.
      JotTry tryBlock = mainBlk.addTryStatement(null,false,new String[] {"IOException ioe","SAXException saxe"},false);

      JotCodeBlock tryBlk = tryBlock.getCodeBlock();
      tryBlk.addStatement(null,false,"XMLReader parser = XMLReaderFactory.createXMLReader(\"org.apache.xerces.parsers.SAXParser\")");

      // For clsName SaxParser3 this yields "SaxParser3 SaxParser3Instance = new SaxParser3();",
      // the variable that the registration lines below pass to the parser.
      String implCls = new StringBuffer().append(clsName).append(" ").append(clsName).append("Instance =").append(" new ").append(clsName).append("();").toString();

      tryBlk.addStatement(null,false,implCls);

      // The instance is registered only for the interfaces the user selected; because the class
      // extends DefaultHandler, it can serve as any of the four.
      if (methods.isInterfaceSelected(methods.contentHandlerIndex))
         tryBlk.addStatement(null,false,"parser.setContentHandler("+clsName+"Instance)");

      if (methods.isInterfaceSelected(methods.errorHandlerIndex))
         tryBlk.addStatement(null,false,"parser.setErrorHandler("+clsName+"Instance)");

      if (methods.isInterfaceSelected(methods.dtdHandlerIndex))
         tryBlk.addStatement(null,false,"parser.setDTDHandler("+clsName+"Instance)");

      if (methods.isInterfaceSelected(methods.entityResolverIndex))
         tryBlk.addStatement(null,false,"parser.setEntityResolver("+clsName+"Instance)");

      // Option set 0 is the general options. Each index in generalOptionStrings is paired here
      // with its feature URI by hand, so adding an option there also needs a line here.
      if (methods.isOptionSelected(0,methods.validationIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://xml.org/sax/features/validation\", true);");
      if (methods.isOptionSelected(0,methods.externalGeneralEntitiesIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://xml.org/sax/features/external-general-entities\", true);");
      if (methods.isOptionSelected(0,methods.externalParameterEntitiesIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://xml.org/sax/features/external-parameter-entities\", true);");
      if (methods.isOptionSelected(0,methods.namespacesIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://xml.org/sax/features/namespaces\", true);");
      if (methods.isOptionSelected(0,methods.schemaIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://apache.org/xml/features/validation/schema\", true);");
      if (methods.isOptionSelected(0,methods.dynamicIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://apache.org/xml/features/validation/dynamic\", true);");
      if (methods.isOptionSelected(0,methods.warnOnDuplicateAttdefIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://apache.org/xml/features/validation/warn-on-duplicate-attdef\", true);");
      if (methods.isOptionSelected(0,methods.warnOnUndeclaredElemdefIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef\", true);");
      if (methods.isOptionSelected(0,methods.allowJavaEncodingsIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://apache.org/xml/features/allow-java-encodings\", true);");
      if (methods.isOptionSelected(0,methods.continueAfterFatalErrorIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://apache.org/xml/features/continue-after-fatal-error\", true);");
      if (methods.isOptionSelected(0,methods.loadDtdGrammarIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://apache.org/xml/features/nonvalidating/load-dtd-grammar\", true);");
      // Set 1 holds the single SAX-only option, namespace-prefixes.
      if (methods.isOptionSelected(1,methods.namespacePrefixesIndex))
            tryBlk.addStatement(null,false,"parser.setFeature(\"http://xml.org/sax/features/namespace-prefixes\", true);");

      tryBlk.addStatement(null,false,"parser.parse(uri)");

      JotCodeBlock catchBlk = tryBlock.getCatches()[0].getCodeBlock();
      catchBlk.addMethodCall(null,false,"ioe.printStackTrace","");

      catchBlk = tryBlock.getCatches()[1].getCodeBlock();
      catchBlk.addMethodCall(null,false,"saxe.printStackTrace","");

      // Stub names and parameter lists are written out by hand for each callback index. They must
      // match the SAX callback signatures exactly, or the stubs would not override DefaultHandler.
      if (methods.isInterfaceSelected(methods.contentHandlerIndex)) {
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.characterIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","characters","SAXException");
            stub.addParameter(null,false,"char[]","ch");
            stub.addParameter(null,false,"int","start");
            stub.addParameter(null,false,"int","length");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.endDocumentIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","endDocument","SAXException");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.endElementIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","endElement","SAXException");
            stub.addParameter(null,false,"String","uri");
            stub.addParameter(null,false,"String","localName");
            stub.addParameter(null,false,"String","qName");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.endPrefixMappingIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","endPrefixMapping","SAXException");
            stub.addParameter(null,false,"String","prefix");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.ignorableWhiteSpaceIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","ignorableWhitespace","SAXException");
            stub.addParameter(null,false,"char[]","ch");
            stub.addParameter(null,false,"int","start");
            stub.addParameter(null,false,"int","length");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.processingInstructionIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","processingInstruction","SAXException");
            stub.addParameter(null,false,"String","target");
            stub.addParameter(null,false,"String","data");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.setDocumentLocatorIndex)) {
            // setDocumentLocator gets no throws clause, because addStubMethod skips it when the
            // exception is null.
            JotMethodSource stub=addStubMethod(parserClass,"void","setDocumentLocator",null);
            stub.addParameter(null,false,"Locator","locator");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.skippedEntityIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","skippedEntity","SAXException");
            stub.addParameter(null,false,"String","name");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.startDocumentIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","startDocument","SAXException");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.startElementIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","startElement","SAXException");
            stub.addParameter(null,false,"String","uri");
            stub.addParameter(null,false,"String","localName");
            stub.addParameter(null,false,"String","qName");
            stub.addParameter(null,false,"Attributes","attributes");
         }
         if (methods.isInterfaceMethodSelected(methods.contentHandlerIndex,methods.startPrefixMappingIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","startPrefixMapping","SAXException");
            stub.addParameter(null,false,"String","prefix");
            stub.addParameter(null,false,"String","uri");
         }
      }
      if (methods.isInterfaceSelected(methods.errorHandlerIndex)) {
         if (methods.isInterfaceMethodSelected(methods.errorHandlerIndex,methods.errorIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","error","SAXException");
            stub.addParameter(null,false,"SAXParseException","e");
         }
         if (methods.isInterfaceMethodSelected(methods.errorHandlerIndex,methods.fatalErrorIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","fatalError","SAXException");
            stub.addParameter(null,false,"SAXParseException","e");
         }
         if (methods.isInterfaceMethodSelected(methods.errorHandlerIndex,methods.warningIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","warning","SAXException");
            stub.addParameter(null,false,"SAXParseException","e");
         }
      }
      if (methods.isInterfaceSelected(methods.dtdHandlerIndex)) {
         if (methods.isInterfaceMethodSelected(methods.dtdHandlerIndex,methods.notationDeclIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","notationDecl","SAXException");
            stub.addParameter(null,false,"String","name");
            stub.addParameter(null,false,"String","publicId");
            stub.addParameter(null,false,"String","systemId");
         }
         if (methods.isInterfaceMethodSelected(methods.dtdHandlerIndex,methods.unparsedEntityDeclIndex)) {
            JotMethodSource stub=addStubMethod(parserClass,"void","unparsedEntityDecl","SAXException");
            stub.addParameter(null,false,"String","name");
            stub.addParameter(null,false,"String","publicId");
            stub.addParameter(null,false,"String","systemId");
            stub.addParameter(null,false,"String","notationName");
         }
      }
      if (methods.isInterfaceSelected(methods.entityResolverIndex)) {
         if (methods.isInterfaceMethodSelected(methods.entityResolverIndex,methods.resolveEntityIndex)) {
            // resolveEntity is the only stub with a non-void return type.
            JotMethodSource stub=addStubMethod(parserClass,"InputSource","resolveEntity","SAXException");
            stub.addParameter(null,false,"String","publicId");
            stub.addParameter(null,false,"String","systemId");
         }
      }
      // If the save fails, the error is only printed, and the source file is still released.
      jotPackages.commit(sourceFile);
      try {
         fileNode.save();
      }
      catch(IOException i) {
         i.printStackTrace();
      }
      jotPackages.release(sourceFile);
   }

   private JotMethodSource addStubMethod(JotClassSource parserClass, String returnType, String methodName,String exception) {
      parserClass.addBlankLine(null,true);
      JotMethodSource stubMethod = parserClass.addMethod(null, false, returnType, methodName);
      stubMethod.setModifiers(Modifier.PUBLIC);
      if(exception!=null) {
         stubMethod.addThrowSpecifier(null,false,exception);
      }
      String comment ="@todo: ";
      String stubString = Strings.format(SaxStringResources.getString(11), new String[]{methodName});
      JotCodeBlock stubMethodBlock =stubMethod.getCodeBlock();
      stubMethodBlock.addComment(null,false,2,comment+stubString);
      String comment2 ="throw new java.lang.UnsupportedOperationException(\"";
      String stubString2 = Strings.format(SaxStringResources.getString(12), new String[]{methodName});
      stubMethodBlock.addStatement(null,false,comment2 +stubString2+"\");");
      return stubMethod;
   }

   /**
    * Takes the active user project from the browser; jbProject is set only when that project is a
    * JBProject, and generate works through jbProject. The package name and base path come from the
    * project settings and decide where the default file goes.
    */
   public SaxParserGenerator(WizardHost wizardHost, SaxInterfacesAndMethods methods) {
      this.wizardHost = wizardHost;
      this.methods = methods;
      project = wizardHost.getBrowser().getActiveUserProject();
      if (project instanceof JBProject) {
         jbProject = (JBProject)project;
      }
      this.project = project;
      projectDirName = ProjectUtil.getProjectDirName(project);
      packageName = ProjectUtil.getPackageName(project);
      basePath = ProjectUtil.getBasePath(project, packageName);

      int i = 1;
      String fileName = "";
      File file = null;
      // Directory for the package: package a.b gives basePath/a/b/, and an empty package gives
      // basePath/, using the platform separator.
      String curDir = basePath + (packageName.length() == 0 ? File.separator : (File.separator + packageName.replace('.', File.separatorChar) + File.separator ));
      // Tries SaxParser1, SaxParser2 and so on, moving past any name whose file already exists on
      // disk or is already a node of the project. The first pass always runs because file starts
      // as null. The counter ends the search at SaxParser999, which is then kept even if it is
      // taken.
      while (i < 1000 && (file == null || project.findNode(new Url(file)) != null || file.exists()))  {
         fileName = "SaxParser" + (i++);
         file = new File(curDir + fileName + ".java");
      }
         outputFile = file;
         clsName = fileName;
   }

   /**
    * Checks the requested class against the disk only; if its file exists, the user is asked
    * whether to overwrite. The dialog returns 0 for YES, so any other answer, including closing
    * it, returns false and leaves the previous name, package and file in place.
    */
   public boolean setClsName(String packageName, String clsName) {
      String curDir = basePath + (packageName.length() == 0 ? File.separator : (File.separator + packageName.replace('.', File.separatorChar) + File.separator ));
      File classFile = new File(curDir + clsName + ".java");
      File file = classFile;
      if (classFile.exists()) {
         String text = SaxStringResources.getString(26) + curDir + clsName + ".java " + SaxStringResources.getString(4);
         if (JOptionPane.showConfirmDialog(wizardHost.getDialogParent(), text,
             SaxStringResources.getString(7),
             JOptionPane.YES_NO_OPTION) != 0)
            return false;
      }
      outputFile = file;
      this.clsName = clsName;
      this.packageName = packageName;
      return true;
    }

   /**
    * Gets the project node for the chosen output file, fills and saves it through
    * generateSourceFile, then makes the project its parent so the file appears in the project. The
    * Xerces library is added so the generated imports resolve. Failures while opening the file or
    * refreshing the tree are only printed, since the file is already saved.
    */
   public void generate() {
      SaxInterfacesAndMethods methods = this.methods;
      SaxParserWizardPage2 page2 = this.page2;
      FileNode fileNode = jbProject.getNode(new Url(outputFile));
      generateSourceFile(fileNode);
      fileNode.setParent(jbProject);

      String libName ="Xerces";
      ProjectUtil.addLibraryToProject(jbProject,libName);
      try {
         wizardHost.getBrowser().navigateTo(fileNode);
         wizardHost.getBrowser().getProjectView().refreshTree();
      }
      catch (Exception e) {
            e.printStackTrace();
      }

   }

   public String getPackageName() {
      return packageName;
   }

   public String getClsName() {
      return clsName;
   }
}
