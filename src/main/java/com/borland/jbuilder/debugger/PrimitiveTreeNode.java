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

/**
 * Debugger tree leaf for one primitive value: it never has children and can show integral and char
 * values in decimal or hex.
 */
public class PrimitiveTreeNode extends DebugTreeNode {
  private WatchDescriptor descriptor;
  private PrimitiveValue value;
  private Variable variable;
  private boolean displayInHex;

  /**
   * Package-level accessors let the action classes reach private state without widening the fields
   * themselves.
   */
  static boolean isDisplayInHex(PrimitiveTreeNode primitivetreenode)
  {
    return primitivetreenode.displayInHex;
  }

  static Variable getVariable(PrimitiveTreeNode primitivetreenode)
  {
    return primitivetreenode.variable;
  }

  static PrimitiveValue getValue(PrimitiveTreeNode primitivetreenode)
  {
    return primitivetreenode.value;
  }

  static WatchDescriptor getDescriptor(PrimitiveTreeNode primitivetreenode)
  {
    return primitivetreenode.descriptor;
  }

  static PrimitiveValue evaluateValue(PrimitiveTreeNode primitivetreenode, DebugJavaProcessTracker debugjavaprocesstracker, Type type)
  {
    return primitivetreenode.promptValue(debugjavaprocesstracker, type);
  }

  static void setDisplayInHexAndUpdate(PrimitiveTreeNode primitivetreenode, DebugJavaProcessTracker debugjavaprocesstracker, DebugTree debugtree, boolean flag)
  {
    primitivetreenode.updateDisplayInHex(debugjavaprocesstracker, debugtree, flag);
  }

  static void setValueAndUpdate(PrimitiveTreeNode primitivetreenode, DebugJavaProcessTracker debugjavaprocesstracker, DebugTree debugtree, PrimitiveValue primitivevalue)
  {
    primitivetreenode.setValue(debugjavaprocesstracker, debugtree, primitivevalue);
  }

