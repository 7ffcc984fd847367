/*
 * Gives a bean design tool the metadata for javax.swing.JTextField by setting fields inherited
 * from BasicBeanInfo. The constructor resolves the bean class through classForName, using a static
 * cache so the lookup happens once. It then records that the bean is not a container and installs
 * the property rows. getDefaultIconResource builds image paths from the beanClass the constructor
 * stored, so it depends on construction having happened.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JTextFieldBeanInfo extends BasicBeanInfo implements Serializable {

	/**
	 * Starts null; the first constructor call stores the loaded class here and later calls reuse
	 * it.
	 */
	static Class textFieldClass;

	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError with the same message, so no checked
	 * exception escapes into the constructor.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Returns "beaninfo/images/" plus the simple class name, a size suffix and ".gif". The sizes 1
	 * to 4 correspond to java.beans.BeanInfo's ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16
	 * and ICON_MONO_32x32.
	 */
	protected String getDefaultIconResource(int iconSize) {
		String resourceName;
		// lastIndexOf('.') + 1 points just past the last dot, giving "JTextField" here. A name
		// without a dot yields index 0 and the whole name.
		resourceName = "beaninfo/images/"
				+ beanClass.getName().substring(
						beanClass.getName().lastIndexOf('.') + 1);
		// iconSize 1 traces to "beaninfo/images/JTextFieldColor16.gif". An unmatched value adds
		// nothing and yields "beaninfo/images/JTextField.gif".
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

	public JTextFieldBeanInfo() {
		beanClass = textFieldClass != null ? textFieldClass
				: (textFieldClass = classForName("javax.swing.JTextField"));
		// One key/value pair: "isContainer" mapped to Boolean.FALSE.
		namedAttributes = (new Object[][] {
				{
						"isContainer", Boolean.FALSE
				}
		});
		// Each row holds the property name, a display string obtained from Res by number, and two
		// empty strings. An optional fifth entry is null or an editor class name, and one or two
		// "true"/"false" flags may come after it. horizontalAlignment names an editor class and
		// has no flags. After the shared text-component rows come columns, horizontalAlignment and
		// scrollOffset.
		propertyDescriptors = (new String[][] {
				{
						"background", Res.getString(149), "", ""
				},
				{
						"componentOrientation", Res.getString(158), "", "",
						null, "false", "true"
				},
				{
						"cursor", Res.getString(164), "", "", null, "false",
						"true"
				},
				{
						"dropTarget", Res.getString(171), "", "", null,
						"false", "true"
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
						"locale", Res.getString(204), "", "", null, "false",
						"true"
				},
				{
						"name", "name", "", "", null, "false", "true"
				},
				{
						"visible", Res.getString(240), "", "", null, "false",
						"true"
				},
				{
						"alignmentX", Res.getString(142), "", "", null, "true"
				},
				{
						"alignmentY", Res.getString(143), "", "", null, "true"
				},
				{
						"autoscrolls", Res.getString(148), "", "", null,
						"false", "true"
				},
				{
						"border", Res.getString(151), "", ""
				},
				{
						"debugGraphicsOptions", Res.getString(165), "", "",
						"com.borland.jbuilder.cmt.editors.DebugGraphicsEditor",
						"true"
				},
				{
						"doubleBuffered", Res.getString(170), "", "", null,
						"true"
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
						"requestFocusEnabled", Res.getString(233), "", "",
						null, "true"
				},
				{
						"toolTipText", Res.getString(237), "", ""
				},
				{
						"inputVerifier", Res.getString(188), "", "", null,
						"true"
				},
				{
						"verifyInputWhenFocusTarget", Res.getString(239), "",
						"", null, "true"
				},
				{
						"actionMap", Res.getString(141), "", "", null, "true"
				},
				{
						"caret", Res.getString(101), "", "", null, "false",
						"true"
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
						"highlighter", Res.getString(109), "", "", null,
						"false", "true"
				},
				{
						"keymap", Res.getString(110), "", "", null, "false",
						"true"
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
						"columns", Res.getString(104), "", ""
				},
				{
						"horizontalAlignment", Res.getString(6), "", "",
						"com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"
				},
				{
						"scrollOffset", Res.getString(111), "", ""
				}
		});
	}
}
