package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotVariable;

/* package private*/
class MemberFinder {

  /*
   * Finds the first field declared in fields whose name equals the
   * field name.
   * 
   * @return the index of matching field, or -1.
   */
  public static int findField(String fieldName, JotField[] fields) {
    return findField(fieldName, null, fields);
  }

  /*
   * Finds the first field declared in fields whose name equals the
   * fieldName and whose type matches fieldType (any type if null).
   * 
   * @return the index of matching field, or -1.
   */
  public static int findField(String fieldName, String fieldType,
                              JotField[] fields) {
    // Null or empty fields gives -1 rather than throwing; fieldName itself must not be null.
    if (fields != null && fields.length != 0) {
      for (int i = 0; i < fields.length; i++) {
        JotVariable field = fields[i];
        if (fieldName.equals(field.getName())
            && (fieldType == null || fieldType.equals((field
                .getType().getName())))) {
          return i;
        }
      }
    }
    return -1;
  }

  /*
   * Finds the first field declared in fields that matches the name
   * and type of targetField.
   * 
   * @return the index of matching field, or -1.
   */
  public static int findField(JotField targetField, JotField[] fields) {
    if (fields != null && fields.length != 0) {
      String targetName = targetField.getName();
      for (int i = 0; i < fields.length; i++) {
        JotVariable field = fields[i];
        if (targetName.equals(field.getName())
            && targetField.getType().getName().equals(
                field.getType().getName())) {
          return i;
        }
      }
    }
    return -1;
  }

  /*
   * Check if there is a field already declared with the same name as
   * targetField but with a type conflict.
   * 
   * @return true if a field declaration with the same name and a
   *              different type exists
   */
  public static boolean isFieldConflict(JotField targetField,
                                        JotField[] fields) {
    if (fields != null && fields.length != 0) {
      String targetName = targetField.getName();
      for (int i = 0; i < fields.length; i++) {
        JotVariable field = fields[i];
        // Only a same-named field with a different type counts; an exact duplicate is not a
        // conflict.
        if (targetName.equals(field.getName())
            && !targetField.getType().getName().equals(
                field.getType().getName()))
          return true;
      }
    }
    return false;
  }

  /*
   * Finds only fields declared with the same name as the specified
   * mirror's.
   * 
   * @return true if a matching field declaration exists.
   */
  public static boolean isAlreadyDeclared(JotField mirror,
                                          JotField[] fields) {
    // Compares names only, so a same-named field of any type counts as declared.
    if (fields != null && fields.length != 0) {
      String targetName = mirror.getName();
      for (int i = 0; i < fields.length; i++)
        if (targetName.equals((fields[i].getName())))
          return true;
    }
    return false;
  }

  /*
   * Finds the method declaration in the passed in methods that
   * matches the method name, parameters and return type.
   * 
   * @return the index of the method declaration if found; otherwise -1.
   */
  public static int findMethod(JotMethod targetMethod,
                               JotMethod[] methods) {
    if (methods != null && methods.length != 0) {
      String targetName = targetMethod.getName();
      for (int i = 0; i < methods.length; i++) {
        JotMethod method = methods[i];

        if (targetName.equals(method.getName())) {
          String returnTypeStr = method.getReturnType().getName();
          String methodTypeStr = targetMethod.getReturnType()
              .getName();

          // make sure return types match.
          if (methodTypeStr.equals(returnTypeStr)
              || methodTypeStr.substring(
                  methodTypeStr.lastIndexOf('.') + 1)
                  .equals(returnTypeStr)) {
            // compare parameters
            JotParameter[] methodParams = method.getParameters();
            JotParameter[] targetParams = targetMethod
                .getParameters();

            boolean allParamsOk;
            if (targetParams.length == methodParams.length) {// match
              // params
              allParamsOk = true; // assume all ok
              int i2 = 0;
              // Parameters are compared in order and the loop stops at the first mismatch.
              while (allParamsOk && i2 < targetParams.length) { // check all parameters
                String methodParamStr = targetParams[i2].getType()
                    .getName();
                String paramTypeStr = methodParams[i2].getType()
                    .getName();
                if (methodParamStr.equals(paramTypeStr)
                    || methodParamStr.substring(methodParamStr
                        .lastIndexOf('.') + 1).equals(
                        paramTypeStr)) {
                  allParamsOk = true;
                  i2++;
                }
                else {
                  allParamsOk = false;
                }
              }

              if (allParamsOk) { // if found, then no need to
                // process further
                return i;
              }
            }
          }
        }
      }
    }
    return -1;
  }

  /*
   * Looks for a method in an array that has a matching signature.
   * 
   * @return true if there is a matching method declaration.
   */
  public static boolean isAlreadyDeclaredVerbatim(JotMethod targetMethod,
                                                  JotMethod[] methods) {
    // Uses the same relaxed type matching as findMethod, so qualified and simple target names both
    // count.
    return findMethod(targetMethod, methods) != -1;
  }

  /*
   * Finds only methods declared with the same name as the specified
   * mirror's.
   * 
   * @return true if a matching method declaration exists.
   */
  public static boolean isAlreadyDeclared(JotMethod mirror,
                                          JotMethod[] methods) {
    if (methods != null && methods.length != 0) {
      String targetName = mirror.getName();
      // Any overload with the same name counts, whatever its parameters or return type.
      for (int i = 0; i < methods.length; i++)
        if (targetName.equals((methods[i].getName())))
          return true;
    }
    return false;
  }
}
