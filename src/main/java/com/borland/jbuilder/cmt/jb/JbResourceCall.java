package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.primetime.util.FastStringBuffer;

/**
* <P>Every time the current file contains a resource call such as this:
*   Resources.Messages.getString("KEY").
* it creates an instance of this class </P>
* <P>A typical manifestation of this in source code then looks like:
*   SomeString = Resources.Messages.getString("MyString");
* </P>
*
* @see JbResource
*/
public class JbResourceCall {
  // The Variable name
  String varName;
  String bundleName;
  // Has this instance been modified
  boolean dirty;
  // The resource this call is referencing
  JbResource resource;
  // The key the resource is using
  String key;
  JotExpression keyExpression;
  JotMethodCall methodCall;
  JotExpression valueExpression;
  CmtComponentSource source;

  final static String className = "JbResourceCall";

  public String getKeyName(){
    return key;
  }

  /**
   * Resolved lazily and cached; null when no resource can be resolved.
   */
  public String getBundleName(){
    if (bundleName != null)
      return bundleName;

    resolveResource();
    if (resource !=null){
      bundleName = resource.getBundleName();
      return bundleName;
    }
    return null;
  }

  public String getVarName(){
    return varName;
  }

  public String getSourceCode(){
    return methodCall.getText();
  }
  
  /**
  * Sets the value for this resource.  Assume the resource has had it's key name set.
  */
  public void setValue(String value) {
    // With no resolvable resource the value is dropped and dirty stays false.
    resolveResource();
    if (resource !=null) {
      resource.setValue(getKey(), value);
      dirty = true;
    }
  }

  /**
   * Unlike setValue() this does not resolve first; with no resource it evaluates the call
   * expression itself, and null becomes "".
   */
  public String getValue() {
    if (resource != null)
      return resource.getValue(getKey());
    else {
      Object o = JbValue.getValue(valueExpression, "java.lang.String", source, null);
      return o == null ? "" : o.toString();
    }
  }
    
  /**
  * Changes the key name for this resource. It is up to the
  * calling code to check the validity of the name. It is assumed
  * a valid new key name has been provided.
  * @param String The new key name.
  * @returns boolean. True if the keyName change was successful. 
  */  
  public boolean setKey(String newKeyName){
    // Needed because changeKey() refuses any key that already exists, which would otherwise
    // include the current one.
    if (key.equals(newKeyName)) return true;

    if (resource !=null) {
      //if this is a new key and it already exsists in the resource
      //then don't change it to avoid collisions
      if (!resource.changeKey(key,newKeyName))
        return false;
    }

    key = newKeyName;
    // The name is written between quotes as is, so it must already be valid inside a Java string
    // literal.
    if (keyExpression != null)
      keyExpression.setText("\"" + newKeyName + "\"");
    dirty = true;
    return true;
  }

  /**
  * Returns the key name for the resource.
  */  
  public String getKey() {
    return key;
  }

  /**
  * Commits any changes to the project files.
  */  

  public void commit(){
    // dirty is cleared only after the resource commit returns.
    if (resource == null || !dirty) return;
    resource.commit();
    dirty = false;
  }
  
  public JotMethodCall getMethodCall(){
    return methodCall;
  }

  /**
  * Returns an instance of JbResourceCall.If the expression is not a call to a resource
  * then null is returned. 
  * @param CmtComponentSource. The component source containing the expression.
  * @param JotExpression. The expression whose method call references a resource.
  * @returns JbResourceCall if this is a valid resource call.
  * @see JotMethodCall
  */
  // Factory method to create an instance.
  public static JbResourceCall getResourceCall(CmtComponentSource source, JotExpression expression ) {
    if (expression == null) return null;
    JotMethodCall methodCall = expression.getMethodCall();
    if (methodCall == null) return null;
    // A prefix match, so any method whose name starts with "getString" qualifies.
    if (!methodCall.getMethodName().startsWith("getString")) return null;
    JotExpression args[] = methodCall.getArguments();
    if (args.length != 1) return null;
    // Only calls with exactly one constant argument are accepted, so the key can be read without
    // evaluating code.
    if (args[0] == null || !args[0].isConstant()) return null;
    return new JbResourceCall(source, expression);
  }
  
  /**
   * First looks the variable up in the source's resource map; if that fails, the bundle name is
   * taken from the variable's getBundle(...) initializer and the result is added to the map under
   * that name and variable.
   */
  private void resolveResource(){
    try {
      if (methodCall == null) return;
      String name = methodCall.getObjectName();
      // Reset on every call from the object the method is called on.
      varName = name;
      resource = ((JbComponent)source).getResourceFromMap(name);

      if (resource == null){
        /*since this isn't yet in the resource map -
        * someone probably used the statement:
        * Resources.Messages.getString("blah");
        * This looks like : .getString in the call
        * but hasn't yet be added to the resource map yet.
        *
        * We need to obtain the resource name.
        * This is located in JbSubcomponent.
         */
        CmtSubcomponent sub = source.getSubcomponent(name);
        if (sub != null){
          JotVariableDeclaration d = ((JbSubcomponent)sub).getDeclaration();
          if (d != null){
            JotExpression e = d.getInitializer();
            if (e != null){
              JotMethodCall m = e.getMethodCall();
              if (m !=null && m.getMethodName().equals("getBundle")){
                m.getObjectName();
                  JotExpression e1[] = m.getArguments();
                  // When the initializer is not a getBundle call, the variable name itself is used
                  // as the bundle name.
                  name = (String)JbValue.getValue(e1[0], "java.lang.String", source, null);
              }
            }
          }
        }
        resource = ((JbComponent)source).getResource(this.source.getManager().getProject(),name,false);
        ((JbComponent)source).addResourceToMap(name, resource, varName);
      }
      if (resource !=null){
        bundleName = resource.getBundleName();
      }
    }
    catch(Exception e){
    }
  }


  /**
  * The recommended method is for the programmer to use the static method
  * getResourceCall which will return wither an instance of this class or null. 
  * @see getResourceCall
  */  
  public JbResourceCall(CmtComponentSource source, JotExpression valueExpression) {
    this.source = source;
    this.valueExpression = valueExpression;
    try {
      methodCall = valueExpression.getMethodCall();
      JotExpression args[] = methodCall.getArguments();
      keyExpression = args[0];
      // The key is the text form of the constant argument's source.
      key = FastStringBuffer.sourceToText(keyExpression.getText()).toString();
      resolveResource();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * No method call or key expression is set here, so resolveResource() returns at once and the
   * given resource stays in use.
   */
  public JbResourceCall(CmtComponentSource source, JbResource resource, String keyName, String varName){
    this.source = source;
    this.bundleName = resource.getBundleName();
    this.resource = resource;
    key = keyName;
    this.varName = varName;
  }
}
