/*
 * Represents a breakpoint that fires when one method of one class is entered, matched on class
 * name, method name and the exact list of argument type names. The argument types are kept as a
 * list and are converted to and from a comma-joined string for saving. connect registers a JDI
 * method-entry request filtered to the class, and its delegate either reports the hit or resumes
 * the process. The save string holds the type code, class, method and arguments, then the common
 * breakpoint fields, and createFromString reads them back in that same order.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.util.Strings;
import com.sun.jdi.Method;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.request.MethodEntryRequest;

import java.util.ArrayList;

public class MethodBreakpointTreeNode extends ClassBreakpointTreeNode
{
  private final char argumentSeparator = ',';

  // Note: In order to use the JDI method breakpoint request, both a 'containing class' and a
  //       method are needed.
  private String methodName;

  //Note: Fully qualified argument type names, used for saving and for matching method entry events.
  private ArrayList argumentTypeNames = new ArrayList();

  /**
   * Appends each comma-separated piece to the existing list without clearing it, so
   * "int,java.lang.String" adds two entries. A null or empty string adds nothing, which matches a
   * method with no arguments, and "a,,b" yields an empty middle entry.
   */
  public void setArgumentTypeNamesFromString(String argumentNameString)
  {
    if (argumentNameString != null && !argumentNameString.equals(""))
    {
      int lastIndex = 0;
      int curIndex;

      do
      {
        curIndex = argumentNameString.indexOf(argumentSeparator, lastIndex);
        // When no comma remains, the rest of the string is the last name, and the -1 ends the
        // loop.
        if (curIndex == -1)
        {
          argumentTypeNames.add(argumentNameString.substring(lastIndex));
        }
        else
        {
          argumentTypeNames.add(argumentNameString.substring(lastIndex, curIndex));
          lastIndex = curIndex + 1;
        }
      }
      while (curIndex != -1); //keep processing
    }
  }

  /**
   * Reverses the setter, so ["int", "long"] gives "int,long". An empty list gives "", which the
   * setter reads back as no arguments.
   */
  public String getArgumentTypeNamesAsString()
  {
    int argumentTypeCount = argumentTypeNames.size();
    if (argumentTypeCount > 0)
    {
      StringBuffer argumentNames = new StringBuffer("");
      argumentNames.append(argumentTypeNames.get(0));
      for (int i = 1; i < argumentTypeCount; ++i)
      {
        argumentNames.append(argumentSeparator).append(argumentTypeNames.get(i));
      }

      return argumentNames.toString();
    }
    else
    {
      return "";
    }
  }

  /**
   * Returns the live list, so any change to it also changes what entry events are matched against.
   */
  public ArrayList getArgumentTypeNames()
  {
    return argumentTypeNames;
  }

  public void setMethodName(String methodName)
  {
    this.methodName = methodName;
  }

  public String getMethodName()
  {
    return methodName;
  }

  protected int getType()
  {
    // Type code written as the first item of the save string.
    return 2;
  }

  protected boolean hasMethodName()
  {
    return !getMethodName().equals("");
  }

  /**
   * Get the message string to add to the log, for a successful breakpoint event.
   *
   * @param className - the name of the class declaring the entered method.
   */
  protected String formatMessage(String className)
  {
    return Strings.format(DebugResources.getResourceString(255), getMethodName(), className);
  }

  public boolean hasAllNecessaryInfo()
  {
    // Requires a non-empty method name on top of whatever the parent class requires.
    return hasMethodName() && super.hasAllNecessaryInfo();
  }

  public void connect(VirtualMachine vm)
  {
    // With no VM, or when the breakpoint is disabled for the current configuration, nothing is
    // registered.
    if ((vm != null) && !isBreakpointDisabledForCurrentConfiguration())
    {
      resetPassCount(vm);

      // need to create a method entry request
      MethodEntryRequest methodRequest = vm.eventRequestManager().createMethodEntryRequest();
      // The class filter lets through entries to every method of the class, so the delegate below
      // narrows the events to this one method.
      methodRequest.addClassFilter(fixedInnerClassName(getClassName(), vm));
      methodRequest.putProperty(DebugEventDelegate.KEY, new DebugEventDelegate()
      {
        public void handleDebugEvent(DebugJavaProcess debugProcess, Event event)
        {
          Method method = ((MethodEntryEvent)event).method();
          String className = method.declaringType().name();
          //Check all three: class name, method name and argument type names.
          if (equalsClassName(className) &&
              methodName.equals(method.name()) &&
              getArgumentTypeNames().equals(method.argumentTypeNames()))
          {
            debugProcess.handleBreakpointOccurred(MethodBreakpointTreeNode.this,
                                                  formatMessage(className));
          }
          else
          {
            // Any other method entry in the filtered class is not a hit, so the process is told to
            // resume.
            debugProcess.pendingResume();
          }
        }
      });

      // The request is registered even when the node is disabled; its enabled state just mirrors
      // isEnabled.
      methodRequest.setEnabled(this.isEnabled());
      addEventRequest(methodRequest);
    }
  }

  public static void createFromString(String[] items, BreakpointTreeModel model)
  {
    // items[0] is the type code, so at least getMinSaveItemCount items must follow it. The fields
    // are read in the order createSaveString writes them.
    if (items.length - 1 >= getMinSaveItemCount())
    {
      String className = items[1];
      String methodName = items[2];
      String argumentTypes = items[3];
      if (!methodName.equals("") && !className.equals(""))
      {
        MethodBreakpointTreeNode node = model.createMethodBreakpoint(null, className, methodName, argumentTypes);
        // The remaining items carry the properties shared by all breakpoint kinds.
        node.setCommonProperties(items, getMinSaveItemCount());
      }
    }
  }

  protected static int getMinSaveItemCount()
  {
    // Three fields beyond the common ones: class, method and arguments.
    return getCommonMinItemCount() + 3;
  }

  public String createSaveString()
  {
    ArrayList items = new ArrayList();
    // The order here (type, class, method, arguments) must stay in step with createFromString.
    items.add(Integer.toString(this.getType()));
    items.add(this.getClassName());
    items.add(this.getMethodName());
    items.add(this.getArgumentTypeNamesAsString());
    addCommonSaveString(items);
    return DebugSaveTreeNode.buildSaveString(items);
  }

  public String toString()
  {
    // With an empty method name, only the parent's text is shown.
    return this.getMethodName().equals("")
           ? super.toString()
           : DebugResources.getResourceString(259)
           + this.getMethodName() + "; " + super.toString();
  }

  public MethodBreakpointTreeNode(String methodName, String className,
                                  String argumentTypeNamesString, BreakpointTreeModel model)
  {
    super(className, model);
    this.methodName = methodName;
    setArgumentTypeNamesFromString(argumentTypeNamesString);
  }
}
