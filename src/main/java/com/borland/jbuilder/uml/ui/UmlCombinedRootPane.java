package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlInterface;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.primetime.node.Node;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The class diagram of one class of the model: the class in the middle, inside the outline of its
 * package; its superclass and interfaces above, the classes extending or implementing it below,
 * the classes it depends on or is used by on the left and its associations on the right. The
 * related classes are grouped by package, each package drawn as an outline holding them.
 * <p>
 * The diagram is built by doLoad, once, so a file with many classes builds only the diagrams that
 * are looked at.
 */
public class UmlCombinedRootPane extends UmlRootPane
{
	private UmlMetaClass umlClass;
	private boolean enumerateAttributes;
	private boolean loaded;

	/**
	 * Builds the diagram unless it is built already.
	 */
	public void doLoad()
	{
		// With no model or no class nothing is built, and loaded stays false.
		if (loaded || umlModel == null || umlClass == null)
			return;
		// Set before building, so a failed build is not retried. The pane then keeps whatever was
		// added before the exception.
		loaded = true;
		try
		{
			buildPanes();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs after a failure too, so the panes added so far get laid out.
		revalidate();
		repaint();
	}

	/**
	 * The box of a class: an interface box for interfaces, a class box otherwise; compact boxes show
	 * only the name.
	 */
	private static UmlComponent createClassComponent(UmlMetaClass cls, UmlMetaRelationship relationship, boolean compact)
	{
		if (cls instanceof UmlInterface)
			return new UmlInterfaceComponent((UmlInterface)cls, relationship, compact);
		return new UmlClassComponent(cls, relationship, compact);
	}

	/**
	 * The class at the other end of a relationship of the center class, or null when the
	 * relationship does not touch it or relates it to itself.
	 */
	private UmlMetaClass otherEnd(UmlMetaRelationship relationship)
	{
		UmlObject source = relationship.getSource();
		UmlObject target = relationship.getTarget();
		UmlObject other = null;
		// A relationship from the class to itself gives null, so self-references are left out of
		// every group.
		if (source.equals(umlClass) && !target.equals(umlClass))
			other = target;
		else if (target.equals(umlClass) && !source.equals(umlClass))
			other = source;
		// An end that is not a class, a package for example, also gives null.
		return (other instanceof UmlMetaClass) ? (UmlMetaClass)other : null;
	}

	/**
	 * Sorts the relationships by the package of their other end, keeping their order within a
	 * package.
	 */
	private Map groupByPackage(ArrayList relationships)
	{
		// LinkedHashMap keeps packages in the order they are first met, so the layout follows the
		// order of the relationships.
		Map groups = new LinkedHashMap();
		for (int i = 0; i < relationships.size(); i++)
		{
			UmlMetaRelationship relationship = (UmlMetaRelationship)relationships.get(i);
			// Callers pass only relationships whose otherEnd is non-null, as buildPanes filters
			// them.
			UmlPackage pkg = otherEnd(relationship).getPackage();
			ArrayList list = (ArrayList)groups.get(pkg);
			if (list == null)
			{
				list = new ArrayList();
				groups.put(pkg, list);
			}
			list.add(relationship);
		}
		return groups;
	}

	/**
	 * Lays out the related classes of the inheritance lines in a row of package outlines, each
	 * package's classes one under the other, with room on their right for the connector lanes.
	 *
	 * @return the groups of class boxes, one list a package, or null when there are none
	 */
	private ArrayList layoutRow(UmlPanel panel, ArrayList relationships, UmlLines lines, int relationshipType, int anchor)
	{
		if (relationships.isEmpty())
			return null;
		Color color = UmlPropertyGroup.BACKGROUND_COLOR_PACKAGE.getColor();
		ArrayList groups = new ArrayList();
		int column = 0;
		for (Iterator i = groupByPackage(relationships).entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)i.next();
			ArrayList list = (ArrayList)entry.getValue();
			ArrayList components = new ArrayList();
			for (int j = 0; j < list.size(); j++)
			{
				UmlMetaRelationship relationship = (UmlMetaRelationship)list.get(j);
				components.add(createClassComponent(otherEnd(relationship), relationship, true));
			}
			// The right offset computed for this package's boxes becomes each box's right inset,
			// leaving room for the connector lanes.
			int lanes = lines.computeDrawingOffsets(components).right;
			UmlPackageOutlinePanel outline = new UmlPackageOutlinePanel(new GridBagLayout(),
				(UmlPackage)entry.getKey(), relationshipType, node, color);
			for (int j = 0; j < components.size(); j++)
			{
				// Boxes stack in rows 0, 1, 2 and so on, in the package's order.
				outline.add((UmlComponent)components.get(j),
					new GridBagConstraints(0, j, 1, 1, 0.0, 0.0,
										   GridBagConstraints.WEST, GridBagConstraints.NONE,
										   new Insets(4, 4, 4, lanes), 0, 0));
			}
			// Packages go left to right, with 8 pixels on each side.
			panel.add(outline, new GridBagConstraints(column++, 0, 1, 1, 0.0, 0.0,
													  anchor, GridBagConstraints.NONE,
													  new Insets(0, 8, 0, 8), 0, 0));
			// One list for each package, in the same order as the outlines.
			groups.add(components);
		}
		return groups;
	}

