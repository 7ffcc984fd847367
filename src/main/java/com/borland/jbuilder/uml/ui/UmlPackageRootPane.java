/*
 * Builds a package diagram with the focus package in a center column and related packages split
 * between a left and a right column. buildPanes takes the model's objects for code 101 and makes a
 * package box for the far end of each one that touches the focus package. It then orders the boxes
 * with orderComponents and balances them across the two columns by member count. Laying out each
 * column creates one line object linking that column's boxes to the center box. These line objects
 * go to setUmlLines together with the center caption, which becomes the selection. An empty model
 * builds nothing.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UmlPackageRootPane extends UmlRootPane
{
	private UmlPackage umlPackage;

	/**
	 * Registers every box on one line object built with code 3 (the left column uses 2), then
	 * stacks the boxes one per grid row, anchored top left with 4 pixels above and below each.
	 */
	private void layoutLowerPackages(UmlPanel panel,
									 UmlPackageComponent center,
									 ArrayList components,
									 ArrayList umlLines)
	{
		UmlLinesPackageDependencies lines =
		new UmlLinesPackageDependencies(center, 3, panel);
		umlLines.add(lines);
		for(int i=0; i<components.size(); i++)
		{
			lines.addDependency((UmlPackageComponent)components.get(i));
		}

		for (int i=0; i<components.size(); i++)
		{
			panel.add((JComponent)components.get(i),
				new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
								   ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
								   new Insets(4, 0, 4, 0), 0, 0));
		}
	}

	/**
	 * Anchored top right, so the boxes line up against the side facing the center column.
	 */
	private void layoutUpperPackages(UmlPanel panel,
									 UmlPackageComponent center,
									 ArrayList components,
									 ArrayList umlLines)
	{
		UmlLinesPackageDependencies lines =
		new UmlLinesPackageDependencies(center, 2, panel);
		umlLines.add(lines);
		for(int i=0; i<components.size(); i++)
		{
			lines.addDependency((UmlPackageComponent)components.get(i));
		}

		for (int i=0; i<components.size(); i++)
		{
			panel.add((JComponent)components.get(i),
				new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
								   ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
								   new Insets(4, 0, 4, 0), 0, 0));
		}
	}

	/**
	 * Returns a new list in three groups, each group keeping input order. Every component must
	 * have a non-null relationship. E.g. input [A two-way, B targeting the package, C other] gives
	 * [B, A, C].
	 */
	private ArrayList orderComponents(ArrayList components, UmlPackage bindComponent)
	{
		ArrayList list = new ArrayList();
		ArrayList top = new ArrayList();
		ArrayList x = new ArrayList();

		// Order: relationships targeting the bound package first, then
		// two-way relationships, then the rest
		//
		for(int i=0; i<components.size(); i++)
		{
			UmlComponent comp = (UmlComponent)components.get(i);

			// The two-way test comes first, so a two-way relationship that targets the package
			// lands in the second group.
			if(comp.getRelationship().isTwoWay())
			{
				top.add(comp);
			}
			else if(comp.getRelationship().getTarget().equals(bindComponent))
			{
				list.add(comp);
			}
			else
			{
				x.add(comp);
			}
		}

		for (int i=0; i<top.size(); i++)
		{
			list.add(top.get(i));
		}

		for (int i=0; i<x.size(); i++)
		{
			list.add(x.get(i));
		}

		return list;
	}

	private void buildPanes() throws Exception
	{
		Container contentPane = JBuilderInfo.isEnterpriseEnabled() ?
		getContentPane() : new JPanel();
		contentPane.setLayout(new GridBagLayout());


		// An empty model leaves the content pane with its grid layout and no children.
		if (umlModel.size() > 0)
		{
			// Create Panels
			//
			UmlPanel panelTop = new UmlPanel(new GridBagLayout(), node);
			UmlPanel panelCenter = new UmlPanel(new BorderLayout(), node);
			UmlPanel panelBottom = new UmlPanel(new GridBagLayout(), node);
			UmlPanel panelFiller = new UmlPanel(new GridBagLayout(), node);

			// Packages with a dependency from or to the root package
			//
			UmlObject dependencies[] = umlModel.getObjects(101);
			Color bcolor = UmlPropertyGroup.BACKGROUND_COLOR_PACKAGE.getColor();

			ArrayList unorderedPackages = new ArrayList();
			boolean hideMembers = false;

			for (int i=0; i<dependencies.length; i++)
			{
				// Only relationships with a package target that have the focus package at one end
				// are used; the box shows the other end.
				UmlMetaRelationship x = (UmlMetaRelationship)dependencies[i];
				UmlPackage pkg = null;

				if (x.getTarget() instanceof UmlPackage)
				{
					if (x.getSource().equals(umlPackage))
					{
						pkg = (UmlPackage)x.getTarget();
						UmlPackageComponent comp =
						new UmlPackageComponent(pkg, x, hideMembers, bcolor);
						unorderedPackages.add(comp);
					}
					else if (x.getTarget().equals(umlPackage))
					{
						pkg = (UmlPackage) x.getSource();
						UmlPackageComponent comp =
						new UmlPackageComponent(pkg, x, hideMembers, bcolor);
						unorderedPackages.add(comp);
					}
				}
			}

			ArrayList packageList = orderComponents(unorderedPackages, umlPackage);

			// Split list into Upper/Lower dependency relationships
			//
			ArrayList upperPackages = new ArrayList();
			ArrayList lowerPackages = new ArrayList();

			int topMembers = 0;
			int bottomMembers = 0;

			for (int i=0; i<packageList.size(); i++)
			{
				UmlPackageComponent comp = (UmlPackageComponent)packageList.get(i);
				UmlPackage aPackage = (UmlPackage)comp.getUmlObject();
				UmlObject[] members = aPackage.getMembers();

				// A box goes to the upper (left) column when the lower count plus its members
				// exceeds the upper count; otherwise it goes to the lower column. E.g. member
				// counts 3, 2, 4: 0+3>0 puts 3 up (upper 3); 0+2>3 fails, so 2 goes down (lower
				// 2); 2+4>3 puts 4 up (upper 7). A first box with no members goes down.
				if (bottomMembers+members.length > topMembers)
				{
					upperPackages.add(comp);
					topMembers += members.length;
				}
				else
				{
					lowerPackages.add(comp);
					bottomMembers += members.length;
				}
			}

			ArrayList umlLines = new ArrayList();

			// Center Package Component
			//
			Color diagramColor = UmlPropertyGroup.
				BACKGROUND_COLOR_DIAGRAM_PACKAGE.getColor();

			// The center box has no relationship, always shows its members and uses the diagram
			// background colour.
			UmlPackageComponent centerComponent =
			new UmlPackageComponent(umlPackage, null, false, diagramColor);

			// Layout upper/lower items & create Diagram Lines
			//
			layoutUpperPackages(panelTop, centerComponent, upperPackages,
								umlLines);
			layoutLowerPackages(panelBottom, centerComponent, lowerPackages,
								umlLines);

			panelCenter.add(centerComponent, BorderLayout.CENTER);

			// Margins of 50 pixels around the diagram; the side columns start top*2/5 = 20 pixels
			// down and sit 50 pixels from the center column.
			int top = 50;
			int left = 50;
			int right = 50;
			int bottom = 50;

			UmlPanel diagramPanel = new UmlPanel(new GridBagLayout(), node);
			diagramPanel.add(panelTop,
				new GridBagConstraints(0, 0, 1, 1
									   ,0, 0, GridBagConstraints.NORTHEAST,
								   GridBagConstraints.NONE, new Insets(top*2/5, 0, 0, right), 0, 0));
			// The center column takes all spare height and stretches vertically.
			diagramPanel.add(panelCenter,
							 new GridBagConstraints(1, 0, 1, 1, 0, 1
													,GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
													new Insets(0, 0, 0, 0), 0, 0));
			diagramPanel.add(panelBottom, new GridBagConstraints(2, 0, 1, 1, 0, 0
								   ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
								   new Insets(top*2/5, left, 0, 0), 0, 0));

			// Add panels
			contentPane.add(diagramPanel, new GridBagConstraints(0, 0, 1, 1
								   ,0, 0, GridBagConstraints.NORTHWEST,
								   GridBagConstraints.NONE, new Insets(top,
				left, bottom, right), 0, 0));

			// The filler takes all leftover space, holding the diagram at the top left.
			contentPane.add(panelFiller, new GridBagConstraints(0, 1, 1, 1
								   , 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
								   new Insets(0, 0, 0, 0), 0, 0));

			// Add Diagram Lines
			UmlComponent caption = centerComponent.getCaptionComponent();
			UmlLines[] lines = (UmlLines[])umlLines.toArray(
				new UmlLines[umlLines.size()]);
			// The center caption becomes the selected component.
			setUmlLines(lines, caption);

			// toArray copied the entries, so clearing the local list leaves the array handed to
			// setUmlLines intact.
			umlLines.clear();
		}
	}

	public UmlPackageRootPane(Node node, UmlModel umlModel, UmlPackage umlPackage)
	{
		super(node, umlModel);
		this.umlPackage = umlPackage;

		try
		{
			// The base constructor has already installed the content and glass panes this build
			// uses.
			buildPanes();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
