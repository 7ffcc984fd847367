package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.corba.CORBAConfig;
import com.borland.jbuilder.ide.SetupPage;

/**
 * Callback contract for changes made on the server setup and CORBA configuration pages; each
 * method reports one kind of change, usually with old and new values.
 */
public interface BESSetupIntegrationListener {
  //notification of change in the CORBA SmartAgent port #
  void CORBASmartAgentPortChanged(int oldPort, int newPort);
  
  //notification of change in the selected configuration name
  void CORBAConfigurationSelectionChanged(String oldName, String newName);
  
  //notification of change of values in configuration tables
  void CORBAConfigurationModified(CORBAConfig modifiedConfig);
  
  //notification that the state of the integration setup page has changed
  void setupIntegrationChanged(SetupPage sp, boolean isConfigured);
}
