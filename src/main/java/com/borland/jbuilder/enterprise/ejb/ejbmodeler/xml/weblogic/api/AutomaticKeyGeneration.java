/*
 * Maps the automatic-key-generation element to an object with three child elements: generator
 * type, generator name and key cache size. unmarshal builds it from a parsed element, marshal
 * rebuilds an element, and validate checks the children one level deep. Both the object setters
 * and the text setters make this object the parent of each child they store. _getChildren, marshal
 * and validate all visit the children in type, name, cache-size order.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class AutomaticKeyGeneration extends XmlObject {

  protected KeyCacheSize _objKeyCacheSize;
  protected GeneratorName _objGeneratorName;
  protected GeneratorType _objGeneratorType;

  public static String _tagName = "automatic-key-generation";
	
	/**
	 * Filled with the GeneratorType class the first time validate reports that child missing, then
	 * reused.
	 */
	static Class cachedClass;
	
	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
	 * lookup can be called inside an expression.
	 */
	static Class classForName(String c) {
		try {
			return Class.forName(c);	  
		} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage()); 
		}
	} 

  public String get_TagName() {
    return _tagName;
  }

  public List _getChildren() {
    // Absent children are left out, so the list has zero to three entries.
    List children = new ArrayList();
    if (_objGeneratorType != null) {
      children.add(_objGeneratorType);
    }
    if (_objGeneratorName != null) {
      children.add(_objGeneratorName);
    }
    if (_objKeyCacheSize != null) {
      children.add(_objKeyCacheSize);
    }
    return children;
  }

  public ErrorList validate(boolean isLookForFirstError){
    // Generator type is required, and its absence adds an ElementError naming GeneratorType. Name
    // and cache size are checked only if present. With isLookForFirstError true, the method
    // returns as soon as the list is non-empty; otherwise every child is checked.
    ErrorList errorList = new ErrorList();

   	// Validate objects. The code here for validity checking is only generated for
    // the first level of child elements (ie, it does not validate the tree,
    // it validates the contained objects).
    if (_objGeneratorType != null) {
      errorList.add(_objGeneratorType.validate(isLookForFirstError));
      } else {
      errorList.add(new ElementError(this,(cachedClass == null) ? (cachedClass = classForName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.GeneratorType")) : cachedClass));
    }
    if (isLookForFirstError && errorList.size() > 0) {
      return errorList;			
    }
    if (_objGeneratorName != null) {
      errorList.add(_objGeneratorName.validate(isLookForFirstError));
      if (isLookForFirstError && errorList.size() > 0) {
        return errorList;				
      }		
    }
    if (_objKeyCacheSize != null) {
      errorList.add(_objKeyCacheSize.validate(isLookForFirstError));
      if (isLookForFirstError && errorList.size() > 0) {
        return errorList;				
      }		
    }
    // No errors yields null rather than an empty list, so callers test for null.
    return  (errorList.size() == 0) ? null : errorList;
  }
  public static AutomaticKeyGeneration unmarshal(Element el){
    // A null element gives null rather than an empty object.
    if (el == null) {
      return null;
    }
    // Each child is found by its own tag name and passed through its setter, which links its
    // parent.
    AutomaticKeyGeneration keyGeneration = new AutomaticKeyGeneration();
    // Now set the contained objects
    keyGeneration.setGeneratorType(GeneratorType.unmarshal(el.getChild(GeneratorType._tagName)));
    keyGeneration.setGeneratorName(GeneratorName.unmarshal(el.getChild(GeneratorName._tagName)));
    keyGeneration.setKeyCacheSize(KeyCacheSize.unmarshal(el.getChild(KeyCacheSize._tagName)));
    return keyGeneration;
  }
  public Element marshal(){
    // Children are added in the same order as _getChildren, and null ones are omitted.
    Element ret = new Element(get_TagName());
    if (_objGeneratorType != null) {
      ret.addContent(_objGeneratorType.marshal());
    }
    if (_objGeneratorName != null) {
      ret.addContent(_objGeneratorName.marshal());
    }
    if (_objKeyCacheSize != null) {
      ret.addContent(_objKeyCacheSize.marshal());
    }
    return ret;
  }
  // setter for keyCacheSize
  public void setKeyCacheSize(KeyCacheSize obj) {
    // Passing null clears the child; a non-null child gets this object as its parent.
    _objKeyCacheSize = obj;
    // no parent to set if obj null
    if (obj == null) {
      return;
    }
    obj._setParent(this);
  }

  // getter for keyCacheSize
  public KeyCacheSize getKeyCacheSize() {
    return _objKeyCacheSize;
  }

  // setter for keyCacheSize
  public void setKeyCacheSizeText(String text) {
    // Null text removes the child entirely. Otherwise an existing child is reused and only its
    // text changes, or a new one is created, and the parent is set again in either case.
    if (text == null) {
      _objKeyCacheSize = null;
      return;
    }
    if (_objKeyCacheSize == null) {
      _objKeyCacheSize = new KeyCacheSize();
    }
    ((TextElement)_objKeyCacheSize).setText(text);
    _objKeyCacheSize._setParent(this);
  }

  // getter for keyCacheSize
  public String getKeyCacheSizeText() {
    // Returns null when the child is absent, not an empty string.
    return (_objKeyCacheSize == null) ? null : ((TextElement)_objKeyCacheSize).getText();
  }

  // setter for generatorName
  public void setGeneratorName(GeneratorName obj) {
    _objGeneratorName = obj;
    // no parent to set if obj null
    if (obj == null) {
      return;
    }
    obj._setParent(this);
  }

  // getter for generatorName
  public GeneratorName getGeneratorName() {
    return _objGeneratorName;
  }

  // setter for generatorName
  public void setGeneratorNameText(String text) {
    if (text == null) {
      _objGeneratorName = null;
      return;
    }
    if (_objGeneratorName == null) {
      _objGeneratorName = new GeneratorName();
    }
    ((TextElement)_objGeneratorName).setText(text);
    _objGeneratorName._setParent(this);
  }

  // getter for generatorName
  public String getGeneratorNameText() {
    return (_objGeneratorName == null) ? null : ((TextElement)_objGeneratorName).getText();
  }

  // setter for generatorType
  public void setGeneratorType(GeneratorType obj) {
    _objGeneratorType = obj;
    // no parent to set if obj null
    if (obj == null) {
      return;
    }
    obj._setParent(this);
  }

  // getter for generatorType
  public GeneratorType getGeneratorType() {
    return _objGeneratorType;
  }

  // setter for generatorType
  public void setGeneratorTypeText(String text) {
    if (text == null) {
      _objGeneratorType = null;
      return;
    }
    if (_objGeneratorType == null) {
      _objGeneratorType = new GeneratorType();
    }
    ((TextElement)_objGeneratorType).setText(text);
    _objGeneratorType._setParent(this);
  }

  // getter for generatorType
  public String getGeneratorTypeText() {
    return (_objGeneratorType == null) ? null : ((TextElement)_objGeneratorType).getText();
  }

}
