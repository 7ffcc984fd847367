/*
 * Lets a designer place and size components by hand in containers that have no layout manager,
 * writing each child's position and size to its "bounds" property. Static actions align, space or
 * size the current selection. Each reads the selection and target node from the
 * ContextActionAdapter that fires it, changes the live bounds and the "bounds" property state of
 * each affected component, then commits the viewer. Instance methods draw selection nibs, build
 * status-bar text during moves, resizes and adds, and apply the final bounds when a component is
 * added or moved. A per-instance cascade offset steps components that come without a location
 * diagonally, and several entry points reset it to zero.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtPropertySource;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbProperty;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.designer.ui.opt.JavaBatchMove;
import com.borland.jbuilder.designer.ui.opt.MoveElement;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

/**
 * NullLayoutAssistant is the subclass of BasicLayoutAssistant
 * used to assist the design with null layouts in containers.
 * <p>
 * @see BasicLayoutAssistant
 */

public class NullLayoutAssistant extends BasicLayoutAssistant {
	// loads a class by name for the open tool registration
	static Class loadClass(String name) {
		// Wraps a ClassNotFoundException in NoClassDefFoundError, so a failed lookup surfaces as
		// an unchecked error during registration.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled lazily on the first initOpenTool call and reused on any later call.
	 */
	static Class assistantClass;

	/**
	 * Registers this assistant with the UI designer for null layouts.
	 */
	static public void initOpenTool(byte majorVersion, byte minorVersion) {
		// Registers the class under the layout key "null". The mnemonic of every action below is
		// the first character of a localized string, so that string must not be empty.
		UIDesigner.registerAssistant(assistantClass != null ? assistantClass :
			(assistantClass = loadClass("com.borland.jbuilder.designer.ui.NullLayoutAssistant")),
			"null", true);
	}

	static public UpdateAction ACTION_HorizontalSize;
	static public UpdateAction ACTION_VerticalSize;
	static public UpdateAction ACTION_HorizontalSpace;
	static public UpdateAction ACTION_VerticalSpace;
	static public UpdateAction ACTION_AlignBottom;
	static public UpdateAction ACTION_AlignMiddle;
	static public UpdateAction ACTION_AlignTop;
	static public UpdateAction ACTION_AlignRight;
	static public UpdateAction ACTION_AlignCenter;
	/**
	 * Created in its own field initializer, which runs before the static block below because
	 * static initializers run in textual order.
	 */
	static public UpdateAction ACTION_AlignLeft =
		new JBuilderUpdateAction(0,UiStrings.getString(8),UiStrings.getString(7).charAt(0),UiStrings.getString(9),null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The event source must be a ContextActionAdapter, since its selection paths and
				// target node feed alignSelection.
				ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
				alignSelection(ALIGN_LEFT, msg.subSelection, msg.toNode);
				// Commits only after every selected component has been moved, so the whole
				// alignment lands in one commit.
				msg.view.viewer.commit();
			}
	};

	/**
	 * The numeric order matters: alignSelection treats codes below ALIGN_TOP as horizontal and
	 * changes x, and codes from ALIGN_TOP up as vertical and change y.
	 */
	static final int ALIGN_BOTTOM = 5;
	static final int ALIGN_MIDDLE = 4;
	static final int ALIGN_TOP = 3;
	static final int ALIGN_RIGHT = 2;
	static final int ALIGN_CENTER = 1;
	static final int ALIGN_LEFT = 0;

	/**
	 * Set through setNibType and used by prepareMoveStatus, which passes nibType - 1 as the first
	 * argument of the marquee's show call.
	 */
	private int nibType;

