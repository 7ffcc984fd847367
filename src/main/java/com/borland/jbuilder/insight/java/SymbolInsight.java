/*
 * Looks up the symbol under the caret through the helper, wraps the result in a SymbolContext and,
 * when possible, jumps to the member's source. invoke fills the shared memberList and reads only
 * its first entry. It then resolves the class to a Url through the project and shows that node in
 * the browser. For a text viewer, it locates the member later on the event queue. Failures are
 * printed rather than thrown, so the caller always gets the context back, or null if the lookup
 * itself failed.
 */
package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.references.FindReferences;
import com.borland.jbuilder.viewer.ClassNodeViewer;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Looks up the symbol at a position in the editor, opens the source of its class
 * and moves to the selected member.
 */
public class SymbolInsight implements JavaInsightConstants {
    private JavaInsightHelper helper;
    private JavaInsight insight;
    /**
     * Created once and refilled by each invoke. The deferred editor task reads it as well.
     */
    private MemberListModel memberList;
    private JBProject project;
    private EditorPane editor;
    private static String timingsKey = "SymbolInsight:Timings";
    private static String insightName = "SymbolInsight";

    /**
     * This action does not call invoke; it forwards the event to the find-definition action.
     */
    public static EditorAction ACTION_SymbolInsight = new EditorAction(insightName) {
        public void actionPerformed(ActionEvent e) {
            FindReferences.ACTION_FindDefinition.actionPerformed(e);
        }
    };

    public SymbolContext invoke(final EditorPane host, final int startPos, final int endPos,
      int caretPos, Object popup) {
         SymbolContext context = null;

         editor = host;
         try {
            System.currentTimeMillis();
            // Refills memberList for the given range and caret. Everything below reads its env
            // fields and its first entry.
            helper.invoke(memberList, 8, startPos, endPos, caretPos, popup);

            if (memberList.getSize() > 0) {

                MemberItem element = null;

                //
                //  Only bother with the first element
                //

                element = memberList.getMemberAt(0);
                // The selected-member fields come from the first entry. Row 0 of its parameters,
                // the types, becomes selectParameters, or null for a member with no parameter
                // array.
                context = new SymbolContext(
                  memberList.getEnvClass(),
                  memberList.getEnvMethod(),
                  memberList.getEnvMethodStart(),
                  memberList.getEnvMethodEnd(),
                  memberList.getEnvParameters(),
                  memberList.getEnvReturnType(),
                  memberList.getEnvMethodSignature(),
                  memberList.getClassName(),
                  element.getName(),
                  element.getType(), // class of member
                  ((element.getParameters() == null) ? null : element.getParameters()[0])
                );
            } else {
                // No match: the context keeps the environment and the class name but has no
                // selected member.
                context = new SymbolContext(
                  memberList.getEnvClass(),
                  memberList.getEnvMethod(),
                  memberList.getEnvMethodStart(),
                  memberList.getEnvMethodEnd(),
                  memberList.getEnvParameters(),
                  memberList.getEnvReturnType(),
                  memberList.getEnvMethodSignature(),
                  memberList.getClassName(),
                  null,
                  null,
                  new String[0]
                );
            }

            // A final copy so the anonymous Runnable below can capture it.
            final SymbolContext context1 = context;

            String className = context1.className;
            // Returns without opening anything when caretPos is odd or no class name was resolved.
            if ((caretPos & 1) != 0 || className == null || className.length() == 0)
                return context;

            // Looks up the class with argument 2 first, then with 0 if that returns null. An
            // exception from the second lookup is printed and leaves classURL null.
            Url classURL = project.getJotPackages().getUrl(className, 2);
            try  {
                if (classURL == null)
                    classURL = project.getJotPackages().getUrl(className, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (classURL != null) {
                //
                // Bring up the url in a browser
                //
                try {
                    Browser browser = NodeViewMap.getBrowser(host);
                    final FileNode node1 = project.getNode(classURL);
                    final int startPos1 = -1;

                    browser.navigateTo(node1);
                    // A text viewer is preferred; the class viewer is used only when the node has
                    // no text viewer.
                    NodeViewer viewer1 = browser.getViewerOfType(node1, TextNodeViewer.class);
                    if (viewer1 == null)
                        viewer1 = browser.getViewerOfType(node1, ClassNodeViewer.class);

                    if (viewer1 != null ) {
                        browser.setActiveViewer(node1, viewer1, false);
                        // Only a text viewer has an editor to move the caret in. With a class
                        // viewer, the node is just shown.
                        if (viewer1 instanceof AbstractTextNodeViewer) {
                            // Zoom in - we have an editor to deal with
                            final NodeViewer viewer = viewer1;
                            // Deferred to a later turn of the event queue, so the editor of the
                            // just-activated viewer is read after the current event finishes.
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    try {
                                        AbstractTextNodeViewer textViewer = (AbstractTextNodeViewer)viewer;
                                        EditorPane editor = textViewer.getEditor();
                                        // A helper bound to the opened node finds the member by
                                        // class, name and parameter types. A result of -1 means
                                        // not found, and the caret stays where it is.
                                        int position = new JavaInsightHelper(node1, helper)
                                          .getMemberLocation(memberList, context1.className, context1.selectMemberName, context1.selectParameters);
                                        if (position != -1) {
                                            // Position packs the line above the low 10 bits and the column in them
                                            editor.gotoPosition(position >> 10, position & 0x3ff, false, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                             });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
              e.printStackTrace();
        }
        // context is null only if an exception was thrown before it was built.
        return context;
    }

    /**
     * Package-private. The helper and project passed in serve every later invoke.
     */
    SymbolInsight(JavaInsight insight, JavaInsightHelper helper, JBProject project) {
        super();
        this.helper = helper;
        this.insight = insight;
        this.memberList = new MemberListModel();
        this.project = project;
    }
}
