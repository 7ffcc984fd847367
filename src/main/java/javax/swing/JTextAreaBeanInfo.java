/*
 * Fills in BasicBeanInfo's inherited fields so a design tool can present javax.swing.JTextArea as
 * a bean. Construction first fixes beanClass, loading it through classForName only when the static
 * cache is empty. It then flags the bean as not a container and installs the property table.
 * getDefaultIconResource derives image paths from beanClass afterwards, so it needs a constructed
 * instance.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JTextAreaBeanInfo extends BasicBeanInfo implements Serializable {

	/**
	 * Holds the loaded JTextArea class after the first construction; null before that.
	 */
	static Class textAreaClass;

	/**
	 * Rethrows a failed lookup as NoClassDefFoundError, an unchecked error, keeping the message
	 * text but not the exception object.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The image name joins the simple class name with a suffix for the requested icon kind. The
	 * kinds 1 to 4 match java.beans.BeanInfo's color 16, color 32, mono 16 and mono 32 constants.
	 */
	protected String getDefaultIconResource(int iconSize) {
		String resourceName;
		resourceName = "beaninfo/images/"
				+ beanClass.getName().substring(
						beanClass.getName().lastIndexOf('.') + 1);
		// Trace for iconSize 3: the simple name "JTextArea" gains "Mono16" and then ".gif",
		// returning "beaninfo/images/JTextAreaMono16.gif". Values outside 1 to 4 leave the name
		// bare, as in "beaninfo/images/JTextArea.gif".
		switch (iconSize) {
		case 1:
			resourceName += "Color16";
			break;
		case 2:
			resourceName += "Color32";
			break;
		case 3:
			resourceName += "Mono16";
			break;
		case 4:
			resourceName += "Mono32";
			break;
		}
		resourceName += ".gif";
		return resourceName;
	}

	public JTextAreaBeanInfo() {
		beanClass = textAreaClass != null ? textAreaClass
				: (textAreaClass = classForName("javax.swing.JTextArea"));
		// Attribute pairs of key and value; here only "isContainer" set to Boolean.FALSE.
		namedAttributes = (new Object[][] {
			{
				"isContainer", Boolean.FALSE
			}
		});
		// Each row lists the property name, a display string from Res keyed by number, and two
		// empty strings. Some rows add a fifth entry, null or an editor class name, followed by
		// one or two "true"/"false" flags. The text-component rows from caret to text come before
		// the five area-specific rows: columns, lineWrap, rows, tabSize and wrapStyleWord.
		propertyDescriptors = (new String[][] {
			{
				"background", Res.getString(149), "", ""
			},
			{
				"componentOrientation", Res.getString(158), "", "", null, "false", "true"
			},
			{
				"cursor", Res.getString(164), "", "", null, "false", "true"
			},
			{
				"dropTarget", Res.getString(171), "", "", null, "false", "true"
			},
			{
				"enabled", Res.getString(174), "", ""
			},
			{
				"font", Res.getString(181), "", ""
			},
			{
				"foreground", Res.getString(182), "", ""
			},
			{
				"locale", Res.getString(204), "", "", null, "false", "true"
			},
			{
				"name", "name", "", "", null, "false", "true"
			},
			{
				"visible", Res.getString(240), "", "", null, "false", "true"
			},
			{
				"alignmentX", Res.getString(142), "", "", null, "true"
			},
			{
				"alignmentY", Res.getString(143), "", "", null, "true"
			},
			{
				"autoscrolls", Res.getString(148), "", "", null, "false", "true"
			},
			{
				"border", Res.getString(151), "", ""
			},
			{
				"debugGraphicsOptions", Res.getString(165), "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true"
			},
			{
				"doubleBuffered", Res.getString(170), "", "", null, "true"
			},
			{
				"maximumSize", Res.getString(209), "", ""
			},
			{
				"minimumSize", Res.getString(211), "", ""
			},
			{
				"nextFocusableComponent", Res.getString(217), "", ""
			},
			{
				"opaque", Res.getString(218), "", "", null, "true"
			},
			{
				"preferredSize", Res.getString(231), "", ""
			},
			{
				"requestFocusEnabled", Res.getString(233), "", "", null, "true"
			},
			{
				"toolTipText", Res.getString(237), "", ""
			},
			{
				"inputVerifier", Res.getString(188), "", "", null, "true"
			},
			{
				"verifyInputWhenFocusTarget", Res.getString(239), "", "", null, "true"
			},
			{
				"actionMap", Res.getString(141), "", "", null, "true"
			},
			{
				"caret", Res.getString(101), "", "", null, "false", "true"
			},
			{
				"caretColor", Res.getString(102), "", ""
			},
			{
				"caretPosition", Res.getString(103), "", ""
			},
			{
				"disabledTextColor", Res.getString(105), "", ""
			},
			{
				"document", Res.getString(106), "", "", null, "true"
			},
			{
				"editable", Res.getString(107), "", ""
			},
			{
				"focusAccelerator", Res.getString(108), "", ""
			},
			{
				"highlighter", Res.getString(109), "", "", null, "false", "true"
			},
			{
				"keymap", Res.getString(110), "", "", null, "false", "true"
			},
			{
				"margin", Res.getString(9), "", ""
			},
			{
				"selectedTextColor", Res.getString(115), "", ""
			},
			{
				"selectionColor", Res.getString(112), "", ""
			},
			{
				"selectionEnd", Res.getString(113), "", ""
			},
			{
				"selectionStart", Res.getString(114), "", ""
			},
			{
				"text", Res.getString(19), "", ""
			},
			{
				"columns", Res.getString(96), "", ""
			},
			{
				"lineWrap", Res.getString(97), "", ""
			},
			{
				"rows", Res.getString(98), "", ""
			},
			{
				"tabSize", Res.getString(99), "", ""
			},
			{
				"wrapStyleWord", Res.getString(100), "", ""
			}
		});
	}
}
