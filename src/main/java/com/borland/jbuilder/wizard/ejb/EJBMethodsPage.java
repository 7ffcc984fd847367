/*
 * Shows one check-box row per method the bean exposes and lets the user toggle which ones go into
 * the generated interfaces, together with the "generate headers" checkbox that the wizard's finish
 * reads directly. setOptions fills the list and takes the selection array; the renderer and the
 * mouse and key handlers all read and flip that one array by row index.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.primetime.ui.CheckBoxCellRenderer;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class EJBMethodsPage extends BasicWizardPage {
   private EJBInterfaceOptions options;
   private JList methodList;
   /**
    * Indexed by list row, so its length must match the number of exposed methods; it stays null
    * until setOptions runs.
    */
   private boolean[] selectedMethods;
   static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
   /**
    * Row under the last mouse press, or -1 when no press is pending.
    */
   int pressedIndex;
   JCheckBox generateHeadersCheckBox;

   /**
    * No validation: any selection, including none, is accepted.
    */
   public void checkPage() throws VetoException {
   }

   /**
    * Builds each row as return type, name and parameter types; a method returning int named add
    * with an int and a String parameter shows as "int add(int, String)". Parameter names are left
    * out.
    */
   public void setOptions(EJBInterfaceOptions opts) {
      this.options = opts;
      JotMethod[] exposeMethods = opts.getExposeMethods();
      DefaultListModel model = new DefaultListModel();

      int i;
      for(i = 0; i < exposeMethods.length; ++i) {
         JotMethod method = exposeMethods[i];
         String methodTxt = method.getReturnType().getName() + " " + method.getName() + "(";
         JotParameter[] params = method.getParameters();

         for(int j = 0; j < params.length; ++j) {
            if (j > 0) {
               methodTxt = methodTxt + ", ";
            }

            methodTxt = methodTxt + params[j].getType().getName();
         }

         methodTxt = methodTxt + ")";
         model.addElement(methodTxt);
      }

      // The selection array is taken after the model is built, and the rows must not be drawn
      // before it is, since the renderer indexes into it.
      this.methodList.setModel(model);
      this.selectedMethods = opts.getSelectedMethods();
   }

   private void initialize() throws Exception {
      this.setLayout(new GridBagLayout());
      this.generateHeadersCheckBox.setText(ResourceLookup.getMessage(44));
      this.generateHeadersCheckBox.setMnemonic(ResourceLookup.getMessage(45).charAt(0));
      // Starts from the value remembered from the previous run.
      this.generateHeadersCheckBox.setSelected(EJBInterfacesWizard.generateHeadersProperty.getBoolean());
      this.add(new JScrollPane(this.methodList), new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 4, 4, 4), 0, 0));
      this.add(this.generateHeadersCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(4, 4, 4, 4), 0, 0));
      this.methodList.setCellRenderer(new EJBMethodsPage.CheckBoxRenderer());
      this.methodList.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent ev) {
            int index = EJBMethodsPage.this.methodList.locationToIndex(ev.getPoint());
            if (index != -1) {
               // Flips only when press and release fall on the same row, so dragging across rows
               // changes nothing.
               if (index != EJBMethodsPage.this.pressedIndex) {
                  return;
               }

               EJBMethodsPage.this.selectedMethods[index] = !EJBMethodsPage.this.selectedMethods[index];
               // Clears the press so a later release without a new press cannot flip again.
               EJBMethodsPage.this.pressedIndex = -1;
               EJBMethodsPage.this.methodList.repaint();
            }

         }

         public void mousePressed(MouseEvent ev) {
            EJBMethodsPage.this.pressedIndex = EJBMethodsPage.this.methodList.locationToIndex(ev.getPoint());
         }
      });
      this.methodList.addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent ev) {
            // The space bar flips the highlighted row, giving keyboard users the same toggle.
            if (ev.getKeyChar() == ' ') {
               int index = EJBMethodsPage.this.methodList.getSelectedIndex();
               if (index != -1) {
                  EJBMethodsPage.this.selectedMethods[index] = !EJBMethodsPage.this.selectedMethods[index];
                  EJBMethodsPage.this.methodList.repaint();
               }
            }

         }
      });
      this.setPageTitle(ResourceLookup.getMessage(94));
      this.setInstructions(ResourceLookup.getMessage(93));
      this.setLargeIcon(EJBInterfacesPage.ICON_EJBINTERFACESWIZARD);
   }

   public EJBMethodsPage() {
      this.methodList = new JList();
      this.generateHeadersCheckBox = new JCheckBox();
      this.pressedIndex = -1;
      // Page style and the initial -1 press marker are set before initialize builds the layout; a
      // failure there is printed and the page is kept.
      this.setPageStyle(0);

      try {
         this.initialize();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   class CheckBoxRenderer extends CheckBoxCellRenderer implements ListCellRenderer {
      /**
       * One shared component is set up again for each row: its text, its check state from
       * selectedMethods, and the list's selection colours, font and enabled state.
       */
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
         this.setText(value.toString());
         this.setSelected(EJBMethodsPage.this.selectedMethods[index]);
         if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
         } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
         }

         this.setEnabled(list.isEnabled());
         this.setFont(list.getFont());
         this.setBorder(EJBMethodsPage.emptyBorder);
         return this;
      }

      CheckBoxRenderer() {
         // Opaque so the selection background set for each row is actually painted.
         this.setOpaque(true);
      }
   }
}
