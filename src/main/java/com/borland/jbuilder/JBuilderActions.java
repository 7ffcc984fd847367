/*
 * Holds static browser and update actions plus two helpers that resolve and open a class by name.
 * Each update override first lets the superclass decide, then narrows enabling to an active node
 * shown in an AbstractTextNodeViewer, or to a JBProject as active user project. Class browsing
 * runs findClassUrl against the project's JotPackages and then browseClass to open the node in a
 * text or class viewer. Viewer classes are loaded by name on first use and cached in static
 * fields. Context help maps the symbol from Java insight to a Javadoc or help topic, falling back
 * to Java keywords.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.editor.JavaScanner;
import com.borland.jbuilder.editor.SearchPathDialog;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.insight.java.JavaInsight;
import com.borland.jbuilder.insight.java.SymbolContext;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.viewer.JavadocUtils;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.help.viewer.HelpSystem;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.KeymapManager;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

public class JBuilderActions
  {

   /**
    * These three fields stay null until browseClass or context help first needs the class, then
    * cache the result of loadClass.
    */
   static Class classNodeViewerClass;

   static Class abstractTextNodeViewerClass;

   static Class textNodeViewerClass;

   /**
    * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError with the same message;
    * the catch(Exception) in browseClass does not intercept it.
    */
   static Class loadClass(String className)
     {
      try
       {
         return Class.forName(className);
       }
      catch(ClassNotFoundException ex)
       {
         throw new NoClassDefFoundError(ex.getMessage());
       }
     }

   /**
    * Both keymap actions ask KeymapManager to install the keymap registered under a fixed name in
    * the given browser.
    */
   public static BrowserAction ACTION_SetEmacsC_XKeymap = new JBuilderBrowserAction(0)
    {
      public void actionPerformed(Browser browser)
        {
            KeymapManager.installRegisteredKeymap(browser, "Control-X");
        }
    };

   public static BrowserAction ACTION_SetEmacsBaseKeymap = new JBuilderBrowserAction(0)
    {
      public void actionPerformed(Browser browser)
        {
            KeymapManager.installRegisteredKeymap(browser, "Emacs");
        }
    };

   public static UpdateAction ACTION_IncrementalSearch = new JBuilderUpdateAction(0, Messages.getString(94), Messages.getString(96).charAt(0), Messages.getString(95))
    {
      public void actionPerformed(ActionEvent event)
        {
            // Does nothing unless the active node is shown in a text viewer; that viewer's editor
            // gets focus before the editor-level incremental search runs with the same event.
            Browser browser = Browser.findBrowser(event.getSource());
            Node activeNode = browser.getActiveNode();
            if (activeNode != null)
             {
               NodeViewer viewer = browser.getActiveViewer(activeNode);
               if (viewer instanceof AbstractTextNodeViewer)
                {
                  ((AbstractTextNodeViewer)viewer).getEditor().requestFocus();
                  EditorActions.ACTION_IncrementalSearch.actionPerformed(event);
                }
             }
        }

      public void update(Object source)
        {
            // The superclass result is kept only if it enabled the action; enabling then also
            // requires an active node whose active viewer is an AbstractTextNodeViewer, and no
            // active node disables it.
            super.update(source);
            if (this.isEnabled())
             {
               Browser browser = Browser.findBrowser(source);
               Node activeNode = browser.getActiveNode();
               if (activeNode != null)
                {
                  NodeViewer viewer = browser.getActiveViewer(activeNode);
                  this.setEnabled(viewer instanceof AbstractTextNodeViewer);
                }
               else
                {
                  this.setEnabled(false);
                }
             }
        }
    };

   public static UpdateAction ACTION_SearchGoToLine = new JBuilderUpdateAction(0, Messages.getString(44), Messages.getString(46).charAt(0), Messages.getString(45))
    {
      public void actionPerformed(ActionEvent event)
        {
            // Delegates straight to the editor action; the update rule below keeps this disabled
            // unless a text viewer is active.
            EditorActions.ACTION_GotoLineDialog.actionPerformed(event);
        }

      public void update(Object source)
        {
            // Same enabling rule as incremental search.
            super.update(source);
            if (this.isEnabled())
             {
               Browser browser = Browser.findBrowser(source);
               Node activeNode = browser.getActiveNode();
               if (activeNode != null)
                {
                  NodeViewer viewer = browser.getActiveViewer(activeNode);
                  this.setEnabled(viewer instanceof AbstractTextNodeViewer);
                }
               else
                {
                  this.setEnabled(false);
                }
             }
        }
    };

   public static BrowserAction ACTION_SearchSourcePath = new JBuilderBrowserAction(0, Messages.getString(137), Messages.getString(139).charAt(0), Messages.getString(138), BrowserIcons.ICON_SEARCHSOURCEPATH)
    {
      public void actionPerformed(Browser browser)
        {
            (new SearchPathDialog(browser)).setVisible(true);
        }

      // Enabled only while the superclass enables it and the project view's active user project is
      // a JBProject.
      public void update(Browser browser)
        {
            super.update(browser);
            if (this.isEnabled())
             {
               this.setEnabled(browser.getProjectView().getActiveUserProject() instanceof JBProject);
             }
        }
    };

   /**
    * Resolves className through findClassUrl; an unresolved name gets a message dialog formatted
    * with the name. With navigate true the browser navigates to the node, otherwise the node is
    * made active and its URL recorded as last opened. A TextNodeViewer is preferred, with
    * ClassNodeViewer as fallback.
    */
   public static void browseClass(Browser browser, JBProject project, String className, boolean navigate)
     {
      Url url = findClassUrl(browser, project, className);
      if (url == null)
       {
         JOptionPane.showMessageDialog(browser, Strings.format(Messages.getString(116), className));
       }
      else
       {
         try
          {
            UrlNode node = project.getNode(url);
            if (navigate)
             {
               browser.navigateTo(node);
             }
            else
             {
               browser.setActiveNode(node, true);
               if (node instanceof UrlNode)
                {
                  browser.setLastOpenedUrl(node.getUrl());
                }
             }

            // The viewer class is loaded by name on first use and cached, so later calls skip
            // Class.forName.
            NodeViewer viewer = browser.getViewerOfType(node, textNodeViewerClass != null ? textNodeViewerClass : (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")));
            if (viewer == null)
             {
               viewer = browser.getViewerOfType(node, classNodeViewerClass != null ? classNodeViewerClass : (classNodeViewerClass = loadClass("com.borland.jbuilder.viewer.ClassNodeViewer")));
             }

            browser.setActiveViewer(node, viewer, true);
          }
         catch(Exception ex)
          {
            // Any exception while opening reports the class name in the status bar and prints the
            // stack trace instead of propagating.
            browser.getStatusView().setText(Strings.format(Messages.getString(26), className));
            ex.printStackTrace();
          }
       }

     }

   /**
    * Tries two JotPackages lookup modes on the name as given; only for a name without a dot does
    * it then resolve the name in the scope of the active Java source file, again with two modes.
    * Returns null if every step fails, and also when the active node is not a JavaFileNode.
    */
   public static Url findClassUrl(Browser browser, JBProject project, String className)
     {
      JotPackages jotPackages = project.getJotPackages();
      Url url = jotPackages.getUrl(className, 2);
      if (url == null)
       {
         url = jotPackages.getUrl(className, 0);
       }

      // an unqualified name is also looked up relative to the active Java file
      if (url == null && className.indexOf('.') == -1)
       {
         Node activeNode = browser.getActiveNode();
         if (activeNode instanceof JavaFileNode)
          {
            JotFile file = jotPackages.getFile(((JavaFileNode)activeNode).getUrl());
            if (file instanceof JotSourceFile)
             {
               JotClass jotClass = jotPackages.getClass((JotSourceFile)file, className, 2);
               if (jotClass == null)
                {
                  jotClass = jotPackages.getClass((JotSourceFile)file, className, 1);
                }

               if (jotClass != null)
                {
                  // The URL is read before the class's file is released.
                  JotFile classFile = jotClass.getFile();
                  url = classFile.getUrl();
                  jotPackages.release(classFile);
                }
             }

            // The active file is released whether or not it turned out to be a source file.
            jotPackages.release(file);
          }
       }

      return url;
     }

   public static BrowserAction ACTION_SearchBrowseClasses = new JBuilderBrowserAction(0, Messages.getString(5), Messages.getString(8).charAt(0), Messages.getString(6), BrowserIcons.ICON_BROWSESYMBOL, Messages.getString(9))
    {
      public void actionPerformed(Browser browser)
        {
            // Takes the first JBProject among the active node's project, the active user project
            // and the default project; with none found nothing happens.
            Node activeNode = browser.getActiveNode();
            JBProject project = null;
            if (activeNode != null && activeNode.getProject() instanceof JBProject)
             {
               project = (JBProject)activeNode.getProject();
             }
            else if (browser.getProjectView().getActiveUserProject() instanceof JBProject)
             {
               project = (JBProject)browser.getProjectView().getActiveUserProject();
             }
            else if (Browser.getDefaultProject() instanceof JBProject)
             {
               project = (JBProject)Browser.getDefaultProject();
             }

            if (project != null)
             {
               // A null result from the class chooser opens nothing; otherwise the class opens
               // with navigate false.
               String className = PackageBrowserTree.browseClass(project, browser, Messages.getString(7), "");
               if (className != null)
                {
                  browseClass(browser, project, className, false);
                }
             }
        }
    };

   /**
    * An alias: both fields hold the same action instance.
    */
   public static BrowserAction ACTION_SearchBrowseSymbol = ACTION_SearchBrowseClasses;

   public static BrowserAction ACTION_ContextSensitiveHelp = new JBuilderBrowserAction(0)
    {
      public void actionPerformed(Browser browser)
        {
            Node activeNode = browser.getActiveNode();
            // Only Java, JSP and class-file nodes get context help; other nodes are ignored.
            if (activeNode instanceof JavaFileNode || activeNode instanceof JspFileNode || activeNode instanceof ClassFileNode)
             {
               FileNode node = (FileNode)activeNode;
               AbstractTextNodeViewer viewer = (AbstractTextNodeViewer)browser.getViewerOfType(node, abstractTextNodeViewerClass != null ? abstractTextNodeViewerClass : (abstractTextNodeViewerClass = JBuilderActions.loadClass("com.borland.primetime.viewer.AbstractTextNodeViewer")));
               EditorPane editor = viewer.getEditor();
               Insight insight = viewer.getInsight(node);
               if (insight instanceof JavaInsight)
                {
                  JavaInsight javaInsight = (JavaInsight)insight;
                  // The returned context's className, selectMemberName and selectParameters drive
                  // the lookup below.
                  SymbolContext context = javaInsight.invokeSymbolInsight(editor, 1, null);
                  String className = context.className;
                  if (className != null)
                   {
                     if (!className.equals(""))
                      {
                        // helpFile names a help page after the class, e.g. java.lang.String gives
                        // java.lang.String.html.
                        StringBuffer buffer = new StringBuffer();
                        String helpFile = buffer.append(className).append(".html").toString();
                        JBProject project = (JBProject)node.getProject();
                        Url docUrl = JavadocUtils.findDocUrl(project, className);
                        // a member without parameters may be a nested class
                        if (docUrl == null && context.className != null && context.selectMemberName != null && context.selectParameters == null && context.envClass == null && context.envMethod == null)
                         {
                           // Retries with class and member joined by a dot, e.g. className Map
                           // with member Entry gives Map.Entry and help file Map.Entry.html.
                           className = String.valueOf(new StringBuffer(String.valueOf(context.className)).append('.').append(context.selectMemberName));
                           buffer.setLength(0);
                           helpFile = buffer.append(className).append(".html").toString();
                           docUrl = JavadocUtils.findDocUrl(project, className);
                         }

                        // A Javadoc URL replaces the buffer contents; otherwise the buffer still
                        // holds the help file name, used only if the help system has that file,
                        // else the status bar names the class and the method returns.
                        if (docUrl != null)
                         {
                           buffer.setLength(0);
                           buffer.append(docUrl.toURL().toString());
                         }
                        else if (!HelpSystem.doesHelpFileExist(helpFile))
                         {
                           String message = Strings.format(Messages.getString(57), className);
                           browser.getStatusView().setText(message);
                           return;
                         }

                        // Appends an anchor for the selected member, e.g. indexOf with parameters
                        // int and int gives #indexOf(int, int); null parameters give just
                        // #indexOf, while an empty array gives #indexOf().
                        String memberName = context.selectMemberName;
                        if (memberName != null && !memberName.equals(""))
                         {
                           buffer.append('#').append(memberName);
                           String[] parameters = context.selectParameters;
                           if (parameters != null)
                            {
                              buffer.append('(');
                              for(int i = 0; i < parameters.length; ++i)
                               {
                                 buffer.append(parameters[i]);
                                 if (i < parameters.length - 1)
                                  {
                                    buffer.append(", ");
                                  }
                               }

                              buffer.append(')');
                            }
                         }

                        browser.getStatusView().setText("");
                        // The topic comes from the JavaRef book and is shown in a new dialog owned
                        // by the active browser.
                        JBuilderHelp.createTopic(JBuilderHelp.BOOK_JavaRef, buffer.toString()).show(new JDialog(Browser.getActiveBrowser()), className);
                        return;
                      }

                     // An empty or null class name shows the same status message and falls through
                     // to the keyword lookup.
                     browser.getStatusView().setText(Messages.getString(25));
                   }
                  else
                   {
                     browser.getStatusView().setText(Messages.getString(25));
                   }

                  // no class at the cursor: try the word as a Java keyword
                  Caret caret = editor.getCaret();
                  // The text from getPreviousWord's start to its word end is compared with
                  // JavaScanner's keywords; a match opens the key_<word>.html topic, e.g.
                  // key_while.html for while.
                  int dot = caret.getDot();
                  caret.getMark();
                  String text = null;

                  // A bad offset silently ends the lookup; without a keyword match the earlier
                  // status message stays.
                  try
                   {
                     int wordStart = TextUtilities.getPreviousWord(editor, dot);
                     int wordEnd = TextUtilities.getWordEnd(editor, wordStart);
                     editor.getDocument();
                     text = editor.getText(wordStart, wordEnd - wordStart);
                     new JavaScanner();
                     String[] keywords = JavaScanner.getKeywords();
                     for(int i = 0; i < keywords.length; ++i)
                      {
                        if (text.equals(keywords[i]))
                         {
                           JBuilderHelp.createTopic(JBuilderHelp.BOOK_JavaRef, String.valueOf(new StringBuffer("key_").append(text).append(".html"))).show(new JDialog(), text);
                           browser.getStatusView().setText("");
                           return;
                         }
                      }
                   }
                  catch(BadLocationException ignored)
                   {
                   }
                }

             }
        }
    };

  }