	public NullLayoutAssistant() {
	}

/*######################################################################################################################
#									mouseClickPopupMenuActions - null
######################################################################################################################*/
	static {
		// Each action below follows the same pattern as ACTION_AlignLeft: it casts the event
		// source to ContextActionAdapter, calls one static helper, then commits the viewer.
		ACTION_AlignCenter =
			new JBuilderUpdateAction(0,UiStrings.getString(5),UiStrings.getString(4).charAt(0),UiStrings.getString(6),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					alignSelection(ALIGN_CENTER, msg.subSelection, msg.toNode);
					msg.view.viewer.commit();
				}
		};
		ACTION_AlignRight =
			new JBuilderUpdateAction(0,UiStrings.getString(14),UiStrings.getString(13).charAt(0),UiStrings.getString(15),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					alignSelection(ALIGN_RIGHT, msg.subSelection, msg.toNode);
					msg.view.viewer.commit();
				}
		};
		ACTION_AlignTop =
			new JBuilderUpdateAction(0,UiStrings.getString(17),UiStrings.getString(16).charAt(0),UiStrings.getString(18),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					alignSelection(ALIGN_TOP, msg.subSelection, msg.toNode);
					msg.view.viewer.commit();
				}
		};
		ACTION_AlignMiddle =
			new JBuilderUpdateAction(0,UiStrings.getString(11),UiStrings.getString(10).charAt(0),UiStrings.getString(12),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					alignSelection(ALIGN_MIDDLE, msg.subSelection, msg.toNode);
					msg.view.viewer.commit();
				}
		};
		ACTION_AlignBottom =
			new JBuilderUpdateAction(0,UiStrings.getString(2),UiStrings.getString(1).charAt(0),UiStrings.getString(3),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					alignSelection(ALIGN_BOTTOM, msg.subSelection, msg.toNode);
					msg.view.viewer.commit();
				}
		};

		ACTION_VerticalSpace =
			new JBuilderUpdateAction(0,UiStrings.getString(48),UiStrings.getString(47).charAt(0),UiStrings.getString(49),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					distributeSpacing(false, msg.subSelection, msg.toNode);
					msg.view.viewer.commit();
				}
				@Override
				public void update(Object source) {
					// Spacing needs a fixed first and last component plus at least one between
					// them, so three selected items is the minimum.
					setEnabled(((ContextActionAdapter)source).subSelection.size() > 2);
				}
		};

		ACTION_HorizontalSpace =
			new JBuilderUpdateAction(0,UiStrings.getString(45),UiStrings.getString(44).charAt(0),UiStrings.getString(46),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					distributeSpacing(true, msg.subSelection, msg.toNode);
					msg.view.viewer.commit();
				}
				@Override
				public void update(Object source) {
					// Lets the superclass decide first; the selection-size test can only turn an
					// enabled action off, never turn a disabled one on.
					super.update(source);
					if(isEnabled())
						setEnabled(((ContextActionAdapter)source).subSelection.size() > 2);
				}
		};

		ACTION_VerticalSize =
			new JBuilderUpdateAction(0,UiStrings.getString(103),UiStrings.getString(102).charAt(0),UiStrings.getString(104),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					matchSizes(false, msg.subSelection);
					msg.view.viewer.commit();
				}
				@Override
				public void update(Object source) {
					super.update(source);
					// Matching sizes copies from the first selected component to the rest, so at
					// least two must be selected.
					if(isEnabled())
						setEnabled(((ContextActionAdapter)source).subSelection.size() > 1);
				}
		};

		ACTION_HorizontalSize =
			new JBuilderUpdateAction(0,UiStrings.getString(100),UiStrings.getString(99).charAt(0),UiStrings.getString(101),null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ContextActionAdapter msg = (ContextActionAdapter)e.getSource();
					matchSizes(true, msg.subSelection);
					msg.view.viewer.commit();
				}
				@Override
				public void update(Object source) {
					super.update(source);
					if(isEnabled())
						setEnabled(((ContextActionAdapter)source).subSelection.size() > 1);
				}
		};
	}

