/*
 * Shows an exception, plus any exceptions chained behind it, in a dialog with previous, next and
 * details buttons. The constructor flattens the chain into a list, lays out the message panel, and
 * shows entry 0. Button commands arrive through processActionEvent, which moves the shared
 * currentIndex and redisplays, or toggles the stack-trace pane. Closing the window is handled as
 * the ok command.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.designer.ButtonDialog;
import com.borland.jbuilder.xml.database.common.XChainedException;
import com.borland.jbuilder.xml.database.common.XException;
import com.borland.jbuilder.xml.database.common.XExceptionChain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class XExceptionDialog
   extends  ButtonDialog
   implements Serializable, ActionListener
{
   private transient Throwable exception;
   /**
    * Holds the thrown exception at index 0, then each chained exception in chain order;
    * currentIndex points into it.
    */
   private transient Vector exceptionList;
   private int currentIndex;
   private int detailsHeight;
   /**
    * True while stackTraceScroll sits in the content pane; the details command flips it after each
    * re-layout.
    */
   private boolean detailsShown;
   private JPanel messagePanel;
   private JTextArea stackTraceArea;
   private JScrollPane stackTraceScroll;
   private JTextArea messageArea;
   private JScrollPane messageScroll = new JScrollPane();

   /**
    * Opens a modal dialog with a new Frame as owner; for a modal dialog, setVisible(true) blocks
    * until the dialog closes.
    */
   public static final void handleException( XException ex )
   {
      XExceptionDialog xd = new XExceptionDialog( new Frame(), Messages.getMessage(26), ex, true );
      xd.setVisible( true );
   }

   /**
    * Follows getNext links until null, so a top exception whose chain holds two entries yields a
    * list of size 3.
    */
   private void buildExceptionChain( Throwable ex )
   {
      exceptionList = new Vector();
      exceptionList.addElement( ex );

      if ( ex instanceof XChainedException )
      {
         XChainedException xce = ( XChainedException ) ex;
         XExceptionChain xcc = xce.getExceptionChain();
         while ( xcc != null )
         {
            Throwable excp = xcc.getException();
            exceptionList.addElement( excp );
            xcc = xcc.getNext();
         }
      }
      // Resets the index so the first entry displayed is the top exception.
      currentIndex = 0;
   }

   private void showException( int index )
   {
      // Button states come from currentIndex rather than index, so callers keep them equal; with
      // size 3 and index 2, previous is enabled and next is disabled.
      enableButton( "previous", currentIndex > 0 );
      enableButton( "next", currentIndex < exceptionList.size() - 1 );

      Exception _ex = (Exception) exceptionList.elementAt( index );

      String cm = _ex.getMessage();
      // An exception without a message (null or empty) shows its class name instead.
      if ( cm == null || cm.length() < 1 )
      {
         cm = _ex.getClass().getName();
      }
      messageArea.setText( cm );


      // The stack trace is printed into a byte buffer; the flush makes sure all of it is written
      // before the buffer is turned into text.
      ByteArrayOutputStream baoStream = new ByteArrayOutputStream( 512 );
      PrintStream printStream = new PrintStream( baoStream );

      _ex.printStackTrace( printStream );

      printStream.flush();
      stackTraceArea.setText( baoStream.toString() );
   }

   protected void processWindowEvent( WindowEvent e )
   {
      super.processWindowEvent( e );
      // Sends an ok action through the same path as the buttons, so closing the window is handled
      // like pressing OK.
      if ( e.getID() == WindowEvent.WINDOW_CLOSING )
      {
         ActionEvent ae = new ActionEvent( (Object)this,
            ActionEvent.ACTION_PERFORMED, "ok" );
         processActionEvent( ae );
      }
   }

   protected void processActionEvent( ActionEvent e )
   {
      super.processActionEvent(e);

      // result is filled in by the superclass handling; when it is null, no command is acted on.
      if ( result != null )
      {
         if ( result.command.equals( "next" ) )
         {
            // The bounds check ignores clicks past the end; the pre-increment updates currentIndex
            // before showException reads it.
            if ( currentIndex < exceptionList.size() - 1 )
               showException( ++currentIndex );
         }
         if ( result.command.equals( "previous" ) )
         {
            if ( currentIndex > 0 )
               showException( --currentIndex );
         }

         if ( result.command.equals( "details" ) )
         {
            if ( ! detailsShown )
            {
               // Expanding moves messagePanel to NORTH so the stack trace takes CENTER; pack then
               // sizes the window to the preferred sizes, including the 400x200 trace pane.
               Dimension oldSize = getSize();
               Rectangle messagePanelBounds = messagePanel.getBounds();
               remove( messagePanel );
               getContentPane().add( messagePanel, BorderLayout.NORTH );
               getContentPane().add( stackTraceScroll, BorderLayout.CENTER );
               stackTraceScroll.scrollRectToVisible( new Rectangle(0,0,1,1) );
               pack();
               paintAll( getGraphics() );
            }
            else
            {
               // Collapsing removes both panes and puts messagePanel back in CENTER, so the window
               // packs down to the message alone.
               Dimension oldSize = getSize();
               detailsHeight = stackTraceArea.getSize().height;
               remove( stackTraceScroll );
               remove( messagePanel );
               getContentPane().add( messagePanel, BorderLayout.CENTER );
               pack();
               paintAll( getGraphics() );
            }

            detailsShown = ! detailsShown;
         }
      }
   }


   public XExceptionDialog( Frame parent, String title, XException ex, boolean modal )
   {
      super(  parent, title, modal, null, null, buttonSetToButtonDescriptors( getButtonSetId( ex ) ) );

      messageArea = new JTextArea();
      stackTraceScroll = new JScrollPane();
      stackTraceArea = new JTextArea();
      messagePanel = new JPanel();
      detailsShown = false;
      detailsHeight = 200;

      exception = (Throwable) ex;

      stackTraceArea.setEditable( false );
      stackTraceScroll.setPreferredSize( new Dimension( 400, 200 ) );
      messageScroll.setPreferredSize( new Dimension( 400, 100 ) );
      messageArea.setWrapStyleWord( true );
      messageArea.setLineWrap( true );

      stackTraceScroll.getViewport().add( stackTraceArea );
      // Must run before showException(0), which reads exceptionList and currentIndex.
      buildExceptionChain( (Throwable) ex );

      getContentPane().setLayout( new BorderLayout() );

      messagePanel.setLayout( new BorderLayout() );
      messagePanel.add( messageScroll, BorderLayout.CENTER );
      messageScroll.getViewport().add( messageArea );
      // The superclass buttonPanel lives inside messagePanel, so it moves with it whenever details
      // are toggled.
      messagePanel.add( buttonPanel, BorderLayout.SOUTH );

      getContentPane().add( messagePanel, BorderLayout.CENTER );

      setBackground( SystemColor.control );
      pack();
      setEnterOK( true );

      showException( 0 );
   }

   /**
    * Returns the same set id whatever exception is passed.
    */
   private static int getButtonSetId( XException ex )
   {

      return 897;
   }

}
