/*
 * Finds the word around the caret, bounded by template delimiters, and either expands the template
 * whose name matches it exactly or opens a TemplatePopup listing every template. expandOrShowPopup
 * is the entry point. On a miss, doPopup registers this object as focus, caret, key and document
 * listener on the editor and disables the editor's popups, and removePopup undoes all of that.
 * While the list is shown, edits re-select the closest template, and Enter or a double click
 * expands the selection through expandTemplate. Escape, a permanent focus loss, or moving the
 * caret before the word or onto another line closes the list.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.EventListener;

import javax.swing.DefaultListModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;

/**
 * Expands the code template at the caret, or displays a popup of the templates and
 * expands the chosen one into the editor's <code>Document</code>.
 */
public class PopupController
        implements CaretListener, MouseListener, KeyListener,
        FocusListener, DocumentListener {

   /**
    * Characters that end a template word; the same string TemplateManager uses.
    */
   public static final String TEMPLATE_DELIMITERS = TemplateManager.TEMPLATE_DELIMITERS;


   /**
    * Arrays.binarySearch over this array calls CodeTemplate.compareTo with a String key, and it
    * gives correct results only if the array is sorted in that same order.
    */
   protected CodeTemplate[] templateMap;
   private TemplatePopup popup;
   private EditorPane editorPane;

   /**
    * Document offset of the start of the word, set by expandOrShowPopup; caretUpdate closes the
    * popup once the caret moves before it.
    */
   private int anchorOffset;
   /**
    * Document offsets of the word being replaced; wordEnd is recomputed before expansion because
    * typing while the list is open changes the word's length.
    */
   private int wordStart;
   private int wordEnd;
   protected TemplateSet templateSet;

   /**
    * Implements <code>CaretListener.caretUpdate</code>
    *
    * @param e the <code>CaretEvent</code>
    */
   public void caretUpdate(CaretEvent e) {
      if ( !isPopupVisible() ) { return; }

      // Moving back before the word start, or onto another line, leaves the word being completed,
      // so the popup closes; forward movement within the line keeps it open.
      if (e.getDot() < anchorOffset) {
         removePopup();
      } else if ( editorPane.getLineNumber(anchorOffset) !=  editorPane.getLineNumber(e.getDot())) {
         removePopup();
         return;
      }

   }

   /**
    * <code>DocumentListener.changedUpdate</code>
    *
    * @param e the <code>DocumentEvent</code>
    */
   public void changedUpdate(DocumentEvent e) {
   }

   /**
    * <code>DocumentListener.removeUpdate</code>
    *
    * @param e the <code>DocumentEvent</code>
    */
   public void removeUpdate(DocumentEvent e) {
      // Each insertion or removal in the document moves the list selection to match the word as it
      // now reads.
      syncPopupSelection();
   }

   /**
    * <code>DocumentListener.insertUpdate</code>
    *
    * @param e the <code>DocumentEvent</code>
    */
   public void insertUpdate(DocumentEvent e) {
      syncPopupSelection();
   }


   /**
    *
    * <code>FocusListener.focusLost</code> for the text
    * component that invoked this identifier.
    *
    * @param e the <code>FocusEvent</code>
    */
   public void focusLost(FocusEvent e) {
      // A temporary focus change keeps the popup open; only a permanent loss closes it.
      if (e.isTemporary()) { return; }
      removePopup();
   }

   /**
    * <code>FocusListener.focusGained</code> for the text
    * component that invoked this identifier.
    *
    * @param e the <code>FocusEvent</code>
    */
   public void focusGained(FocusEvent e) {
   }

   /**
    * <code>MouseListener.mouseExited</code> for the text
    * component that invoked this dialog.
    *
    * @param e the <code>MouseEvent</code>
    */
   public void mouseExited(MouseEvent e) {
   }

   /**
    * <code>MouseListener.mouseEntered</code> for the text
    * component that invoked this dialog.
    *
    * @param e the <code>MouseEvent</code>
    */
   public void mouseEntered(MouseEvent e) {
   }

   /**
    * <code>MouseListener.mouseReleased</code> for the text
    * component that invoked this dialog.
    *
    * @param e the <code>MouseEvent</code>
    */
   public void mouseReleased(MouseEvent e) {
   }

   /**
    * <code>MouseListener.mousePressed</code> for the text
    * component that invoked this dialog.
    *
    * @param e the <code>MouseEvent</code>
    */
   public void mousePressed(MouseEvent e) {
      if ( !isPopupVisible() ) { return; }

      // A double click expands the selected template and closes the list; single clicks change
      // nothing here.
      if (e.getClickCount() == 2) {
         expandSelected();
         e.consume();
         removePopup();
      }
   }

   /**
    * <code>MouseListener.mouseClicked</code> for the text
    * component that invoked this dialog.
    *
    * @param e the <code>MouseEvent</code>
    */
   public void mouseClicked(MouseEvent e) {
   }

   /**
    * <code>KeyListener.keyReleased</code> for the text
    * component that invoked this dialog.
    *
    * @param e the <code>KeyEvent</code>
    */
   public void keyReleased(KeyEvent e) {
   }

   /**
    * <code>KeyListener.keyPressed</code> for the text
    * component that invoked this dialog.
    *
    * @param e the <code>KeyEvent</code>
    */
   public void keyPressed(KeyEvent e) {
      if ( !isPopupVisible() ) { return; }

      // Backspace and Left are run directly through the editor keymap's actions because the event
      // is consumed below. The editor still edits and moves the caret while the list stays open,
      // and the resulting document and caret events then resync or close the popup.
      switch (e.getKeyCode()) {
         case KeyEvent.VK_BACK_SPACE:
            KeyStroke backKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, e.getModifiers());
            ActionListener ba = editorPane.getKeymap().getAction(backKeyStroke);
            if (ba != null) {
               String actionCommand = null;
               actionCommand = String.valueOf(e.getKeyCode());
               ba.actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, actionCommand, e.getModifiers()));
            }

            break;

         case KeyEvent.VK_LEFT:
            KeyStroke leftKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, e.getModifiers());
            ActionListener leftAction = editorPane.getKeymap().getAction(leftKeyStroke);
            if (leftAction != null) {
               String actionCommand = null;
               actionCommand = String.valueOf(e.getKeyCode());
               leftAction.actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, actionCommand, e.getModifiers()));
            }

            break;
         // Expansion happens before removePopup, while the popup and its selection still exist.
         case KeyEvent.VK_ENTER:
            expandSelected();
            removePopup();
            break;
         case KeyEvent.VK_ESCAPE:
            removePopup();
            break;
         // All other keys are handed to the popup to handle.
         default:
            popup.captureKeyEvent(e);
            break;
      }
      // Every key pressed while the list is visible is consumed, so the editor's own key handling
      // does not also act on it.
      e.consume();
   }


   /**
    * Cached KeyListener class, loaded on first use in keyTyped; loadClass turns a
    * ClassNotFoundException into NoClassDefFoundError.
    */
   static Class keyListenerClass;
   static Class loadClass(String name) {
       try {
           return Class.forName(name);
       } catch (ClassNotFoundException cnfe) {
           throw new NoClassDefFoundError(cnfe.getMessage());
       }
   }

   /**
    * <code>KeyListener.keyTyped</code> for the text
    * component that invoked this dialog. Delimiters are swallowed; keys typed
    * outside the editor are forwarded to it.
    *
    * @param e the <code>KeyEvent</code>
    */
   public void keyTyped(KeyEvent e) {
      if ( !isPopupVisible() ) { return; }

      char ch = e.getKeyChar();
      // A delimiter is consumed, so it does not reach the editor's key handling while the list is
      // open.
      if (TEMPLATE_DELIMITERS.indexOf(ch) != -1) {
         e.consume();
      } else {
         // A key typed from another component, such as the popup, is inserted into the editor
         // through the keymap's default action. The same event is then re-sent, with the editor as
         // its source, to the editor's other key listeners.
         if (!(e.getSource() instanceof EditorPane)) {
            String actionCommand = null;
            if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
               actionCommand = String.valueOf(e.getKeyChar());
            }

            ActionEvent ae =
                    new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED,
                            actionCommand, 0);

            editorPane.getKeymap().getDefaultAction().actionPerformed(ae);
            // This controller is removed first so it does not receive the re-sent event itself,
            // and it is added back afterward.
            editorPane.removeKeyListener(this);
            EventListener[] keyListeners = editorPane.getListeners( PopupController.keyListenerClass == null
                                                                   ? (PopupController.keyListenerClass = PopupController.loadClass( "java.awt.event.KeyListener" ))
                                                                   : PopupController.keyListenerClass );
            e.setSource(editorPane);
            for ( int i = 0; i < keyListeners.length; i++ ) {
                ( (KeyListener)keyListeners[i] ).keyTyped(e);
            }
            editorPane.addKeyListener(this);
            e.consume();
         }
      }
   }


   private void expandSelected() {

      CodeTemplate selectedItem = popup.getSelectedItem();

      if (selectedItem != null) {

         // search for delimiters after the word start to determine where the replace ends.
         String word = TextUtilities.ripTextAt(editorPane, wordStart,
                 TEMPLATE_DELIMITERS);
         // The word may have grown or shrunk since doPopup recorded wordEnd, so the end is
         // measured again from the current text.
         wordEnd = wordStart + word.length();
         expandTemplate(editorPane, selectedItem, wordStart, wordEnd);
      }
   }


   private void syncPopupSelection() {
      if ( !isPopupVisible() ) { return; }

      String word = TextUtilities.ripTextAt(editorPane, wordStart,
              TEMPLATE_DELIMITERS);
      // For templates named for, if and while and the word i, the search returns -2. Insertion
      // point 1 names if, which starts with i, so it is selected. For z the result is -4, clamped
      // to 2; while does not match, so -4 itself goes to the popup.
      int index = Arrays.binarySearch(templateMap, word);

      if (index >= 0) {
         popup.setSelectedIndex(index);
      } else {
         // -index - 1 is the insertion point; it is clamped to the last entry when the word sorts
         // after every name.
         int nearest = Math.min(-index - 1, templateMap.length - 1);
         CodeTemplate item = templateMap[nearest];
         if (word.length() > 0 && item.getTemplateName().startsWith(word)) {
            popup.setSelectedIndex(nearest);
         } else {
            popup.setSelectedIndex(index);
         }
      }

   }

   protected boolean isPopupVisible() {
      return popup != null && popup.isVisible();
   }


   /*
    * Removes all listeners and hides the popup.
    */
   protected void removePopup() {
      // Undoes each registration made in doPopup and re-enables the editor's popups, so
      // ExpandTemplateAction can run again.
      editorPane.getDocument().removeDocumentListener(this);
      editorPane.removeKeyListener(this);
      editorPane.removeCaretListener(this);
      editorPane.removeFocusListener(this);
      editorPane.setPopupEnabled(true);
      anchorOffset = 0;
      popup.setVisible(false);
      popup.dispose();
   }


   /**
    * Sets up the popup and get it ready for display.
    */
   protected void doPopup(EditorPane pane, int startOffset, int endOffset, final int selectedIndex) throws BadLocationException {
      // A new popup is created on each call; removePopup disposes it.
      popup = new TemplatePopup(pane, this, templateSet);
      wordStart = startOffset;
      wordEnd = endOffset;
      // With the editor's popups disabled, ExpandTemplateAction does not run again while this list
      // is open.
      pane.setPopupEnabled(false);
      pane.addFocusListener(this);
      pane.addCaretListener(this);
      pane.addKeyListener(this);
      pane.getDocument().addDocumentListener(this);
      TextUI tui = pane.getUI();
      // The popup is placed against a rectangle whose origin is the word start in screen
      // coordinates, whose width is the pixel span from word start to word end, and whose height
      // is one line of the editor's font.
      Rectangle r1 = tui.modelToView(pane, startOffset);
      Rectangle r2 = tui.modelToView(pane, endOffset);
      Point p = new Point(r1.x, r1.y);
      SwingUtilities.convertPointToScreen(p, pane);
      Rectangle r = new Rectangle(p.x, p.y, r2.x - r1.x, pane.getFontHeight());

      DefaultListModel listModel = new DefaultListModel();
      for (int i = 0; i < templateMap.length; i++) {
         listModel.addElement(templateMap[i]);
      }

      popup.setHostFont(pane.getFont());
      popup.setListModel(listModel);
      // The selection is deferred through invokeLater, so it runs on the event queue after show(r)
      // below has returned; the popup field is read when the task runs.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            getPopup(PopupController.this).setSelectedIndex(selectedIndex);
         }
      });

      popup.show(r);
   }

   /**
    * Accessor the deferred task above uses to reach the popup field.
    */
   static TemplatePopup getPopup(PopupController controller) {
      return controller.popup;
   }


   /**
    * Expand the template which starts and stops at the positions described.
    */
   protected void expandTemplate(EditorPane pane, CodeTemplate item, int startPostion, int endPosition) {

      try {

         // Finds the line element that holds the word start and copies that line's text into seg.
         Document document = pane.getDocument();
         Element root = document.getDefaultRootElement();
         Element e = root.getElement(root.getElementIndex(startPostion));
         int lstart = e.getStartOffset();
         int lend = e.getEndOffset();
         Segment seg = new Segment();
         document.getText(lstart, lend - lstart, seg);
         int tabSize = EditorManager.getTabSize();

         // indent becomes the document offset of the line's first character other than space or
         // tab; if none is found, the word start is used instead.
         int indent = -1;
         for (int i = seg.offset; i < seg.offset + lend - lstart; i++) {
            char c = seg.array[i];
            if (c != ' ' && c != '\t') {
               indent = i - seg.offset + lstart;
               break;
            }
         }
         if (indent == -1) {
            indent = startPostion;
         }

         // The offset within the line and the tab size go to TextUtilities.getTabbedTextPosition,
         // and its result is the indent width placed after every newline of the template.
         indent = TextUtilities.getTabbedTextPosition(seg, tabSize, indent - lstart);
         char spaces[] = new char[indent];
         for (int i = 0; i < indent; i++) {
            spaces[i] = ' ';
         }

         String indentString = new String(spaces);
         Node currentProject = Browser.getActiveBrowser().getActiveProject();
         boolean braceStyleFlag = false;
         if (currentProject != null) {
            String brace = currentProject.getProperty("BraceStyle");
            if (brace != null && brace.equals("1")) {
               braceStyleFlag = true;
            }
         }


         // The removal of the typed word and all the insertions below are bracketed in one undo
         // group.
         pane.startUndoGroup();
         int delLength = endPosition - startPostion;
         if (delLength > 0) {
            document.remove(startPostion, endPosition - startPostion);
         }


         String expanded = item.getExpandedString();

         // Stock templates pass through TemplateManager.formatTemplateString first; any other
         // template is inserted as stored.
         if (TemplateManager.isStockTemplate(item.getTemplateName())) {
            expanded = TemplateManager.formatTemplateString(expanded);
         }

         // The text is inserted in pieces. A backslash followed by | yields a literal |, each
         // newline is followed by indentation, and a bare | marks the caret spot, with the last
         // marker winning. For a|b at offset 10, a is inserted, 11 is recorded, then b goes in at
         // 11, leaving the caret between them.
         char expandedChars[] = expanded.toCharArray();
         int start = 0;
         int stringCaretPosition = -1;
         int currentPosition = startPostion;
         for (int i = 0; i < expandedChars.length; i++) {
            if (expandedChars[i] == '\\') {
               // check for \| ... if so then just print the |
               if (i + 1 < expandedChars.length && expandedChars[i + 1] == '|') {
                  String expandedString = new String(expandedChars, start, i - start) + '|';
                  document.insertString(currentPosition, expandedString, null);
                  currentPosition += expandedString.length();
                  i++;
                  start = i + 1;
                  continue;
               }
            }

            if (expandedChars[i] == '\n') {
               String expandedString = new String(expandedChars, start, i - start + 1);
               // With the useTabChar option, the editor indent plus the next template line's
               // leading spaces are rewritten as tabs followed by spaces, and those spaces are
               // skipped. Indent 6, tab size 4 and two leading spaces give 8, which is two tabs;
               // indent 6 with no leading spaces gives one tab and two spaces.
               if (EditorManager.isBooleanOptionValue("useTabChar")) {
                  int repIndent = indentString.length();
                  // count the leading spaces of the next template line; they are
                  // skipped and replaced, together with the indent, by tabs

                  int j = i + 1;
                  for (; j < expandedChars.length; j++) {
                     if (expandedChars[j] != ' ') {
                        repIndent += j - (i + 1);
                        break;
                     }
                  }
                  // i lands just before the first non-space, so start below skips the counted
                  // spaces; if only spaces follow the newline, i reaches the end and they are
                  // dropped.
                  i = j - 1;

                  if (repIndent > 0) {
                     char tabString[] = new char[repIndent];
                     int tabIndex = 0;
                     int tabs = repIndent / tabSize;
                     for (int k = 0; k < tabs; k++) {
                        tabString[tabIndex++] = '\t';
                     }
                     int spc = repIndent % tabSize;
                     for (int k = 0; k < spc; k++) {
                        tabString[tabIndex++] = ' ';
                     }
                     String tabStringFinal = new String(tabString, 0, tabIndex);
                     expandedString += tabStringFinal;
                  }
               } else {
                  // Without tab mode the template's own leading spaces are kept and the space
                  // indent goes in front of them.
                  expandedString += indentString;
               }
               document.insertString(currentPosition, expandedString, null);
               currentPosition += expandedString.length();
               start = i + 1;

            } else if (expandedChars[i] == '|') {
               String expandedString = new String(expandedChars, start, i - start);
               document.insertString(currentPosition, expandedString, null);
               currentPosition += expandedString.length();
               stringCaretPosition = currentPosition;
               start = i + 1;
            }
         }

         // Inserts whatever follows the last newline or marker.
         if (start < expandedChars.length) {
            document.insertString(currentPosition, new String(expandedChars, start, expandedChars.length - start), null);
         }

         // The stored offset still marks the caret spot because every later piece was inserted at
         // or after it.
         if (stringCaretPosition != -1) {
            pane.setCaretPosition(stringCaretPosition);
         }
         pane.endUndoGroup();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }


   void expandOrShowPopup(EditorPane pane) {
      editorPane = pane;
      try {

         Document document = pane.getDocument();
         Element root = document.getDefaultRootElement();
         int position = pane.getCaretPosition();
         // anchorOffset starts at the caret and is decremented for each word character passed in
         // the backward scan below, so it ends at the word's document start.
         anchorOffset = position;
         Element e = root.getElement(root.getElementIndex(position));
         int lstart = e.getStartOffset();
         int lend = e.getEndOffset();


         Segment seg = new Segment();
         document.getText(lstart, lend - lstart, seg);

         // start, end and origin are indexes into seg.array; origin is the caret.
         int start = seg.offset;
         int end = seg.offset + seg.count;
         int origin = position - lstart + seg.offset;

         // Scanning back to the character after the nearest delimiter, then forward to the next
         // delimiter, makes the key the whole word around the caret: with the caret between o and
         // r of for, the key is for.
         for (int i = origin - 1; i >= start; i--) {
            if (TEMPLATE_DELIMITERS.indexOf(seg.array[i]) >= 0) {
               start = i + 1;
               break;
            }
            anchorOffset--;
         }

         for (int i = origin; i < end; i++) {
            if (TEMPLATE_DELIMITERS.indexOf(seg.array[i]) >= 0) {
               end = i;
               break;
            }
         }

         String key = new String(seg.array, start, end - start);

         int index = Arrays.binarySearch(templateMap, key);
         // An exact match is expanded at once, replacing the word. Seg indexes become document
         // offsets by subtracting seg.offset and adding lstart.
         if (index >= 0) {
            expandTemplate(pane, templateMap[index], start - seg.offset +
                    lstart, end - seg.offset + lstart);
         } else {
            // Otherwise the list opens with the nearest template preselected when its name starts
            // with a non-empty key; failing that, index keeps the negative result of binarySearch.
            int nearest = Math.min(-index - 1, templateMap.length - 1);
            CodeTemplate item = templateMap[nearest];
            if (key.length() > 0 && item.getTemplateName().startsWith(key)) {
               index = nearest;
            }

            doPopup(pane, start - seg.offset + lstart, end - seg.offset +
                    lstart, index);
         }

      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }


   /**
    * templateMap comes from the static TemplateSet.getTemplates() rather than from the templateSet
    * argument, which is passed on to each TemplatePopup.
    */
   PopupController(TemplateSet templateSet) {
      this.templateSet = templateSet;
      templateMap = TemplateSet.getTemplates();
   }
}
