/*
 * Persists the user's code templates and the names of deleted stock templates as two global
 * string-array properties under "editor.template", and offers a property page for the editor
 * topic. readProperties parses each stored line back into a template, adds the stock templates not
 * yet present and hands the combined set to TemplateManager. Stored lines are written by
 * toPropertyString and read back by parseTemplate.
 */
package com.borland.primetime.insight.template;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TemplatePropertyGroup implements PropertyGroup {

	public static final GlobalArrayProperty TEMPLATES;
	public static final GlobalArrayProperty DELETED_STOCK;

	static {
		TEMPLATES = new GlobalArrayProperty("editor.template", "templates");
		DELETED_STOCK = new GlobalArrayProperty("editor.template", "deletedstock");
	}

	/**
	 * Escapes the commas of a stored description, so they are not taken for separators.
	 */
	static final Strings.StringEncoding DESCRIPTION_ENCODING = new Strings.StringEncoding(",c");

	public void initializeProperties() {
		TemplatePropertyGroup.readProperties();
	}

	//******************************************************************getPageFactory

	public PropertyPageFactory getPageFactory(Object engine) {
		// A page is offered only for the editor topic; any other engine gets null.
		if (engine == EditorManager.EDITOR_TOPIC) {
			return new PropertyPageFactory(PAGE_NAME,
					TemplateResources.getTemplateText(6)) {
				public PropertyPage createPropertyPage() {
					return new TemplatePropertyPage();
				}
			};
		}

		return null;
	}

	//******************************************************************toPropertyString

	private static String toPropertyString(CodeTemplate t) {
		// Stored as "name,description,expansion". A valid name holds no comma, so the first comma
		// always ends it, and the description's commas are escaped.
		return new String(t.getTemplateName() + "," + DESCRIPTION_ENCODING.encode(t.getDescription()) + "," + t.getExpandedString());
	}

	//***************************************************************parseTemplate

	private static CodeTemplate parseTemplate(String line) {
		try {
			StringTokenizer tok = new StringTokenizer(line, ",");
			String name = tok.nextToken();
			// The description is decoded with the same encoding that escaped its commas, so it
			// comes back unchanged.
			String desc = DESCRIPTION_ENCODING.decode(tok.nextToken());
			// nextToken("") returns the rest of the line starting at the comma after the
			// description, so substring(1) drops that comma and keeps any commas in the expansion.
			// Example: "fori,loop,for (;;) {}" yields name "fori", description "loop" and
			// expansion "for (;;) {}".
			String expand = tok.nextToken("").substring(1);

			CodeTemplate template = new CodeTemplate(name, desc);
			template.setExpandedString(expand);

			return template;
		}
		catch (NoSuchElementException e) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	//******************************************************************isDeletedStockTemplate

	public static boolean isDeletedStockTemplate(String name) {
		String[] deletedStock = DELETED_STOCK.getValues();
		for (int i = 0; i < deletedStock.length; i++) {
			// A null name matches no entry, so it returns false.
			if (deletedStock[i].equals(name)) {
				return true;
			}
		}

		return false;
	}

	public static void deleteStockTemplate(String name) {
		String[] deletedStock = DELETED_STOCK.getValues();

		for (int i = 0; i < deletedStock.length; i++) {
			// A name that is already listed is not added a second time.
			if (deletedStock[i].equals(name)) {
				return;
			}
		}

		// it wasn't in the list
		String[] newDeletedStock = new String[deletedStock.length + 1];
		for (int i = 0; i < deletedStock.length; i++) {
			newDeletedStock[i] = deletedStock[i];
		}

		newDeletedStock[newDeletedStock.length - 1] = name;
		DELETED_STOCK.setValues(newDeletedStock);
	}

	//******************************************************************readProperties

	public static void readProperties() {
		String[] templateliststr;

		// Stored templates are read only when isProEnabled returns true; otherwise only stock
		// templates are loaded.
		if (JBuilderInfo.isProEnabled()) {
			templateliststr = TEMPLATES.getValues();
		} else {
			templateliststr = new String[0];
		}

		HashMap map = new HashMap();
		// Templates are keyed by name, so a later line with the same name replaces an earlier one.
		for (int i = 0; i < templateliststr.length; i++) {
			CodeTemplate template = parseTemplate(templateliststr[i]);

			if (template != null) {
				map.put(template.getTemplateName(), template);
			}
		}

		// Now, store any additional stock templates that aren't in the list yet
		CodeTemplate[] stock = TemplateManager.getStockTemplates();
		for (int i = 0; i < stock.length; i++) {
			if (!map.containsKey(stock[i].getTemplateName())) {
				map.put(stock[i].getTemplateName(), stock[i]);
			} else {
				// When a stored template uses a stock name, the stored one is kept and the stock
				// name is recorded as deleted, so later stock lists leave it out.
				deleteStockTemplate(stock[i].getTemplateName());
			}
		}

		CodeTemplate[] templates = new CodeTemplate[map.size()];

		// The array follows HashMap key order, so the templates reach TemplateManager in no
		// particular order.
		Iterator iter = map.keySet().iterator();
		int index = 0;
		while (iter.hasNext()) {
			templates[index++] = (CodeTemplate) map.get(iter.next());
		}

		TemplateManager.setTemplates(templates);
	}

	//******************************************************************initOpenTool

	public static void initOpenTool(byte majorVersion, byte minorVersion) {
		PropertyManager.registerPropertyGroup(new TemplatePropertyGroup());
	}

	public static final String PAGE_NAME = TemplateResources.getTemplateText(5);
	public static final String CATEGORY = "editor.template";
}
