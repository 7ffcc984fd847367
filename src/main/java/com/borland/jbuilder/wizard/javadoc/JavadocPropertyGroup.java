/*
 * Registers a property group whose node properties, under the "javadoc" category, drive
 * JavadocNode: whether to document all packages (default true), the package list used otherwise,
 * and the scope (default "package") that becomes a flag like -package. Only JavadocNode objects
 * get a page factory, which builds a JavadocPropertyPage.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class JavadocPropertyGroup implements PropertyGroup {

	public void initializeProperties() {}

	public PropertyPageFactory getPageFactory(Object object) {
		if (object instanceof JavadocNode) {
			final JavadocNode node = (JavadocNode)object;
			return new PropertyPageFactory(ResourceStrings.getMessage(52),
								ResourceStrings.getMessage(48)) {
				public PropertyPage createPropertyPage() {
					return new JavadocPropertyPage(node);
				}
			};
		}
		else {
			return null;
		}
	}
	
	public static final NodeBooleanProperty DOCUMENT_ALL_PACKAGES =
		new NodeBooleanProperty(JavadocPropertyGroup.CATEGORY, "documentAllPackages",
			true);
			
	public static final NodeArrayProperty PACKAGES =
		new NodeArrayProperty(JavadocPropertyGroup.CATEGORY, "packages");
			
	public static final NodeProperty SCOPE =
			new NodeProperty(JavadocPropertyGroup.CATEGORY, "scope", "package");

			
	/**
	 * A compile-time constant, so the property fields above can refer to it before this
	 * declaration.
	 */
	public static final String CATEGORY = "javadoc";

	public static void initOpenTool(byte status, byte majorVersion) {
		PropertyManager.registerPropertyGroup(new JavadocPropertyGroup());
	}
}
