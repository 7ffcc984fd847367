/*
 * Generates and tracks the Java source that routes a subcomponent's listener events to handler
 * methods in the outer class. newEventAdapter picks one of two adapter subclasses. When
 * event-style matching is on, it uses the style already used by this subcomponent or its siblings;
 * otherwise it uses the global code-gen setting. addEventHandler writes a delegator method for an
 * event into sourceClass, points it at the named handler and generates an empty handler stub when
 * no compatible one exists; removeEventHandler undoes this. The settings array, indexed like the
 * event set's events, records each event's handler name and is lazily rebuilt by loadSettings from
 * the delegators' first method calls.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtEvent;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotType;
import com.borland.primetime.util.FastStringBuffer;

import java.util.StringTokenizer;

public class JbEventAdapter {
  // one handler name per event, parallel to the event list of JbEventSet
  protected String[] settings;
  /**
   * Property setting this adapter was created for; selectTypeFromAdapters uses it to tell whether
   * an inner class backs the adapter.
   */
  JbPropertySetting setting;
  JbSubcomponent subcomponent;
  JbEventSet eventSet;
  /**
   * Not assigned in this class; while it is null, removeEventHandler returns at once and
   * getSetting does not load settings.
   */
  JotClassSource sourceClass;
  static final String PARAMS_CLASS_NAME = "EventAdapterParams";
  static final String ADAPTER_CLASS_NAME = "EventAdapter";

  /**
   * Type 0 maps to SimpleEventAdapter and 1 to InnerClassAdapter. Any other type, or a throwable
   * during construction, gives null; the throwable is printed, not propagated.
   */
  public static JbEventAdapter newEventAdapter(JbSubcomponent sub, JbEventSet eventSet,
                                               JbPropertySetting setting) {
    try {
      switch (selectAdapterType(sub, eventSet, setting)) {
        case 0:
          return new SimpleEventAdapter(sub, eventSet, setting);
        case 1:
          return new InnerClassAdapter(sub, eventSet, setting);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }

  /**
   * With match-event-style on, a style found on a nearby adapter wins. If the option is off, or
   * nothing nearby reveals a style (-1), the global adapter type from JotCodeGen is used.
   */
  static int selectAdapterType(JbSubcomponent sub, JbEventSet eventSet,
                               JbPropertySetting setting) {
    int type = -1;
    if (JotCodeGen.isMatchEventStyle())
      type = selectTypeFromSiblings(sub);
    if (type == -1)
      type = JotCodeGen.getEventAdapterType();
    return type;
  }

  /**
   * Checks this subcomponent's own adapters first, then each other subcomponent of the same outer
   * component in order, and returns the first type that is not -1.
   */
  private static int selectTypeFromSiblings(JbSubcomponent sub) {
    int siblingType = selectTypeFromAdapters(sub);
    if (siblingType == -1) {
      CmtSubcomponent[] siblings = sub.getOuterComponent().getSubcomponents();
      for (int i = 0; i < siblings.length; i++) {
        if (siblings[i] != sub) {
          siblingType = selectTypeFromAdapters((JbSubcomponent)siblings[i]);
          if (siblingType != -1) {
            return siblingType;
          }
        }
      }
    }
    return siblingType;
  }

  /**
   * The first adapter that has either a known event-set adapter type or a setting decides the
   * result. An explicit type is returned as is; otherwise a setting gives 1 when it has an inner
   * class and 0 when it does not. Adapters with neither are skipped, and -1 means none qualified.
   */
  private static int selectTypeFromAdapters(JbSubcomponent sub) {
    JbEventAdapter[] adapters = sub.getEventAdapters();
    for (int j = 0; j < adapters.length; j++) {
      if (adapters[j].eventSet != null
          && adapters[j].eventSet.adapterType != -1) {
        return adapters[j].eventSet.adapterType;
      }
      else if (adapters[j].setting != null) {
        if (InnerClassAdapter.findInnerClass(adapters[j].setting) != null)
          return 1;
        else
          return 0;
      }
    }
    return -1;
  }

  /**
   * Adds to sourceClass one stub per method declared by the listener type, with that method's
   * return type (void when it has none) and full parameter declarations. A failed class lookup
   * returns quietly; an exception is printed and stops the loop.
   */
  void addMethodsFromParamsClass() {
    try {
      JotClass adapterClass = ((JbComponent) subcomponent.getComponent()).components.
          getPackages().getClass(eventSet.listenerType.getName(), 1);
      if (adapterClass == null)
        return;
      JotMethod[] methods = adapterClass.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        // add a public stub for each method of the listener
        JotType retType = methods[i].getReturnType();
        String returnType = retType == null ? "void" : retType.getName();
        JotMethodSource delegator = sourceClass.addMethod(null,
          false,
          returnType,
          methods[i].getName());
        delegator.setModifiers(delegator.getModifiers() | 1);
        delegator.setParameterText(buildParameterText(methods[i], true));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the parameter-list text for an event method: declarations ("Type name") when
   * includeInitializers is true, or bare names for a call. Names come from a same-named method
   * with the same signature in the listener (or adapter) class as resolved from this source file,
   * falling back to the event method's own parameters. As a side effect, imports needed by the
   * parameter types are added to the outer source file.
   */
  String buildParameterText(JotMethod eventMethod,
                            boolean includeInitializers) {
    JotParameter[] altParameters = null;
    JotClass listenerType;
    // An event set without a listener type uses its adapter class for the name lookup.
    if (eventSet.listenerType != null) {
      listenerType = eventSet.listenerType;
    }
    else {
      listenerType = eventSet.adapterClass;
    }

    JotSourceFile exists = (JotSourceFile) sourceClass.getFile();
    JotClass definedClass = ((JbComponent) subcomponent.getComponent()).components.
        getPackages().getClass(exists, listenerType.getName(), 2);
    JotClass[] eventSignature = eventMethod.getParameterTypes();
    JotMethod definedMethod;
    if (definedClass != null) {
      definedMethod = definedClass.getMethod(eventMethod.getName(),
                                             eventSignature);
      if (definedMethod != null) {
        altParameters = definedMethod.getParameters();
        for (int i = 0; i < altParameters.length; i++) {
        }
      }
    }
    if (altParameters == null) {
      altParameters = eventMethod.getParameters();
    }
    // The EventObject class is looked up once and cached in a static field shared with JbEventSet.
    if (JbEventSet.eventObjectClass == null)
      JbEventSet.eventObjectClass = ((JbComponent) subcomponent.getComponent()).components.
          getPackages().getClass("java.util.EventObject", 1);
    // A single parameter whose type is an EventObject subtype is always named e. For
    // java.awt.event.ActionEvent the result is "ActionEvent e", or just "e" without initializers,
    // and the wildcard import java.awt.event.* is added.
    if (altParameters.length == 1 && JbEventSet.eventObjectClass != null &&
        JbEventSet.eventObjectClass.isAssignableFrom(altParameters[0].getType().
        getJotClass())) {
      if (!eventSignature[0].isPrimitive())
        addImportForClass(eventSignature[0].getName());
      String p = JotNames.getShortClassName(altParameters[0].getType().getName());
      return includeInitializers ? p + " e" : "e"; // Event handler
    }
    String parameterName[] = new String[altParameters.length];
    String parameterType[] = new String[altParameters.length];
    FastStringBuffer sourceName = new FastStringBuffer();
    boolean needsDelimiter = false;
    // Otherwise each non-primitive type is imported by full name, and the type is shortened.
    // Unnamed parameters get a generated name unique among the earlier ones; two unnamed int
    // parameters give "int int1, int int2".
    for (int i = 0; i < altParameters.length; i++) {
      if (!eventSignature[i].isPrimitive()) {
        subcomponent.outerComponent.sourceFile.addImport(eventSignature[i].getName());
      }

      parameterType[i] = JotNames.getShortClassName(eventSignature[i].getName());
      if (altParameters[i].getName() == null) {
        parameterName[i] = uniqueParameterName(parameterType, parameterName, i);
      }
      else {
        parameterName[i] = altParameters[i].getName();
      }
      if (needsDelimiter)
        sourceName.append(", ");
      needsDelimiter = true;
      if (includeInitializers)
         sourceName.append(parameterType[i] + " ");
      sourceName.append(parameterName[i]);
    }
    return sourceName.toString();
  }

  /**
   * Ensures the generated parameter name does not conflict with names of
   * earlier parameters based on the index passed.
   *
   * @param parameterTypes the shortened class names of the parameter to be
   * used to create the name with lowercase leading character.
   * @param parameterNames to check for possible conflicts
   *
   * @return the generated name if it isn't used. If the name is taken, then
   * one is created by appending an integer that is increasing from 1 and up.
   * Returns null if no name was assigned.
   */
  String uniqueParameterName(String[] parameterTypes, String[] parameterNames,
                             int index) {
    // Candidates are the type name with a lowercase first letter, then that name followed by 1, 2
    // and so on. A candidate is rejected if it equals any name or any type name up to and
    // including index. For type int the bare "int" always clashes with its own type name, so int1
    // is the first candidate tried that can succeed.
    String baseName = parameterTypes[index];
    FastStringBuffer symbol = new FastStringBuffer(baseName);

    symbol.setCharAt(0, Character.toLowerCase(symbol.charAt(0)));
    baseName = symbol.toString();
    String callString = baseName;
    for (int i = 1; i < 99; i++) {
      int j;
      for (j = 0; j <= index; j++) {
        //a match in either set means the name is already in use
        if (callString.equals(parameterNames[j]) || callString.equals(parameterTypes[j]))
          break;
      }
      if (j > index) {
        return callString;
      }
      callString = baseName + Integer.toString(i);
    }

    // Reached when the base name and base1 through base97 are all taken.
    return null;
  }

  /**
   * Imports the class's whole package as a wildcard; a class with no package name adds nothing.
   */
  void addImportForClass(String className) {
    if (className != null && className.length() > 0) {
      String packageName = JotNames.getPackageFromFullClassName(className);
      if (packageName != null && packageName.length() > 0) {
        subcomponent.outerComponent.sourceFile.addImport(packageName + ".*");
      }
    }
  }

  /**
   * Rebuilds settings from scratch. For each declared method of sourceClass whose body contains a
   * method call, the first call's name is stored at the index of the event named like that method.
   * Events without such a delegator stay null.
   */
  void loadSettings() {
    settings = new String[eventSet.getEventCount()];
    if (sourceClass != null) {
      JotMethod[] sources = sourceClass.getDeclaredMethods();
      for (int i = 0; i < sources.length; i++) {
        JotCodeBlock block = ((JotMethodSource) sources[i]).getCodeBlock();
        JotMethodCall[] calls = block.getMethodCalls();
        if (calls.length != 0) {
          JbEvent e = (JbEvent) eventSet.getEvent(sources[i].getName());
          int index = eventSet.indexOfEvent(e);
          settings[index] = calls[0].getMethodName();
        }
      }
    }
  }

  /**
   * Must be overriden if something other than the handler for the current event
   * is to be called without user specifying an event handler.
   */
  public void createEventDelegateMethod(JbEvent e) {
    // The event state's default handler text is the handler name. A void method with that name,
    // the event's parameters and its throws clauses is added to the outer class, unless a declared
    // method of that name already matches. Either way the name is recorded in settings, and any
    // failure is swallowed.
    try {
      //always check for user-supplied event handler first
      JbEventState state = (JbEventState) subcomponent.getEventState(e.readMethod.
        getName());
      String proposedName = state.getDefaultHandlerText();

      JotMethod[] methods = subcomponent.outerComponent.sourceType.getDeclaredMethods(
        proposedName);
      JotType[] throwSpecifiers = e.readMethod.getThrowSpecifiers();
      String eventParameterText = buildParameterText(e.readMethod, true);

      boolean handlerMatches = false;
      //look for a method with the same name and a matching signature
      for (int i = 0; i < methods.length; i++) {
        JotParameter[] handlerParams = methods[i].getParameters();
        // Each token of the parameter text, split on commas, is compared with the full text of one
        // declared parameter; the leading space that the ", " separator leaves on later tokens is
        // trimmed first.
        StringTokenizer method = new StringTokenizer(eventParameterText,
          ",)");
        boolean hasDifferentParam = false;
        // A handler matches when each of its declared parameters, in order, has the same text as
        // the next token. For event text "ActionEvent e", a handler declared (ActionEvent e)
        // matches but (ActionEvent evt) does not.
        for (int j = 0; j < handlerParams.length; j++) {
          String eventParam = "";
          if (method.hasMoreElements()) {
            eventParam = ((String) method.nextElement()).trim();
          }
          if (!((JotSourceElement) handlerParams[j]).getText().equals(eventParam)) {
            hasDifferentParam = true;
            break;
          }
        }
        if (!hasDifferentParam) {
          handlerMatches = true;
          break;
        }
      }
      if (!handlerMatches) { //no handler -- generate one
        JotClassSource sourceClass = subcomponent.outerComponent.sourceClass;
        JotMethodSource source = subcomponent.outerComponent.sourceClass.
            addMethod(null, false, "void", proposedName);
        source.setParameterText(eventParameterText);
        for (int i = 0; i < throwSpecifiers.length; i++) {
          source.addThrowSpecifier(null, false, JotNames.
                                   getShortClassName(throwSpecifiers[i].
            getName()));
        }
        // The generated handler's body holds only a blank line.
        JotCodeBlock outerBlock = source.getCodeBlock();
        outerBlock.addBlankLine(null, true);
      }
      // settings may not have been loaded yet, so it is sized to the event count before the name
      // is stored.
      if (settings == null) {
        settings = new String[eventSet.getEventCount()];
      }
      int index = eventSet.indexOfEvent(e);
      settings[index] = proposedName;
    }
    catch (Throwable ex) {
    }
  }

  /**
   * Ensures a handler method exists for every event of the set, in event order.
   */
  public void fixupEventSets() {
    if (eventSet != null) {
      CmtEvent[] e = eventSet.getEvents();
      for (int i = 0; i < e.length; i++) {
        createEventDelegateMethod((JbEvent) e[i]);
      }
    }
  }

  /**
   * Removes the first declared method of that name only if its body has no statements, so a
   * handler the user has filled in is kept.
   */
  void removeEmptyMethod(String name) {
    JotClassSource sourceClass = subcomponent.outerComponent.sourceClass;
    JotMethod[] methods = sourceClass.getDeclaredMethods(name);
    if (methods.length > 0) {
      JotMethodSource method = (JotMethodSource) methods[0];
      JotCodeBlock eventHandlerBody = method.getCodeBlock();
      if (eventHandlerBody != null) {
        JotStatement[] statements = eventHandlerBody.getStatements();
        if (statements.length == 0) {
          sourceClass.removeMethod(method);
        }
      }
    }
  }

  /**
   * Detaches one event. It clears the event's settings entry and removes the handler its delegator
   * called if that handler is still empty. It then either empties the delegator's body (no adapter
   * class) or removes the delegator. When no event of the set still has a handler,
   * resetAdapterState is called.
   */
  void removeEventHandler(JbEvent e) {
    if (sourceClass == null) {
      return;
    }
    String callString = e.getName();
    JotMethod[] methods = sourceClass.getDeclaredMethods(callString);
    JotMethodSource eventHandler;
    JotCodeBlock eventHandlerBody;
    if (methods.length > 0) {
      // Settings are reloaded before clearing, so the array reflects the delegators currently in
      // source.
      loadSettings();
      int index = eventSet.indexOfEvent(e);
      settings[index] = null;
      eventHandler = (JotMethodSource) methods[0];
      eventHandlerBody = eventHandler.getCodeBlock();
      // The handler name is the delegator's first method call, as in loadSettings.
      callString = eventHandlerBody.getMethodCalls()[0].getMethodName();
      removeEmptyMethod(callString);
      if (isAdapterless()) {
        JotStatement[] statements = eventHandlerBody.getStatements();
        for (int i = 0; i < statements.length; i++) {
          eventHandlerBody.removeStatement(statements[i]);
        }
      }
      else {
        sourceClass.removeMethod(eventHandler);
      }
    }
    boolean shouldRemove = true;
    if (settings == null) {
      loadSettings();
    }
    for (int i = 0; i < settings.length; i++) {
      if (settings[i] != null) {
        shouldRemove = false;
        break;
      }
    }
    if (shouldRemove) {
      resetAdapterState();
    }
  }

  /**
   * True when JbEventSet.findAdapterClass found no adapter class for the listener type.
   */
  boolean isAdapterless() {
    return eventSet.adapterClass == null;
  }

  /**
   * Wires an event to the handler named callString. It finds or creates the delegator named after
   * the event and adds the event's throws clauses with their imports. It then points the
   * delegator's first call at the handler, qualified by getCallPrefix when that is non-null. An
   * empty handler stub is generated when no declared method of that name has compatible parameter
   * types, and the name is recorded in settings.
   */
  void addEventHandler(JbEvent e, String callString) {
    if (sourceClass == null) {
      this.releaseSubcomponentRefs();
    }
    JotMethod[] methods = sourceClass.getDeclaredMethods(e.getName());
    String eventParameterText = buildParameterText(e.readMethod, true);
    JotMethodSource delegator;
    if (methods.length < 1) {
      // Need to generate the delegator
      delegator = sourceClass.addMethod(null, false, "void", e.getName());
      delegator.setModifiers(delegator.getModifiers() | 1);
      delegator.setParameterText(eventParameterText);
    }
    else {
      delegator = (JotMethodSource) methods[0];

    }
    JotType[] throwSpecifiers = e.readMethod.getThrowSpecifiers();
    for (int i = 0; i < throwSpecifiers.length; i++) {
      addImportForClass(throwSpecifiers[i].getName());
      delegator.addThrowSpecifier(null, false, JotNames.
                                  getShortClassName(throwSpecifiers[i].
          getName()));
    }

    JotCodeBlock outerBlock = delegator.getCodeBlock();

    String prefix = getCallPrefix();
    String callName = (prefix != null ? prefix + "." : "") +
      callString;
    JotMethodCall[] calls = outerBlock.getMethodCalls();
    // Retargeting an existing call first drops the previous handler if it is still empty, so
    // switching handlers leaves no blank stub behind.
    if (calls.length > 0) {
      removeEmptyMethod(calls[0].getMethodName());
      calls[0].setFullName(callName);
    }
    else {
      outerBlock.addMethodCall(null, false, callName,
                               buildParameterText(e.readMethod, false));
    }

    String proposedName = callString;
    JotMethod[] inherits = subcomponent.outerComponent.sourceType.getDeclaredMethods(proposedName);
    boolean handlerOk = false;
    // Each parameter is compared by the text before its first space, its type. endsWith lets a
    // qualified declared type match the short generated one: java.awt.event.ActionEvent ends with
    // ActionEvent.
    for (int i = 0; i < inherits.length; i++) {
      JotParameter[] adapterParams = inherits[i].getParameters();
      StringTokenizer method = new StringTokenizer(eventParameterText, ",)");
      int j;
      for (j = 0; j < adapterParams.length; j++) {
        String eventParam = "";
        if (method.hasMoreElements()) {
          eventParam = ((String) method.nextElement()).trim();
        }
        eventParam = eventParam.substring(0, eventParam.indexOf(" "));
        String inheritParam = ((JotSourceElement) adapterParams[j]).getText();
        inheritParam = inheritParam.substring(0, inheritParam.indexOf(" "));
        if (!inheritParam.endsWith(eventParam)) {
          break;
        }
      }
      //if loop is executed fully then a match has been made
      if (j == adapterParams.length) {
        handlerOk = true;
        break;
      }
    }
    // The stub gets the event's parameter text, its throws clauses and a body holding only a blank
    // line.
    if (!handlerOk) {
      //generate method stub for the callstring just written to delegator
      JotMethodSource source = subcomponent.outerComponent.sourceClass.
          addMethod(null, false, "void", proposedName);
      subcomponent.outerComponent.sourceClass.addBlankLine(source, true);
      source.setParameterText(eventParameterText);
      for (int i = 0; i < throwSpecifiers.length; i++) {
        source.addThrowSpecifier(null, false, JotNames.
                                 getShortClassName(throwSpecifiers[i].
            getName()));
      }
      JotCodeBlock outerBlock2 = source.getCodeBlock();
      outerBlock2.addBlankLine(null, true);
    }
    if (settings == null) {
      settings = new String[eventSet.getEventCount()];
    }
    int index = eventSet.indexOfEvent(e);
    settings[index] = callString;
  }

  /**
   * Does nothing here; removeEventHandler calls it once no event of the set has a handler.
   */
  void resetAdapterState() {
  }

  /**
   * Adds a wildcard import for the listener type's package before dropping the cached references.
   */
  void releaseSubcomponentRefs() {
    addImportForClass(eventSet.getListenerType().getName());
    // the subcomponent rebuilds its event states and adapters from the new setting on next use
    subcomponent.eventStates = null;
    subcomponent.eventAdapters = null;
  }

  /**
   * Loads settings from source on first access; returns null for every event when there is no
   * sourceClass and nothing has been recorded.
   */
  String getSetting(int eventNumber) {
    if (settings == null && sourceClass != null) {
      loadSettings();
    }
    return settings != null ? settings[eventNumber] : null;
  }

  /**
   * No prefix here, so addEventHandler writes the handler call unqualified.
   */
  String getCallPrefix() {
    return null;
  }

  String getDefaultName() {
    return "<noname>";
  }

  /**
   * Instances come from newEventAdapter; sourceClass is left unset.
   */
  JbEventAdapter(JbSubcomponent sub, JbEventSet e, JbPropertySetting s) {
    subcomponent = sub;
    eventSet = e;
    setting = s;
  }
}
