package com.borland.jbuilder;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.util.Strings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The splash shown while the IDE loads and on the first tab of the about dialog: the product, the
 * groups of licence lines (add-ons, licensee, term) and the copyright, light on dark blue. On the
 * about dialog the licence groups fade in a moment after it opens; any key shows them at once.
 */
public class JBuilderSplashPanel extends JPanel {
  private static final Color BACKGROUND = new Color(0, 0, 64);
  private static final Color FOREGROUND = new Color(160, 160, 245);

  private boolean about;
  private OverlayAnimator animator = new OverlayAnimator();
  private Timer showTimer;
  private ActionListener showGroups;

  public JBuilderSplashPanel(boolean about) {
    this.about = about;
    setBackground(BACKGROUND);
    setForeground(FOREGROUND);
    setPreferredSize(new Dimension(480, 300));
    TeamGroupList groupList = new TeamGroupList();
    if (about) {
      showGroups = new JBuilderSplashPanelShowGroupsListener(animator, groupList);
      // On the about dialog, showGroups runs once, 600 ms after construction.
      showTimer = new Timer(600, showGroups);
      showTimer.setRepeats(false);
      showTimer.start();
    }
    else {
      // On the splash, the groups are shown fully opaque from the start.
      animator.addOverlay(groupList, false);
    }
  }

  public void processKeyEvent(KeyEvent e) {
    // showTimer exists only on the about panel. A key press there runs showGroups at once with a
    // null event, then makes every overlay opaque.
    if (e.getID() == KeyEvent.KEY_PRESSED && showTimer != null) {
      showTimer.stop();
      showGroups.actionPerformed(null);
      animator.finish();
    }
    super.processKeyEvent(e);
  }

  public void removeNotify() {
    super.removeNotify();
    // Both timers are stopped when the panel is removed, so neither keeps firing for a panel that
    // is no longer shown.
    if (showTimer != null) {
      showTimer.stop();
    }
    animator.finish();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(getForeground());
    Font font = getFont();
    g.setFont(font.deriveFont(Font.BOLD, font.getSize2D() * 2));
    FontMetrics fm = g.getFontMetrics();
    g.drawString(JBuilderInfo.getDescription(), 24, 24 + fm.getAscent());
    // The groups begin at 40 plus the title's line height. TeamGroupList moves down one line
    // before drawing its first baseline.
    int top = 40 + fm.getHeight();

    g.setFont(font.deriveFont(font.getSize2D() - 2));
    fm = g.getFontMetrics();
    // The bottom text is laid out upward from 12 px above the bottom edge: the wrapped about lines
    // from last to first, then a 4 px gap, then message 100.
    int y = getHeight() - 12;
    if (about) {
      String[] lines = wrap(Messages.getString(104), fm, getWidth() - 48);
      for (int i = lines.length - 1; i >= 0; i--) {
        g.drawString(lines[i], 24, y - fm.getDescent());
        y -= fm.getHeight();
      }
      y -= 4;
    }
    g.drawString(Messages.getString(100), 24, y - fm.getDescent());

    g.setFont(font);
    animator.paintOverlays((Graphics2D)g, 24, top);
  }

