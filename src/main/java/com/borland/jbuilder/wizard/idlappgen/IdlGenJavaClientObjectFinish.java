/*
 * Performs the generation step of the client-object wizard against a shared ApplicationState.
 * finish checks the state and its package, class and interface names, then resolves the interface
 * in a fresh template engine. It generates one object from "InterfaceObject.java.template", adds
 * classpath entries, and builds the new node together with the IDL file's node when that file
 * belongs to the project. The dialog parent and the project are captured from the state once, at
 * construction.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.IdlInterface;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;

import java.awt.Dialog;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

public class IdlGenJavaClientObjectFinish {
   private ApplicationState state;
   private JBProject project;
   private Dialog parentDialog;

   public void shutDown() {
      state = null;
      parentDialog = null;
      project = null;
   }

   /**
    * Every exception, including the vetoes raised inside, is rewrapped as a VetoException that
    * keeps only the message. Only a missing interface name shows an error dialog; the other checks
    * veto silently.
    */
   public void finish(boolean doublecheckInterfaceNameIsNull) throws VetoException {
      try {
         if(!state.assert_())
            throw new VetoException();
         if(state.getPackageName() == null)
            throw new VetoException();
         if(state.getClassName() == null)
            throw new VetoException();
         String intfName = state.getInterfaceName();
         if(intfName == null) {
            JOptionPane.showMessageDialog(parentDialog, ResourceStrings.getString(10), ResourceStrings.getString(36), JOptionPane.ERROR_MESSAGE, null);
            throw new VetoException();
         }
         TemplateEngine engine = state.initializeTemplateEngine();
         if(engine == null)
            throw new VetoException();
         IdlInterface intf = engine.nameToIdlInterface(intfName);
         // The caller's flag is passed to createObject unchanged.
         Node node = state.createObject(engine, intf, "InterfaceObject.java.template", doublecheckInterfaceNameIsNull);
         state.addOrbToClassPath();
         state.addToClassPath("com.borland.cx.OrbConnect");
         Vector nodesToBuild = new Vector();
         // createObject may return null; then only the IDL node, if any, is built.
         if(node != null)
            nodesToBuild.addElement(node);
         String idlFileName = state.getIdlFileName();
         if(idlFileName != null) {
            // The IDL node is built only when the project finds it and it has a parent. For
            // example, an IDL file name the project does not resolve to a node adds nothing.
            Node idlNode = project.findNode(new Url(new File(idlFileName)));
            if(idlNode != null)
               if(idlNode.getParent() != null)
                  nodesToBuild.addElement(idlNode);
         }
         // The build is skipped when nothing qualified, for example a null node together with no
         // IDL file name.
         if(nodesToBuild.size() > 0) {
            Node[] nodes = new Node[nodesToBuild.size()];
            // The Vector is copied into an array because buildNodes takes Node[].
            nodesToBuild.copyInto(nodes);
            BuildActionPool.buildNodes(null, nodes, true);
         }
      }
      catch (Exception e) {
         throw new VetoException(e.getMessage());
      }
   }

   /**
    * appState must be non-null; its dialog parent and project are read here once, so later changes
    * to them in the state are not seen.
    */
   public IdlGenJavaClientObjectFinish(ApplicationState appState) {
      state = appState;
      parentDialog = state.getDialogParent();
      project = state.getProject();
   }
}