/*######################################################################################################################
#									selection actions - null
######################################################################################################################*/

	/**
	 * Gives the other selected components the width (horizontal) or height
	 * of the first selected component.
	 */
	static boolean matchSizes(boolean horizontal, ArrayList selection) {
		// The first selected path is the size reference and is never changed; the loop starts at
		// index 1.
		boolean ok = selection.size() > 1;
		if (ok) {
			Component first = ((ModelNode)((TreePath)selection.get(0)).getLastPathComponent()).getLiveComponent();
			Rectangle ref = first.getBounds();
			// For example, with horizontal true and a first component 80 wide, every other
			// selected component gets width 80 and keeps its x, y and height.
			int extent = horizontal ? ref.width : ref.height;
			first.getParent().getLayout();
			for (int i = 1; i < selection.size(); ++i) {
				ModelNode node = (ModelNode)((TreePath)selection.get(i)).getLastPathComponent();
				Component c = node.getLiveComponent();
				Rectangle r = c.getBounds();
				// A veto on one component is swallowed and the loop goes on with the next one.
				try {
					if (horizontal) {
						c.setBounds(r.x, r.y, extent, r.height);
						node.getSubcomponent().getPropertyState("bounds").setValue(new Rectangle(r.x, r.y, extent, r.height));
					} else {
						c.setBounds(r.x, r.y, r.width, extent);
						node.getSubcomponent().getPropertyState("bounds").setValue(new Rectangle(r.x, r.y, r.width, extent));
					}
				} catch (PropertyVetoException e) {}
			}
		}
		return ok;
	}

	/**
	 * Spreads the components between the first and the last selected one
	 * so that the free space between them is evenly distributed.
	 */
	static boolean distributeSpacing(boolean horizontal, ArrayList selection, ModelNode parent) {
		// Works in selection order, not screen order. The first and last selected components stay
		// put and only those between them move.
		boolean ok = selection.size() > 2;
		if (ok) {
			int last = selection.size() - 1;
			Rectangle firstBounds = ((ModelNode)((TreePath)selection.get(0)).getLastPathComponent()).getLiveComponent().getBounds();
			Rectangle lastBounds = ((ModelNode)((TreePath)selection.get(last)).getLastPathComponent()).getLiveComponent().getBounds();
			int pos;
			int space;
			if (horizontal) {
				// Normally the free span runs from the first component's far edge to the last
				// component's near edge. If that is negative because they overlap or are in
				// reverse order, the span runs from the first's near edge to the last's far edge
				// instead.
				pos = firstBounds.x + firstBounds.width;
				space = lastBounds.x - pos;
				if (space < 0) {
					pos = firstBounds.x;
					space = lastBounds.x + lastBounds.width - pos;
				}
			} else {
				pos = firstBounds.y + firstBounds.height;
				space = lastBounds.y - pos;
				if (space < 0) {
					pos = firstBounds.y;
					space = lastBounds.y + lastBounds.height - pos;
				}
			}
			// subtract the extents of the components in between
			for (int i = 1; i < last; ++i) {
				Rectangle r = ((ModelNode)((TreePath)selection.get(i)).getLastPathComponent()).getLiveComponent().getBounds();
				space -= horizontal ? r.width : r.height;
			}
			parent.subcomponent.getAsContainer().getLayout();
			for (int i = 1; i < last; ++i) {
				ModelNode node = (ModelNode)((TreePath)selection.get(i)).getLastPathComponent();
				Component c = node.getLiveComponent();
				Rectangle r = c.getBounds();
				// rounded share of the free space up to this component
				int shift = space >= 0 ? (i * space + last / 2) / last : (i * space - last / 2) / last;
				try {
					if (horizontal) {
						node.getSubcomponent().getPropertyState("bounds").setValue(new Rectangle(pos + shift, r.y, r.width, r.height));
						c.setBounds(pos + shift, r.y, r.width, r.height);
					} else {
						node.getSubcomponent().getPropertyState("bounds").setValue(new Rectangle(r.x, pos + shift, r.width, r.height));
						c.setBounds(r.x, pos + shift, r.width, r.height);
					}
				} catch (PropertyVetoException e) {}
				// pos advances by each placed component's extent, so the next shift is measured
				// after it.
				pos += horizontal ? r.width : r.height;
			}
		}
		return ok;
	}

	/**
	 * Aligns the selected components to the first selected one, or a single
	 * selected component to the inside of its container.
	 */
	static boolean alignSelection(int alignment, ArrayList selection, ModelNode parent) {
		// One selected component is aligned to the inside of the target container. With several,
		// the first one is the reference and is not moved.
		boolean ok = selection.size() > 0;
		if (ok) {
			Container container = parent.subcomponent.getAsContainer();
			container.getLayout();
			Insets insets = container.getInsets();
			Rectangle ref;
			int first;
			if (selection.size() == 1) {
				// Builds the container's interior in its own coordinates. For example, a container
				// 200 wide with left and right insets of 5 gives ref.x 5 and width 190, so
				// ALIGN_RIGHT puts a 50-wide component at x 145.
				ref = container.getBounds();
				ref.x = insets.left;
				ref.y = insets.top;
				ref.width -= insets.left + insets.right;
				ref.height -= insets.top + insets.bottom;
				first = 0;
			} else {
				ref = ((ModelNode)((TreePath)selection.get(0)).getLastPathComponent()).getLiveComponent().getBounds();
				first = 1;
			}
			for (int i = first; i < selection.size(); ++i) {
				ModelNode node = (ModelNode)((TreePath)selection.get(i)).getLastPathComponent();
				Component c = node.getLiveComponent();
				c.invalidate();
				Rectangle r = c.getBounds();
				int pos;
				switch (alignment) {
					case ALIGN_LEFT :
						pos = ref.x;
						break;
					case ALIGN_CENTER :
						// Centering uses integer halves of both widths, so odd sizes can be off by
						// one pixel.
						pos = ref.x + ref.width / 2 - r.width / 2;
						break;
					case ALIGN_RIGHT :
						pos = ref.x + ref.width - r.width;
						break;
					case ALIGN_TOP :
						pos = ref.y;
						break;
					case ALIGN_MIDDLE :
						pos = ref.y + ref.height / 2 - r.height / 2;
						break;
					case ALIGN_BOTTOM :
						pos = ref.y + ref.height - r.height;
						break;
					default :
						pos = 0;
						break;
				}
				try {
					// Writes the property state before the live component, and only the axis
					// chosen by the alignment changes.
					if (alignment < ALIGN_TOP) {
						node.getSubcomponent().getPropertyState("bounds").setValue(new Rectangle(pos, r.y, r.width, r.height));
						c.setBounds(pos, r.y, r.width, r.height);
					} else {
						node.getSubcomponent().getPropertyState("bounds").setValue(new Rectangle(r.x, pos, r.width, r.height));
						c.setBounds(r.x, pos, r.width, r.height);
					}
				} catch (PropertyVetoException e) {}
			}
		}
		return ok;
	}

