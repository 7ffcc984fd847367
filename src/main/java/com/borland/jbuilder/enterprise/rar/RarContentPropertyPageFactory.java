/*
 * Creates a fresh RarContentPropertyPage for the archive node given at construction, and passes
 * the name and the second string to PropertyPageFactory.
 */
package com.borland.jbuilder.enterprise.rar;

import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class RarContentPropertyPageFactory extends PropertyPageFactory {
	private final ArchiveNode node;

	public PropertyPage createPropertyPage() {
		return new RarContentPropertyPage(node);
	}

	RarContentPropertyPageFactory(ArchiveNode archiveNode, String name, String tt) {
		super(name, tt);
		node = archiveNode;
	}
}