  public static char parseChar(String s)
    throws Exception
  {
    char ac[] = s.toCharArray();
    int l = ac.length;
    String s1 = DebugResources.getResourceString(412);
    boolean flag = false;
    char c = '\0';
    // A quoted form needs at least two chars with quotes at both ends; an empty pair '' gets its
    // own error message.
    if(l > 1 && ac[0] == '\'' && ac[l - 1] == '\'')
    {
      if(l == 2)
        s1 = DebugResources.getResourceString(182);
      else
      if(l == 3)
      {
        flag = true;
        c = ac[1];
      } else
      if(ac[1] == '\\')
        if(l == 8)
        {
          if(ac[2] == 'u')
            try
            {
              c = (char)Integer.parseInt(new String(ac, 3, 4), 16);
              flag = true;
            }
            catch(NumberFormatException numberformatexception)
            {
              s1 = DebugResources.getResourceString(235);
            }
        } else
        if(l == 4)
        {
          flag = true;
          switch(ac[2])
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
            c = ac[2];
            break;

          default:
            flag = false;
            s1 = DebugResources.getResourceString(235);
            break;
          }
        }
    } else
    {
      int k;
      // A hex parse failure here is not caught locally, so its NumberFormatException message
      // escapes instead of s1.
      if(s.startsWith("0x") || s.startsWith("0X"))
        k = Integer.parseInt(s.substring(2), 16);
      else
        try
        {
          k = Integer.parseInt(s);
        }
        catch(Exception exception)
        {
          throw new Exception(s1);
        }
      // Values above 65535 do not fit a char and fall through to the failure throw; negative
      // values are not rejected and wrap on the cast.
      if(k <= 65535)
      {
        flag = true;
        c = (char)k;
      }
    }
    if(!flag)
      throw new Exception(s1);
    else
      return c;
  }

  /**
   * Returns null both for unparsable text and for types not listed, so callers cannot tell the two
   * apart.
   */
  public static PrimitiveValue toPrimitiveValue(Type type, String s)
  {
    VirtualMachine virtualmachine = type.virtualMachine();
    try
    {
      if(type instanceof IntegerType)
      {
        // Parsing through long lets 0xFFFFFFFF yield -1 after narrowing instead of overflowing
        // Integer.parseInt.
        if(s.startsWith("0x") || s.startsWith("0X"))
          return virtualmachine.mirrorOf((int)Long.parseLong(s.substring(2), 16));
        else
          return virtualmachine.mirrorOf(Integer.parseInt(s));
      }
      if(type instanceof ShortType)
      {
        if(s.startsWith("0x") || s.startsWith("0X"))
          return virtualmachine.mirrorOf((short)Integer.parseInt(s.substring(2), 16));
        else
          return virtualmachine.mirrorOf(Short.parseShort(s));
      }
      if(type instanceof LongType)
      {
        if(s.startsWith("0x") || s.startsWith("0X"))
          return virtualmachine.mirrorOf(Long.parseLong(s.substring(2), 16));
        else
          return virtualmachine.mirrorOf(Long.parseLong(s));
      }
      if(type instanceof ByteType)
      {
        if(s.startsWith("0x") || s.startsWith("0X"))
          return virtualmachine.mirrorOf((byte)Short.parseShort(s.substring(2), 16));
        else
          return virtualmachine.mirrorOf(Byte.parseByte(s));
      }
      if(type instanceof FloatType)
        return virtualmachine.mirrorOf(Float.parseFloat(s));
      if(type instanceof DoubleType)
        return virtualmachine.mirrorOf(Double.parseDouble(s));
      // Any text other than "true", ignoring case, becomes false rather than an error.
      if(type instanceof BooleanType)
        return virtualmachine.mirrorOf((new Boolean(s)).booleanValue());
      if(type instanceof CharType)
        return virtualmachine.mirrorOf(parseChar(s));
    }
    catch(Exception exception)
    {
      return null;
    }
    return null;
  }

  /**
   * Formats a JDI value for display; flag selects hex. Non-integral types are shown as
   * value.toString() regardless of flag.
   */
  public static String toString(Value value, boolean flag)
  {
    String s = value.toString();
    Type type = value.type();
    if(type instanceof CharType)
    {
      // For a char value the mirror's string is taken to be the character itself.
      char c = s.charAt(0);
      if(flag)
        s = hexEscape(c);
      else
        s = toString(c);
    } else
    if(flag)
    {
      try
      {
        if(type instanceof IntegerType)
        {
          int i = Integer.parseInt(s);
          s = "0x" + Integer.toHexString(i);
        } else
        if(type instanceof ShortType)
        {
          short word0 = Short.parseShort(s);
          // Integer.toHexString sign-extends negatives, so -1 gives "ffffffff"; keeping the last 4
          // digits gives 0xffff.
          String s1 = Integer.toHexString(word0);
          int j = s1.length();
          if(j > 4)
            s1 = s1.substring(j - 4);
          s = "0x" + s1;
        } else
        if(type instanceof ByteType)
        {
          byte byte0 = Byte.parseByte(s);
          String s2 = Integer.toHexString(byte0);
          int k = s2.length();
          // Likewise a byte of -1 keeps the last 2 digits, giving 0xff.
          if(k > 2)
            s2 = s2.substring(k - 2);
          s = "0x" + s2;
        } else
        if(type instanceof LongType)
        {
          long l = Long.parseLong(s);
          s = "0x" + Long.toHexString(l);
        }
      }
      catch(NumberFormatException numberformatexception) { }
    }
    return s;
  }

  public static String toString(char c)
  {
    String s;
    switch(c)
    {
    case 10: // '\n'
      s = "'\\n'";
      break;

    case 13: // '\r'
      s = "'\\r'";
      break;

    case 9: // '\t'
      s = "'\\t'";
      break;

    case 8: // '\b'
      s = "'\\b'";
      break;

    case 12: // '\f'
      s = "'\\f'";
      break;

    case 92: // '\\'
      s = "'\\\\'";
      break;

    case 39: // '\''
      s = "'\\''";
      break;

    default:
      if(c >= 0 && c <= 31)
      {
        s = hexEscape(c);
        break;
      }
      char ac[] = new char[3];
      ac[0] = '\'';
      ac[1] = c;
      ac[2] = '\'';
      s = new String(ac, 0, ac.length);
      break;
    }
    return s;
  }

  private static String hexEscape(char c)
  {
    char ac[] = new char[8];
    ac[0] = '\'';
    ac[1] = '\\';
    ac[2] = 'u';
    // Each nibble, from the highest down, indexes the Hex.chars digit table.
    ac[3] = Hex.chars[c >> 12 & 0xf];
    ac[4] = Hex.chars[c >> 8 & 0xf];
    ac[5] = Hex.chars[c >> 4 & 0xf];
    ac[6] = Hex.chars[c & 0xf];
    ac[7] = '\'';
    return new String(ac, 0, ac.length);
  }

  /**
   * Must match the types that toString(Value, boolean) actually converts to hex, so the toggle is
   * offered only where it changes the text.
   */
  public static boolean canDisplayInHex(Type type)
  {
    return (type instanceof CharType) || (type instanceof IntegerType) || (type instanceof ShortType) || (type instanceof ByteType) || (type instanceof LongType);
  }

  public String toString()
  {
    return variable.getDescription() + " = " + toString(value, displayInHex);
  }

  /**
   * The flag is mirrored into the watch descriptor so the hex choice is kept with the watch.
   */
  public void setDisplayInHex(boolean flag)
  {
    displayInHex = flag;
    descriptor.setDisplayInHex(flag);
  }

  public ActionGroup getPopupActionGroup(DebugJavaProcessTracker debugjavaprocesstracker, DebugTree debugtree)
  {
    ActionGroup actiongroup = new ActionGroup();
    actiongroup.add(new PrimitiveAddWatchAction(this, debugjavaprocesstracker, 1, Strings.format(DebugResources.getResourceString(127), variable.getKind()), '\0', DebugResources.getResourceString(126), BrowserIcons.ICON_ADDWATCH));
    if(variable instanceof FieldVariable)
      actiongroup.add(new PrimitiveFieldBreakpointAction(this, debugjavaprocesstracker, 1, Strings.format(DebugResources.getResourceString(129), variable.getKind()), '\0', DebugResources.getResourceString(128), BrowserIcons.ICON_ADDBREAKPOINT));
    actiongroup.add(new PrimitiveChangeValueAction(this, debugjavaprocesstracker, debugtree, 1, DebugResources.getResourceString(100), '\0', DebugResources.getResourceString(99)));
    // The toggle's labels are fixed when the menu is built, so they describe the state at that
    // moment.
    if(canDisplayInHex(value.type()))
      actiongroup.add(new AbstractAction() {

        public void actionPerformed(ActionEvent actionevent)
        {
          PrimitiveTreeNode.setDisplayInHexAndUpdate(node, tracker, tree, !PrimitiveTreeNode.isDisplayInHex(node));
        }

        private final PrimitiveTreeNode node;
        private final DebugJavaProcessTracker tracker;
        private final DebugTree tree;

      {
        node = PrimitiveTreeNode.this;
        tracker = debugjavaprocesstracker;
        tree = debugtree;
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
   * variable.setValue returns null on success or an error message; the cached value and views
   * change only on success.
   */
  private void setValue(DebugJavaProcessTracker debugjavaprocesstracker, DebugTree debugtree, PrimitiveValue primitivevalue)
  {
    String s = variable.setValue(primitivevalue);
    if(s == null)
    {
      value = primitivevalue;
      debugjavaprocesstracker.updateTreeNode(this, debugtree);
      debugjavaprocesstracker.forceUpdateViews();
      // Tooltips may still show the old value, so their cache is cleared.
      debugjavaprocesstracker.getDebugJavaProcess().getJavaEvaluator().clearTooltipCache();
      debugjavaprocesstracker.setStatus("");
    } else
    {
      debugjavaprocesstracker.setStatus(s);
    }
  }

  private void updateDisplayInHex(DebugJavaProcessTracker debugjavaprocesstracker, DebugTree debugtree, boolean flag)
  {
    setDisplayInHex(flag);
    debugjavaprocesstracker.updateTreeNode(this, debugtree);
  }

  /**
   * The typed text goes through the expression evaluator in the suspended thread, so expressions
   * as well as literals are accepted; cancel or any evaluation error yields null.
   */
  private PrimitiveValue promptValue(DebugJavaProcessTracker debugjavaprocesstracker, Type type)
  {
    // Message type 3 is JOptionPane.QUESTION_MESSAGE.
    String s = JOptionPane.showInputDialog(Browser.getActiveBrowser(), Strings.format(DebugResources.getResourceString(189), type.name()), DebugResources.getResourceString(103), 3);
    if(s != null)
      try
      {
        DebugJavaProcess debugjavaprocess = debugjavaprocesstracker.getDebugJavaProcess();
        return (PrimitiveValue)debugjavaprocess.getJavaEvaluator().evaluate(s, debugjavaprocess.getSuspendedThread(), type);
      }
      catch(Exception exception) { }
    return null;
  }


  public PrimitiveTreeNode(Variable variable1, PrimitiveValue primitivevalue, WatchDescriptor watchdescriptor)
  {
    variable = variable1;
    value = primitivevalue;
    descriptor = watchdescriptor;
    displayInHex = false;
    setNodes(LazyTreeNode.EMPTY_NODES);
  }
}