/*######################################################################################################################
#									prepare actions - null
######################################################################################################################*/
	public void prepareActionGroup(ActionGroup group) {
		// Each sub-group becomes one section of the given group, in this order: the superclass's
		// general actions, horizontal alignment, vertical alignment, spacing, then sizing.
		ActionGroup horizontal = new ActionGroup();
		ActionGroup vertical = new ActionGroup();
		ActionGroup size = new ActionGroup();
		ActionGroup space = new ActionGroup();
		ActionGroup general = new ActionGroup();

		super.prepareActionGroup(general);

		horizontal.add(ACTION_AlignLeft);
		horizontal.add(ACTION_AlignCenter);
		horizontal.add(ACTION_AlignRight);

		vertical.add(ACTION_AlignTop);
		vertical.add(ACTION_AlignMiddle);
		vertical.add(ACTION_AlignBottom);

		space.add(ACTION_HorizontalSpace);
		space.add(ACTION_VerticalSpace);

		size.add(ACTION_HorizontalSize);
		size.add(ACTION_VerticalSize);

		group.add(general);
		group.add(horizontal);
		group.add(vertical);
		group.add(space);
		group.add(size);

	}

/*######################################################################################################################
#									prepare methods - null
######################################################################################################################*/

	/**
	 * This method prepares SelectNibs around the component given: one in each
	 * corner and one at the midpoint of each edge.  If node.isContainer() then
	 * an additional nib is placed at the center.
	 * @param node - the ModelNode to be surrounded by nibs
	 * @param view - the DesignView associated with this DesignViewer
	 */
	public void prepareSelectComponent(ModelNode node, DesignView view) {
		Component c = node.getLiveComponent();
		if (c == null) return;
		Point loc = DesignView.componentAbsLocation(c);
		ModelNode parent = (ModelNode)node.getParent();
		Point parLoc = null;
		if (parent == null)
			parLoc = new Point(0, 0);
		else
			parLoc = DesignView.componentAbsLocation(parent.getLiveComponent());
		Dimension dim = c.getSize();

		// End coordinates subtract 1 so the nibs sit on the last pixel inside the component. For
		// example, a component at (10,20) sized 40x30 gives ex 49, ey 49, midx 29 and midy 34.
		int sx = loc.x;
		int sy = loc.y;
		int ex = loc.x + dim.width - 1;
		int ey = loc.y + dim.height - 1;
		int midx = (sx + ex) / 2;
		int midy = (sy + ey) / 2;
		// a container gets an extra nib (index -1) at its center
		int firstNib = node.isContainer() ? -1 : 0;
		// Asks the view for 9 nibs for a container and 8 otherwise. Any nibs past those used are
		// hidden and marked type -1 at the end.
		SelectNib[] nibs = view.assureNibs(8 - firstNib);
		MoveElement[] placements = new MoveElement[8 - firstNib];

		int idx = 0;
		for (int i = firstNib, x = 0, y = 0; i < 8; ++i) {
			switch (i) {
				case 0 :
					x = sx; y = sy;
					break;
				case 1 :
					x = ex; y = sy;
					break;
				case 2 :
					x = sx; y = ey;
					break;
				case 3 :
					x = ex; y = ey;
					break;

				case 4 :
					x = midx; y = sy;
					break;
				case 5 :
					x = sx; y = midy;
					break;
				case 6 :
					x = ex; y = midy;
					break;
				case 7 :
					x = midx; y = ey;
					break;
				default :
					x = midx; y = midy;
					break;
			}

			SelectNib nib = nibs[idx++];
			Dimension nibSize = nib.getSize();
			// Subtracts half the nib size so each nib is centered on its point. All moves are
			// collected first and applied in one batch after the loop.
			placements[idx - 1] = new MoveElement(nib,
				new Point(x - nibSize.width / 2, y - nibSize.height / 2), true);
			nib.setBackground(SelectNib.COLOR_DEFAULT);
			nib.target = node;
			nib.setSelectable(true);
			nib.setRectangleLocation(loc);
			nib.setRectangleDimension(dim);
			nib.setLayoutAssistant(this);
			// Keeps the parent's absolute origin, or (0,0) for a root node, so resizeAction can
			// turn nib positions back into parent-relative coordinates.
			nib.parentLocation = parLoc;
			nib.use = 0;
			if(i == -1) nib.type = 8;
			else nib.type = i;
		}
		JavaBatchMove nibMover = new JavaBatchMove();
		nibMover.batchMove(placements, true);
		while (idx < nibs.length) {
			nibs[idx].type = -1;
			nibs[idx++].setVisible(false);
		}
	}
