/*
 * Turns UML diagram actions into refactoring and reference-search requests. Each public method
 * examines the runtime type of the UML object (class, operation, field or package) to choose which
 * Factory rename or which reference collector applies. Reference searches run on a low-priority
 * thread. Both the caller and that thread lock the Class object of the compiler's symbol-table
 * class, so compiler setup and searches from this class run one at a time.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.references.ClassReferenceCollector;
import com.borland.jbuilder.refactor.references.FieldReferenceCollector;
import com.borland.jbuilder.refactor.references.MethodReferenceCollector;
import com.borland.jbuilder.refactor.references.ReferenceCollector;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.uml.model.UmlField;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlOperation;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

public class UMLRefactorHelper {
  private static final String compileHint;
  private static final String errorTitle;
  private static final String renameCheckMessage = ResourceStrings.getMessage( 73);
  static {
	  errorTitle = ResourceStrings.getMessage( 72);
	  compileHint = ResourceStrings.getMessage( 71);
  }
  /**
   * Lazily cached Class object used as a shared lock; it is loaded on first use by findReferences
   * or Worker.run.
   */
  static Class projectClass;
  /**
   * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so the lookup can be
   * used inside a synchronized expression without a throws clause.
   */
  static Class loadClass(String className) {
	try {
	  return Class.forName( className);
	} catch (ClassNotFoundException cnfe) {
	  throw new NoClassDefFoundError( cnfe.getMessage());
	}
  }

  /**
   * Only FileNode instances are checked; any other node, including null, returns true. When the
   * class file is missing, an error is shown using resource message 34 formatted with the given
   * message, and the method returns false.
   */
  private static boolean checkClassFileExists( String message, Node node, Repository repository) {
	if ( node instanceof FileNode) {
	  if ( !Util.doesClassFileExist( (FileNode)node, repository)) {
		Util.showError(  Browser.getActiveBrowser()
					  ,  Strings.format( ResourceStrings.getMessage( 34), message)
					  ,  Util.CLASS_DOESNT_EXIST_COMPILE_MSG);
		return false;
	  }
	}
	return true;
  }

  /**
   * The class's current package is taken from its fully qualified name and passed as the package
   * argument.
   */
  public static void move( UmlObject object) {
	String className = object.getName();
	Factory.moveClass( object.getDiagramProject()
					 , className
					 , JavaNames.getPackage( className));
  }

  /**
   * A UML object that is not a class, operation or field leaves collector null; the worker then
   * skips the search but still signals that a search started and stopped.
   */
  public static void findReferences( UmlObject object) {
	Browser activeBrowser = Browser.getActiveBrowser();
	JBProject project = object.getDiagramProject();
	Worker worker;
	ReferenceCollector collector = null;
   	// This thread holds the lock while it starts the worker, so the worker's own synchronized
   	// block waits until this block exits.
   	synchronized( projectClass!=null? projectClass: (projectClass = loadClass("com.borland.compiler.symtab.Proj"))) {
	  Util.setupCompilerManager( project);
	  try {
		if ( object instanceof UmlMetaClass) {
		  collector = new ClassReferenceCollector( project
												  ,activeBrowser.getMessageView()
												  ,object.getName());
		} else if ( object instanceof UmlOperation) {
		  UmlOperation uOperation = (UmlOperation)object;
		  collector = new MethodReferenceCollector( project
													  , activeBrowser.getMessageView()
													  , uOperation.getUmlClass().getName(), uOperation.getName(), uOperation.getSignature());
		} else if (object instanceof UmlField) {
		  UmlField uField = (UmlField)object;
		  uField.getReader();
		  uField.getWriter();
		  collector = new FieldReferenceCollector(  project
													  , activeBrowser.getMessageView()
													  , uField.getUmlClass().getName(),uField.getName(),uField.getSignature());
	    }

		worker = new Worker( project, collector);
		Thread t = new Thread( worker);
		// The search runs at minimum priority, so it competes less with the UI thread.
		t.setPriority( Thread.MIN_PRIORITY);
		t.start();

	  } catch (Exception e){
	  }
	}
   }

  public static void rename( UmlObject object) {
	Browser.getActiveBrowser();
	JBProject project = object.getDiagramProject();
	try {
	  if ( object instanceof UmlMetaClass) {
		if ( checkClassFileExists( renameCheckMessage, object.getMyNode(), project.getRepository())) {
		  Factory.renameClass( project, object.getName());
		}
	  } else if ( object instanceof UmlOperation) {
		UmlOperation uOperation = (UmlOperation)object;
		// An operation whose name equals the simple class name is a constructor; for class
		// "a.b.Foo" with operation "Foo", the whole class is renamed instead of a method.
		if ( JavaNames.getClassName( uOperation.getUmlClass().getName()).equals( uOperation.getName())) {
		  if ( checkClassFileExists( renameCheckMessage, uOperation.getUmlClass().getMyNode(), project.getRepository())) {
			Factory.renameClass( project, uOperation.getUmlClass().getName());
		  }
		} else {
		  if (checkClassFileExists( renameCheckMessage, uOperation.getUmlClass().getMyNode(), project.getRepository())) {
			Factory.renameMethod(  project
			                      , uOperation.getUmlClass().getName()
								  , object.getName()
								  , uOperation.getSignature()
								);
		  }
		}
	  } else if ( object instanceof UmlField) {
		UmlField uField = (UmlField)object;
		if ( checkClassFileExists( renameCheckMessage, uField.getUmlClass().getMyNode(), project.getRepository())) {
		  UmlOperation reader = uField.getReader();
		  UmlOperation writer = uField.getWriter();
		  // A field with neither a reader nor a writer is renamed as a plain field. Otherwise it
		  // becomes a property rename, with null passed for whichever accessor is absent.
		  if ( reader == null && writer == null) {
			Factory.renameField( project, uField.getUmlClass().getName(), object.getName());
		  } else {
			Factory.renameProperty(   project
									, uField.getUmlClass().getName()
									, object.getName()
									, reader!=null? reader.getName(): null
									, reader!=null? reader.getSignature(): null
									, writer!=null? writer.getName(): null
									, writer!=null? writer.getSignature(): null
								  );
		  }
		}
	  } else if ( object instanceof UmlPackage) {
	    Factory.renamePackage( project, ((UmlPackage)object).getName());
	  }
	} catch (Exception e){
	}

  }

  /**
   * Runnable that performs one reference search, using the project and collector fixed at
   * construction.
   */
  static class Worker implements Runnable {
	JBProject project;
	ReferenceCollector collector;

	public void run() {
      // searchStopped sits in the finally block, so it is paired with searchStarted even when
      // setup or the search throws.
      SearchManager.CATEGORY_SEARCH.searchStarted();
      try {
		// Setting up the compiler manager again under the lock keeps this search consistent with
		// any other holder of the same lock.
		synchronized( projectClass!=null? projectClass: (projectClass = loadClass("com.borland.compiler.symtab.Proj"))) {
		  Util.setupCompilerManager( project);
		  if ( collector!=null) collector.doSearch();
		}
      } finally {
        SearchManager.CATEGORY_SEARCH.searchStopped();
      }
    }


	Worker( JBProject project, ReferenceCollector collector) {
	  this.collector = collector;
	  this.project = project;
	}
  }
}