  /**
   * Greedy wrap on single spaces. A word wider than width still gets a line of its own, and empty
   * text yields one empty line.
   */
  private static String[] wrap(String text, FontMetrics fm, int width) {
    ArrayList lines = new ArrayList();
    StringBuffer line = new StringBuffer();
    StringTokenizer words = new StringTokenizer(text, " ");
    while (words.hasMoreTokens()) {
      String word = words.nextToken();
      if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
        lines.add(line.toString());
        line.setLength(0);
      }
      if (line.length() > 0) {
        line.append(' ');
      }
      line.append(word);
    }
    lines.add(line.toString());
    return (String[])lines.toArray(new String[lines.size()]);
  }

  /**
   * The groups of licence lines: the add-ons, the licensee, the licence term. Each group's lines
   * are drawn one under the other, with a gap between groups.
   */
  static class TeamGroupList {
    private ArrayList groups = new ArrayList();

    TeamGroupList() {
      ArrayList addOns = new ArrayList();
      addOns.addAll(java.util.Arrays.asList(JBuilderInfo.getExtraDescriptions()));
      addOns.addAll(java.util.Arrays.asList(JBuilderInfo.getExpansionPackNames()));
      addGroup(addOns);

      ArrayList licensee = new ArrayList();
      if (JBuilderInfo.isLicensed() && JBuilderInfo.getUserName() != null) {
        licensee.add(Messages.getString(108));
        licensee.add(JBuilderInfo.getUserName());
        licensee.add(JBuilderInfo.getCompanyName());
      }
      addGroup(licensee);

      ArrayList term = new ArrayList();
      if (JBuilderInfo.isTermLicense() || JBuilderInfo.isTrial()) {
        int days = JBuilderInfo.getDaysLeft();
        // One day left has its own message. Zero or fewer days adds no line.
        if (days == 1) {
          term.add(Messages.getString(148));
        }
        else if (days > 1) {
          term.add(Strings.format(Messages.getString(147), Integer.toString(days)));
        }
      }
      addGroup(term);
    }

    private void addGroup(ArrayList lines) {
      ArrayList group = new ArrayList();
      for (int i = 0; i < lines.size(); i++) {
        // Null and empty lines are dropped, and a group left empty is not added, so it leaves no
        // gap.
        if (lines.get(i) != null && !"".equals(lines.get(i))) {
          group.add(lines.get(i));
        }
      }
      if (group.size() > 0) {
        groups.add(group);
      }
    }

    void paint(Graphics2D g, int x, int y) {
      FontMetrics fm = g.getFontMetrics();
      for (int i = 0; i < groups.size(); i++) {
        ArrayList lines = (ArrayList)groups.get(i);
        for (int j = 0; j < lines.size(); j++) {
          // y moves down before each line is drawn, so the y passed in is above the first
          // baseline. Groups are separated by half a line.
          y += fm.getHeight();
          g.drawString((String)lines.get(j), x, y);
        }
        y += fm.getHeight() / 2;
      }
    }
  }

  /**
   * Paints overlays over the splash, each at its own opacity; an overlay added with fading on
   * goes from transparent to opaque in ten steps.
   */
  class OverlayAnimator implements ActionListener {
    private ArrayList overlays = new ArrayList();
    private ArrayList alphas = new ArrayList();
    private Timer fadeTimer = new Timer(50, this);

    void addOverlay(TeamGroupList overlay, boolean fade) {
      // Adding the same overlay twice has no effect.
      if (overlays.contains(overlay)) {
        return;
      }
      overlays.add(overlay);
      // alphas stays parallel to overlays by index.
      alphas.add(new Float(fade ? 0.0f : 1.0f));
      if (fade) {
        fadeTimer.start();
      }
      repaint();
    }

    void finish() {
      fadeTimer.stop();
      for (int i = 0; i < alphas.size(); i++) {
        alphas.set(i, new Float(1.0f));
      }
      repaint();
    }

    public void actionPerformed(ActionEvent e) {
      boolean fading = false;
      for (int i = 0; i < alphas.size(); i++) {
        // Each 50 ms tick adds 0.1, capped at 1.0, so a fade from 0 takes about ten ticks, about
        // half a second.
        float alpha = Math.min(1.0f, ((Float)alphas.get(i)).floatValue() + 0.1f);
        alphas.set(i, new Float(alpha));
        fading |= alpha < 1.0f;
      }
      if (!fading) {
        fadeTimer.stop();
      }
      repaint();
    }

    void paintOverlays(Graphics2D g, int x, int y) {
      for (int i = 0; i < overlays.size(); i++) {
        // Each overlay paints on its own copy of the graphics, so its composite does not carry
        // over to the next overlay or to the caller.
        Graphics2D og = (Graphics2D)g.create();
        og.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((Float)alphas.get(i)).floatValue()));
        ((TeamGroupList)overlays.get(i)).paint(og, x, y);
        og.dispose();
      }
    }
  }
}