/*######################################################################################################################
#									setNib type method - null
######################################################################################################################*/

	void setNibType(int nibType) {
		this.nibType = nibType;
	}
/*######################################################################################################################
#									prepare method messages - null
######################################################################################################################*/

	/**
	 * This method updates the status bar message when the mouse moves
	 * over the container.
	 * @param leaf - the ModelNode where the mouse event occurs
	 * @param parent - the ModelNode of the containing container
	 * @param pt - the location of the mouse event
	 * @return the String contents of the status bar message
	 */
	public String prepareMouseMoveStatus(ModelNode leaf, ModelNode parent, Point pt) {
		Container container = parent.subcomponent.getAsContainer();
		String abs = null;
		if (pt != null) {
			abs = "x: "+pt.x+" y: "+pt.y;
		}
		// Names the leaf under the pointer, or the container when there is none, followed by the
		// pointer coordinates when a point is given.
		String rel = leaf == null ? parent.toString()+" " : leaf.toString()+" ";
		return rel+(abs == null ? "" : abs);
	}

	/**
	 * Offset used for both x and y when a component arrives with no location or at the origin. It
	 * grows by 10 on each use.
	 */
	private int cascadeOffset = 0;
	private static final int cascadeOffsetIncrement = 10;
	void advanceCascade() {
		cascadeOffset += cascadeOffsetIncrement;
		// Wraps back to 0 once the offset reaches the container's width or height. For a 25x40
		// container the offsets run 0, 10, 20 and then 0 again.
		if (container != null) {
			Dimension dim = container.getSize();
			if (cascadeOffset >= dim.width || cascadeOffset >= dim.height)
				cascadeOffset = 0;
		}
	}

	/**
	 * Cached on the first resolveContainer call from the parent of the node passed in. Later calls
	 * return the cached value whatever node they get.
	 */
	Container container = null;
	Container resolveContainer(ModelNode parent) {
		if (container == null)
			container = (Container)parent.getParentNode().getLiveComponent();
		return container;
	}

	Dimension computeNodeSize(ModelNode node, Dimension size) {
		Dimension result = null;
		if (node == null) {
			// With no node the requested size is returned as it is. Otherwise the preferred size
			// is the base, and the fallback is 10x10 or a copy of the request if the preferred
			// size throws.
			result = size;
		} else {
			Container container = resolveContainer(node);
			Dimension var = (container != null) ? container.getSize() : null;
			try {
				result = node.getLiveComponent().getPreferredSize();
			} catch (Exception e) {
				System.err.println(e.toString()+" during "+node+".getPreferredSize()");
				result = (size == null) ? new Dimension(10, 10) : new Dimension(size);
			}
			if (size != null) {
				// A requested size overrides the base, taken as an absolute value: -30 becomes 30,
				// and 0 stays 0.
				result.width = (size.width > 0) ? size.width : -size.width;
				result.height = (size.height > 0) ? size.height : -size.height;
			}
		}
		return result;
	}

	Point cascadePoint(ModelNode parent, Point loc) {
		// Resolves the container first so advanceCascade can wrap against its size.
		resolveContainer(parent);
		if (loc == null) {
			// A null or origin location takes the current cascade offset and moves the offset on.
			// A passed-in Point is changed in place.
			loc = new Point(cascadeOffset, cascadeOffset);
			advanceCascade();
		} else if (loc.x == 0 && loc.y == 0) {
			loc.x = cascadeOffset;
			loc.y = cascadeOffset;
			advanceCascade();
		} else if (loc.x == 0 && loc.y == 0) {
			loc.x = cascadeOffset;
			loc.y = cascadeOffset;
			advanceCascade();
		}
		// Only y is clamped at zero; a negative x passes through.
		if (loc.y < 0) loc.y = 0;
		return loc;
	}

	public String prepareResizeStatus(ModelNode node, Point loc, Dimension size) {
		// Resetting first means a location at the origin stays at the origin, because the offset
		// it receives is 0.
		cascadeOffset = 0;
		loc = cascadePoint(node, loc);
		String abs = (loc == null) ? "" :	node+" x: "+loc.x+" y: "+loc.y;
		// A size of -1 on either axis is shown as "preferred".
		String rel = (size == null) ? "" :
			" width: "+((size.width != -1) ? Integer.toString(size.width) : "preferred")+
			" height: "+((size.height != -1) ? Integer.toString(size.height) : "preferred");
		return abs+rel;
	}

	public String resizeAction(Point pt, DesignView canvas, SelectNib nib) {
		Point loc = nib.getRectangleLocation();
		Dimension dim = nib.getRectangleDimension();

		// DesignView adjusts loc and dim for the nib being dragged and the pointer position, then
		// the temporary outline is shown at the result.
		DesignView.adjustPositionForNib(loc, dim, pt, nib.type);

		canvas.getTempComponent().show(0, loc, dim, 2);

		ModelNode node = null;
		if (nib.target instanceof ModelNode) node = (ModelNode)nib.target;
		// Subtracts the parent origin saved on the nib so the status shows coordinates relative to
		// the parent container.
		return prepareResizeStatus(node, new Point(loc.x - nib.parentLocation.x, loc.y - nib.parentLocation.y), new Dimension(dim));
	}

	public String prepareAddStatus(ModelNode component, ModelNode parent, Point loc, Dimension size) {
		Container container = parent.subcomponent.getAsContainer();
		String abs = (loc == null) ? "" :	parent+" x: "+loc.x+" y: "+loc.y;
		String rel = "";
		if (size != null) {
			// Shows the size the add would use, from computeNodeSize, where 0 on an axis is shown
			// as "preferred".
			size = computeNodeSize(component, size);
			rel =
			" width: "+((size.width != 0) ? Integer.toString(size.width) : "preferred")+
			" height: "+((size.height != 0) ? Integer.toString(size.height) : "preferred");
		}
		return abs+rel;
	}

	public String prepareCloneStatus(ModelNode component, ModelNode parent, Point loc) {
		return prepareAddStatus(component, parent, loc, null);
	}

	public String prepareMoveStatus(ModelNode component, ModelNode parent, Point loc, SelectBoxes marquee, Point offset) {
		Component node = component.getLiveComponent();
		Dimension size = node.getSize();

		// convert the container-relative location to an absolute one
		Container container = parent.subcomponent.getAsContainer();
		// For example, a container at absolute (100,50), a drop at (30,40) and a grab offset of
		// (5,5) draw the outline at (125,85).
		Point placement = DesignView.componentAbsLocation(container);
		placement.x += loc.x;
		placement.y += loc.y;

		// correct the position for the location of the original pointer before the move started
		placement.x -= offset.x;
		placement.y -= offset.y;

		// show the current drag
		marquee.show(nibType - 1, placement, size, 2);
		// The status text uses the container-relative location and the component's current size.
		return prepareAddStatus(component, parent, loc, size);
	}

