/*
 * Lets the user name a class, loads it through the project's Jot packages, and checks it against
 * JavaBeans rules. The class must be public, not an interface, and have a public no-argument
 * constructor. The dialog also checks its companion BeanInfo class, the properties, event sets and
 * property editors the Introspector reports, and any customizer. loadBean drives every check in a
 * fixed order. Each check writes to a summary status label and appends to one of the shared entry
 * lists, which resetLabels replaces before each load. The details dialog reads those results
 * through the package-private model getters, and the document listener on the class field enables
 * Load only for names that pass validation.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.Strings;
import java.beans.Beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/**
 * Acts as its own listener for edits to the class-name field, for window closing and for all five
 * buttons; one instance holds only the results of the most recent load.
 */
public class BeanInsightDialog extends DefaultDialog
                               implements DocumentListener, WindowListener, ActionListener {

  /**
   * buildLayout must run before loadFromNode, because loadFromNode sets the class field and
   * attaches the document listener that toggles the Load button. The dialog is modal, so show()
   * returns only once it has been hidden or disposed.
   */
  public BeanInsightDialog(Frame owner, JBProject project, FileNode file)
  {
    super(owner, WizardStrings.getString(20), true);

    // These lists are replaced again by resetLabels, which loadFromNode calls before the dialog is
    // shown.
    resultEntries = new ArrayList();
    beanInfoEntries = new ArrayList();
    propertyEntries = new ArrayList();
    eventEntries = new ArrayList();
    editorEntries = new ArrayList();
    customizerEntries = new ArrayList();
    beanDescriptorEntries = new ArrayList();
    superclasses = new ArrayList();
    interfaces = new ArrayList();
    propertyEditors = new ArrayList();
    // Four slots, filled by checkBeanInfo in this order: color 16x16, color 32x32, mono 16x16,
    // mono 32x32.
    icons = new Image[4];

    nameLabel = new JLabel(WizardStrings.getString(158));

    classNameField = new JTextField();
    classTitleLabel = new JLabel(WizardStrings.getString(23));
    beanInfoTitleLabel = new JLabel(WizardStrings.getString(16));
    propertyTitleLabel = new JLabel(WizardStrings.getString(143));
    eventTitleLabel = new JLabel(WizardStrings.getString(60));
    editorTitleLabel = new JLabel(WizardStrings.getString(148));
    customizerTitleLabel = new JLabel(WizardStrings.getString(45));

    classStatusLabel = new JLabel();
    beanInfoStatusLabel = new JLabel();
    propertyCountLabel = new JLabel();
    eventCountLabel = new JLabel();
    editorCountLabel = new JLabel();
    customizerStatusLabel = new JLabel();
    detailsButton = new JButton();
    statusLabel = new JLabel(" ");
    browseButton = new JButton();
    loadButton = new JButton();
    imageLabel = new JLabel();

    ownerFrame = owner;
    this.project = project;
    // Every class lookup in this dialog, including those for java.beans.Customizer and
    // java.beans.PropertyEditor, goes through this project's Jot packages.
    jotPackages = project.getJotPackages();
    buildLayout();
    loadFromNode(file);
    pack();
    show();
  }

  	public void changedUpdate(DocumentEvent e) {
      updateLoadButton();
    }

  	public void removeUpdate(DocumentEvent e) {
      updateLoadButton();
    }

  	public void insertUpdate(DocumentEvent e) {
      updateLoadButton();
    }

    /**
     * Load is enabled only when the text is non-empty and ClassNameUtil.validClass accepts it; an
     * exception from the check counts as invalid. For example, an empty field disables Load
     * without calling validClass at all.
     */
    private void updateLoadButton() {
      boolean valid = false;
      String name = classNameField.getText();
      if (name.length() > 0) {
        try {
          valid = ClassNameUtil.validClass(name);
        } catch (Exception ex) {}
      }
      loadButton.setEnabled(valid);
    }

  public void windowDeactivated(WindowEvent e) { }

  public void windowActivated(WindowEvent e) { }

  public void windowDeiconified(WindowEvent e) { }

  public void windowIconified(WindowEvent e) { }

  public void windowClosed(WindowEvent e) { }

  public void windowOpened(WindowEvent e) { }

  /**
   * Routes a title-bar close through closeDialog, so an open details dialog is disposed along with
   * this one.
   */
  public void windowClosing(WindowEvent e) {
    closeDialog();
  }

  /**
   * Dispatches on the identity of the event source; closeButton and helpButton exist only after
   * buildLayout has created them.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if (source == browseButton)
      browseClass();
    else if (source == loadButton)
      loadBean();
    else if (source == closeButton)
      closeDialog();
    else if (source == helpButton)
      showHelp();
    else if (source == detailsButton)
      viewDetails();
  }

  /**
   * Enforces a minimum width of 600 and keeps the computed height; for example, 480x350 becomes
   * 600x350.
   */
  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();
    if (size.width < 600)
      size.width = 600;
    return size;
  }

  /**
   * Returns the live array, which resetLabels replaces on each load; a slot stays null when no
   * BeanInfo passed its checks or getIcon returned null.
   */
  Image[] getIcons()
  {
    return icons;
  }

  /**
   * Each call builds a fresh model from the current entries, so a model handed out earlier does
   * not see entries added by a later load.
   */
  DefaultListModel getBeanDescriptorModel()
  {
    DefaultListModel model = new DefaultListModel();
    for(int i=0;i<beanDescriptorEntries.size();i++)
    {
      model.addElement(beanDescriptorEntries.get(i));
    }
    return model;
  }

  DefaultListModel getCustomizerModel()
  {
    DefaultListModel model = new DefaultListModel();
    for(int i=0;i<customizerEntries.size();i++)
    {
      model.addElement(customizerEntries.get(i));
    }
    return model;
  }

  DefaultListModel getEditorModel()
  {
    DefaultListModel  model = new DefaultListModel();
    for(int i=0;i<editorEntries.size();i++)
    {
      model.addElement(editorEntries.get(i));
    }
    return model;
  }

  DefaultListModel getEventModel()
  {
    DefaultListModel model = new DefaultListModel();
    for (int i = 0; i < eventEntries.size(); i++)
    {
      model.addElement(eventEntries.get(i));
    }
    return model;
  }

  /**
   * Returns the table itself, not a copy; resetLabels replaces it and addProperties fills it.
   */
  DefaultTableModel getPropertyTableModel()
  {
    return propertyTableModel;
  }

  DefaultListModel getBeanInfoModel()
  {
    DefaultListModel model = new DefaultListModel();

    for (int i = 0; i < beanInfoEntries.size(); i++)
    {
      model.addElement(beanInfoEntries.get(i));
    }
    return model;
  }

  /**
   * Stays null until the first successful load reaches buildResultList, and resetLabels does not
   * clear it.
   */
  DefaultListModel getResultModel()
  {
    return resultModel;
  }

  /**
   * Runs after checkBeanClass, so the class-check entries come first. A blank line and a heading
   * then precede each non-empty section: superclasses in hierarchy-walk order, then interfaces. An
   * empty section gets neither blank line nor heading. The combined list is copied into a new
   * resultModel.
   */
  private void buildResultList()
  {
    if (superclasses.size() > 0)
    {
      resultEntries.add(new ResultItem("", 0));
      resultEntries.add(new ResultItem(WizardStrings.getString(87), 3));
      for (int i = 0; i < superclasses.size(); i++)
      {
        resultEntries.add(superclasses.get(i));
      }
    }
    if (interfaces.size() > 0)
    {
      // Interfaces are sorted for display, so their order no longer follows the walk up the
      // hierarchy in loadBean.
      Collections.sort(interfaces, new ResultItemComparator());
      ArrayList temp = interfaces;
      resultEntries.add(new ResultItem("", 0));
      resultEntries.add(new ResultItem(WizardStrings.getString(85), 3));
      for (int i = 0; i < temp.size(); i++)
      {
        resultEntries.add(temp.get(i));
      }
    }
    resultModel = new DefaultListModel();
    for (int i = 0; i < resultEntries.size(); i++)
    {
      resultModel.addElement(resultEntries.get(i));
    }
  }

  /**
   * Only failures change the color, to red; nothing here resets it, so resetLabels must restore
   * the normal text color before each load or a passing reload would still show red.
   */
  private void setStatus(JLabel label, String msg, boolean ok)
  {
    label.setText(msg);
    if (!ok)
    {
      label.setForeground(Color.red);
    }
  }

  /**
   * A null or empty result from the browser, as when it is cancelled, leaves the field unchanged.
   * Otherwise the chosen class is loaded at once, and select(0, 0) clears any selection the new
   * text left.
   */
  public void browseClass()
  {
    String oldClass = classNameField.getText();
    String cls = PackageBrowserTree.browseClass(project, this, WizardStrings.getString(159), oldClass);
    if (cls != null && cls.length() > 0)
    {
      classNameField.setText(cls);
      classNameField.select(0, 0);
      loadBean();
    }
  }

  private void showHelp()
  {
    JBuilderHelp.TOPIC_WBeanInsight.show(this);
  }

  /**
   * Disposes the details dialog first and drops the reference, so the next load or Details click
   * creates a new one.
   */
  private void closeDialog() {
    if(detailsDialog != null) {
      detailsDialog.dispose();
      detailsDialog = null;
    }
    setVisible(false);
    dispose();
  }

  /**
   * The first call creates the dialog with the field's current text. Later calls only show the
   * existing dialog, which loadBean refreshes on each load, so text typed but not yet loaded is
   * not reflected.
   */
  public void viewDetails()
  {
    if (detailsDialog == null)
    {
      detailsDialog = new BeanDetailsDialog(ownerFrame, this);
      detailsDialog.showBean(classNameField.getText());
    }
    detailsDialog.setVisible(true);
  }

  private boolean sameSignature(Method m1, Method m2)
  {
    if (m1.getName().equals(m2.getName()))
    {
      Class[] p1 = m1.getParameterTypes();
      Class[] p2 = m2.getParameterTypes();
      if (p1.length == p2.length)
      {
        for (int i = 0; i < p1.length; i++)
        {
          if (p1[i] != p2[i])
          {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  private boolean hasMatchingMethod(Method m, Method[] aList)
  {
    for (int idx = 0; idx < aList.length; idx++)
    {
      if (sameSignature(m, aList[idx]))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes five fixed "label = value" lines (name, display name, short description, expert,
   * hidden), then one line per descriptor attribute or a single placeholder line, then checks the
   * customizer class. Returns false only when a customizer is declared and fails a check.
   */
  private boolean addBeanDescriptor(Class targetClass, BeanInfo info)
  {
    boolean result = true;
    BeanDescriptor descriptor = info.getBeanDescriptor();
    if (descriptor != null)
    {
      beanDescriptorEntries.add(new ResultItem(Strings.format("{0} = {1}", WizardStrings.getString(7),descriptor.getName()),0));
      beanDescriptorEntries.add(new ResultItem(Strings.format("{0} = {1}", WizardStrings.getString(4),descriptor.getDisplayName()),0));
      beanDescriptorEntries.add(new ResultItem(Strings.format("{0} = {1}",WizardStrings.getString(8),descriptor.getShortDescription()),0));
      beanDescriptorEntries.add(new ResultItem(Strings.format("{0} = {1}", WizardStrings.getString(5),new Boolean(descriptor.isExpert()).toString()),0));
      beanDescriptorEntries.add(new ResultItem(Strings.format("{0} = {1}", WizardStrings.getString(6),new Boolean(descriptor.isHidden()).toString()),0));
      Enumeration names = descriptor.attributeNames();
      if (names != null && names.hasMoreElements())
      {
        while (names.hasMoreElements())
        {
          String name = names.nextElement().toString();
          beanDescriptorEntries.add(new ResultItem(Strings.format(WizardStrings.getString(11), name, descriptor.getValue(name).toString()),0));
        }
      }
      else
      {
        beanDescriptorEntries.add(new ResultItem(WizardStrings.getString(125), 0));
      }
      // The customizer faces three independent checks: it must not be an interface, must be
      // public, and must be assignable to java.beans.Customizer. Every failing check adds its own
      // entry, so one class can produce up to three.
      Class custInterface = null;
      Class checkCustClass = descriptor.getCustomizerClass();
      if (checkCustClass != null)
      {
        String className = checkCustClass.getName();

        try {
          // The interface is loaded through the project's loader so that isAssignableFrom compares
          // Class objects from the same class-loading context as the bean's classes.
          custInterface = jotPackages.loadClass("java.beans.Customizer");
        } catch (Exception ex) {
          ex.printStackTrace(); }
        boolean accepted = true;
        if (checkCustClass.isInterface())
        {
          customizerEntries.add(new ResultItem(Strings.format(WizardStrings.getString(29), className),1));
          accepted = false;
        }
        if (!Modifier.isPublic(checkCustClass.getModifiers()))
        {
          customizerEntries.add(new ResultItem(Strings.format(WizardStrings.getString(36), className),1));
          accepted = false;
        }
        if (!custInterface.isAssignableFrom(checkCustClass))
        {
          customizerEntries.add(new ResultItem(Strings.format(WizardStrings.getString(133), className),1));
          setStatus(customizerStatusLabel, Strings.format(WizardStrings.getString(44),className),false);
          accepted = false;
        }
        if (accepted == true)
        {
          customizerEntries.add(new ResultItem(Strings.format(WizardStrings.getString(171), className),0));
          setStatus(customizerStatusLabel,Strings.format(WizardStrings.getString(171), className),true);
        }
        else
        {
          setStatus(customizerStatusLabel, Strings.format(WizardStrings.getString(44), className), false);
          result = false;
        }
      }
      else
      {
        // With no customizer declared, the check counts as passed.
        customizerEntries.add(new ResultItem(WizardStrings.getString(127), 0));
        setStatus(customizerStatusLabel, WizardStrings.getString(127),true);
      }
    }
    else
    {
      // Without a bean descriptor, only the placeholder entry is written, and the customizer
      // status is shown as passing.
      beanDescriptorEntries.add(new ResultItem(WizardStrings.getString(125), 0));
      setStatus(customizerStatusLabel, WizardStrings.getString(127),true);
    }

    return result;
  }

  /**
   * Depends on propertyEditors, which addProperties fills, so it must run after that method. An
   * empty list passes at once with a single entry. Otherwise each distinct editor class faces
   * three checks: not an interface, public, and assignable to java.beans.PropertyEditor. Any
   * single failure makes the result false.
   */
  private boolean checkPropertyEditors(Class targetClass)
  {
    boolean result = true;
    if (propertyEditors.size() == 0)
    {
      setStatus(editorCountLabel, WizardStrings.getString(132),true);
      editorEntries.add(new ResultItem(WizardStrings.getString(132), 0));
      return result;
    }
    StringBuffer msg = null;
    try
    {
      Class editorInterface = jotPackages.loadClass("java.beans.PropertyEditor");
      // Example: properties using editors E, E and F leave propertyEditors as [E, F], so two
      // classes are checked and a passing status reports the count 2.
      for (int s = 0; s < propertyEditors.size(); s++)
      {
        Class curEditor = (Class) propertyEditors.get(s);
        String curEditorClassName = curEditor.getName();
        boolean accepted = true;
        if (curEditor.isInterface())
        {
          editorEntries.add(new ResultItem(Strings.format(WizardStrings.getString(29), curEditorClassName),1));
          accepted = false;
        }
        if (!Modifier.isPublic(curEditor.getModifiers()))
        {
          editorEntries.add(new ResultItem(Strings.format(WizardStrings.getString(34), curEditorClassName),1));
          accepted = false;
        }
        if (!editorInterface.isAssignableFrom(curEditor))
        {
          editorEntries.add(new ResultItem(Strings.format(WizardStrings.getString(134), curEditorClassName),1));
          accepted = false;
        }
        if (accepted == true)
        {
          editorEntries.add(new ResultItem(Strings.format(WizardStrings.getString(172), curEditorClassName),0));
        }
        else
        {
          result = false;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (result)
    {
      setStatus(editorCountLabel, Strings.format(WizardStrings.getString(149), Integer.toString(propertyEditors.size())),true);
    }
    else
    {
      setStatus(editorCountLabel, WizardStrings.getString(147),false);
    }
    return result;
  }

  /**
   * Copies the event-set descriptors into a list and sorts it with EventSetComparator. Each set
   * then contributes a heading entry with its name, followed by one entry per listener method,
   * indented three spaces. The status label shows the number of sets; null info or zero sets shows
   * a failure status.
   */
  private boolean addEventSets(Class targetClass, BeanInfo info)
  {
    boolean result = true;
    EventSetDescriptor[] esdAry = null;
    ArrayList eVect = new ArrayList();
    if (info != null)
    {
      try
      {
        esdAry = info.getEventSetDescriptors();
        if (esdAry != null)
        {
          ArrayList esdList = new ArrayList();
          for (int t = 0; t < esdAry.length; t++)
          {
            esdList.add(esdAry[t]);
          }
          Collections.sort(esdList, new EventSetComparator());
          StringBuffer msg = null;
          for (int i = 0; i < esdList.size(); i++)
          {
            EventSetDescriptor esd = (EventSetDescriptor) esdList.get(i);
            String shortName = esd.getName();
            eventEntries.add(new ResultItem(shortName, 3));
            Method[] mAry = esd.getListenerMethods();
            for (int m = 0; m < mAry.length; m++)
            {
              eventEntries.add(new ResultItem("   " + mAry[m].getName(), 0));
            }
          }
        }
      }

      catch (Exception e)
      {
        // Only a ClassNotFoundException puts its message in the status; other exceptions are
        // dropped here.
        if (e instanceof ClassNotFoundException)
        {
          String m = e.getMessage();
          setStatus(eventCountLabel, WizardStrings.getString(35) + m, false);
        }
      }
    }
    if (esdAry != null && esdAry.length > 0)
    {
      setStatus(eventCountLabel, Strings.format(WizardStrings.getString(62), Integer.toString(esdAry.length)),true);
    }
    else
    {
      setStatus(eventCountLabel, WizardStrings.getString(129),false);
    }
    return result;
  }

  /**
   * Renders object arrays recursively in braces with a comma after every element, the last
   * included. For example, {"a", {"b"}} becomes {a,{b,},}, and anything else is appended through
   * its string form. Expects a non-null value.
   */
  static void appendValue(StringBuffer sb, Object value)
  {
    Class clsv = value.getClass();
    if (clsv.isArray())
    {
      int s = ( (Object[]) value).length;
      sb.append("{");
      for (int t = 0; t < s; t++)
      {
        appendValue(sb,  ( (Object[]) value)[t]);
        sb.append(",");
      }
      sb.append("}");
    }
    else
    {
      sb.append(value);
    }
  }

  /**
   * Works in two passes over the Introspector's property descriptors. The first pass records names
   * in descriptor order and collects each distinct property editor class. The second pass sorts
   * with PropertyComparator and adds one nine-column table row per property. A null descriptor
   * array shows a failure in both the property status and the main status line.
   */
  private boolean addProperties(Class targetClass, BeanInfo info)
  {
    boolean result = true;
    PropertyDescriptor[] pdAry = null;
    PropertyDescriptor pd;
    String propName;
    String propClass;
    Boolean isReadable, isWritable, isExpert, isHidden;
    Boolean isBound, isConstrained;

    StringBuffer msg = null;
    ArrayList pList = new ArrayList();

    try
    {
      targetClass.getMethods();
    }
    catch (SecurityException ex1)
    {
      ex1.printStackTrace();
    }

    if (info != null)
    {
      try
      {
        pdAry = info.getPropertyDescriptors();
      }
      catch (Exception e)
      {
        if (e instanceof ClassNotFoundException)
        {
          String m = e.getMessage();
          setStatus(editorCountLabel, WizardStrings.getString(35) + m, false);
        }
      }
    }
    if (pdAry != null)
    {
      boolean isSuccessful = true;
      ArrayList pdList = new ArrayList();
      for (int idx = 0; idx < pdAry.length; idx++)
      {
        propName = pdAry[idx].getName();
        propertyEntries.add(new ResultItem(propName, 0));
        pdList.add(pdAry[idx]);
        Class c = pdAry[idx].getPropertyEditorClass();

        if (c != null)
        {
          // contains uses equals, which for Class objects is identity, so each editor class is
          // recorded once however many properties share it.
          if (!propertyEditors.contains(c))
          {
            propertyEditors.add(c);
          }
        }
      }
      if (isSuccessful == true)
      {
        setStatus(propertyCountLabel, Strings.format(WizardStrings.getString(146), Integer.toString(pdAry.length)), true);
      }
      else
      {
        setStatus(propertyCountLabel, WizardStrings.getString(145), false);
      }
      Collections.sort(pdList, new PropertyComparator());
      for (int propIdx = 0; propIdx < pdList.size(); propIdx++)
      {
        pd = (PropertyDescriptor) pdList.get(propIdx);
        propName = pd.getName();
        String shortDesc = "";
        // Class.getName alone would give "[[I" for int[][], so array dimensions are unwrapped and
        // re-appended. For int[][], the loop counts ndim = 2, ends at int, and yields "int[][]". A
        // null type falls back to a fixed string table entry.
        Class pType = pd.getPropertyType();
        if (pType != null)
        {
          Class aryType = pType.getComponentType();
          int ndim = 0;
          while (aryType != null)
          {
            ndim++;
            pType = aryType;
            aryType = pType.getComponentType();
          }
          propClass = pType.getName();
          for (int s = 0; s < ndim; s++)
          {
            propClass += "[]";
          }
        }
        else
        {
          propClass = WizardStrings.getString(86);
        }
        Method mr = pd.getReadMethod();
        Method mw = pd.getWriteMethod();
        // Readable and writable mean only that the descriptor has a read or write method.
        isReadable = new Boolean(mr != null);
        isWritable = new Boolean(mw != null);
        isExpert = new Boolean(pd.isExpert());
        isHidden = new Boolean(pd.isHidden());
        isBound = new Boolean(pd.isBound());
        isConstrained = new Boolean(pd.isConstrained());
        // Attributes become "name=value" pairs joined by single spaces. For example, attributes a
        // = "x" and b = Integer[]{1, 2} give "a=x b={1,2,}".
        StringBuffer sbf = new StringBuffer();
        {
          boolean first = true;
          Object value;
          Enumeration names = pd.attributeNames();
          while (names.hasMoreElements())
          {
            String name = (String) names.nextElement();
            value = pd.getValue(name);
            if (first == true)
            {
              first = false;
            }
            else
            {
              sbf.append(" ");
            }
            sbf.append(name);
            sbf.append("=");
            appendValue(sbf,value);
          }
        }
        // The order of these nine values must match the nine column headers set in resetLabels and
        // the column count of PropertyTableModel.
        Vector nextRow = new Vector();
        nextRow.addElement(propName);
        nextRow.addElement(propClass);
        nextRow.addElement(isReadable);
        nextRow.addElement(isWritable);
        nextRow.addElement(isHidden);
        nextRow.addElement(isExpert);
        nextRow.addElement(isBound);
        nextRow.addElement(isConstrained);
        nextRow.addElement(sbf.toString());
        propertyTableModel.addRow(nextRow);
      }
    }
    else
    {
      setStatus(propertyCountLabel, WizardStrings.getString(130), false);
      statusLabel.setText(WizardStrings.getString(131));
    }
    return result;
  }

  /**
   * The BeanInfo name is the target's name plus "BeanInfo". When no such class was loaded, two
   * failure entries are added and false is returned without touching beanInfoStatusLabel, which
   * loadBean has already set. Otherwise the class must be public and not an interface. On a pass,
   * the four icons are copied from the introspected info.
   */
  private boolean checkBeanInfo(Class targetClass, Class biClass, BeanInfo info)
  {
    String targetClassName = targetClass.getName();
    String beanInfoClassName = targetClassName + "BeanInfo";
    boolean result = true;
    if (biClass == null)
    {
      beanInfoEntries.add(new ResultItem(Strings.format(WizardStrings.getString(34), beanInfoClassName),1));
      beanInfoEntries.add(new ResultItem(WizardStrings.getString(170),1));
      return false;
    }
    else
    {
      try
      {
        if (biClass.isInterface())
        {
          beanInfoEntries.add(new ResultItem(Strings.format(WizardStrings.getString(29), beanInfoClassName),1));
          result = false;
        }
        if (!Modifier.isPublic(biClass.getModifiers()))
        {
          beanInfoEntries.add(new ResultItem(Strings.format(WizardStrings.getString(36), beanInfoClassName),1));
          result = false;
        }
        else
        {
          beanInfoEntries.add(new ResultItem(Strings.format(WizardStrings.getString(37), beanInfoClassName),0));
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (result)
    {
      beanInfoEntries.add(new ResultItem(Strings.format(WizardStrings.getString(30), beanInfoClassName), 0));
      if (info != null)
      {
        icons[0] = info.getIcon(BeanInfo.ICON_COLOR_16x16);
        icons[1] = info.getIcon(BeanInfo.ICON_COLOR_32x32);
        icons[2] = info.getIcon(BeanInfo.ICON_MONO_16x16);
        icons[3] = info.getIcon(BeanInfo.ICON_MONO_32x32);
      }
    }
    else
    {
      setStatus(beanInfoStatusLabel, WizardStrings.getString(17), false);
    }
    return result;
  }

  /**
   * A bean class must not be an interface, must be public, and must have a public no-argument
   * constructor. getConstructor() throws NoSuchMethodException when none exists, which lands in
   * the catch below. For example, a public interface yields an interface failure, a public pass
   * and then a missing-constructor failure. On success, classStatusLabel keeps the text loadBean
   * set.
   */
  private boolean checkBeanClass(Class targetClass)
  {
    String className = targetClass.getName();
    boolean result = true;
    try
    {
      if (targetClass.isInterface())
      {
        resultEntries.add(new ResultItem(Strings.format(WizardStrings.getString(29), className),1));
        result = false;
      }

      if (!Modifier.isPublic(targetClass.getModifiers()))
      {
        resultEntries.add(new ResultItem(Strings.format(WizardStrings.getString(36), className),1));
        result = false;
      }
      else
      {
        resultEntries.add(new ResultItem(Strings.format(WizardStrings.getString(37), className),0));
      }
      if (targetClass.getConstructor() != null)
      {
        resultEntries.add(new ResultItem(WizardStrings.getString(47),0));
      }
    }
    catch (NoSuchMethodException ex)
    {
      resultEntries.add(new ResultItem(WizardStrings.getString(128),1));
      result = false;
    }
    catch (SecurityException ex)
    {
      ex.printStackTrace();
      result = false;
    }
    if (result)
    {
       resultEntries.add(new ResultItem(Strings.format(WizardStrings.getString(30), className),0));
    }
    else
    {
      setStatus(classStatusLabel, Strings.format(WizardStrings.getString(33), className),false);
    }
    return result;
  }

  /**
   * Instantiates the bean's "BeanInfo" companion through the target's own class loader; any
   * failure prints a trace and yields null.
   */
  private BeanInfo getBeanInfo(Class targetClass)
  {
    String targetClassName = targetClass.getName();

    BeanInfo biClass = null;
    String beanInfoClassName = targetClassName + "BeanInfo";
    try
    {
      biClass = (BeanInfo) Beans.instantiate(targetClass.getClassLoader(), beanInfoClassName);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return biClass;
  }

  /**
   * Order matters here. resetLabels clears the previous run, and the bean class must load or the
   * method returns before any check runs. The BeanInfo class is optional, and introspection may
   * leave info null. checkPropertyEditors follows addProperties, which collects the editors, and
   * buildResultList follows checkBeanClass, whose entries it extends. The details dialog is then
   * refreshed and Details enabled.
   */
  public void loadBean()
  {
    resetLabels();
    Class lclass = null;
    String beanInfoClazz = null;
    BeanInfo info = null;
    String className = classNameField.getText();
    if (className == null || className.length() == 0)
    {
      return;
    }
    beanInfoClazz = className + "BeanInfo";

    Class biClass = null;

    if (jotPackages instanceof JBPackages) {
      ( (JBPackages) jotPackages).checkClassLoader();
    }

    try
    {
      lclass = jotPackages.loadClass(className);
      setStatus(classStatusLabel, Strings.format(WizardStrings.getString(30), className), true);
      Class clz = lclass;
      // Walks up from the bean class, recording each class's directly declared interfaces and then
      // its superclass. For a class Foo extending javax.swing.JPanel, the superclasses recorded
      // are JPanel, JComponent, Container, Component and Object. The loop stops once it has added
      // Object, and the null check also ends it for classes with no superclass.
      while (!clz.getName().equals("java.lang.Object"))
      {
        Class[] iAry = clz.getInterfaces();
        for (int idx = 0; idx < iAry.length; idx++)
        {
          interfaces.add(new ResultItem("    " + iAry[idx].getName(), 0));
        }
        clz = clz.getSuperclass();
        if (clz == null)
        {
          break;
        }
        superclasses.add(new ResultItem("   " + clz.getName(), 0));
      }
    }
    catch( ClassNotFoundException e)
    {
      setStatus(classStatusLabel, Strings.format(WizardStrings.getString(34), className), false);
      statusLabel.setText(Strings.format(WizardStrings.getString(126), className));
      return;
    }
    try
    {
      // A missing BeanInfo class is not fatal: biClass stays null and checkBeanInfo reports it.
      biClass = jotPackages.loadClass(beanInfoClazz);
      setStatus(beanInfoStatusLabel, Strings.format(WizardStrings.getString(30), beanInfoClazz), true);
    }
    catch( ClassNotFoundException e)
    {
      setStatus(beanInfoStatusLabel, Strings.format(WizardStrings.getString(34), beanInfoClazz), false);
    }

    try
    {
      // If introspection fails, info stays null, and addProperties and addEventSets then report no
      // properties and no event sets.
      info = Introspector.getBeanInfo(lclass);
    }
    catch (IntrospectionException ex3)
    {
      ex3.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    checkBeanClass(lclass);
    checkBeanInfo(lclass, biClass, info);
    addProperties(lclass, info);
    addEventSets(lclass, info);
    checkPropertyEditors(lclass);
    addBeanDescriptor(lclass, info);
    buildResultList();
    statusLabel.setText(WizardStrings.getString(63));
    // Reuses one details dialog across loads and refreshes it each time with the loaded name;
    // Details becomes enabled only here, after a class has loaded.
    if (detailsDialog == null)
    {
      detailsDialog = new BeanDetailsDialog(ownerFrame, this);
    }
    detailsDialog.showBean(classNameField.getText());
    detailsButton.setEnabled(true);
  }

  /**
   * The top panel holds the class field, Browse, Load and the logo. The summary panel pairs a
   * title label (column 0) with a status label (column 1) in rows 0 to 5, and status labels get
   * weightx 1 so they take any extra width. Each mnemonic is the first character of its string, so
   * those strings must be non-empty.
   */
  private void buildLayout()
  {
    getContentPane().setLayout(new GridBagLayout());

    JPanel topPanel = new JPanel();
    topPanel.setBorder(BorderFactory.createTitledBorder(WizardStrings.getString(15)));
    topPanel.setLayout(new GridBagLayout());

    browseButton.setText(WizardStrings.getString(109));
    browseButton.setMnemonic(WizardStrings.getString(110).charAt(0));
    browseButton.addActionListener(this);

    loadButton.setText(WizardStrings.getString(64));
    loadButton.setMnemonic(WizardStrings.getString(65).charAt(0));
    loadButton.addActionListener(this);
    // Load starts disabled; updateLoadButton turns it on once the field holds a valid class name.
    loadButton.setEnabled(false);

    // Load the logo image
    java.awt.Image image = Images.getImage(getClass(), "BeanInsight.gif");
    imageLabel.setIcon(new ImageIcon(image));

    topPanel.add(nameLabel, new GridBagConstraints(0, 0, 2, 1, 0, 0
                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
    topPanel.add(classNameField, new GridBagConstraints(0, 1, 2, 1, 1, 0
                                                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
    topPanel.add(browseButton, new GridBagConstraints(0, 2, 1, 1, 0, 0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
    topPanel.add(loadButton, new GridBagConstraints(0, 3, 1, 1, 0, 0
                                                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
    // The logo sits in column 2 and spans all four rows of the top panel.
    topPanel.add(imageLabel, new GridBagConstraints(2, 0, 1, 4, 0, 0
                                                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

    // Create the "summary" panel
    JPanel summaryPanel = new JPanel();
    summaryPanel.setBorder(BorderFactory.createTitledBorder(WizardStrings.getString(155)));
    summaryPanel.setLayout(new GridBagLayout());

    detailsButton.setText(WizardStrings.getString(173));
    detailsButton.setMnemonic(WizardStrings.getString(174).charAt(0));
    detailsButton.addActionListener(this);

    summaryPanel.add(classTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
                                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
    summaryPanel.add(classStatusLabel, new GridBagConstraints(1, 0, 1, 1, 1, 0
                                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    summaryPanel.add(beanInfoTitleLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0
                                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
    summaryPanel.add(beanInfoStatusLabel, new GridBagConstraints(1, 1, 1, 1, 1, 0
                                                                 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    summaryPanel.add(propertyTitleLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0
                                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
    summaryPanel.add(propertyCountLabel, new GridBagConstraints(1, 2, 1, 1, 1, 0
                                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    summaryPanel.add(eventTitleLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0
                                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
    summaryPanel.add(eventCountLabel, new GridBagConstraints(1, 3, 1, 1, 1, 0
                                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    summaryPanel.add(editorTitleLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0
                                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
    summaryPanel.add(editorCountLabel, new GridBagConstraints(1, 4, 1, 1, 1, 0
                                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    summaryPanel.add(customizerTitleLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0
                                                                  , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
    summaryPanel.add(customizerStatusLabel, new GridBagConstraints(1, 5, 1, 1, 1, 0
                                                                   , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    summaryPanel.add(detailsButton, new GridBagConstraints(0, 6, 1, 1, 0, 0
                                                           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

    // Create the button strip
    ButtonStrip buttonStrip = new ButtonStrip(false);
    closeButton = buttonStrip.createButton(WizardStrings.getString(42),true);
    helpButton  = buttonStrip.createHelpButton(true);
    closeButton.addActionListener(this);
    helpButton.addActionListener(this);

    // Create and add top panel
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(topPanel, BorderLayout.NORTH);
    panel.add(summaryPanel, BorderLayout.CENTER);
    panel.add(statusLabel, BorderLayout.SOUTH);

    getContentPane().add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1
                                                       , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

    // Add the button strip
    getContentPane().add(buttonStrip, new GridBagConstraints(0, 1, 1, 1, 1, 0
                                                             , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

    // Mark load button as default button
    setDefaultButton(loadButton);
    setCancelButton(closeButton);
    setHelpButton (helpButton);
    addWindowListener(this);
  }

  /**
   * Clears the field, attaches the document listener, then fills the field with the first class
   * declared in the node's source. Because the listener is already attached, that setText also
   * updates the Load button. Any failure, such as a file with no classes, leaves the field empty
   * and Load disabled.
   */
  private void loadFromNode(FileNode node)
  {
    resetLabels();
    classNameField.setText("");
    classNameField.getDocument().addDocumentListener(this);

    try
    {
        JotSourceFile sourceNode = jotPackages.getSourceFile(node.getUrl());
        jotPackages.checkReread(sourceNode);
        classNameField.setText(sourceNode.getClasses()[0].getName());
        jotPackages.release(sourceNode);
    }
    catch( Exception e)
    {
      // ignore this silently
    }

  }

  /**
   * Restores each status label's text and normal color, since setStatus only ever turns labels
   * red. It replaces all entry lists and the property table rather than clearing them, so a model
   * obtained earlier keeps its old rows. It also empties the icons and disables Details until the
   * next successful load.
   */
  private void resetLabels()
  {
    statusLabel.setText(" ");
    classStatusLabel.setText("");
    classStatusLabel.setForeground(SystemColor.controlText);

    beanInfoStatusLabel.setText("");
    beanInfoStatusLabel.setForeground(SystemColor.controlText);

    propertyCountLabel.setText("");
    propertyCountLabel.setForeground(SystemColor.controlText);

    eventCountLabel.setText("");
    eventCountLabel.setForeground(SystemColor.controlText);

    editorCountLabel.setText("");
    editorCountLabel.setForeground(SystemColor.controlText);

    customizerStatusLabel.setText("");
    customizerStatusLabel.setForeground(SystemColor.controlText);


    resultEntries = new ArrayList();
    beanInfoEntries = new ArrayList();
    propertyEntries = new ArrayList();
    editorEntries = new ArrayList();
    eventEntries = new ArrayList();
    customizerEntries = new ArrayList();
    beanDescriptorEntries = new ArrayList();

    // A nine-column model with no rows; rows added by addProperties must have exactly this many
    // values, in header order.
    propertyTableModel = new PropertyTableModel(0, 9);
    Vector headers = new Vector();
    headers.addElement(WizardStrings.getString(112));
    headers.addElement(WizardStrings.getString(169));
    headers.addElement(WizardStrings.getString(152));
    headers.addElement(WizardStrings.getString(175));
    headers.addElement(WizardStrings.getString(79));
    headers.addElement(WizardStrings.getString(66));
    headers.addElement(WizardStrings.getString(26));
    headers.addElement(WizardStrings.getString(43));
    headers.addElement(WizardStrings.getString(9));

    propertyTableModel.setColumnIdentifiers(headers);
    superclasses = new ArrayList();
    interfaces = new ArrayList();
    propertyEditors = new ArrayList();  //editorClass objects

    icons = new Image[4];
    detailsButton.setEnabled(false);
  }

  /**
   * Runs when the dialog becomes displayable, which pack() in the constructor triggers. It selects
   * the preloaded class name and focuses the field, so typing replaces the name.
   */
  public void addNotify() {
    super.addNotify();
    classNameField.selectAll();
    classNameField.requestFocus();
  }

//
// Data members
//
JBProject          project;
/**
 * Loads every class this dialog inspects, and supplies the source file read in loadFromNode.
 */
JotPackages        jotPackages;
JTextField      classNameField;
JLabel          classStatusLabel;
JLabel          beanInfoStatusLabel;
JLabel          statusLabel;
JLabel          propertyCountLabel;
JLabel          customizerStatusLabel;
JLabel          editorCountLabel;
JLabel          eventCountLabel;
JLabel          imageLabel;
JLabel          nameLabel;
JLabel          classTitleLabel;
JLabel          beanInfoTitleLabel;
JLabel          propertyTitleLabel;
JLabel          eventTitleLabel;
JLabel          editorTitleLabel;
JLabel          customizerTitleLabel;
JButton         browseButton;
JButton         detailsButton;
JButton                loadButton;
JButton                closeButton;
JButton                helpButton;
/**
 * Created lazily by viewDetails or loadBean, and disposed and reset to null by closeDialog.
 */
BeanDetailsDialog      detailsDialog = null;
/**
 * Class-check entries, which buildResultList later extends with superclass and interface sections.
 */
ArrayList              resultEntries;
ArrayList              beanInfoEntries;
ArrayList              propertyEntries;
ArrayList              eventEntries;
ArrayList              editorEntries;
ArrayList              customizerEntries;
ArrayList              beanDescriptorEntries;
/**
 * Entries built by the hierarchy walk in loadBean, nearest superclass first, java.lang.Object
 * last.
 */
ArrayList              superclasses;
ArrayList              interfaces;
/**
 * Holds distinct Class objects of property editors, collected by addProperties and checked by
 * checkPropertyEditors.
 */
ArrayList              propertyEditors;
DefaultListModel resultModel;
DefaultTableModel propertyTableModel;
Image[]          	   icons;
private Frame ownerFrame;



}
