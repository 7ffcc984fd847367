/*
 * Modal dialog around a LinkageGridPanel in which the user pairs columns of master and detail
 * RelationshipItem sets. Each public constructor chains to the private one, which makes the
 * buttons and a placeholder grid, then installs the real grid panel and calls initDialog, which
 * lays out the content, packs and starts a one-shot timer that hands focus to the grid. OK closes
 * only when the grid validates and applies the detail values first; Cancel or any other close
 * leaves cancelled true. Callers read results through getRelationshipInfo and the RI getters
 * before calling shutdown.
 */
package com.borland.jbuilder.wizard.datamodeler.linkagedlg;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class LinkageDlg extends DefaultDialog
{
  GridBagLayout     gridLayout;
  JButton           helpButton;
  JButton           cancelButton;
  JButton           okButton;
  JPanel            contentPanel = new JPanel();
  ButtonStrip       buttonStrip;
  JPanel            buttonPanel;
  Timer             focusTimer;
  LinkageGridPanel  gridPanel;
  BorderLayout      contentLayout;
  /**
   * Starts true and is cleared only by a valid OK.
   */
  boolean           cancelled;


  /**
   * These setters only forward options to the grid panel and must be called before shutdown, which
   * nulls it.
   */
  public void setAllowPKOnlyLink(boolean value)
  {
    gridPanel.setAllowPKOnlyLink(value);
  }


  public void setAllowCircularRelations(boolean value)
  {
    gridPanel.setAllowCircularRelations(value);
  }


  public void setAllowManyToManyRelationships(boolean value)
  {
    gridPanel.setEnableManyToManyRelationships(value);
  }


  public void setEnableDirectionality(boolean value)
  {
    gridPanel.setEnableDirectionality(value);
  }


  public void setEnableQueryCheckBoxes(boolean value)
  {
    gridPanel.setEnableQueryCheckBoxes(value);
  }


  /**
   * The help topic depends on whether the grid offers directionality.
   */
  void showHelp(ActionEvent e)
  {
    if (gridPanel.isAllowSpecifyDirectionality())
    {
      JBuilderHelp.TOPIC_DLinkEntities.show(this);
    }
    else
    {
    // direction features are not offered, so show the query linking topic
      JBuilderHelp.TOPIC_DDataModelerLinkQueries.show(this);
    }
  }


  void onCancel(ActionEvent e)
  {
    cancelled = true;
    dispose();
  }


  /**
   * The detail RI values are written before cancelled is cleared and the dialog disposed; an
   * invalid grid keeps the dialog open.
   */
  void onOk(ActionEvent e)
  {
    if (gridPanel.validData())
    {
      applyDetailRI();
      cancelled = false;
      dispose();
    }
    else
    {
    // invalid link - stay open
      requestFocus();
    }
  }


  /**
   * Moves focus into the grid once the timer fires; the timer is also stopped here.
   */
  void onTimerFired(ActionEvent e)
  {
    focusTimer.stop();
    gridPanel.setInitialFocus();
  }


  void applyDetailRI()
  {
    gridPanel.setDetailRIValues();
  }


  /**
   * Wires the three buttons, puts the grid in the centre and the button strip at the bottom, and
   * registers the buttons with DefaultDialog as default, cancel and help; gridPanel must already
   * be the real panel, since this is where it is added.
   */
  void buildUi() throws Exception
  {
    contentPanel.setLayout(contentLayout);
    contentPanel.setMaximumSize(new Dimension(10000, 10000));
    contentPanel.setMinimumSize(new Dimension(10, 10));

    cancelButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          onCancel(e);
        }
      }
    );


    helpButton.setText(LinkageResources.getString(14));
    helpButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          showHelp(e);
        }
      }
    );

    okButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          onOk(e);
        }
      }
    );

    getContentPane().add(contentPanel);
    contentPanel.add(buttonStrip, BorderLayout.SOUTH);
    contentPanel.add(gridPanel, BorderLayout.CENTER);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
  }


  /**
   * Layout failures are printed and the dialog carries on; the 400 ms delay counts from
   * construction, not from when the dialog is shown.
   */
  void initDialog()
  {
    try
    {
      buildUi();
      this.pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    okButton.requestFocus();
    
    // hand the initial focus to the grid once the dialog is up
    focusTimer = new Timer(400, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onTimerFired(e);
      }
    });
    focusTimer.setRepeats(false);
    
    focusTimer.start();
  }


  /**
   * True when the grid's relationship info holds at least one column pair.
   */
  public boolean hasRelationships()
  {
    return getRelationshipInfo().hasRelationships();
  }


  public RelationshipInfo getRelationshipInfo()
  {
    return gridPanel.getRelationshipInfo();
  }


  public RelationshipItem getMasterRI()
  {
    return gridPanel.getMasterRI();
  }


  public RelationshipItem getDetailRI()
  {
    return gridPanel.getDetailRI();
  }


  public boolean notCancelled()
  {
    return !cancelled;
  }

  public boolean wasCancelled()
  {
    return cancelled;
  }

