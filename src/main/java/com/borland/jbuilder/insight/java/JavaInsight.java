/*
 * Serves code-insight requests for one file node: invoke dispatches a kind code to a parameter,
 * member, symbol or class-browser handler, each created on first use and sharing one
 * JavaInsightHelper and project. activate hooks a key listener onto the editor pane that, on '.',
 * space or '(', arms one shared non-repeating Swing timer. When the timer fires, AutoPopupListener
 * calls invoke back with the automatic flag or autocompletes members. A static build listener
 * marks the helper's project dirty at every build start, and a browser listener drops the listener
 * and timer references when this file's node closes.
 */
package com.borland.jbuilder.insight.java;

import com.borland.compiler.storage.Position;
import com.borland.jbuilder.editor.JSPEditorKit;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.imports.ClassInsight;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.Context;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Timer;
import javax.swing.text.Element;

public class JavaInsight
    implements JavaInsightConstants, Insight
{

    private final JBProject project;
    private final JavaInsightHelper helper;
    private final FileNode fileNode;
    /**
     * Static, so the status message in invoke appears once per class load, not once per file.
     */
    private static boolean statusShown = true;
    private BuildListener buildListener;
    private ClassInsight classInsight;
    private SymbolInsight symbolInsight;
    private ParameterInsight parameterInsight;
    private MemberInsight memberInsight;
    private KeyListener keyListener;
    private String sourcePath;
    private String classPath;
    private AutoPopupListener autoPopupListener;
    private Timer autoPopupTimer;
    public static final String TRACE_TIMER = "JavaInsight/AutoPopup";
    public static final String TRACE = "JavaInsight";
    public static final int TIMER_MEMBER_AUTOCOMPLETE = 4;
    public static final int TIMER_MEMBER = 2;
    public static final int TIMER_PARAMETER = 1;

    /**
     * These static accessors let the anonymous and inner listener classes reach private state
     * through their captured owner reference.
     */
    static FileNode getFileNode(JavaInsight insight)
    {
        return insight.fileNode;
    }

    static JavaInsightHelper getHelper(JavaInsight insight)
    {
        return insight.helper;
    }

    static Timer getAutoPopupTimer(JavaInsight insight)
    {
        return insight.autoPopupTimer;
    }

    static Timer setAutoPopupTimer(JavaInsight insight, Timer timer)
    {
        return insight.autoPopupTimer = timer;
    }

    static AutoPopupListener getAutoPopupListener(JavaInsight insight)
    {
        return insight.autoPopupListener;
    }

    static AutoPopupListener setAutoPopupListener(JavaInsight insight, AutoPopupListener listener)
    {
        return insight.autoPopupListener = listener;
    }

    static KeyListener setKeyListener(JavaInsight insight, KeyListener listener)
    {
        return insight.keyListener = listener;
    }

    static MemberInsight getMemberInsight(JavaInsight insight)
    {
        return insight.memberInsight;
    }

    static BuildListener getBuildListener(JavaInsight insight)
    {
        return insight.buildListener;
    }

    public Object invokePackageBrowser(EditorPane pane, int i, Object obj)
    {
        // Ignores i and obj and fires the shared class-insight action with this pane as source;
        // 1001 is ActionEvent.ACTION_PERFORMED.
        ClassInsight.ACTION_ClassInsight.actionPerformed(new ActionEvent(pane, 1001, ""));
        return null;
    }

    private static int encodeCaret(EditorPane pane)
    {
        int i = pane.getCaretPosition();
        return (pane.getLineNumber(i) << 10) + pane.getColumnNumber(i);
    }

    public SymbolContext invokeSymbolInsight(EditorPane pane, int i, Object obj)
    {
        int j = encodeCaret(pane);
        return invokeSymbolInsight(pane, Position.line(j), Position.column(j), i, obj);
    }

    public SymbolContext invokeSymbolInsight(EditorPane pane, int i, int j, int k, Object obj)
    {
        // The handler is built on first use and reused for later calls on this file.
        if(symbolInsight == null)
            symbolInsight = new SymbolInsight(this, helper, project);
        return symbolInsight.invoke(pane, i, j, k, obj);
    }

    public Object invokeParameterInsight(EditorPane pane, int i, Object obj)
    {
        if(parameterInsight == null)
            parameterInsight = new ParameterInsight(this, helper);
        return parameterInsight.invoke(pane, project, i);
    }

    public Object invokeMemberInsight(EditorPane pane, int i, Object obj)
    {
        if(memberInsight == null)
            memberInsight = new MemberInsight(this, helper, project);
        return memberInsight.invoke(pane, i);
    }

    public Object invoke(EditorPane pane, int i, int j, int k, int l, Object obj)
    {
        if(statusShown)
        {
            statusShown = false;
            EditorManager.showStatusMessage(pane, InsightResources.getResourceString(39), false, true, true);
        }
        // i is a kind code from JavaInsightConstants (1 parameter, 2 member, 4 package browser, 8
        // symbol); j and k are line and column, used only by symbol insight, and l carries the
        // option flags. Any other code returns null.
        switch(i)
        {
        case 1: // '\001'
            return invokeParameterInsight(pane, l, obj);

        case 2: // '\002'
            return invokeMemberInsight(pane, l, obj);

        case 8: // '\b'
            return invokeSymbolInsight(pane, j, k, l, obj);

        case 4: // '\004'
            return invokePackageBrowser(pane, l, obj);
        }
        return null;
    }

    public Object invoke(EditorPane pane, int i, int j, Object obj)
    {
        int k = pane.getCaretPosition();
        boolean inLiteral = false;
        boolean isJsp = pane.getEditorKit() instanceof JSPEditorKit;
        // When flag bit 2 marks an automatic popup outside JSP, the style of the character just
        // before the caret is read; inside a comment or string the call returns null without a
        // popup. Manual calls, whose flags lack that bit, skip the check, e.g. typing '.' inside a
        // string literal finds style "string" and nothing opens.
        if((j & 2) != 0 && !isJsp)
        {
            Element element = pane.getDocument().getDefaultRootElement();
            int l = k;
            String styleName = ((EditorDocument.StyledLeafElement)element.getElement(element.getElementIndex(k))).getStyle(l - 1).getName();
            if(styleName.equals("comment") || styleName.equals("string"))
                inLiteral = true;
        }
        if(inLiteral)
            return null;
        else
            return invoke(pane, i, pane.getLineNumber(k), pane.getColumnNumber(k), j, obj);
    }

    public void release(EditorPane pane)
    {
        // A null pane does nothing; each handler lets go of its pane only if it is bound to this
        // same pane.
        if(pane != null)
        {
            if(keyListener != null)
                pane.removeKeyListener(keyListener);
            if(memberInsight != null && memberInsight.getEditPane() == pane)
                memberInsight.releaseEditPane();
            if(parameterInsight != null && parameterInsight.getEditPane() == pane)
                parameterInsight.releaseEditPane();
        }
    }

    public Object activate(EditorPane pane, Context context, Object obj)
    {
        // The result is not used; the call is made before any setting is read below.
        JavaInsightSettings.getInstance();
        if(autoPopupListener == null)
            autoPopupListener = new AutoPopupListener();
        if(autoPopupTimer == null)
        {
            // Zero delay and no repeats: each start fires once, after the delay
            // startAutoPopupTimer sets just before it.
            autoPopupTimer = new Timer(0, autoPopupListener);
            autoPopupTimer.setRepeats(false);
        }
        // One key listener is shared by every pane this instance activates, and it is added to the
        // pane on each activate.
        if(keyListener == null)
            keyListener = new KeyAdapter() {

                public void keyTyped(KeyEvent event)
                {
                    if(event.getSource() instanceof EditorPane)
                    {
                        EditorPane source = (EditorPane)event.getSource();
                        char c = event.getKeyChar();
                        switch(c)
                        {
                        // Enter does nothing here and leaves any pending popup running.
                        case 10: // '\n'
                            break;

                        case 46: // '.'
                        case 32: // ' '
                            // '.' or space with no modifier schedules member insight; with a
                            // modifier the key falls through to the default case.
                            if(event.getModifiers() == 0)
                            {
                                startAutoPopupTimer(source, 2, c);
                                break;
                            }
                            // with modifiers, handled like any other typed key

                        default:
                            // Plain or Shift-only typing (modifier values 0 and 1) stops any
                            // pending popup; if member autocomplete in popup is on and the member
                            // popup is showing, it re-arms the timer in autocomplete mode 4 with
                            // this character.
                            if(event.getModifiers() == 0 || event.getModifiers() == 1)
                                if(JavaInsight.getAutoPopupTimer(owner) != null)
                                {
                                    JavaInsight.getAutoPopupTimer(owner).stop();
                                    if(JavaInsightSettings.getInstance().AUTO_COMPLETE_MEMBERS_INPOPUP.getBoolean() && JavaInsight.getMemberInsight(owner) != null && JavaInsight.getMemberInsight(owner).isPopupVisible())
                                        startAutoPopupTimer(source, 4, c);
                                }
                            break;

                        case 40: // '('
                            // '(' schedules parameter insight whatever the modifiers.
                            startAutoPopupTimer(source, 1, c);
                            break;
                        }
                    }
                }

                final JavaInsight owner = JavaInsight.this;

            };
        pane.addKeyListener(keyListener);
        // The build and browser listeners are registered only on the first activate of this
        // instance.
        if(buildListener == null)
        {
            Browser browser = context.getBrowser();
            buildListener = new BuildAdapter() {

                public void buildStart(BuildProcess process)
                {
                    // Being a static listener, it runs at the start of any build, not only this
                    // project's.
                    JavaInsight.getHelper(owner).setProjectIsDirty(true);
                }

                final JavaInsight owner = JavaInsight.this;

            };
            BuildProcess.addStaticBuildListener(buildListener);
            if(browser != null)
                browser.addBrowserListener(new BrowserAdapter() {

                    public void browserNodeClosed(Browser nodeBrowser, Node node)
                    {
                        // Cleanup runs only for this instance's own node: it unhooks this browser
                        // listener and the static build listener, then clears the key listener,
                        // timer and popup listener references.
                        if(JavaInsight.getFileNode(owner) == node)
                        {
                            nodeBrowser.removeBrowserListener(this);
                            BuildProcess.removeStaticBuildListener(JavaInsight.getBuildListener(owner));
                            JavaInsight.setKeyListener(owner, (KeyListener)null);
                            JavaInsight.getAutoPopupTimer(owner).removeActionListener(JavaInsight.getAutoPopupListener(owner));
                            JavaInsight.setAutoPopupTimer(owner, (Timer)null);
                            JavaInsight.setAutoPopupListener(owner, (AutoPopupListener)null);
                        }
                    }

                    final JavaInsight owner = JavaInsight.this;

                });
        }
        return null;
    }

    public void startAutoPopupTimer(EditorPane pane, int i, int j)
    {
        // Returns without scheduling when the pane has popups disabled.
        if(!pane.isPopupEnabled())
            return;
        JavaInsightSettings settings = JavaInsightSettings.getInstance();
        if(autoPopupListener == null)
            autoPopupListener = new AutoPopupListener();
        // The character is stored before the mode checks, so it changes even when no timer starts.
        autoPopupListener.setCharacter(j);
        // Modes 2 and 1 start only when their auto setting is on, mode 4 always starts, and any
        // other mode starts nothing. Because one listener and timer are shared, each start
        // overwrites the pane and mode from the previous one.
        if(i == 2 && settings.AUTO_MEMBERS.getBoolean())
        {
            autoPopupListener.setContext(pane, i);
            autoPopupTimer.setInitialDelay(settings.MEMBER_DELAY.getInteger());
            autoPopupTimer.start();
        } else
        if(i == 1 && settings.AUTO_PARAMS.getBoolean())
        {
            autoPopupListener.setContext(pane, i);
            autoPopupTimer.setInitialDelay(settings.PARAM_DELAY.getInteger());
            autoPopupTimer.start();
        } else
        if(i == 4)
        {
            autoPopupListener.setContext(pane, i);
            int k = settings.AUTO_COMPLETE_MEMBER_DELAY.getInteger();
            // -1 means no delay of its own: twice the member delay is used, e.g. a member delay of
            // 500 gives 1000.
            if(k == -1)
                k = settings.MEMBER_DELAY.getInteger() * 2;
            autoPopupTimer.setInitialDelay(k);
            autoPopupTimer.start();
        }
    }

    public String getSourcePath()
    {
        return sourcePath;
    }

    public String getClassPath()
    {
        return classPath;
    }

    /**
     * Any exception here, such as the node's project failing the cast to JBProject, goes up to
     * getInstance.
     */
    private JavaInsight(FileNode node)
        throws Exception
    {
        autoPopupTimer = null;
        fileNode = node;
        project = (JBProject)fileNode.getProject();
        helper = new JavaInsightHelper(fileNode, project);
    }

    /**
     * Builds a new instance on each call; any constructor exception gives null instead of being
     * thrown.
     */
    public static JavaInsight getInstance(FileNode node)
    {
        try
        {
            return new JavaInsight(node);
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * Timer callback holding the pane, mode and typed character from the latest
     * startAutoPopupTimer call; modes 2 and 1 match the member and parameter kind codes, and 4
     * means member autocomplete.
     */
    class AutoPopupListener
        implements ActionListener
    {

        public void actionPerformed(ActionEvent event)
        {
            switch(mode)
            {
            case 2: // '\002'
                boolean autoShow = true;
                // For a space, autoShow depends on the line's keywords and settings, and decides
                // whether the invoke below runs.
                if(character == 32)
                {
                    // For '.', autoShow stays true. For a space, a line containing "import" with
                    // AUTO_MEMBERS_IMPORT on keeps it true; otherwise it holds only if the line
                    // contains "new", "implements" or "extends" and AUTO_MEMBERS_NEW is on.
                    // Matching is by substring, so "renew" counts as "new", and "int x " gives
                    // false.
                    String line = pane.getTextLine(pane.getLineNumber(pane.getCaretPosition()));
                    JavaInsightSettings settings = JavaInsightSettings.getInstance();
                    if(line.indexOf("import") < 0 || !settings.AUTO_MEMBERS_IMPORT.getBoolean())
                        if((line.indexOf("new") >= 0 || line.indexOf("implements") >= 0 || line.indexOf("extends") >= 0) && settings.AUTO_MEMBERS_NEW.getBoolean())
                            autoShow = true;
                        else
                            autoShow = false;
                }
                if(autoShow)
                    owner.invoke(pane, 2, 2, null);
                break;

            case 1: // '\001'
                owner.invoke(pane, 1, 2, null);
                break;

            case 4: // '\004'
                // Completes at the caret through the member insight reached via owner.
                JavaInsight.getMemberInsight(owner).autoCompleteAtCaret();
                break;

            default:
                break;
            }
        }

        public void setCharacter(int i)
        {
            character = i;
        }

        public void setContext(EditorPane editorPane, int i)
        {
            pane = editorPane;
            mode = i;
        }

        int character;
        int mode;
        EditorPane pane;
        final JavaInsight owner;

        AutoPopupListener()
        {
            owner = JavaInsight.this;
        }
    }

}
