/*
 * Keeps the designer's menu models in step with the frame's source through the Cmt component
 * layer. add classifies a class name, creates or reuses a subcomponent, wraps it in a MenuNode and
 * gives it its own MenuModel. Nodes whose flags have bit 1 set are also tracked. If the frame has
 * no menu bar yet, such a node becomes its menuBar or jMenuBar property and gets a matching
 * setMenuBar or setJMenuBar call in the init method. removeFromMetaModel undoes that link and
 * hands it to another tracked node of the same frame.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotSourceFile;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.tree.DefaultTreeModel;

class MenuMetaModel extends MenuModel {
	/**
	 * Nodes added with flag bit 1. removeFromMetaModel searches them for a replacement menu bar of
	 * the same frame.
	 */
	ArrayList nodes;
	/**
	 * Each MenuModel created by registerModel, in creation order; findNode asks them in that
	 * order.
	 */
	ArrayList models = new ArrayList();
	/**
	 * Project component registry; printCalls releases the parsed source file through its packages.
	 */
	CmtComponents components;


	/**
	 * componentSource and components stay null until attach sets them again.
	 */
	public void close() {
		componentSource = null;
		components = null;
	}

	/**
	 * Replaces the registry given to the constructor with the one from the viewer's project.
	 */
	void attach(CmtComponentSource componentSource, DesignerViewer viewer) {
		this.componentSource = componentSource;
		components = viewer.getProject().getComponents();
	}

	/**
	 * Asks the outer component for its top subcomponent, the one returned for null. A
	 * radio-allowed node reads its jMenuBar property and any other node reads menuBar. The result
	 * is null when the outer component or its top subcomponent is missing.
	 */
	CmtPropertyState findPropertyState(MenuNode node) {
	  CmtComponentSource menuBar = node.getSubcomponent().getOuterComponent();
    if (menuBar != null) {
      CmtSubcomponent top = menuBar.getSubcomponent(null);
      if (top != null) {
        return top.getPropertyState(node.isRadioAllowed() ? "jMenuBar" : "menuBar");
      }
    }
    return null;
  }

  /**
   * Prints each method call in the subcomponent's init code block to standard error, then releases
   * the source file. Exceptions are printed with their stack trace.
   */
  void printCalls(CmtSubcomponent subcomponent) {
    try {
			JotSourceFile source = componentSource.getSourceFile();
      JotCodeBlock  codeBlock =((JotMethodSource) subcomponent.getInitMethod().getJotMethod()).getCodeBlock();

      codeBlock.getMethodCall("setMenuBar");
      JotMethodCall[] calls = codeBlock.getMethodCalls();

      for (int q = 0; q < calls.length; q++) {
        System.err.println("CALL " + q + ": " + calls[q].getObjectName() + ", " + calls[q].getMethodName());
      }

      components.getPackages().release(source);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Removes each setJMenuBar or setMenuBar call on the frame subcomponent from the init method,
   * choosing the name by the node's radio flag. Failures are printed to standard output.
   */
  void removeMenuBarCalls(CmtSubcomponent subcomponent, MenuNode node) {
		try {
			CmtMethodSource init = componentSource.getInitMethod(null);
			String menuBarMethod = node.isRadioAllowed() ? "setJMenuBar" : "setMenuBar";
			CmtMethodCall[] methodCalls = init.getMethodCalls(subcomponent, menuBarMethod);

			for (int i = 0; i < methodCalls.length; i++) {
				if (methodCalls[i].getMethodName().equals(menuBarMethod)) {
					init.removeMethodCall(methodCalls[i]);
					methodCalls[i] = null;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
	}

	/**
	 * Adds a setJMenuBar or setMenuBar call on the frame subcomponent, with the node's
	 * subcomponent as its argument. It also stores the init method in the inherited initMethod
	 * field.
	 */
	void addMenuBarCall(CmtSubcomponent subcomponent, MenuNode node) {
    try {
      // The XOR returns early on a mismatch. A radio-allowed node on a frame that is not a JFrame
      // gives false ^ true = true, so no call is added; a radio-allowed node on a JFrame gives
      // true ^ true = false and goes on.
      if ((subcomponent.getLiveInstance() instanceof JFrame) ^ (node.isRadioAllowed())) {
        return;
      }

			initMethod = componentSource.getInitMethod(null);
			String menuBarMethod = node.isRadioAllowed() ? "setJMenuBar" : "setMenuBar";
			CmtMethodCall[] methodCalls = initMethod.getMethodCalls(subcomponent, menuBarMethod);

      // A call is added only when none exists, so repeated calls add no duplicate.
      if (methodCalls.length == 0) {
        CmtMethodCall call = initMethod.addMethodCall(null, false, false, subcomponent, menuBarMethod);
        call.addArgument(null, false, node.getSubcomponent());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Clears the frame's menu bar property and its bar call, and drops the node from nodes. It then
   * gives both to the first remaining node whose outer component is the same object.
   */
  void removeFromMetaModel(MenuNode node) {
    CmtPropertyState menuState = findPropertyState(node);

    if (menuState != null) {
      menuState.reset();
    }

    // The rest runs only when a jbInit method exists, which the assignment also stores in
    // initMethod. Without one, the property is reset but the node stays in nodes.
    if ((menuState != null) && ((initMethod = (CmtMethodSource) componentSource.getMethod("jbInit")) != null)) {
      CmtComponentSource frameSource = node.getSubcomponent().getOuterComponent();
      CmtSubcomponent subcomponent = frameSource.getSubcomponent(null);

      removeMenuBarCalls(frameSource.getSubcomponent(null), node);

      // The node is removed before the search so it cannot be picked as its own successor.
      nodes.remove(node);

      if (nodes.size() != 0) {
        for (Iterator i = nodes.iterator(); i.hasNext(); ) {
          MenuNode on = (MenuNode) i.next();
          if (on.getSubcomponent().getOuterComponent() == node.getSubcomponent().getOuterComponent()) {
            try {
              // If setting the live value fails, the source call is still added.
              menuState.setValue(on.getSubcomponent().getLiveInstance());
            }
            catch (Exception ex) {
            }
            addMenuBarCall(frameSource.getSubcomponent(null), on);
            return;
          }
        }
      }
    }
  }

  /**
   * Makes the node the frame's menu bar only when four things hold. The property exists, it has no
   * value yet, the frame's live instance is an AWT Frame (a JFrame also counts), and the node's
   * radio flag matches whether it is a JFrame.
   */
  void addToMetaModel(MenuNode node) {
    CmtPropertyState menuBarState = findPropertyState(node);

    CmtComponentSource frameSource = node.getSubcomponent().getOuterComponent();
    // Example: an AWT Frame with an empty menuBar and a node without radio gives false ^ false =
    // false, which is negated to true, so the node is installed.
    if ((menuBarState != null) &&
        (menuBarState.getValue() == null) &&
        (frameSource.getSubcomponent(null).getLiveInstance() instanceof Frame) &&
        !(node.isRadioAllowed() ^ (frameSource.getSubcomponent(null).getLiveInstance() instanceof JFrame))) {
      try {
        menuBarState.setValue(node.getSubcomponent().getLiveInstance());
      }
      catch (Exception ex) {
      }

      addMenuBarCall(frameSource.getSubcomponent(null), node);
    }
  }

	/**
	 * Returns the first node any registered model finds for the subcomponent, or null; deep is
	 * passed through unchanged.
	 */
	MenuNode findNode(CmtSubcomponent item, boolean deep) {
		for (Iterator i = models.iterator(); i.hasNext(); ) {
			MenuNode node = ((MenuModel) i.next()).findNode(item, deep);
			if (node != null) {
				return node;
			}
		}

		return null;
	}


	/**
	 * Creates a MenuNode only for classifications with bit 1 or 2 set. Bit 0x40 turns on radio
	 * items, and bit 1 also tracks the node as a possible menu bar.
	 */
	public CmtModelNode add(CmtModelNode where, String className, CmtModelNode towhere, CmtSubcomponent sub) {
		int flags = classifyComponent(className);
		if (flags == 0) {
			return null;
		}

		// Example: flags 0x41 passes, allows radio and is tracked, while 0x40 alone returns null.
		if ((flags & 3) != 0) {
			if (sub == null) {
				sub = componentSource.addSubcomponent(className, null, 1);
			}
			MenuNode node = new MenuNode(sub);
    	node.setRadioAllowed((flags & 0x40) != 0);
			registerModel(node);
			if ((flags & 1) != 0) {
				nodes.add(node);
				addToMetaModel(node);
			}

			// commit runs for every created node, tracked or not, before it is returned.
			node.commit();
			return node;
		}
		return null;
	}



  /**
   * No tree model is provided here; callers get null.
   */
  public DefaultTreeModel getGraph() {
    return null;
  }

	/**
	 * Gives the node its own MenuModel, with this meta model as parent. It records the model in
	 * models, links node and model both ways, and registers the model with componentSource.
	 */
	void registerModel(MenuNode subNode) {
		MenuModel m = new MenuModel(this, componentSource, subNode);
		models.add(m);
		subNode.setModel(m);
		componentSource.addModel(m, this);
	}

	/**
	 * null is passed as the parent model, and attach may later replace components.
	 */
	MenuMetaModel(CmtComponents components, CmtComponentSource menuComponent, MenuNode menuNode) {
		super(null, menuComponent, menuNode);
		nodes = new ArrayList();
    this.components = components;
	}

}