//------------------------------------------------------------------------------------------
//
//------------------------------------------------------------------------------------------

  public void shutdown()
  {

    // After this, every method that goes through gridPanel throws NullPointerException, so results
    // must be read first.
    contentPanel.removeAll();
      gridPanel.removeAll();
    buttonPanel.removeAll();
    buttonStrip.removeAll();

    contentPanel = null;
      gridPanel = null;
    buttonPanel = null;
    buttonStrip = null;
    okButton = null;
    cancelButton = null;
    helpButton = null;
    contentLayout = null;
    gridLayout = null;



    dispose();
  }


  /**
   * Short form: no owner, no immediate apply, directionality offered.
   */
  public LinkageDlg(RelationshipItem[] masterRISet, RelationshipItem[] detailRISet)
  {
    this((Frame)null, masterRISet, detailRISet, false, true);
  }


  public LinkageDlg(RelationshipItem[] masterRISet,
                    RelationshipItem[] detailRISet,
                    boolean            applyRelationship)
  {
  // convenience form
    this((Frame)null, masterRISet, detailRISet, applyRelationship, true);
  }


  /**
   * The real grid panel replaces the placeholder before initDialog adds it to the content pane;
   * with applyRelationship and both sets present, the detail RI values are applied at once.
   */
  public LinkageDlg(Frame owner, RelationshipItem[] masterRISet, RelationshipItem[] detailRISet,
                    boolean applyRelationship,
                    boolean allowSpecifyDirectionality)
  {
  // convenience form
    this(owner, "", true);
    gridPanel = new LinkageGridPanel(masterRISet, detailRISet, owner, allowSpecifyDirectionality);
    this.initDialog();

    if (applyRelationship &&
        detailRISet != null && masterRISet != null)
    {
      if (gridPanel != null)
      {
        applyDetailRI();
      }
    }
  }


  public LinkageDlg(RelationshipItem[] masterRISet, RelationshipItem[] detailRISet,
                    RelationshipItem masterRI, RelationshipItem detailRI,
                    boolean applyRelationship,
                    boolean allowSpecifyDirectionality)
  {
  // convenience form
    this( (Frame)null, masterRISet, detailRISet, masterRI, detailRI, applyRelationship, allowSpecifyDirectionality);
  }


  /**
   * Same flow as the constructor above, but the grid starts from the given masterRI and detailRI.
   */
  public LinkageDlg(Frame owner,
                    RelationshipItem[] masterRISet,
                    RelationshipItem[] detailRISet,
                    RelationshipItem masterRI, RelationshipItem detailRI,
                    boolean applyRelationship,
                    boolean allowSpecifyDirectionality)
  {
  // convenience form - run with pre-existing or -determined relationship info in masterRI/detailRI
    this(owner, "", true);
    gridPanel = new LinkageGridPanel(masterRISet, detailRISet, masterRI, detailRI, owner, allowSpecifyDirectionality);
    this.initDialog();

    if (applyRelationship &&
        detailRISet != null && masterRISet != null)
    {
      if (gridPanel != null)
      {
        applyDetailRI();
      }
    }
  }


  /**
   * These label getters expose the grid panel's labels so callers can change their text.
   */
  public JLabel getDetailLabel()
  {
    return gridPanel.detailLabel;
  }


  public JLabel getMasterLabel()
  {
    return gridPanel.masterLabel;
  }


  public JLabel getSpecifyLabel()
  {
    return gridPanel.infoLabel;
  }


  /**
   * Shared base: builds the buttons through ButtonStrip and a placeholder grid with a null
   * argument, which every public constructor replaces; it starts cancelled and falls back to the
   * resource title when the title is empty.
   */
  private LinkageDlg(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    gridPanel = new LinkageGridPanel(null);

    contentLayout = new BorderLayout();
    cancelled = true;
    buttonPanel = new JPanel();
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    gridLayout = new GridBagLayout();

    if (title.equals(""))
    {
      this.setTitle(LinkageResources.getString(16));
    }
  }


}
