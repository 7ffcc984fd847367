package com.borland.jbuilder.insight.java;

import com.borland.primetime.ui.Util;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ParameterPopup provides a popup just above or below a method or constructor
 * call that lists the candidate signatures and highlights the parameter at
 * the caret.
 */
public class ParameterPopup
    extends JWindow implements ChangeListener
{
    ////////////////////////////////////////////////////////////////-
    //
    //  Data
    //
    //   list - the signatures, drawn by the renderer
    //   contextLabel - the context name shown above the list
    //   contextRect - the rectangle the popup is positioned against, computed from the caret position
    //   leftInset - left inset of the list's border
    //   renderer - draws the signatures and highlights the current parameter
    //   javaInsight - passed in by the constructor

    //   UI management

    private boolean
        focusable;

    private JavaInsight
        javaInsight
        ;

    private JLabel
        contextLabel
        ;

    private JList
        list  ;

    private Rectangle
        contextRect
        ;

    private int
        leftInset;

    private ParameterRenderer
        renderer;

    static JList
    getList (ParameterPopup  popup)
    {
        return popup.list;
    }

    public static final String TRACE = "ParameterPopup";

    public static void
    main (String[] args)
    {
        UnitTest.main (args);
    }


    public static class
    UnitTest
    {
        public static void
        main (String[] args)
        {
            try
            {
                UIManager.setLookAndFeel(new WindowsLookAndFeel());
            }
            catch (Throwable  ignored) {}
            ParameterPopup popup = new ParameterPopup ();
            popup.setListModel (SampleData.getParameterSamples());
            Dimension     screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
            Dimension     popupSize  = popup.getSize ();
            if (popupSize.height > screenSize.height) popupSize.height = screenSize.height;
            if (popupSize.width  > screenSize.width ) popupSize.width  = screenSize.width ;
            popup.show (new Rectangle (screenSize.width / 2, screenSize.height / 2, 0, 0));
        }
    }


    static Frame
    findFrame (Component  component)
    {
        Component  result;
        // Walks up the parents to the first Frame; gives null if there is none.
        for (result = component; (! (result instanceof Frame)) && (result != null); result = result.getParent ());
        return (Frame) result;
    }


    /**
     * Position and show the popup.  If the popup is in focusable mode,
     * a timer then requests the keyboard focus, first for the popup and
     * on the next tick for the list, and stops itself after that.
     */

    public void
    show (Rectangle  target)
    {
        setContextRectangle (target);
        setVisible (true);

        //  Now that the popup is up, does it need to take input
        //  focus?

        if (focusable)
        {
            // Focus is requested on later timer ticks, one per tick, because the window is only
            // just being shown; the third tick stops the timer.
            Timer   foci = new Timer (1, new ActionListener ()
                {
                    public void
                    actionPerformed (ActionEvent  anEvent)
                    {
                        ++ step;

                        switch (step)
                        {
                            case 1  :   owner.requestFocus ();              break  ;
                            case 2  :   getList (owner).requestFocus ();    break  ;
                            case 3  :   ((Timer) anEvent.getSource ()).stop ();
                        }
                    }


                    private ParameterPopup
                            owner
                                = ParameterPopup.this;


                    private int
                            step
                                = 0 ;
                }
                );

            foci.setRepeats (true);
            foci.start      ();
        }
    }


    /**
     * Remember the rectangle the popup is placed against and move the
     * popup to the position computed from it.
     */

    public void
    setContextRectangle (Rectangle  target)
    {
        contextRect = target;
        // computePosition packs the window first, so the position uses the current contents.
        setLocation (computePosition (target));
    }



    /**
     * Show the given name above the list when the settings ask for the
     * parameter context and the name is not empty; otherwise hide the label.
     */

    public void
    setContextName
    (String  name)
    {
        // Null and empty names both hide the label, and so does turning off the parameter-context
        // setting.
        if ((JavaInsightSettings.getInstance().SHOW_PARAM_CONTEXT.getBoolean()) && (name != null) && (! (name.equals ("")) ))
        {
            contextLabel.setText    (                  name);
            contextLabel.setVisible (true                   );
        }
        else
        {
            contextLabel.setText    ("");
            contextLabel.setVisible (   false);
        }
    }


    ////////////////////////////////////////////////////////////////
    //
    //  Access

    public ListModel
    getListModel ()
    {
        return list.getModel ();
    }


    public void
    setListModel (ListModel   model)
    {
        list.setModel (model);
    }


    void
    setCurrentParam(int   param)
    {
        // The list is repainted because the renderer reads the highlighted parameter at paint
        // time.
        renderer.setCurrentParameter (param);
        list.repaint ();
    }


    ////////////////////////////////////////////////////////////////
    //
    //  Notifications

    void
    onKeyEvent (KeyEvent  event)
    {
    }


    ////////////////////////////////////////////////////////////////
    //
    //  Stuffings

    protected Point
    computePosition (Rectangle rc)
    {
        // display above if possible or below
        Point loc = new Point(rc.x, rc.y); // bottom left corner of method name
        this.pack(); // size us to fit
        Dimension ourSize = this.getPreferredSize();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // will it fit above? If not show below
        loc.y = rc.y - ourSize.height;
        // When there is less than 30 pixels of room above, the popup goes below the target
        // rectangle instead.
        if(loc.y < 30)
            loc.y = rc.y + rc.height;

        // Shifts left by the border inset so the list text lines up with the editor column.
        loc.x -= leftInset;

        if(loc.x < 0)
            loc.x = 0;
        else if((loc.x + ourSize.width) > screenSize.getWidth())
            loc.x = (int) (screenSize.getWidth() - ourSize.width);
        return loc;
    }


    ////////////////////////////////////////////////////////////////
    //
    //  Rendering assembly


    /**
     * Apply the custom font and colors when they are in use, otherwise
     * the tooltip defaults from the UIManager, and style the context label
     * to match the list.
     */

    private void
    applyStyle
    (
        boolean inUse,
        String  familyName,
        int     size,
        Color   foreground,
        Color   background
    )
    {
        renderer.setBaseFont       (inUse ? new Font (familyName, Font.PLAIN, size) : UIManager.getFont ("ToolTip.font"      ));
                                   list.setForeground (inUse ? foreground              : UIManager.getColor("ToolTip.foreground"));
                                   list.setBackground (inUse ? background              : UIManager.getColor("ToolTip.background"));

        contextLabel.setOpaque (true);
        contextLabel.setBorder (BorderFactory.createRaisedBevelBorder ());
        contextLabel.setHorizontalAlignment (SwingConstants.CENTER);
        contextLabel.setFont (new java.awt.Font (contextLabel.getFont().getName(), Font.ITALIC, contextLabel.getFont().getSize()));
        contextLabel.setBackground (list.getBackground ().darker ());
        contextLabel.setForeground (list.getForeground ());

        // A visible popup is moved because a font change can change its size.
        if (isVisible ()) setLocation (computePosition (contextRect));

    }


    private void
    applySettings ()
    {
        JavaInsightSettings   instance = JavaInsightSettings.getInstance ();

        this.applyStyle          (
             instance.CUSTOM_PARAMETER_DISPLAY  .getBoolean () ,
             instance.PARAM_FONTFAMILY  .getString  () ,
             instance.PARAM_FONTSIZE    .getInteger () ,
             instance.PARAM_FOREGROUND  .getColor   () ,
             instance.PARAM_BACKGROUND  .getColor   ());
    }


    public void
    stateChanged (ChangeEvent  anEvent)
    {
        applySettings ();
    }



    ////////////////////////////////////////////////////////////////
    //
    //  UI management

    protected void
    jbInit ()
        throws Exception
    {
        {
            // The list must exist before the renderer and the key and mouse listener overrides use
            // it.
            list = new JList();

        }

        new JLabel ();

        JPanel contentPanel = new JPanel ();

        GridBagLayout gridBagLayout1 = new GridBagLayout();

        contextLabel = new JLabel ();
        JScrollPane scrollPane = new JScrollPane ();
        BorderLayout innerLayout = new BorderLayout ();
        BorderLayout topLayout = new BorderLayout();

        getContentPane().setLayout (topLayout);

        Border  lineBorder = BorderFactory.createLineBorder (Color.black, 1);
        contentPanel.setBorder (lineBorder);
        contentPanel.setLayout (innerLayout);

        renderer = new ParameterRenderer (list);
        list.setCellRenderer(renderer);
        // Left width of the one-pixel line border, used by computePosition to shift the popup
        // left.
        leftInset = lineBorder.getBorderInsets (list).left;

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.add(contextLabel, BorderLayout.NORTH);
        contentPanel.add(list, BorderLayout.CENTER);

        applySettings ();
        // Registered for life; settings changes restyle this popup through stateChanged.
        JavaInsightSettings.getInstance().addChangeListener (this);
        pack ();

    }

    ////////////////////////////////////////////////////////////////
    //
    //  Focus and listeners

    public boolean
    isFocusable ()
    {
        return focusable;
    }


    public boolean
    isFocusTraversable ()
    {
        return focusable;
    }


    /**
     * Key and mouse listeners go to the list, which receives the input, not to the window.
     */
    public void
    removeKeyListener (KeyListener  l)
    {
        list.removeKeyListener (l);
    }


    public void
    addKeyListener (KeyListener  l)
    {
        list.addKeyListener (l);
    }


    public void
    removeMouseListener (MouseListener  l)
    {
        list.removeMouseListener (l);
    }


    public void
    addMouseListener (MouseListener  l)
    {
        list.addMouseListener (l);
    }


    public
    ParameterPopup
    (Component  context, JavaInsight  insight)
    {
        super (findFrame (context));
        // The window is set not to take focus so typing stays in the editor; on Linux the show
        // timer requests focus for the popup anyway.
        Util.setFocusableWindowState (this, false);

        String  os = System.getProperty ("os.name");
        if ((os != null) && (os.indexOf ("Linux") != -1))
        {
            focusable = true;
        }
        else
        {
            focusable = false;
        }

        javaInsight = insight;

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public
    ParameterPopup ()
    {
        this (null, null);
    }

}
