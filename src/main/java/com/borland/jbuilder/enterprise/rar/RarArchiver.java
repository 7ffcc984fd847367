/*
 * Packages a resource adapter (RAR) archive. The archiver registers with the archive wizard only
 * when enterprise features are enabled. It narrows an archive node's property pages to one kept
 * page plus a RAR content page. On write, it loads the content map from RarContentPropertyGroup
 * into a DependGroup and then writes the target, closing both in finally blocks whatever fails.
 */
package com.borland.jbuilder.enterprise.rar;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.jbuilder.wizard.archive.ArchiveTarget;
import com.borland.jbuilder.wizard.archive.ArchiveWizard;
import com.borland.jbuilder.wizard.archive.Archiver;
import com.borland.jbuilder.wizard.archive.DependGroup;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.properties.PropertyPageFactoryFilter;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class RarArchiver extends Archiver implements PropertyPageFactoryFilter {
	/**
	 * Set lazily by initOpenTool the first time the archiver is registered, then reused.
	 */
	static Class archiverClass;
	private static final String contentPageName = ResourceStrings.getString(7);

	/**
	 * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no checked
	 * exception handling.
	 */
	static Class loadClass(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException class_not_found_exception) {
			throw new NoClassDefFoundError(class_not_found_exception.getMessage());
		}
	}
	
	public ArrayList filterPropertyPageFactories(final ArrayList pages, final Object node) {
		// Walks backwards so that removing index i never shifts an entry that has not been visited
		// yet.
		for (int i = pages.size() - 1; i >= 0; i--) {
			PropertyPageFactory page = (PropertyPageFactory) pages.get(i);
			if (ResourceStrings.getString(4).equals(page.getPageName())) {
				continue;
			}

			// The content page is replaced in place, keeping its position, by a factory bound to
			// this archive node; every other page except the one kept above is dropped.
			if (contentPageName.equals(page.getPageName())) {
				ArchiveNode archiveNode = (ArchiveNode) node;
				pages.set(i, new RarContentPropertyPageFactory(archiveNode, contentPageName, ResourceStrings.getString(23)));
			} else {
				pages.remove(i);
			}
		}
		return pages;
	}

	protected void addDependUrls(Node node, DependGroup depend, ArchiveTarget arin) throws IOException {
		Map urimap = RarContentPropertyGroup.getContentMap((ArchiveNode)node);
		// Each key is a file Url and its value is the path that file gets inside the archive.
		for (Iterator iterator = urimap.keySet().iterator(); iterator.hasNext(); ) {
			Url url = (Url) iterator.next();
			depend.add((String) urimap.get(url), url, -1);
		}
	}

	public void write(Node node) throws IOException {
		ArchiveTarget targetin = createTarget(node);
		try {
			DependGroup dependGroup = new DependGroup(getClassPrefix());
			// The inner finally closes the depend group before the outer one closes the target, so
			// both are released in reverse order of creation even when writing throws.
			try {
				addDependUrls(node, dependGroup, targetin);
				writeTarget(node, dependGroup, targetin);
			} finally {
				dependGroup.close();
			}
		} finally {
			targetin.close();
		}
	}

	protected void setArchiverDefaults(Node node) {
		super.setArchiverDefaults(node);
		if (node instanceof LightweightNode)
			((LightweightNode) node).setName(ResourceStrings.getString(8));
	}

	protected int getBuildOrder() {
		return 4;
	}

	protected String getDefaultExtension() {
		return "rar";
	}

	/**
	 * Instantiation fails outright when enterprise features are off, matching the registration
	 * guard in initOpenTool.
	 */
	public RarArchiver() {
		if (!JBuilderInfo.isEnterpriseEnabled()) 
			throw new IllegalStateException();
	}

	public static void initOpenTool(byte major, byte minor) {
		if (JBuilderInfo.isEnterpriseEnabled()) {
			ArchiveWizard.registerArchiver(ResourceStrings.getString(22), ResourceStrings.getString(21), (archiverClass == null ? (archiverClass = loadClass("com.borland.jbuilder.enterprise.rar.RarArchiver")) : archiverClass));
		}
	}
}
