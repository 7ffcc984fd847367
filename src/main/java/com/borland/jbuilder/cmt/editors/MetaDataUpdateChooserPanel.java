/*
 * Swing panel with one check box per metadata-update flag (table name, row id, precision, scale,
 * searchable) plus select-all and clear-all buttons. It converts between the boxes and an int bit
 * mask. setMetaDataUpdateValue sets each box from its bit, and any box change or button press
 * recomputes the mask from the selected boxes. The mask goes to the protected valueChanged hook,
 * which is empty here, so a subclass must override it to receive the value. The constructor lays
 * out the components, registers this panel as listener on every box and button, then sets the
 * localized texts.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.MetaDataUpdate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MetaDataUpdateChooserPanel 
  extends JPanel
  implements ActionListener, ItemListener
{
  /**
   * ORs together the flag of each selected box, so with all boxes clear the mask is 0. Example:
   * only rowIdBox and scaleBox selected gives ROWID | SCALE.
   */
  private void fireValueChanged()
  {
    int val = 0;
    if( tableNameBox.isSelected() )   val |= MetaDataUpdate.TABLENAME;
    if( rowIdBox.isSelected() )       val |= MetaDataUpdate.ROWID;
    if( precisionBox.isSelected() )   val |= MetaDataUpdate.PRECISION;
    if( scaleBox.isSelected() )       val |= MetaDataUpdate.SCALE;
    if( searchableBox.isSelected() )  val |= MetaDataUpdate.SEARCHABLE;

    valueChanged( val );
  }

  /**
   * Empty here; overriding it is the only way to receive each recomputed mask.
   */
  protected void valueChanged( int rawValue )
  {
  }

  /**
   * Bits outside the five flags are ignored. Each setSelected that changes a box fires an
   * ItemEvent, so itemStateChanged reports an intermediate mask once for each changed box.
   */
  protected void setMetaDataUpdateValue( int rawValue )
  {
    tableNameBox.setSelected( (rawValue & MetaDataUpdate.TABLENAME) != 0 );
    rowIdBox.setSelected( (rawValue & MetaDataUpdate.ROWID) != 0 );
    precisionBox.setSelected( (rawValue & MetaDataUpdate.PRECISION) != 0 );
    scaleBox.setSelected( (rawValue & MetaDataUpdate.SCALE) != 0 );
    searchableBox.setSelected( (rawValue & MetaDataUpdate.SEARCHABLE) != 0 );
  }

  public void itemStateChanged( ItemEvent e )
  {
    fireValueChanged();
  }


  /**
   * Each setSelected call fires itemStateChanged for every box whose state changes, and
   * fireValueChanged then runs once more, so valueChanged can receive the final mask several
   * times.
   */
  public void actionPerformed( ActionEvent e )
  {
    Object src = e.getSource();
    if( selectAllButton == src ) {
      tableNameBox.setSelected( true );
      rowIdBox.setSelected( true );
      precisionBox.setSelected( true );
      scaleBox.setSelected( true );
      searchableBox.setSelected( true );
      fireValueChanged();
    }
    else if( clearAllButton == src ) {
      tableNameBox.setSelected( false );
      rowIdBox.setSelected( false );
      precisionBox.setSelected( false );
      scaleBox.setSelected( false );
      searchableBox.setSelected( false );
      fireValueChanged();
    }
  }

  /**
   * super.addNotify runs first so the panel is displayable; the inner check box panel then copies
   * this panel's font.
   */
  public void addNotify()
  {
    super.addNotify();

    // Give the check box panel the same font as this panel
    checkBoxPanel.setFont( getFont());
  }

  private void setLabelTexts()
  {
    label.setText( EditorMessages.getString(0) );
    selectAllButton.setText( EditorMessages.getString(112) );
    clearAllButton.setText( EditorMessages.getString(113) );
    tableNameBox.setText( EditorMessages.getString(118) );
    rowIdBox.setText( EditorMessages.getString(115) );
    precisionBox.setText( EditorMessages.getString(114) );
    scaleBox.setText( EditorMessages.getString(116) );
    searchableBox.setText( EditorMessages.getString(117) );
  }


  /**
   * The check box panel fills column 0 across rows 0 to 5, select-all sits at column 1 row 0, and
   * clear-all at column 1 row 3. Inside the check box panel, the label and the five boxes stack in
   * rows 0 to 5 of a single column.
   */
  private void layoutComponents() throws Exception
  {

    checkBoxPanel.setLayout( outerLayout );
    this.setLayout( innerLayout );
    this.add( clearAllButton, new GridBagConstraints(1, 3, 1, 1, 0.1, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0) );
    this.add( selectAllButton, new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0) );
    this.add( checkBoxPanel, new GridBagConstraints(0, 0, 1, 6, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0) );
    checkBoxPanel.add( label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 5, 2, 0), 0, 0) );
    checkBoxPanel.add( tableNameBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 0), 0, 0) );
    checkBoxPanel.add( rowIdBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 0), 0, 0) );
    checkBoxPanel.add( precisionBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 0), 0, 0) );
    checkBoxPanel.add( scaleBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 0), 0, 0) );
    checkBoxPanel.add( searchableBox, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 0), 0, 0) );

    tableNameBox.addItemListener( this);
    rowIdBox.addItemListener( this);
    precisionBox.addItemListener( this);
    scaleBox.addItemListener( this);
    searchableBox.addItemListener( this);

    selectAllButton.addActionListener( this);
    clearAllButton.addActionListener( this);
  }

  /**
   * Field initializers run before this body even though the fields are declared below, so every
   * component exists when layout starts. Any exception is printed, and the panel is left as far as
   * it got.
   */
  public MetaDataUpdateChooserPanel()
  {
    try  {
      layoutComponents();
      setLabelTexts();
    }
    catch( Exception e )  {
      e.printStackTrace();
    }
  }

  javax.swing.JButton clearAllButton = new JButton();
  GridBagLayout outerLayout = new GridBagLayout();
  JCheckBox searchableBox = new JCheckBox();
  JCheckBox scaleBox = new JCheckBox();
  JCheckBox precisionBox = new JCheckBox();
  JCheckBox rowIdBox = new JCheckBox();
  JCheckBox tableNameBox = new JCheckBox();
  JPanel checkBoxPanel = new JPanel();
  GridBagLayout innerLayout = new GridBagLayout();
  JButton selectAllButton = new JButton();
  JLabel label = new JLabel();
}
