package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.dm.DMDataModule;

import java.util.Hashtable;

/**
 * Root of the object tree for one IDL file, named after that file. It can regroup top-level
 * declarations into synthetic modules by the Java package that CotFiles assigns to each one, and
 * rename packages throughout the tree through a depth-first walk that calls doPackageToPackage on
 * every node.
 */
public class IdlIdl extends IdlObject {
	/**
	 * Makes three passes over a single enumeration, calling resetIndex between them, and does
	 * nothing when cotFiles is null or no top-level declarations exist.
	 */
	public void apply2Package(CotFiles cotFiles) throws Exception {
		if (cotFiles == null)
			return;

		IdlObjectEnumeration e = getContaineeByTypeArray(new String[] { "module", "interface", "structure",
				"typedef", "const", "union", "enumeration", "exception" });
		if (e != null) {
			boolean hasDataModule = false;
			// The first pass only checks for a data module; if one is found, the whole remapping
			// is skipped.
			for (; e.hasMoreElements();) {
				IdlObject o = e.nextElement();
				CotType cotType = (CotType) o.getCotObject();
				if (cotType != null && (cotType instanceof DMDataModule)) {
					hasDataModule = true;
					break;
				}
			}

			if (hasDataModule)
				return;

			e.resetIndex();
			Hashtable packages = new Hashtable();
			for (; e.hasMoreElements();) {
				IdlObject o = e.nextElement();
				CotType cotType = (CotType) o.getCotObject();
				String fullJavaName = cotFiles.getJavaName(cotType.getDeclaringFile(), cotType);
				String typeName = cotType.getName();
				// A Java name equal to the IDL name means no package was assigned, which is
				// allowed only for modules; any other declaration raises the error.
				if (fullJavaName.equals(typeName)) {
					if (!(o instanceof IdlModule))
						throw new Exception(TLC.format(
								TemplateStrings.getResourceString(22), typeName));
					continue;
				}

				// The package is the Java name up to its last dot, so "com.x.Foo" gives "com.x"; a
				// name without a dot is used whole.
				String packageName = fullJavaName;
				int dot = packageName.lastIndexOf(".");
				if (dot > 0)
					packageName = packageName.substring(0, dot);
				IdlModule module = (IdlModule) packages.get(packageName);
				if (module != null)
					o.changeParent(module);
				else {
					// The first declaration in a new package creates a synthetic module that is
					// renamed to the package, and that module is stored so later declarations in
					// the same package reuse it.
					IdlModule parent = new IdlModule(this, null, "*-package-*");
					addChild(parent);
					o.changeParent(parent);
					parent.rename2Package(packageName);
					packages.put(packageName, o.getContainer());
				}
			}

			e.resetIndex();
			for (; e.hasMoreElements();) {
				IdlObject o = e.nextElement();
				CotType cotType = (CotType) o.getCotObject();
				String fullJavaName = cotFiles.getJavaName(cotType.getDeclaringFile(), cotType);
				String typeName = cotType.getName();
				if (!fullJavaName.equals(typeName)) {
					String packageName = fullJavaName;
					int dot = packageName.lastIndexOf(".");
					if (dot > 0)
						packageName = packageName.substring(0, dot);
					// Each renamed declaration triggers a walk of the whole tree from the root,
					// replacing its IDL name with its full Java name.
					renamePackageRecursive(this, typeName, fullJavaName);
				}
			}

		}
	}

	public void applyIdl2Package(String oldPackageName, String newPackageName) {
		// Identical package names make this a no-op.
		if (!newPackageName.equals(oldPackageName)) {
			for (IdlObjectEnumeration e = getContaineeByType("module"); e != null && e.hasMoreElements();) {
				IdlObject m = e.nextElement();
				// The subtree is rewritten before the module itself is renamed.
				renamePackageRecursive(m, oldPackageName, newPackageName);
				((IdlModule) m).rename2Package(newPackageName);
			}

		}
	}

	/**
	 * Pre-order traversal: the parent is rewritten before its children, always with override set
	 * to true.
	 */
	private void renamePackageRecursive(IdlObject parent, String oldPackageName, String newPackageName) {
		parent.doPackageToPackage(oldPackageName, newPackageName, true);
		for (IdlObjectEnumeration e1 = parent.getChildren(); e1.hasMoreElements();) {
			IdlObject next = e1.nextElement();
			renamePackageRecursive(next, oldPackageName, newPackageName);
		}

	}

	public String getObjectValue() {
		return name;
	}

	public String getObjectType() {
		return "idl";
	}

	public String getObjectName() {
		return name;
	}

	public IdlIdl(String idlfile) {
		super(null);
		name = idlfile;
	}

	String name;
}
