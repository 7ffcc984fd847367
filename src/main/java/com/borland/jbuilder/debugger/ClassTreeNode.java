/*
 * Builds a lazily expanded debugger tree node for one loaded JDI reference type. On expansion,
 * createNodes lists the direct superclass first, then the implemented or extended interfaces, each
 * as another node of this kind, and then value nodes for the static fields the type itself
 * declares, sorted by name with case ignored. Static values are fetched in one batch call, and if
 * that call throws they are read one field at a time through StaticFieldVariable. getIcon picks an
 * icon from class versus interface, static nesting and access level, with separate icons for types
 * that are not yet prepared.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.java.JavaStructureConstants;
import com.borland.jbuilder.node.java.JavaStructureIcons;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class ClassTreeNode extends DebugTreeNode implements JavaStructureConstants {

	private ReferenceType referenceType;

	@Override
	public String toString() {
		return referenceType.name();
	}

	@Override
	public TreeNode[] createNodes() {

		// An unprepared type cannot be asked for its superclass, interfaces or fields through JDI,
		// so the node shows no children until the type is prepared.
		if (!referenceType.isPrepared()) {
			return LazyTreeNode.EMPTY_NODES;
		}

		ArrayList nodes = new ArrayList();
		if (referenceType instanceof ClassType) {
			ClassType classType = ((ClassType) referenceType).superclass();
			if (classType != null) {
				nodes.add(new ClassTreeNode(classType));
			}
		}

		List interfaces = null;
		if (referenceType instanceof ClassType) {
			interfaces = ((ClassType) referenceType).interfaces();
		} else if (referenceType instanceof InterfaceType) {
			interfaces = ((InterfaceType) referenceType).superinterfaces();
		}

		if (interfaces != null) {
			int ncount = interfaces.size();
			for (int i = 0; i < ncount; ++i) {
				nodes.add(new ClassTreeNode((ReferenceType) interfaces.get(i)));
			}
		}

		// visibleFields also returns inherited fields, so the filter below keeps only static
		// fields whose declaring type is this type; inherited statics appear under the superclass
		// and interface child nodes instead.
		List fields = referenceType.visibleFields();

		int fieldCount = fields.size();
		ArrayList staticFields = new ArrayList();

		for (int i = 0; i < fieldCount; ++i) {

			Field as;

			if ((as = (Field) fields.get(i)).isStatic() && as.declaringType().equals(referenceType)) {
				staticFields.add(as);
			}
		}

		// The fields are sorted before the values are fetched, so the child nodes appear in name
		// order, for example "count" before "MAX".
		Collections.sort(staticFields, new Comparator() {

			public int compare(Object type0, Object type1) {

				Field f0 = (Field) type0;
				Field f1 = (Field) type1;
				return f0.name().compareToIgnoreCase(f1.name());
			}
		});

		Map vals = null;

		try {
			// One call fetches all the values; if it throws, vals stays null and the loop below
			// reads each value on its own.
			vals = referenceType.getValues(staticFields);
		} catch (Exception error) {
			// values are then read one by one below
		}

		WatchDescriptor base = new WatchDescriptor();
		int scount = staticFields.size();

		for (int j = 0; j < scount; ++j) {

			Field feild = (Field) staticFields.get(j);
			Variable field = new StaticFieldVariable(referenceType, feild);
			Value fieldValue = vals == null ? field.getValue() : (Value) vals.get(feild);
			// The watch name is the qualified type name, a dot and the field name, for example
			// "java.lang.Integer.MAX_VALUE".
			WatchDescriptor watch = base.duplicate(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(referenceType.name()))).append('.').append(feild.name()))));
			nodes.add(createValueNode(field, fieldValue, watch, null));
		}

		return (TreeNode[]) nodes.toArray(new TreeNode[nodes.size()]);
	}

	@Override
	public Icon getIcon() {

		Icon classIcon = BrowserIcons.ICON_OBJECTS;
		boolean isClass = referenceType instanceof ClassType;
		Icon[] icons = isClass ? JavaStructureIcons.ICONS_CLASS : JavaStructureIcons.ICONS_INTERFACE;
		boolean isStatic = referenceType.isStatic();

		// Each icon array holds four access-level icons per style, and the static style starts at
		// offset 4. A public static nested class therefore gets index 7, and a private non-static
		// type gets index 0.
		int iconStyle = isStatic ? 4 : 0;

		if (referenceType.isPrepared()) {

			// These checks run in sequence and a later match overwrites an earlier one. If none of
			// them match, the generic objects icon stays.
			if (referenceType.isPublic()) {
				classIcon = icons[3 + iconStyle];
			}

			if (referenceType.isPackagePrivate()) {
				classIcon = icons[1 + iconStyle];
			}

			if (referenceType.isPrivate()) {
				classIcon = icons[0 + iconStyle];
			}

			if (referenceType.isProtected()) {
				classIcon = icons[2 + iconStyle];
			}

		} else {
			classIcon = isClass ? BrowserIcons.ICON_UNPREPAREDCLASS : BrowserIcons.ICON_UNPREPAREDINTERFACE;
		}

		return classIcon;
	}

	public ClassTreeNode(ReferenceType rtype) {
		referenceType = rtype;
	}
}
