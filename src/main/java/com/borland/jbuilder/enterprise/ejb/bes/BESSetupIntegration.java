package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.corba.CORBAConfig;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.ide.SetupPage;

import java.util.ArrayList;
import java.util.Iterator;

public class BESSetupIntegration
{

	/**
	 * Every method that uses this list is synchronized on the class, so changes to the list cannot
	 * overlap with a notification running through it.
	 */
	private static ArrayList listeners = new ArrayList();

	/**
	*	Call to inform all registered BESSetupIntegrationListeners
	* that the SmartAgent (OSAgent) port changed.  Also causes the
	*	AppServerManager to save the changes
	*/
	public static synchronized void fireSmartAgentPortChanged(final int oldPort, final int newPort)
	{
		// Listeners run while the class lock is held. A listener that adds or removes itself
		// during the loop will trigger ConcurrentModificationException.
		Iterator li = listeners.iterator();
		while(li.hasNext())
		{
			BESSetupIntegrationListener l = (BESSetupIntegrationListener)li.next();
			l.CORBASmartAgentPortChanged(oldPort, newPort);
		}

		// The configuration is saved once, after every listener has been notified.
		AppServerManager.save();
	}

	/**
	*	Call to inform all registered BESSetupIntegrationListeners
	* that the active CORBA configuration was switched
	*/
	public static synchronized void fireCORBAConfigurationSelectionChanged(final String oldConfig, final String newConfig) 
	{
		Iterator li = listeners.iterator();
		while(li.hasNext())
		{
			BESSetupIntegrationListener l = (BESSetupIntegrationListener)li.next();
			l.CORBAConfigurationSelectionChanged(oldConfig, newConfig);
		}
	}

	/**
	*	Call to inform all registered BESSetupIntegrationListeners
	* that the specified CORBAConfig was modified. The CORBAConfig object
	* which was modified is also passed.
	*/
	public static synchronized void fireCORBAConfigurationModified(final CORBAConfig modifiedConfig)
	{
		Iterator li = listeners.iterator();
		while(li.hasNext())
		{
			BESSetupIntegrationListener l = (BESSetupIntegrationListener)li.next();
			l.CORBAConfigurationModified(modifiedConfig);
		}
	}

	/**
	* Call to inform all registered BESSetupIntegrationListeners 
	* that the state of BES Setup Integration changed
	*/
	public static synchronized void fireBESSetupIntegrated(SetupPage source, boolean install)
	{
		Iterator li = listeners.iterator();
		while(li.hasNext())
		{
			BESSetupIntegrationListener l = (BESSetupIntegrationListener)li.next();
			l.setupIntegrationChanged(source, install);
		}
	}

	/**
	*	Call to remove specified BESSetupIntegrationListener from the list
	*/
	public static synchronized void removeBESSetupIntegrationListener(BESSetupIntegrationListener l)
	{
		listeners.remove(l);
	}

	/**
	*	Call to add specified BESSetupIntegrationListener to the list
	*/
	public static synchronized void addBESSetupIntegrationListener(BESSetupIntegrationListener l)
	{
		listeners.add(l);
	}


}
