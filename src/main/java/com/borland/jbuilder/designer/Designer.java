package com.borland.jbuilder.designer;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtModelNode;

/**
 * Interface that Designers (model owners) must provide to use
 * the services of the DesignerManager.
 */
public interface Designer
{
  /**
   * open is notification that a model has been opened
   */
  void open(CmtComponentSource source,DesignerViewer viewer);

  /**
   * annotate allows you to place annotations (through a viewer)
   * on components prior to their rendering.
   */
  void annotate(CmtComponentSource source, CmtComponents components);

  /**
   * close is notification that a component source window (viewer)
   * has closed
   */
  void close(CmtComponentSource source, DesignerViewer viewer);

  /**
   * activate is notification that an active model has switched.
   */
  boolean activate(CmtComponentSource source,CmtModelNode node,
                   CmtModelNode subnode,DesignerViewer viewer);

  /**
   * what "default" model name does this designer provide
   */
  String getModelName();
}
