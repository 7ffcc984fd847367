/*
 * Describes javax.swing.JTable to a bean design tool by setting fields inherited from
 * BasicBeanInfo. The constructor loads the bean class through classForName, caching it statically
 * so only the first instance pays for the lookup. It then marks the bean as a non-container and
 * lists its editable properties. getDefaultIconResource turns the stored beanClass into an image
 * path, so the constructor must run before it.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JTableBeanInfo extends BasicBeanInfo implements Serializable {

	/**
	 * Null until the first constructor call, then shared by all instances.
	 */
	static Class tableClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can appear
	 * inside the constructor's conditional expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The result is "beaninfo/images/", then the text after the last dot of the class name, then a
	 * size suffix, then ".gif". With no dot in the name, lastIndexOf gives -1, so substring(0)
	 * keeps the full name.
	 */
	protected String getDefaultIconResource(int iconSize) {
		String resourceName;
		resourceName = "beaninfo/images/"
				+ beanClass.getName().substring(
						beanClass.getName().lastIndexOf('.') + 1);
		// The values 1 to 4 follow the java.beans.BeanInfo icon constants. For example, 4 gives
		// "beaninfo/images/JTableMono32.gif". Any unmatched value skips the suffix and gives
		// "beaninfo/images/JTable.gif".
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

	public JTableBeanInfo() {
		beanClass = tableClass != null ? tableClass : (tableClass = classForName("javax.swing.JTable"));
		// A single attribute pair: the key "isContainer" with Boolean.FALSE.
		namedAttributes = (new Object[][] {
			{
				"isContainer", Boolean.FALSE
			}
		});
		// Row layout: property name, display text looked up by Res.getString, and two empty
		// strings. An optional fifth entry holds null or the fully qualified name of an editor
		// class, and one or two "true"/"false" flags may follow. autoResizeMode has an editor
		// class but no flags. cellEditor carries two "true" flags. The rows for the table's own
		// properties, from autoCreateColumnsFromModel on, follow the component-wide ones.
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
				"name", "name", "", "", null, "true"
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
				"autoscrolls", Res.getString(148), "", "", null, "true"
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
				"autoCreateColumnsFromModel", Res.getString(80), "", "", null, "true"
			},
			{
				"autoResizeMode", Res.getString(81), "", "", "com.borland.jbuilder.cmt.editors.AutoResizeModeEditor"
			},
			{
				"cellEditor", Res.getString(82), "", "", null, "true", "true"
			},
			{
				"cellSelectionEnabled", Res.getString(83), "", ""
			},
			{
				"columnModel", Res.getString(85), "", "", null, "true"
			},
			{
				"columnSelectionAllowed", Res.getString(84), "", ""
			},
			{
				"gridColor", Res.getString(86), "", ""
			},
			{
				"intercellSpacing", Res.getString(87), "", ""
			},
			{
				"model", Res.getString(88), "", ""
			},
			{
				"rowHeight", Res.getString(89), "", ""
			},
			{
				"rowMargin", Res.getString(90), "", ""
			},
			{
				"rowSelectionAllowed", Res.getString(91), "", ""
			},
			{
				"selectionBackground", Res.getString(42), "", ""
			},
			{
				"selectionForeground", Res.getString(43), "", ""
			},
			{
				"selectionModel", Res.getString(92), "", "", null, "true"
			},
			{
				"showHorizontalLines", Res.getString(93), "", ""
			},
			{
				"showVerticalLines", Res.getString(94), "", ""
			},
			{
				"tableHeader", Res.getString(95), "", "", null, "true"
			}
		});
	}
}
