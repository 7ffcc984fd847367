/*
 * Tree node that shows one primitive variable of the debugged program as "description = value" and
 * offers popup actions to watch it, break on it, edit it and toggle hex display. The node holds
 * the variable, its last known value mirrored from the target VM and the watch descriptor that
 * shares the hex setting, and it has no children. The static accessors and wrappers give the
 * action classes reach to its private state and methods. Text conversion runs both ways:
 * toPrimitiveValue and parseChar turn user text into values, and the toString overloads turn a
 * value back into decimal, hex or char-literal text.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.util.Hex;
import com.borland.primetime.util.Strings;
import com.sun.jdi.BooleanType;
import com.sun.jdi.ByteType;
import com.sun.jdi.CharType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.FloatType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.LongType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ShortType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class PrimitiveTreeNode extends DebugTreeNode {
  private WatchDescriptor descriptor;
  /**
   * The cached value is replaced only after the variable accepts a new value in setValue.
   */
  private PrimitiveValue value;
  private Variable variable;
  private boolean displayInHex;

  static boolean isDisplayInHex(PrimitiveTreeNode node)
  {
    return node.displayInHex;
  }

  static Variable getVariable(PrimitiveTreeNode node)
  {
    return node.variable;
  }

  static PrimitiveValue getValue(PrimitiveTreeNode node)
  {
    return node.value;
  }

  static WatchDescriptor getDescriptor(PrimitiveTreeNode node)
  {
    return node.descriptor;
  }

  /**
   * Returns null when the user cancels the prompt or the input cannot be evaluated.
   */
  static PrimitiveValue evaluateValue(PrimitiveTreeNode node, DebugJavaProcessTracker tracker, Type type)
  {
    return node.promptValue(tracker, type);
  }

  static void setDisplayInHexAndUpdate(PrimitiveTreeNode node, DebugJavaProcessTracker tracker, DebugTree tree, boolean inHex)
  {
    node.updateDisplayInHex(tracker, tree, inHex);
  }

  static void setValueAndUpdate(PrimitiveTreeNode node, DebugJavaProcessTracker tracker, DebugTree tree, PrimitiveValue newValue)
  {
    node.setValue(tracker, tree, newValue);
  }

  /**
   * Accepts a quoted char literal (a single character, a one-letter escape, or a unicode escape)
   * or an unquoted decimal or 0x-prefixed hex code up to 65535. Anything else throws an Exception
   * whose message is a resource string chosen for the kind of error.
   */
  public static char parseChar(String text)
    throws Exception
  {
    char chars[] = text.toCharArray();
    int len = chars.length;
    String s1 = DebugResources.getResourceString(412);
    boolean parsed = false;
    char c = '\0';
    // Text quoted at both ends is parsed as a literal, e.g. "'x'" has length 3 and yields 'x'. The
    // empty literal "''" gets its own message, and a quoted text of length 4 or more that does not
    // start with a backslash, such as "'ab'", leaves parsed false.
    if(len > 1 && chars[0] == '\'' && chars[len - 1] == '\'')
    {
      if(len == 2)
        s1 = DebugResources.getResourceString(182);
      else
      if(len == 3)
      {
        parsed = true;
        c = chars[1];
      } else
      if(chars[1] == '\\')
        if(len == 8)
        {
          if(chars[2] == 'u')
            try
            {
              c = (char)Integer.parseInt(new String(chars, 3, 4), 16);
              parsed = true;
            }
            catch(NumberFormatException numberformatexception)
            {
              s1 = DebugResources.getResourceString(235);
            }
        } else
        if(len == 4)
        {
          parsed = true;
          switch(chars[2])
          {
          case 110: // 'n'
            c = '\n';
            break;

          case 114: // 'r'
            c = '\r';
            break;

          case 116: // 't'
            c = '\t';
            break;

          case 98: // 'b'
            c = '\b';
            break;

          case 102: // 'f'
            c = '\f';
            break;

          case 92: // '\\'
          case 39: // '\''
            c = chars[2];
            break;

          // An unknown escape letter resets parsed, so the method throws.
          default:
            parsed = false;
            s1 = DebugResources.getResourceString(235);
            break;
          }
        }
    } else
    {
      int k;
      // Hex text is parsed outside the try, so malformed hex propagates the NumberFormatException
      // itself instead of an Exception carrying the resource message.
      if(text.startsWith("0x") || text.startsWith("0X"))
        k = Integer.parseInt(text.substring(2), 16);
      else
        try
        {
          k = Integer.parseInt(text);
        }
        catch(Exception exception)
        {
          throw new Exception(s1);
        }
      // 65535 is the largest char value. For example, 65 becomes 'A', while 65536 leaves parsed
      // false and throws.
      if(k <= 65535)
      {
        parsed = true;
        c = (char)k;
      }
    }
    if(!parsed)
      throw new Exception(s1);
    else
      return c;
  }

  /**
   * Builds a value mirrored in the type's own VM, dispatching on the JDI type. Integral types
   * accept a 0x or 0X prefix for hex. Any parse failure, or a type outside the eight handled here,
   * returns null instead of throwing.
   */
  public static PrimitiveValue toPrimitiveValue(Type type, String text)
  {
    VirtualMachine vm = type.virtualMachine();
    try
    {
      if(type instanceof IntegerType)
      {
        // Hex is parsed in a wider type and then narrowed, so digits with the top bit set wrap to
        // a negative number: "0xffffffff" is 4294967295 as a long and -1 as an int, and "0xff" as
        // a byte becomes -1. Long has no wider parse, so its hex above 0x7fffffffffffffff fails
        // and returns null.
        if(text.startsWith("0x") || text.startsWith("0X"))
          return vm.mirrorOf((int)Long.parseLong(text.substring(2), 16));
        else
          return vm.mirrorOf(Integer.parseInt(text));
      }
      if(type instanceof ShortType)
      {
        if(text.startsWith("0x") || text.startsWith("0X"))
          return vm.mirrorOf((short)Integer.parseInt(text.substring(2), 16));
        else
          return vm.mirrorOf(Short.parseShort(text));
      }
      if(type instanceof LongType)
      {
        if(text.startsWith("0x") || text.startsWith("0X"))
          return vm.mirrorOf(Long.parseLong(text.substring(2), 16));
        else
          return vm.mirrorOf(Long.parseLong(text));
      }
      if(type instanceof ByteType)
      {
        if(text.startsWith("0x") || text.startsWith("0X"))
          return vm.mirrorOf((byte)Short.parseShort(text.substring(2), 16));
        else
          return vm.mirrorOf(Byte.parseByte(text));
      }
      if(type instanceof FloatType)
        return vm.mirrorOf(Float.parseFloat(text));
      if(type instanceof DoubleType)
        return vm.mirrorOf(Double.parseDouble(text));
      // Text other than a case-insensitive "true" gives false, so this branch never fails.
      if(type instanceof BooleanType)
        return vm.mirrorOf((new Boolean(text)).booleanValue());
      if(type instanceof CharType)
        return vm.mirrorOf(parseChar(text));
    }
    catch(Exception exception)
    {
      return null;
    }
    return null;
  }

  /**
   * Reformats the value's own toString text. A char is taken from the first character of that text
   * and shown as a quoted literal, or as a unicode escape when flag is set. With flag set,
   * integral types become 0x-prefixed hex; float, double and boolean keep the plain text.
   */
  public static String toString(Value value, boolean flag)
  {
    String text = value.toString();
    Type type = value.type();
    if(type instanceof CharType)
    {
      char c = text.charAt(0);
      if(flag)
        text = hexEscape(c);
      else
        text = toString(c);
    } else
    if(flag)
    {
      try
      {
        if(type instanceof IntegerType)
        {
          int i = Integer.parseInt(text);
          text = "0x" + Integer.toHexString(i);
        } else
        if(type instanceof ShortType)
        {
          // Integer.toHexString sign-extends a negative short to 32 bits, so only the last four
          // digits are kept: -1 gives "ffffffff", trimmed to "0xffff".
          short shortValue = Short.parseShort(text);
          String hexDigits = Integer.toHexString(shortValue);
          int j = hexDigits.length();
          if(j > 4)
            hexDigits = hexDigits.substring(j - 4);
          text = "0x" + hexDigits;
        } else
        if(type instanceof ByteType)
        {
          byte byteValue = Byte.parseByte(text);
          // The same trimming applies to a byte, keeping two digits: -2 gives "fffffffe", shown as
          // "0xfe".
          String hexDigits = Integer.toHexString(byteValue);
          int k = hexDigits.length();
          if(k > 2)
            hexDigits = hexDigits.substring(k - 2);
          text = "0x" + hexDigits;
        } else
        if(type instanceof LongType)
        {
          long longValue = Long.parseLong(text);
          text = "0x" + Long.toHexString(longValue);
        }
      }
      catch(NumberFormatException numberformatexception) { }
    }
    return text;
  }

  /**
   * Renders a char as a Java char literal: named escapes for newline, carriage return, tab,
   * backspace and form feed, plus backslash and quote. Other codes 0 to 31 become a unicode
   * escape, and every other character appears as itself between quotes.
   */
  public static String toString(char c)
  {
    String literal;
    switch(c)
    {
    case 10: // '\n'
      literal = "'\\n'";
      break;

    case 13: // '\r'
      literal = "'\\r'";
      break;

    case 9: // '\t'
      literal = "'\\t'";
      break;

    case 8: // '\b'
      literal = "'\\b'";
      break;

    case 12: // '\f'
      literal = "'\\f'";
      break;

    case 92: // '\\'
      literal = "'\\\\'";
      break;

    case 39: // '\''
      literal = "'\\''";
      break;

    default:
      if(c >= 0 && c <= 31)
      {
        literal = hexEscape(c);
        break;
      }
      char chars[] = new char[3];
      chars[0] = '\'';
      chars[1] = c;
      chars[2] = '\'';
      literal = new String(chars, 0, chars.length);
      break;
    }
    return literal;
  }

  /**
   * Builds an 8-character unicode-escape literal, taking each 4-bit nibble from most to least
   * significant as an index into Hex.chars. For example, code 10 gives the nibbles 0, 0, 0 and 10.
   */
  private static String hexEscape(char c)
  {
    char chars[] = new char[8];
    chars[0] = '\'';
    chars[1] = '\\';
    chars[2] = 'u';
    chars[3] = Hex.chars[c >> 12 & 0xf];
    chars[4] = Hex.chars[c >> 8 & 0xf];
    chars[5] = Hex.chars[c >> 4 & 0xf];
    chars[6] = Hex.chars[c & 0xf];
    chars[7] = '\'';
    return new String(chars, 0, chars.length);
  }

  /**
   * Matches exactly the types that toString(Value, boolean) rewrites when its flag is set.
   */
  public static boolean canDisplayInHex(Type type)
  {
    return (type instanceof CharType) || (type instanceof IntegerType) || (type instanceof ShortType) || (type instanceof ByteType) || (type instanceof LongType);
  }

  public String toString()
  {
    // Uses the node's hex flag: for example, an int of 255 shows as "description = 0xff" in hex
    // mode.
    return variable.getDescription() + " = " + toString(value, displayInHex);
  }

  /**
   * Keeps the node's flag and the descriptor's flag in step. Unlike updateDisplayInHex, this
   * method does not refresh the tree.
   */
  public void setDisplayInHex(boolean inHex)
  {
    displayInHex = inHex;
    descriptor.setDisplayInHex(inHex);
  }

  /**
   * Builds a fresh group on each call. Add watch and change value are always included, the field
   * breakpoint only for field variables, and the hex toggle only for char and integral types.
   */
  public ActionGroup getPopupActionGroup(DebugJavaProcessTracker debugjavaprocesstracker, DebugTree debugtree)
  {
    ActionGroup actiongroup = new ActionGroup();
    actiongroup.add(new PrimitiveAddWatchAction(this, debugjavaprocesstracker, 1, Strings.format(DebugResources.getResourceString(127), variable.getKind()), '\0', DebugResources.getResourceString(126), BrowserIcons.ICON_ADDWATCH));
    if(variable instanceof FieldVariable)
      actiongroup.add(new PrimitiveFieldBreakpointAction(this, debugjavaprocesstracker, 1, Strings.format(DebugResources.getResourceString(129), variable.getKind()), '\0', DebugResources.getResourceString(128), BrowserIcons.ICON_ADDBREAKPOINT));
    actiongroup.add(new PrimitiveChangeValueAction(this, debugjavaprocesstracker, debugtree, 1, DebugResources.getResourceString(100), '\0', DebugResources.getResourceString(99)));
    if(canDisplayInHex(value.type()))
      actiongroup.add(new AbstractAction() {

        public void actionPerformed(ActionEvent e)
        {
          // Flips the flag relative to its state at click time and then refreshes the node.
          PrimitiveTreeNode.setDisplayInHexAndUpdate(node, tracker, tree, !PrimitiveTreeNode.isDisplayInHex(node));
        }

        private final PrimitiveTreeNode node;
        private final DebugJavaProcessTracker tracker;
        private final DebugTree tree;

      {
        node = PrimitiveTreeNode.this;
        tracker = debugjavaprocesstracker;
        tree = debugtree;
        // Both labels are chosen from the hex flag when the menu is built, not when the action is
        // clicked.
        putValue("ShortDescription", PrimitiveTreeNode.isDisplayInHex(node) ? DebugResources.getResourceString(357) : DebugResources.getResourceString(362));
        putValue("LongDescription", PrimitiveTreeNode.isDisplayInHex(node) ? DebugResources.getResourceString(356) : DebugResources.getResourceString(361));
      }
      });
    return actiongroup;
  }

  public Icon getIcon()
  {
    return BrowserIcons.ICON_PRIMITIVE;
  }

  /**
   * variable.setValue returns null on success or an error text otherwise. On success the cached
   * value is replaced, the node and the other views are refreshed, the evaluator's tooltip cache
   * is cleared and the status line is emptied. On failure only the status line changes, to show
   * the error.
   */
  private void setValue(DebugJavaProcessTracker tracker, DebugTree tree, PrimitiveValue newValue)
  {
    String error = variable.setValue(newValue);
    if(error == null)
    {
      value = newValue;
      tracker.updateTreeNode(this, tree);
      tracker.forceUpdateViews();
      tracker.getDebugJavaProcess().getJavaEvaluator().clearTooltipCache();
      tracker.setStatus("");
    } else
    {
      tracker.setStatus(error);
    }
  }

  private void updateDisplayInHex(DebugJavaProcessTracker tracker, DebugTree tree, boolean inHex)
  {
    setDisplayInHex(inHex);
    tracker.updateTreeNode(this, tree);
  }

  /**
   * Shows a question dialog over the active browser, then evaluates the input as an expression of
   * the given type in the suspended thread and casts the result. A cancelled dialog, which gives
   * null input, or any exception, including a failed cast, returns null.
   */
  private PrimitiveValue promptValue(DebugJavaProcessTracker tracker, Type type)
  {
    String input = JOptionPane.showInputDialog(Browser.getActiveBrowser(), Strings.format(DebugResources.getResourceString(189), type.name()), DebugResources.getResourceString(103), 3);
    if(input != null)
      try
      {
        DebugJavaProcess debugjavaprocess = tracker.getDebugJavaProcess();
        return (PrimitiveValue)debugjavaprocess.getJavaEvaluator().evaluate(input, debugjavaprocess.getSuspendedThread(), type);
      }
      catch(Exception exception) { }
    return null;
  }


  /**
   * Starts in decimal display without reading the descriptor's hex flag. It installs the empty
   * child list because a primitive has no children.
   */
  public PrimitiveTreeNode(Variable variable1, PrimitiveValue primitivevalue, WatchDescriptor watchdescriptor)
  {
    variable = variable1;
    value = primitivevalue;
    descriptor = watchdescriptor;
    displayInHex = false;
    setNodes(LazyTreeNode.EMPTY_NODES);
  }
}
