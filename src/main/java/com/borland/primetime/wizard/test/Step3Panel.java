/*
 * Builds the third step's panel: three buttons that ask the owning page's wizard host to set the
 * total step count to 1, 2 or 3, followed by a label. The page supplies itself during its own
 * field initialization. Each listener reaches the host through the page only when clicked, which
 * requires that activated has already run.
 */
package com.borland.primetime.wizard.test;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class Step3Panel extends JPanel {
  private final Step3Page owner;

  Step3Panel(Step3Page page, LayoutManager layout) {
    super(layout);
    this.owner = page;
    {
      AbstractButton j = new JButton("setTotalSteps(1)");
      j.addActionListener(new ActionListener() {
        private final Step3Panel owner;

        {
          // Captures the enclosing panel for use with getOwner inside actionPerformed.
          this.owner = Step3Panel.this;
        }

        public void actionPerformed(ActionEvent actionEvent) {
          // Resolves the host on each click rather than once, because activated may set it after
          // construction; this button asks for a total of 1 step.
          Step3Panel.getOwner(this.owner).wizardHost.setTotalSteps(1);
        }
      });

      this.add(j);
    }
    {
      AbstractButton j = new JButton("setTotalSteps(2)");
      j.addActionListener(new ActionListener() {
        private final Step3Panel owner;

        {
          this.owner = Step3Panel.this;
        }

        public void actionPerformed(ActionEvent actionEvent) {
          Step3Panel.getOwner(this.owner).wizardHost.setTotalSteps(2);
        }
      });

      this.add(j);
    }
    {
      AbstractButton j = new JButton("setTotalSteps(3)");
      j.addActionListener(new ActionListener() {
        private final Step3Panel owner;

        {
          this.owner = Step3Panel.this;
        }

        public void actionPerformed(ActionEvent actionEvent) {
          Step3Panel.getOwner(this.owner).wizardHost.setTotalSteps(3);
        }
      });

      this.add(j);
    }
    // Comes after the buttons in FlowLayout's left-to-right order.
    this.add(new JLabel("This is Step 3"));
  }

  // Gives the button listeners access to the page holding the wizard host.
  static Step3Page getOwner(Step3Panel step3Panel) {
    return step3Panel.owner;
  }
}
