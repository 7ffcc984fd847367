/*
 * Property value written in source as a constructor call over several argument expressions, such
 * as "new T(a, b)". The constructor stores the parts and evaluates the value once through
 * JbValue.getConstructorValue, throwing when that yields null, so a constructed instance has
 * converted at least once. getText rebuilds the call text from the class name and the argument
 * texts.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;

/**
 * This object is used as the value of a property that accepts multi-property
 * values of its sub elements in its constructor
 */
public class JbMultiParameterPropertyValue implements CmtValue {


    String className;
    JotExpression[] arguments;
    CmtMethodSource method;

    CmtComponentSource componentSource;

    public JotExpression getExpression() {
        return null; // not representable
    }

    public com.borland.jbuilder.cmt.CmtMethodSource getMethod(){
        return method;
    }
    public CmtSubcomponent getSubcomponent() {
        return null;
    }

    public String getText() {
        // For example, className "p.Point" with arguments "1" and "2" gives "new p.Point(1, 2)",
        // and no arguments give "new p.Point()".
        String text = "new "+className+"(";
        if(arguments != null && arguments.length > 0) {
            text += (arguments[0].getText());
            for(int i=1; i<arguments.length; i++) {
                text += (", "+arguments[i].getText());
            }
        }
        text += ")";
        return text;
    }

    /**
     * Passes the requested class's name as both the target type and the constructed type; returns
     * null when no arguments were stored.
     */
    public Object getValue(JotClass clazz) {
        Object result = null;
        if(arguments != null) {
            String typeName = clazz.getName();
            result = JbValue.getConstructorValue(componentSource, typeName, arguments, typeName, method, getText());
        }
        return result;
    }

    public JbMultiParameterPropertyValue(CmtComponentSource componentSource, JotExpression[] arguments, CmtMethodSource method, JotClass clazz) throws Exception {
        this.componentSource = componentSource;
        this.arguments = arguments;
        this.method = method;
        className = clazz.getName();
        //run a validation
        Object o = getValue(clazz);
        if(o == null) {
            throw new Exception("not a property "+getText()+" is not a valid constructor");
        }
    }
}
