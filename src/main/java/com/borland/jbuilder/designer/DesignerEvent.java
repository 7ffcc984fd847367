/*
 * Represents a designer event as one integer type code plus whatever payload its constructor
 * stored: a show flag, a component source with its designer, or a tool name. dispatch turns the
 * code into a call on the matching listener method, so a generic multicaster can deliver it.
 * Release codes call DesignerReleaseListener methods instead.
 */
package com.borland.jbuilder.designer;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.primetime.util.DispatchableEvent;

import java.util.EventListener;

public class DesignerEvent extends DispatchableEvent {
  private boolean show;
  private Designer designer;
  private CmtComponentSource component;
  private String toolName;
  private int eventType;
  public static final int RELEASED = 1009;
  public static final int RELEASING = 1008;
  public static final int CLOSED = 1007;
  public static final int CLOSING = 1006;
  public static final int COMMITED = 1005;
  public static final int SHOW = 1004;
  public static final int OPENED = 1003;
  public static final int OPENING = 1002;
  public static final int TOOL_SELECTED = 1001;

  @Override
  protected String paramString() {
    // Only OPENING, OPENED, SHOW and TOOL_SELECTED add their payload to the text; for example, an
    // event built with the boolean constructor and true yields "SHOW=true".
    switch (eventType) {
      case RELEASED:
        return "RELEASED";
      case RELEASING:
        return "RELEASING";
      case CLOSED:
        return "CLOSED";
      case CLOSING:
        return "CLOSING";
      case COMMITED:
        return "COMMITED";
      case OPENING:
        return "OPENING comp=" + component;
      case OPENED:
        return "OPENED comp=" + component + ",designer=" + designer;
      case SHOW:
        return "SHOW=" + show;
      case TOOL_SELECTED:
        return "TOOL_SELECTED tool=" + toolName;
    }
    return "<unknown id>";
  }

  public void dispatch(EventListener el) {
    DesignerListener l = (DesignerListener) el;

    // COMMITED and any code outside the constants match no case, so dispatch returns without
    // calling the listener.
    switch (eventType) {
      case OPENING:
        l.designerOpening(this);
        break;
      case OPENED:
        l.designerOpened(this);
        break;
      case SHOW:
        l.designerShow(this);
        break;
      case CLOSING:
        l.designerClosing(this);
        break;
      case CLOSED:
        l.designerClosed(this);
        break;
      case TOOL_SELECTED:
        l.designerToolSelected(this);
        break;
      case RELEASING:
        ( (DesignerReleaseListener) l).designerReleasing(this);
        break;
      case RELEASED:
        ( (DesignerReleaseListener) l).designerReleased(this);
        break;
    }
  }

  public boolean isReleaseEvent() {
    return eventType == RELEASING || eventType == RELEASED;
  }

  public boolean getShow() {
    return show;
  }

  public Designer getDesigner() {
    return designer;
  }

  public CmtComponentSource getComponent() {
    // Only the OPENING and OPENED constructors store a component; otherwise it is fetched once
    // from the source viewer and cached, which requires the source to be a DesignerViewer.
    if (component == null) {
      component = getContext().getComponentSource();
    }
    return component;
  }

  public String getToolName() {
    return toolName;
  }

  public DesignerViewer getContext() {
    return (DesignerViewer) getSource();
  }

  public DesignerEvent(Object source) {
    super(source);
    eventType = COMMITED;
  }

  /**
   * The code is stored unchecked, and an unknown value prints as "<unknown id>".
   */
  public DesignerEvent(Object source, int type) {
    super(source);
    eventType = type;
  }

  public DesignerEvent(Object source, boolean show) {
    super(source);
    eventType = SHOW;
    this.show = show;
  }

  public DesignerEvent(Object source, CmtComponentSource component, Designer designer) {
    super(source);
    eventType = OPENED;
    this.component = component;
    this.designer = designer;
  }

  public DesignerEvent(Object source, CmtComponentSource component) {
    super(source);
    eventType = OPENING;
    this.component = component;
  }

  public DesignerEvent(Object source, String toolName) {
    super(source);
    eventType = TOOL_SELECTED;
    this.toolName = toolName;
  }
}
