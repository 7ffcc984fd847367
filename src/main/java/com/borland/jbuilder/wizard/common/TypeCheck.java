/*
 * Validates the name, type, Java variable name and default value entered in a wizard, and resolves
 * Java type names against the project's source. checkParameters runs the checks in a fixed order,
 * stops at the first failure, shows one error dialog on the wizard host and returns a code from
 * NO_ERROR to DEFAULT_ERROR; checkType and checkDefault show their own dialogs instead.
 * getFullType resolves a name in the context of a source file, and getInterfaces uses it while
 * following superclass source files under the default source path.
 */
package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceGenerator;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TypeCheck
{
	/**
	 * This order is the order listed in checkType's error message; HEX_INT must stay equal to its
	 * entry so checkDefault parses such values in base 16.
	 */
	public static final String[]	TYPES = {"String", "boolean", "int", "hex int", "short", "long", "float", "double"};
	public static final String		HEX_INT = "hex int";

	public static final int NO_ERROR = 0;
	public static final int NAME_ERROR = 1;
	public static final int TYPE_ERROR = 2;
	public static final int VARIABLE_ERROR = 3;
	public static final int DEFAULT_ERROR = 4;

	/**
	 * Appends the resolved names of the class's own interfaces, then walks its superclasses: each
	 * one with a source file under the default source path is parsed and passed back into this
	 * method, and that class's superclass name is appended too. The walk ends at the first
	 * superclass with no source file or no public class; output is a plain list, and the recursion
	 * covers part of the same chain again, so a name can be appended more than once.
	 */
	public static void getInterfaces(JavaFileNode javaFileNode, JotSourceFile jotSourceFile, JotClassSource jotClassSource, ArrayList output)
	{
		JBProject		project = (JBProject) javaFileNode.getProject();
		JotType[]		jotInterfaces;
		Url				url;
		int				nLoop;
		String			curInterface;
		Url					dir;
		JBPackages			jbPackages;

		// grab interfaces from the given class.
		jotInterfaces = jotClassSource.getInterfaces();
		for (nLoop = 0; nLoop < jotInterfaces.length; nLoop++)
		{
			curInterface = getFullType(javaFileNode, jotSourceFile, jotInterfaces[nLoop].getName());
			if (curInterface != null)
			{
				output.add(curInterface);
			}
		}

		// Now we navigate the class hierarchy and pick up the interfaces there.
		dir = project.getPaths().getDefaultSourcePath();
		if (dir != null)
		{
			// grab class source for superclass
			curInterface = getFullType(javaFileNode, jotSourceFile, jotClassSource.getSuperclass().getName());
			jbPackages = (JBPackages) project.getJotPackages();
			while (curInterface != null)
			{
				// For example, pkg.Base under source root src becomes src/pkg/Base.java.
				url = new Url(new File(dir.getFile()+"/"+curInterface.replace('.', '/')+".java"));

				// Cleared first so the loop ends unless a readable public class supplies the next
				// superclass name.
				curInterface = null;
				if (VFS.exists(url))
				{
					jotSourceFile = jbPackages.getSourceFile(url);
					jotClassSource = EJBInterfaceGenerator.getPublicClass(jotSourceFile);
					if (jotClassSource != null)
					{
						javaFileNode = (JavaFileNode) project.getNode(url);

						// Recursive call on the current class to get the interfaces/superclass
						getInterfaces(javaFileNode, jotSourceFile, jotClassSource, output);
						curInterface = getFullType(javaFileNode, jotSourceFile, jotClassSource.getSuperclass().getName());
						if (curInterface != null)
						{
							output.add(curInterface);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the fully qualified name that the project resolves type to from within
	 * jotSourceFile, with java.lang names shortened; when nothing resolves, type comes back
	 * unchanged. For example, String resolves to java.lang.String and is returned as String, while
	 * a resolved java.util.List is returned whole.
	 */
	public static String getFullType(JavaFileNode javaFileNode, JotSourceFile jotSourceFile, String type)
	{
		String		rc;
		JotClass	jotClass;
		String		packageName;

		rc = type;
		jotClass = ((JBPackages) ((JBProject) javaFileNode.getProject()).getJotPackages()).getClass(jotSourceFile, type, 0);
		if ((jotClass != null) && (jotClass.getName() != null))
		{
			// Take off the "java.lang" package so that generated text is easy to read...
			packageName = JotNames.getPackageFromFullClassName(jotClass.getName());
			if (packageName != null && packageName.equals("java.lang"))
			{
				rc = JotNames.getShortClassName(jotClass.getName());
			}
			else
			{
				rc = jotClass.getName();
			}
		}

		return rc;
	}

	/**
	 * True only for a non-null string that starts with an ASCII letter and continues with ASCII
	 * letters, digits, '-', '_', ':' or '.'. For example, a-b:c.d passes, while 1a, the empty
	 * string and any name containing a space fail.
	 */
	public static boolean isHtmlIdentifier(String str)
	{
		boolean rc=true;
		final String START_ALPHABET="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		final String MID_ALPHABET  ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_:.";
		int nLoop;

		if ((str == null) || (str.length() == 0) || (START_ALPHABET.indexOf(str.charAt(0)) == -1))
		{
			rc = false;
		}

		// Once the first letter is checked, make sure the rest of the characters are good.
		for (nLoop = 1; (rc == true) && (nLoop < str.length()); nLoop++)
		{
			if (MID_ALPHABET.indexOf(str.charAt(nLoop)) == -1)
			{
				rc = false;
			}
		}

		return rc;
	}

	/**
	 * Compares type exactly, case included, against TYPES; on a miss it shows an error dialog and
	 * returns false. The message is the TYPES_ARE text followed by the entries joined by commas
	 * with no trailing comma, ending ...float,double.
	 */
	public static boolean checkType(WizardHost wizardHost, String type)
	{
		int			nLoop;
		boolean		rc=true;
		String		errorMessage = ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_TYPES_ARE);
		String		punctuation = ",";

		// Scroll through the list for a match.
		for (nLoop = 0; nLoop != TYPES.length; nLoop++)
		{
			if (type.equals(TYPES[nLoop]) == true)
			{
				break;
			}
		}

		// If we there was no match, show an error message.
		if (nLoop == TYPES.length)
		{
			rc = false;
			for (nLoop = 0; nLoop != TYPES.length; nLoop++)
			{
				if (nLoop == TYPES.length-1)
				{
					punctuation = "";
				}
				errorMessage += TYPES[nLoop]+punctuation;
			}

			JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
					errorMessage,
					ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_TYPE_INCORRECT),
					JOptionPane.ERROR_MESSAGE, null);
		}

		return rc;
	}

	public static boolean checkDefault(WizardHost wizardHost, String type, String defaultValue)
	{
		boolean			rc=true;
		String			errorMessage;

		// Surrounding spaces never cause a rejection, and the error message shows the trimmed
		// value.
		defaultValue = defaultValue.trim();
		if (type.equals("boolean"))
		{
			// Accepts true or false in any letter case, such as TRUE or False.
			if ((Boolean.TRUE.toString().equalsIgnoreCase(defaultValue) == false) && (Boolean.FALSE.toString().equalsIgnoreCase(defaultValue) == false))
			{
				rc = false;
			}
		}
		else
		{
			// For everything else the parse functions will throw NumberFormatException if the string is wrong.
			try
			{
				// Types with no branch here, such as String, always pass.
				if (type.equals("int"))
				{
					Integer.parseInt(defaultValue);
				}
				else if (type.equals(HEX_INT))
				{
					// Takes no 0x prefix: ff parses to 255 and passes, while 0xff throws and
					// fails.
					Integer.parseInt(defaultValue, 16);
				}
				else if (type.equals("short"))
				{
					Short.parseShort(defaultValue);
				}
				else if (type.equals("long"))
				{
					Long.parseLong(defaultValue);
				}
				else if (type.equals("double"))
				{
					Double.parseDouble(defaultValue);
				}
				else if (type.equals("float"))
				{
					Float.parseFloat(defaultValue);
				}
			}
			catch (NumberFormatException exc)
			{
				rc = false;
			}
		}
		if (rc == false)
		{
			errorMessage = Strings.format(ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_DEFAULT_NOT_COMPATIBLE), defaultValue, type);
			JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
					errorMessage,
					ResourceStrings.getString(ResourceStrings.WIZARD_TITLE_BEAN_PROPERTY_WIZARD),
					JOptionPane.ERROR_MESSAGE, null);
		}

		return rc;
	}

	/**
	 * The name is tested untrimmed, so leading or trailing spaces make it fail isHtmlIdentifier. A
	 * blank default is never checked.
	 */
	public static int checkParameters(WizardHost wizardHost, String name, String type, String variableName, String defaultValue)
	{
		int		rc=NO_ERROR;
		String	errorMessage = null;

		if (name.trim().length() == 0)
		{
			errorMessage = ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_PROPERTY_NAME_MISSING);
			rc = NAME_ERROR;
		}
		else if (isHtmlIdentifier(name) == false)
		{
			errorMessage = Strings.format(ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_PROPERTY_NAME_INCORRECT), name);
			rc = NAME_ERROR;
		}
		else if (type.trim().length() == 0)
		{
			errorMessage = ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_TYPE_MISSING);
			rc = TYPE_ERROR;
		}
		else if (checkType(wizardHost, type) == false)
		{
			// checkType has already shown its own dialog, so errorMessage stays null here to avoid
			// a second one; the same holds for checkDefault below.
			rc = TYPE_ERROR;
		}
		else if (variableName.trim().length() == 0)
		{
			errorMessage = ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_VARIABLE_NAME_MISSING);
			rc = VARIABLE_ERROR;
		}
		else if (JotNames.isValidIdentifier(variableName) == false)
		{
			rc = VARIABLE_ERROR;
			if (JotNames.isKeyword(variableName) == true)
			{
				errorMessage = Strings.format(ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_VARIABLE_NAME_IS_KEYWORD), variableName);
			}
			else
			{
				errorMessage = Strings.format(ResourceStrings.getString(ResourceStrings.TYPECHECK_MESSAGE_VARIABLE_NAME_INCORRECT), variableName);
			}
		}
		else if ((defaultValue.trim().length() > 0) && (checkDefault(wizardHost, type, defaultValue) == false))
		{
			rc = DEFAULT_ERROR;
		}

		if (errorMessage != null)
		{
			JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
					errorMessage,
					ResourceStrings.getString(ResourceStrings.WIZARD_TITLE_ERROR),
					JOptionPane.ERROR_MESSAGE, null);
		}

		return rc;
	}
}
