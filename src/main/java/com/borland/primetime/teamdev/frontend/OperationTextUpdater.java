package com.borland.primetime.teamdev.frontend;

/**
 * This class is used to update the operation-text of a progress window when run.
 */
class OperationTextUpdater implements Runnable {
  //// Beans
  private final ProgressWindow window;
  /**
   * Both fields are fixed at construction, so every run applies the same text.
   */
  private final String operationText;

  /**
   * Constructor.
   *
   * @param window the window to update.
   * @param operationText the operation-text to show.
   */
  OperationTextUpdater(ProgressWindow window, String operationText)
  {
    this.window = window;
    this.operationText = operationText;
  }

  ////// Implementation of Runnable
  public void run()
  {
    this.window.setOperationText(this.operationText);
    // The detail line is reset to resource string 176, so the previous operation's last output
    // line does not stay on screen.
    this.window.setText(ResTableStrings.lookup(176));
  }
}
