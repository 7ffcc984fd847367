/*
 * Tree node for the Java structure view; when its user object is a JavaStructureElement, that
 * element sets both the node's icon and its place among its siblings. getIcon maps the element's
 * type code onto the constants of JavaStructureIcons, and for member kinds it also uses the
 * subType. sortChildren reorders the direct children with a comparator shaped by the global sort
 * flags and stores the result as a new children vector. It then recurses through sortDescendants,
 * so one call on the root sorts the whole subtree.
 */
package com.borland.jbuilder.node.java;

import com.borland.primetime.ui.MergeTreeNode;
import com.borland.primetime.util.LocaleSort;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

public class JavaStructureNode extends MergeTreeNode implements JavaStructureConstants {

    /**
     * Bit values of the sort flags. The comparator in sortChildren tests 1, 2 and 4 directly,
     * matching these constants.
     */
    public static final int SORT_KIND = 4;
    public static final int SORT_VISIBILITY = 2;
    public static final int SORT_ALPHABETIC = 1;

    /**
     * Returns null when the user object is not a JavaStructureElement, for type 2, and for any
     * unlisted type. For classes, interfaces, fields, methods and constructors, subType indexes an
     * eight-entry array, so it must lie in 0 to 7 or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public Icon getIcon() {
        Object userObject = getUserObject();
        if(!(userObject instanceof JavaStructureElement))
            return null;
        JavaStructureElement javastructureelement = (JavaStructureElement)userObject;
        switch(javastructureelement.type) {
        case 0:
            return JavaStructureIcons.ICON_ERROR_FOLDER;

        case 1:
            return JavaStructureIcons.ICON_ERROR;

        case 3:
        case 5:
            return JavaStructureIcons.ICON_IMPORT;

        case 4:
            return JavaStructureIcons.ICON_PACKAGE;

        case 6:
            return JavaStructureIcons.ICONS_CLASS[javastructureelement.subType];

        case 7:
            return JavaStructureIcons.ICONS_INTERFACE[javastructureelement.subType];

        case 8:
            return JavaStructureIcons.ICONS_FIELD[javastructureelement.subType];

        case 9:
            return JavaStructureIcons.ICONS_METHOD[javastructureelement.subType];

        case 10:
            return JavaStructureIcons.ICONS_CONSTRUCTOR[javastructureelement.subType];

        case 11:
            return JavaStructureIcons.ICON_INHERIT_CLASS;

        case 12:
            return JavaStructureIcons.ICON_IMPLEMENT_INTERFACE;

        case 13:
            return JavaStructureIcons.ICON_TODO_FOLDER;

        case 14:
            return JavaStructureIcons.ICON_TODO;

        case 15:
            return JavaStructureIcons.ICON_MERGE_FOLDER;

        case 16:
            return JavaStructureIcons.ICON_MERGE;

        case 18:
            return JavaStructureIcons.ICON_JAVADOC_CONFLICT;

        case 17:
            return JavaStructureIcons.ICON_JAVADOC_CONFLICT_FOLDER;

        case 2:
        default:
            return null;
        }
    }

    /**
     * Calls sortChildren on each child, which sorts that child's children and recurses further.
     * Every child must be a JavaStructureNode or the cast fails.
     */
    public void sortDescendants() {
        if(children != null) {
            for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements(); ((JavaStructureNode)enumeration.nextElement()).sortChildren());
        }
    }

    /**
     * Every child's user object must be a JavaStructureElement, because the comparator casts it.
     * The flags are read once into a final local, so one sort runs under a single setting.
     */
    public void sortChildren() {
        MergeTreeNode childArray[] = getChildrenArray();
        if(childArray == null)
            return;
        final int sortFlags = JavaStructure.getSortFlags();
        Arrays.sort(childArray, new Comparator() {

            public int compare(Object obj, Object obj1) {
                JavaStructureNode javastructurenode = (JavaStructureNode)obj;
                JavaStructureNode javastructurenode1 = (JavaStructureNode)obj1;
                JavaStructureElement javastructureelement = (JavaStructureElement)javastructurenode.getUserObject();
                JavaStructureElement javastructureelement1 = (JavaStructureElement)javastructurenode1.getUserObject();
                // i and j rank each node by kind: 1 for type 5, 2 for classes and interfaces, 3
                // for constructors, 4 for methods and 5 for fields. Every other type stays at 0.
                int i = 0;
                int j = 0;
                if(javastructureelement.type == 5)
                    i = 1;
                if(javastructureelement1.type == 5)
                    j = 1;
                if(javastructureelement.type == 6)
                    i = 2;
                if(javastructureelement1.type == 6)
                    j = 2;
                if(javastructureelement.type == 7)
                    i = 2;
                if(javastructureelement1.type == 7)
                    j = 2;
                if(javastructureelement.type == 10)
                    i = 3;
                if(javastructureelement1.type == 10)
                    j = 3;
                if(javastructureelement.type == 9)
                    i = 4;
                if(javastructureelement1.type == 9)
                    j = 4;
                if(javastructureelement.type == 8)
                    i = 5;
                if(javastructureelement1.type == 8)
                    j = 5;
                // Unranked nodes sort before ranked ones, and two unranked nodes compare equal.
                // Because Arrays.sort on objects is stable, equal nodes keep their current
                // relative order.
                if((i == 0) ^ (j == 0))
                    return i == 0 ? -1 : 1;
                if(i == 0 && j == 0)
                    return 0;
                // Visibility grouping compares only the low two bits of subType, which drops the
                // STATIC value, and puts the higher code first, so public 3 comes before private
                // 0. Rank 1 scores 99: against a public class the result is 3 - 99 = -96, so the
                // rank 1 node comes first.
                if((sortFlags & 2) != 0) {
                    int k = i >= 2 ? javastructureelement.subType & 3 : 99;
                    int l = j >= 2 ? javastructureelement1.subType & 3 : 99;
                    if(k != l)
                        return l - k;
                }
                // Kind separation orders by rank, so constructors (3) come before methods (4),
                // which come before fields (5).
                if((sortFlags & 4) != 0 && i != j)
                    return i - j;
                // Both ranks are non-zero by this point. With alphabetic sorting, names compare
                // ignoring case, using the locale collator on upper-cased names when one is set.
                // Otherwise the elements' order fields decide.
                if((sortFlags & 1) != 0 && i > 0 && j > 0) {
                    if(LocaleSort.collator == null)
                        return javastructureelement.name.compareToIgnoreCase(javastructureelement1.name);
                    else
                        return LocaleSort.collator.compare(javastructureelement.name.toUpperCase(), javastructureelement1.name.toUpperCase());
                } else {
                    return javastructureelement.order - javastructureelement1.order;
                }
            }
        });
        // Replaces the children with a new vector in sorted order, then sorts each child's own
        // children the same way.
        children = new Vector(Arrays.asList(childArray));
        sortDescendants();
    }

    public JavaStructureNode(Object userObject) {
        super(userObject);
    }
}