	/**
	 * Lays out the related classes of the horizontal lines in a column of package outlines, each
	 * class connected on its own.
	 *
	 * @return one list a class box, or null when there are none
	 */
	private ArrayList layoutColumn(UmlPanel panel, ArrayList relationships, int relationshipType, int anchor)
	{
		if (relationships.isEmpty())
			return null;
		Color color = UmlPropertyGroup.BACKGROUND_COLOR_PACKAGE.getColor();
		ArrayList groups = new ArrayList();
		int row = 0;
		for (Iterator i = groupByPackage(relationships).entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)i.next();
			ArrayList list = (ArrayList)entry.getValue();
			UmlPackageOutlinePanel outline = new UmlPackageOutlinePanel(new GridBagLayout(),
				(UmlPackage)entry.getKey(), relationshipType, node, color);
			for (int j = 0; j < list.size(); j++)
			{
				UmlMetaRelationship relationship = (UmlMetaRelationship)list.get(j);
				UmlComponent component = createClassComponent(otherEnd(relationship), relationship, true);
				outline.add(component, new GridBagConstraints(0, j, 1, 1, 0.0, 0.0,
															  anchor, GridBagConstraints.NONE,
															  new Insets(4, 4, 4, 4), 0, 0));
				// Each class gets a group of its own, so the lines connect every class separately.
				ArrayList group = new ArrayList();
				group.add(component);
				groups.add(group);
			}
			// Packages stack top to bottom, with 8 pixels above and below.
			panel.add(outline, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
													  anchor, GridBagConstraints.NONE,
													  new Insets(8, 0, 8, 0), 0, 0));
		}
		return groups;
	}

	private void buildPanes() throws Exception
	{
		// Sort the relationships of the center class by kind and direction.
		ArrayList generalizations = new ArrayList();
		ArrayList specializations = new ArrayList();
		ArrayList associations = new ArrayList();
		ArrayList dependencies = new ArrayList();
		// Types 100 to 102 are the three kinds read here: 100 associations, 101 dependencies, 102
		// inheritance.
		for (int type = 100; type <= 102; type++)
		{
			UmlObject[] relationships = umlModel.getObjects(type);
			for (int i = 0; i < relationships.length; i++)
			{
				UmlMetaRelationship relationship = (UmlMetaRelationship)relationships[i];
				// Relationships that don't touch the class, or that relate it to itself, are
				// skipped. groupByPackage depends on this, since it assumes otherEnd is non-null.
				if (otherEnd(relationship) == null)
					continue;
				switch (type)
				{
					case 100:
						associations.add(relationship);
						break;
					case 101:
						dependencies.add(relationship);
						break;
					default:
						// With the class as source it inherits from the target, which goes above.
						// Otherwise the other class inherits from it and goes below.
						if (relationship.getSource().equals(umlClass))
							generalizations.add(relationship);
						else
							specializations.add(relationship);
						break;
				}
			}
		}

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		// The center class with its members, inside the outline of its package.
		UmlComponent center = createClassComponent(umlClass, null, !enumerateAttributes);
		UmlPackageOutlinePanel centerOutline = new UmlPackageOutlinePanel(new GridBagLayout(),
			umlClass.getPackage(), 0, node,
			UmlPropertyGroup.BACKGROUND_COLOR_DIAGRAM_PACKAGE.getColor());
		centerOutline.add(center, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
														 GridBagConstraints.CENTER, GridBagConstraints.NONE,
														 new Insets(4, 4, 4, 4), 0, 0));

		UmlPanel panelTop = new UmlPanel(new GridBagLayout(), node);
		UmlPanel panelBottom = new UmlPanel(new GridBagLayout(), node);
		UmlPanel panelLeft = new UmlPanel(new GridBagLayout(), node);
		UmlPanel panelRight = new UmlPanel(new GridBagLayout(), node);

		ArrayList umlLines = new ArrayList();

		// The first lines are always the upper inheritance lines; their center component stands
		// for the diagram.
		UmlLinesClassInheritance upper = new UmlLinesClassInheritance(center, UmlLines.GROUP_ABOVE, panelTop);
		// With no generalizations layoutRow gives null, and the lines are still added.
		upper.setInheritance(layoutRow(panelTop, generalizations, upper, 102, GridBagConstraints.SOUTH));
		umlLines.add(upper);

		// The other groups are added only when they have classes, so their lines may be absent.
		if (!specializations.isEmpty())
		{
			UmlLinesClassInheritance lower = new UmlLinesClassInheritance(center, UmlLines.GROUP_BELOW, panelBottom);
			lower.setInheritance(layoutRow(panelBottom, specializations, lower, 102, GridBagConstraints.NORTH));
			umlLines.add(lower);
		}
		if (!dependencies.isEmpty())
		{
			UmlLinesClassDependencies left = new UmlLinesClassDependencies(center, UmlLines.GROUP_LEFT, panelLeft);
			left.setDependencies(layoutColumn(panelLeft, dependencies, 101, GridBagConstraints.EAST));
			umlLines.add(left);
		}
		if (!associations.isEmpty())
		{
			UmlLinesClassAssociations right = new UmlLinesClassAssociations(center, UmlLines.GROUP_RIGHT, panelRight);
			right.setAssociations(layoutColumn(panelRight, associations, 100, GridBagConstraints.WEST));
			umlLines.add(right);
		}

		// Room between the rows for the lanes and elbows of the inheritance lines.
		int topGap = 24 + UmlLines.PANEL_LINE_SEPARATION * generalizations.size();
		int bottomGap = 40 + UmlLines.PANEL_LINE_SEPARATION * specializations.size();
		int sideGap = 48;

		UmlPanel diagramPanel = new UmlPanel(new GridBagLayout(), node);
		// A three by three grid: top and bottom in the middle column, and left, center and right
		// in the middle row.
		diagramPanel.add(panelTop, new GridBagConstraints(1, 0, 1, 1, 0, 0,
														  GridBagConstraints.SOUTH, GridBagConstraints.NONE,
														  new Insets(0, 0, topGap, 0), 0, 0));
		diagramPanel.add(panelLeft, new GridBagConstraints(0, 1, 1, 1, 0, 0,
														   GridBagConstraints.EAST, GridBagConstraints.NONE,
														   new Insets(0, 0, 0, sideGap), 0, 0));
		diagramPanel.add(centerOutline, new GridBagConstraints(1, 1, 1, 1, 0, 0,
															   GridBagConstraints.CENTER, GridBagConstraints.NONE,
															   new Insets(0, 0, 0, 0), 0, 0));
		diagramPanel.add(panelRight, new GridBagConstraints(2, 1, 1, 1, 0, 0,
															GridBagConstraints.WEST, GridBagConstraints.NONE,
															new Insets(0, sideGap, 0, 0), 0, 0));
		diagramPanel.add(panelBottom, new GridBagConstraints(1, 2, 1, 1, 0, 0,
															 GridBagConstraints.NORTH, GridBagConstraints.NONE,
															 new Insets(bottomGap, 0, 0, 0), 0, 0));

		int margin = 50;
		// Weight 0, so the diagram keeps its preferred size.
		contentPane.add(diagramPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
															 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
															 new Insets(margin, margin, margin, margin), 0, 0));
		// The filler takes all spare space so the diagram stays at the top left.
		contentPane.add(new UmlPanel(new GridBagLayout(), node), new GridBagConstraints(1, 1, 1, 1, 1, 1,
			GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		UmlLines[] lines = (UmlLines[])umlLines.toArray(new UmlLines[umlLines.size()]);
		setUmlLines(lines, center.getCaptionComponent());
	}

	/**
	 * Only stores the arguments. Nothing is built until doLoad.
	 */
	public UmlCombinedRootPane(Node node, UmlModel umlModel, UmlMetaClass umlClass, boolean enumerateAttributes)
	{
		super(node, umlModel);
		this.umlClass = umlClass;
		this.enumerateAttributes = enumerateAttributes;
	}
}
