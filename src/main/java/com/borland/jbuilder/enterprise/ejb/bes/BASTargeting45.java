/*
 * Keeps all BES 5.0 targeting behaviour for 4.5. initOpenTool registers an instance under the 4.5
 * name and version only when enterprise features are enabled.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.info.JBuilderInfo;

public class BASTargeting45 extends BESTargeting50
{
  public BASTargeting45()
  {
  }

  public static void initOpenTool(byte major, byte minor)
  {
    if (JBuilderInfo.isEnterpriseEnabled())
    {
      AppServer.registerTargeting(BorlandAppServer45.APP_SERVER_NAME, BorlandAppServer45.APP_SERVER_VERSION, new BASTargeting45());
    }
  }
}