/*######################################################################################################################
#									prepare actual methods - null
######################################################################################################################*/
	/**
	 * This method moves the component identified by the given ModelNode.
	 * @param node - the ModelNode of the component which was moved
	 * @param location - the location of the proposed move
	 * @param pickXY - the offset of the pointer within the component
	 */
	public void prepareMoveComponent(ModelNode node, Point location, Point pickXY) {
		// Resets the cascade so a move to the origin lands at the origin rather than at a cascade
		// step.
		cascadeOffset = 0;

		Component component = node.getLiveComponent();
		// Changes the caller's Point so it becomes the component's top-left corner, and passes the
		// current size so the move does not resize it.
		location.x -= pickXY.x;
		location.y -= pickXY.y;
		prepareAddComponent(node, location, component.getSize());
	}

	public void prepareAddComponent(ModelNode node, Point location, Dimension size) {
		Dimension dim = computeNodeSize(node, size);
		Point loc = cascadePoint(node, location);

		Component component = node.getLiveComponent();
		Container parent = ((ModelNode)node.getParent()).subcomponent.getAsContainer();
		// Adds the live component to the parent's container before setting its bounds.
		parent.add(component);
		// Any side under 10 pixels falls back to the preferred size, so a click without a drag
		// does not create a tiny component.
		if (dim == null)
			dim = component.getPreferredSize();
		else if (dim.height < 10 || dim.width < 10)
			dim = component.getPreferredSize();
		try {
			CmtSubcomponent subcomponent = node.getSubcomponent();
			CmtPropertyState property = subcomponent.getPropertyState("bounds");
			if (property == null) {
				// When the subcomponent has no bounds state yet, it adds a Rectangle property
				// written through setBounds and creates a state for it.
				CmtPropertySource bounds = ((JbComponent)subcomponent.getComponent()).addProperty("java.awt.Rectangle", "setBounds");
				property = new JbPropertyState((JbSubcomponent)subcomponent, (JbProperty)bounds);
				subcomponent.addPropertyState(property);
			} else if (location == null && size == null && property.getPropertySetting() != null) {
				// nothing proposed: reuse the bounds already set
				Rectangle bounds = (Rectangle)property.getValue();
				loc.x = bounds.x;
				loc.y = bounds.y;
				dim.width = bounds.width;
				dim.height = bounds.height;
			}
			((JbPropertyState)property).setDefaultValue(new Rectangle(0,0,0,0));
			property.setValue(new Rectangle(loc.x, loc.y, dim.width, dim.height));
			component.setBounds(loc.x, loc.y, dim.width, dim.height);
		} catch (PropertyVetoException e) {
			// Failures are only printed, so the component may already be added to its container
			// without its bounds having been written.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void prepareChangeLayout(ModelNode parent) {
		// A layout change restarts cascading for the components added afterward.
		cascadeOffset = 0;
		super.prepareChangeLayout(parent);
	}

	public void layoutChanged(ModelNode parent) {
	try{
		// Walks the children in the order sortedNodes gives and skips entries that are not
		// ModelNodes or have no bounds state.
		ArrayList nl = sortedNodes(parent);
		for (int i = 0; i < nl.size(); ++i) {
			Object item = nl.get(i);
			if (item instanceof ModelNode) {
				ModelNode kid = (ModelNode)item;
				JbPropertyState ctl = (JbPropertyState)kid.getSubcomponent().getPropertyState("bounds");
				if(ctl != null){
					// Makes each child's current bounds its default value before calling reset on
					// the state. Any exception is printed and stops the walk for the remaining
					// children.
					ctl.setDefaultValue(ctl.getValue());
					ctl.reset();
					}
			}
		}
	}catch(Exception e){e.printStackTrace();}
	}

}
