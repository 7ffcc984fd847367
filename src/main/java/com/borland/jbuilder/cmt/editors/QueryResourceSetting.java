package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.jb.JbMethodCall;
import com.borland.jbuilder.cmt.jb.JbPropertySetting;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotNew;

/**
 * Property setting that carries a SQL resource name and writes it into the generated constructor
 * call.
 */
class QueryResourceSetting
    extends JbPropertySetting {

  //	symbolic name for resource to invoke
  String sqlResource;

  final static String PROPERTY_SET_KEY = "QryPropSet";

  /**
   * After the source is parsed, the resource name replaces the second argument of the
   * new-expression passed as the call's first argument. For example, in setX(new Y(a, b)), b
   * becomes sqlResource. Nothing changes when there is no resource, no argument, no
   * new-expression, or fewer than two constructor arguments.
   */
  public void setValueSource(String text) {
    super.setValueSource(text);
    //	put the resource name into the second argument of the constructor call
    try {
      if (sqlResource != null) {
        final CmtValue[] argsArray = this.getMethodCall().getArguments();
        if (argsArray.length > 0) {
          final JotNew jnCreator = argsArray[0].getExpression().getNew();
          if (jnCreator != null) {
            final JotExpression[] arguments = jnCreator.getArguments();
            if (arguments.length >= 2) {
              arguments[1].setText(sqlResource);
            }
          }
        }
      }
    }
    catch (Exception e) {
      // A failure is only printed, and the text already set by super stays.
      e.printStackTrace();
    }
  }

  public Object getValue() {
    return super.getValue();
  }

  //	set the SQL resource
  public void setSqlResourceString(final String sql) {
    sqlResource = sql;
  }

  //	get the SQL resource
  public String getSqlResourceString() {
    return sqlResource;
  }

  QueryResourceSetting(JbSubcomponent comp, //	the JbSubcomponent instance
                       CmtProperty prop,	//	the property being invoked
                       JbMethodCall call,	//	the method call
                       final String isql	//	the sql resource being set
      ) throws Exception {
    super(comp, prop, call);
    sqlResource = isql;
    if (call != null && call.getJotMethodCall() != null) {

    }
  }

  /**
   * Used for a new setting that has no method call yet.
   */
  QueryResourceSetting(final JbSubcomponent subcomponent,
                       final CmtProperty property,
                       final String resourceName) {
    //	called when setting is new
    super(subcomponent, property);
    sqlResource = resourceName;
  }

  /**
   * Copies the component, property and call of an existing setting, and adds the resource name.
   */
  QueryResourceSetting(final JbPropertySetting setting,
                       final String resourceName) throws Exception {
    super((JbSubcomponent)setting.getSubcomponent(), setting.getProperty(), (JbMethodCall)setting.getMethodCall());
    sqlResource = resourceName;
  }
}
