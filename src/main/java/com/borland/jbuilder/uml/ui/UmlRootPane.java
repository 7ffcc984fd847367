/*
 * Root pane for a diagram view: its content pane holds the diagram components, and its glass pane,
 * a diagram panel laid over them, tracks selection. Construction installs both panes. Subclasses
 * then add components and call setUmlLines, whose first line object supplies the center component.
 * Selection can be requested by model object and relationship code, or by a source line, which is
 * resolved to the field or operation declared on it.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.model.UmlField;
import com.borland.jbuilder.uml.model.UmlMember;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlOperation;
import com.borland.primetime.node.Node;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JRootPane;

public class UmlRootPane extends JRootPane
{
	private static short[] invertTable;

	/**
	 * Builds the 256-entry table of 255 minus the index on first use and maps each channel through
	 * it; e.g. (10, 200, 255) becomes (245, 55, 0). The result is fully opaque.
	 */
	public static Color invert(Color c)
	{
		// Set up lookup table.
		//
		if (invertTable == null)
		{
			invertTable = new short[256];
			for (int i=0; i<256; i++)
			{
				invertTable[i] = (short)(255-i);
			}
		}

		return new Color(
			invertTable[c.getRed()],
			invertTable[c.getGreen()],
			invertTable[c.getBlue()]
		);
	}

	protected UmlModel umlModel;
	protected Node node;
	private UmlLines[] umlLines;

	public Node getNode()
	{
		return node;
	}

	/**
	 * Shuts down the glass pane first, then empties the content pane and drops the model and
	 * lines, so getCenterComponent returns null afterwards.
	 */
	public void shutdown()
	{
		((UmlDiagramPanel)getGlassPane()).shutdown();
		contentPane.removeAll();

		umlModel = null;
		umlLines = null;
	}

	public void viewLostFocus()
	{
		((UmlDiagramPanel)getGlassPane()).viewLostFocus();
	}

	/**
	 * Selects the UmlComponent within the pane which represents the UmlObject
	 * specified, preferring one whose relationship has the given type.
	 * @param type - the relationship type to match
	 * @param uml - the UmlObject within the pane for which a UmlComponent is
	 * searched for
	 * @return true if a component was selected
	 */
	public boolean selectComponent(int type, UmlObject uml)
	{
		// Returns false for a null object. For each component showing uml, the component's own
		// relationship is used, or else the nearest ancestor's; if its type matches, that
		// component is selected and the method returns at once.
		boolean result = false;

		if (uml != null)
		{
			UmlComponent bestFit = null;

			ArrayList components =
			UmlComponent.findUmlComponents(this.getContentPane());

			for (int i=0; i<components.size(); i++)
			{
				UmlComponent comp = (UmlComponent) components.get(i);

				if (uml == comp.getUmlObject())
				{
					bestFit = comp;

					UmlObject relationShip = comp.getRelationship();

					if (relationShip == null)
					{
						// A component without a relationship borrows the first one found on an
						// ancestor UmlComponent.
						Component scan = comp.getParent();

						while (relationShip == null && scan != null)
						{
							if (scan instanceof UmlComponent)
							{
								UmlComponent umlDiagramComponent =
								(UmlComponent)scan;
								relationShip =
								umlDiagramComponent.getRelationship();
							}
							scan = scan.getParent();
						}
					}

					if (relationShip != null && relationShip.getType()==type)
					{
						((UmlDiagramPanel)getGlassPane()).selectComponent(comp);
						return true;
					}
				}

				// For codes 10 and 11, the first component showing uml is selected as a fallback
				// and result is set, so later matches are not reselected unless one has an exact
				// type match.
				boolean checkAll = false;

				switch (type)
				{
					case 10:
					case 11:
						checkAll = true;
						break;

					default:
						break;
				}

				if (!result && checkAll && bestFit != null)
				{
					((UmlDiagramPanel)getGlassPane()).selectComponent(bestFit);
					result = true;
				}
			}
		}

		return result;
	}

	public boolean selectComponent(int lineNumber)
	{
		boolean success = false;

		// Negative numbers select nothing. Each class checks operations and then fields, so a
		// field on the line wins within a class, and a match in a later class overrides an earlier
		// one. With no match, type stays -1 and obj null, so the call below returns false.
		if (lineNumber>-1)
		{
			int type = -1;
			UmlMember obj = null;

			for (int i=0; i<umlModel.size(); i++)
			{
				UmlObject uml = (UmlObject)umlModel.get(i);

				if (uml instanceof UmlMetaClass)
				{
					UmlMetaClass umc = (UmlMetaClass)uml;
					UmlOperation umo[] = umc.getOperations();

					for (int j=0; j<umo.length; j++)
					{
						if (lineNumber == umo[j].getLineNumber())
						{
							type = 11;
							obj = umo[j];
							break;
						}
					}

					UmlField umf[] = umc.getFields();

					for (int j=0; j<umf.length; j++)
					{
						if (lineNumber == umf[j].getLineNumber())
						{
							type = 10;
							obj = umf[j];
							break;
						}
					}
				}
			}
			success = selectComponent(type, obj);
		}

		return success;
	}

	public UmlComponent getSelectComponent()
	{
		return ((UmlDiagramPanel)getGlassPane()).getSelectedComponent();
	}

	public UmlComponent getCenterComponent()
	{
		// Null before setUmlLines has run, after shutdown, or when the array is empty.
		if (umlLines != null)
		{
			if(umlLines.length>0)
			{
				return umlLines[0].getCenterComponent();
			}
		}

		return null;    // Component has not been created yet.
	}

	public UmlLines[] getUmlLines()
	{
		return umlLines;
	}

	public void setUmlLines(UmlLines lines[], UmlComponent selectedComponent)
	{
		// Stores the array as given and selects the given component on the glass pane.
		this.umlLines = lines;

		((UmlDiagramPanel)getGlassPane()).selectComponent(selectedComponent);
	}

	public UmlModel getModel()
	{
		return umlModel;
	}

	private void buildPanes() throws Exception
	{
		setContentPane(new UmlContentPane(this, node));

		setGlassPane(new UmlDiagramPanel(this, node));

		// The content pane uses absolute positioning; the glass pane is made visible and
		// non-opaque so it lies over the diagram without hiding it.
		contentPane.setLayout(null);
		glassPane.setVisible(true);

		((JComponent)glassPane).setOpaque(false);
	}

	public UmlRootPane(Node node, UmlModel umlModel)
	{
		this.node = node;
		this.umlModel = umlModel;
		try
		{
			buildPanes();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
