/*
 * Renames a bean-style property as one refactoring by bundling a field rename with an optional
 * getter rename and an optional setter rename. The constructor builds each child renamer, creating
 * the accessor renamers only when an old accessor name is given, and derives the new accessor
 * names from fieldName. Validation and editor creation then delegate to the children in field,
 * getter, setter order, so all three renames land in a single editor per source file.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.java.filter.FieldFilter;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenameProperty extends ClassTargetRefactoringWorker {
  /**
   * Holds the child renamers in creation order: always the field renamer, then the getter and
   * setter renamers when they exist.
   */
  List renamers = new ArrayList();
  private String propertyName;
  Map propertyCache = new HashMap();
  RenameField fieldRenamer;
  RenameMethod setterRenamer;
  RenameMethod getterRenamer;

  @Override
  boolean isPrivate() { return false; }

  @Override
  RefactoringType getType() { return RefactoringType.RENAME_PROPERTY; };

  //-----------------------------------------------------------------------------------------------------------
  @Override
  List validateRefactoring() throws RefactoringException {
	// fieldRenamer is always set by the constructor, so its list is the base; getter and setter
	// problems are appended to that same list in place.
	List problems = fieldRenamer.validateRefactoring();
	if (getterRenamer!=null) problems.addAll( getterRenamer.validateRefactoring());
	if (setterRenamer!=null) problems.addAll( setterRenamer.validateRefactoring());
	return problems;
  }

  //-----------------------------------------------------------------------------------------------------------
  @Override
  String getRefactoringName() {
    return Strings.format(
    		  ResourceStrings.getMessage(67),
    		  getTargetClass().getName(), propertyName, getName2()
    		);
  }

  //-----------------------------------------------------------------------------------------------------------
  @Override
  boolean attributeEditor(SourceEditor editor) {
	return false;
  }

  //-----------------------------------------------------------------------------------------------------------
  @Override
  SourceEditor createEditor( SourceEntry node) throws RefactoringException {
	// The first child that returns an editor owns it, and each later child attaches to that editor
	// instead of creating its own. For example, if the field renamer returns null, the getter
	// renamer creates the editor and the setter renamer attaches to it.
	SourceEditor editor = fieldRenamer.createEditor( node);
	if ( getterRenamer!=null) {
	  if (editor == null) {
		editor = getterRenamer.createEditor( node);
	  }
	  else {
		getterRenamer.attributeEditor( editor);
	  }
	}
	if (setterRenamer!=null) {
	  if (editor == null) {
		editor = setterRenamer.createEditor( node);
	  }
	  else {
		setterRenamer.attributeEditor( editor);
	  }
	}
	return editor;
  }

  //-----------------------------------------------------------------------------------------------------------
  private String capitalize( String string) {
	// Only the first character is upper-cased, so "count" becomes "Count"; an empty string throws
	// ArrayIndexOutOfBoundsException because index 0 is read.
	char [] upper = string.toCharArray();
	upper[0] = Character.toUpperCase( upper[0]);
	return new String( upper);
  }

  //-----------------------------------------------------------------------------------------------------------
  private String buildGetterName( String methodSignature, String fieldName) {
	// A getter whose signature is exactly "()Z" (no arguments, boolean result) takes the "is"
	// prefix; any other signature takes "get". For fieldName "count", that gives "isCount" or
	// "getCount".
	return methodSignature.equals( "()Z")?
				"is".concat( capitalize( fieldName)) : "get".concat( capitalize( fieldName));
  }

  //-----------------------------------------------------------------------------------------------------------
  private String buildSetterName( String fieldName) {
	return "set".concat( capitalize( fieldName)) ;
  }

  //-----------------------------------------------------------------------------------------------------------
  private FieldFilter fieldFilter;

  public RenameProperty(      JBProject project
						,  String packageName
						,  String propertyName
						,  String fieldName
						,  String getterName
						,  String getterSig
						,  String setterName
						,  String setterSig) throws RefactoringException
  {
	// fieldName is what the superclass receives, and it is also the base for the new getter and
	// setter names.
	super(project, packageName, fieldName);
	this.propertyName = propertyName;
	fieldRenamer = new RenameField( project, packageName, propertyName, fieldName);
	renamers.add( fieldRenamer);
	if (getterName!=null) {
	  // The new getter name comes from buildGetterName, so a boolean getter for field "count" is
	  // renamed to "isCount".
	  getterRenamer = new RenameMethod( project, packageName, getterName, getterSig, buildGetterName( getterSig, fieldName), true, false);
	  renamers.add( getterRenamer);
	}
	if (setterName!=null) {
	  setterRenamer = new RenameMethod( project, packageName, setterName, setterSig, buildSetterName( fieldName), true, false);
	  renamers.add( setterRenamer);
	}
   }
}
