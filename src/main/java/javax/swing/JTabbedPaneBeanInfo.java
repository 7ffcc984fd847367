/*
 * Provides design-time bean metadata for javax.swing.JTabbedPane by filling fields inherited from
 * BasicBeanInfo. The constructor resolves the bean class once through classForName and caches it
 * in a static field. It then installs a table of property rows and a table of extra descriptor
 * attributes. getDefaultIconResource reads beanClass, so it relies on the constructor having set
 * it first.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JTabbedPaneBeanInfo extends BasicBeanInfo implements Serializable {

	/**
	 * Stays null until the first instance is built; every later instance reuses the cached Class
	 * instead of loading it again.
	 */
	static Class tabbedPaneClass;

	/**
	 * Lets the class lookup sit inside an expression: a missing class becomes an unchecked
	 * NoClassDefFoundError that carries only the original message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Builds the icon path from the bean's simple class name plus a suffix chosen by iconSize. The
	 * values 1 to 4 match the java.beans.BeanInfo icon kinds: color 16, color 32, mono 16 and mono
	 * 32.
	 */
	protected String getDefaultIconResource(int iconSize) {
		String resourceName;
		resourceName = "beaninfo/images/"
				+ beanClass.getName().substring(
						beanClass.getName().lastIndexOf('.') + 1);
		// Any other value, such as 0 or 5, matches no case and adds no suffix, giving
		// "beaninfo/images/JTabbedPane.gif"; iconSize 2 gives
		// "beaninfo/images/JTabbedPaneColor32.gif".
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

	public JTabbedPaneBeanInfo() {
		beanClass = tabbedPaneClass != null ? tabbedPaneClass
				: (tabbedPaneClass = classForName("javax.swing.JTabbedPane"));
		// enumerationValues is a flat list of triples: a display label, an Integer value, and the
		// Java source text naming it. The numbers 1 to 4 equal SwingConstants TOP, LEFT, BOTTOM
		// and RIGHT.
		propertyDescriptorAttributes = (new Object[][] {
				{
						"lateSetting",
						new Boolean(true)
				},
				{
						"lateSetting", "true"
				},
				{
						"enumerationValues",
						new Object[] {
								"TOP", new Integer(1), "JTabbedPane.TOP",
								"LEFT", new Integer(2), "JTabbedPane.LEFT",
								"BOTTOM", new Integer(3), "JTabbedPane.BOTTOM",
								"RIGHT", new Integer(4), "JTabbedPane.RIGHT"
						}
				}
		});
		// Each row begins with the property name, a display string fetched from Res by numeric
		// key, and two empty strings. Longer rows add null in the fifth slot, then one or two
		// "true"/"false" flags. The name row uses the literal "name" instead of a lookup.
		propertyDescriptors = (new String[][] {
				{
						"selectedIndex", Res.getString(77), "", ""
				},
				{
						"selectedComponent", Res.getString(76), "", ""
				},
				{
						"tabPlacement", Res.getString(79), "", ""
				},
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
						"border", Res.getString(151), "", "", null, "true"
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
						"model", Res.getString(78), "", ""
				}
		});
	}
}
