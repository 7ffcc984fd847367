/*
 * Provides a BESBuilder variant that handles only BASTargeting45 targets and supplies the 4.5
 * build property page. initOpenTool registers one instance with BuilderManager, but only when
 * enterprise features are enabled and the Borland app server is present.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.build.BuilderManager;

public class BAS45Builder extends BESBuilder
{
  protected BESBuildPropertyPage createBuildPropertyPage(Object target)
  {
    return new BAS45BuildPropertyPage(target);
  }

  protected boolean canTargetThisAppServer(AppServerTargeting target)
  {
    // instanceof also accepts subclasses of BASTargeting45.
    return target instanceof BASTargeting45;
  }

  public static void initOpenTool(byte major, byte minor)
  {
    // only register this builder if enterprise features are enabled and the Borland app server is present
    if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent())
    {
      BuilderManager.registerBuilder(new BAS45Builder());
    }
  }
}
