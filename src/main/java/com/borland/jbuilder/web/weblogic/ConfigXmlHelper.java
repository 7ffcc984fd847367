/*
 * Temporarily rewrites a WebLogic domain's config.xml so a web app can run from it. prepare finds
 * and parses the file, saves its original ports and default web app in a Backup shared per file,
 * and rebuilds a dedicated "JBuilder_WebRun" Application element. Callers then add web apps, set
 * ports or the default app, and call write. cleanup releases the Backup; the last helper to
 * release a file rereads it, restores the saved values, removes the application and writes it back
 * on a background thread. The static map and the counts are changed only inside class-synchronized
 * methods.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigXmlHelper
{
	/**
	 * Holds the values a config file had before the first helper edited it, plus a count of the
	 * helpers currently using that file.
	 */
	protected static class Backup
	{
		protected Backup()
		{
			listenPort = 0;
			sslPort = 0;
			appName = null;
			serverName = null;
		}

		public String serverName;
		public String appName;
		public int sslPort;
		public int listenPort;
		/**
		 * Counts prepare calls not yet matched by cleanup; restoring happens when it drops to
		 * zero.
		 */
		public int semaphore = 0;
	}

	private Document document;

	private Element rootElement;
	private Element applicationElement;

	private Url domainDir;
	private Url configUrl;
	private Url webAppUrl;

	private WebLogic60Setup setup;

	/**
	 * Keyed by config file Url, so helpers on the same domain share a single Backup.
	 */
	private static Map backups = new HashMap();

	private static final String APP_NAME = "JBuilder_WebRun";
	private static final String CONFIG_FILE_NAME = "config.xml";

	public ConfigXmlHelper()
	{
	}

	/**
	 * Needs prepare first, for applicationElement, webAppUrl and setup. The URI is url's path
	 * relative to webAppUrl. When that comes back as ".", the URI points up one level instead: a
	 * url whose getName() is "shop" gets "../shop".
	 */
	public void addWebApp(String name, Url url)
	{
		Element webapp = document.createElement("WebAppComponent");
		applicationElement.appendChild(webapp);
		String uri = Url.URL_ENCODING.decode(webAppUrl.getRelativePath(url));
		if (".".equals(uri))
			uri = "../" + url.getName();

		webapp.setAttribute("Name", name);
		webapp.setAttribute("Targets", setup.getServerName());
		webapp.setAttribute("URI", uri);
	}

	/**
	 * Only the first Server element and the first WebServer under it are changed; if either is
	 * missing, nothing happens.
	 */
	public void setDefaultWebApp(String defaultWebApp, String server)
	{
		NodeList l0 = rootElement.getElementsByTagName("Server");
		if (l0.getLength() > 0)
		{
			NodeList l = ((Element)l0.item(0)).getElementsByTagName("WebServer");
			if (l.getLength() > 0)
			{
				Element e = (Element)l.item(0);
				e.setAttribute("DefaultWebApp", defaultWebApp);
				e.setAttribute("Name", server);
			}
		}
	}

	public void setDefaultWebApp(String defaultWebApp)
	{ setDefaultWebApp(defaultWebApp, setup.getServerName()); }

	/**
	 * Reads the attributes that setDefaultWebApp overwrites. If there is no Server or WebServer,
	 * the backup's name fields stay null.
	 */
	protected void getDefaultWebApp(Backup backup)
	{
		NodeList l0 = rootElement.getElementsByTagName("Server");
		if (l0.getLength() > 0)
		{
			NodeList l = ((Element)l0.item(0)).getElementsByTagName("WebServer");
			if (l.getLength() > 0)
			{
				Element e = (Element)l.item(0);
				backup.appName = e.getAttribute("DefaultWebApp");
				backup.serverName = e.getAttribute("Name");
				if (backup.appName == null)
					backup.appName = "DefaultWebApp_myserver";

				if (backup.serverName == null)
					backup.serverName = "myserver";
			}
		}
	}

	/**
	 * Reuses the first Application named JBuilder_WebRun by emptying it, or appends a new one.
	 * Either way it is marked deployed, with Path set to webAppUrl relative to the domain
	 * directory.
	 */
	protected void prepareApp()
	{
		NodeList appList = rootElement.getElementsByTagName("Application");
		boolean appFound = false;
		int i;
		for (i = 0; i < appList.getLength(); ++i)
		{
			applicationElement = (Element)appList.item(i);
			if (APP_NAME.equals(applicationElement.getAttribute("Name")))
			{
				appFound = true;
				break;
			}
		}

		if (appFound)
		{
			NodeList nodes = applicationElement.getChildNodes();
			// Removal goes from last to first because the child list is live and shrinks as nodes
			// are removed.
			for (i = nodes.getLength() - 1; i >= 0; --i)
				applicationElement.removeChild(nodes.item(i));
		} else
		{
			applicationElement = document.createElement("Application");
			applicationElement.setAttribute("Name", APP_NAME);
			rootElement.appendChild(applicationElement);
		}
		applicationElement.setAttribute("Deployed", String.valueOf(true));
		applicationElement.setAttribute("Path", Url.URL_ENCODING.decode(domainDir.
				getRelativePath(webAppUrl)));
	}

	/**
	 * Detaches the JBuilder_WebRun application from the root during the final restore.
	 */
	protected void removeApp()
	{
		NodeList appList = rootElement.getElementsByTagName("Application");
		for (int i = 0; i < appList.getLength(); ++i)
		{
			applicationElement = (Element)appList.item(i);
			if (APP_NAME.equals(applicationElement.getAttribute("Name")))
				rootElement.removeChild(applicationElement);
		}
	}

	/**
	 * Sets the plain port on the first Server and the SSL port on the first SSL element inside it,
	 * if there is one.
	 */
	public void setPorts(int listenPort, int sslPort)
	{
		NodeList l0 = rootElement.getElementsByTagName("Server");
		if (l0.getLength() > 0)
		{
			Element e0 = (Element)l0.item(0);
			e0.setAttribute("ListenPort", String.valueOf(listenPort));

			NodeList l = e0.getElementsByTagName("SSL");
			if (l.getLength() > 0)
			{
				Element e = (Element)l.item(0);
				e.setAttribute("ListenPort", String.valueOf(sslPort));
			}
		}
	}

	/**
	 * The SSL port is the next number up, so 8080 gives an SSL port of 8081.
	 */
	public void setPorts(int listenPort)
	{ setPorts(listenPort, listenPort + 1); }

	/**
	 * A missing or unparsable port falls back to 7001, for SSL as well. With no Server or no SSL
	 * element, the field keeps the constructor's 0.
	 */
	protected void getPorts(Backup backup)
	{
		NodeList l0 = rootElement.getElementsByTagName("Server");
		if (l0.getLength() > 0)
		{
			Element e0 = (Element)l0.item(0);
			try
			{
				backup.listenPort = Integer.parseInt(e0.getAttribute("ListenPort"));
			} catch (Exception e) {
				backup.listenPort = 7001;
			}

			NodeList l = e0.getElementsByTagName("SSL");
			if (l.getLength() > 0)
			{
				Element e = (Element)l.item(0);
				try
				{
					backup.sslPort = Integer.parseInt(e.getAttribute("ListenPort"));
				} catch (Exception e2) {
					backup.sslPort = 7001;
				}
			}
		}
	}

	/**
	 * Walks up through non-element ancestors and returns the nearest element, or null once it
	 * passes the document root.
	 */
	private Element getParentElement(Node node)
	{
		Node result = node;
		do
		{
			result = result.getParentNode();
		}while ((result != null) &&
				(result.getNodeType() != Node.ELEMENT_NODE));

		return (Element)result;
	}

	/**
	 * For example, with two helpers prepared on one file the count is 2: the first release drops
	 * it to 1 and returns, and the second drops it to 0 and restores. A helper whose file has no
	 * Backup returns at once. If rereading or editing throws, the trace is printed and nothing is
	 * written.
	 */
	private static synchronized void releaseBackup(final ConfigXmlHelper helper)
	{
		Backup backup = (Backup)backups.get(helper.configUrl);
		if (backup == null)
			return;
		--backup.semaphore;
		if (backup.semaphore > 0)
			return;
		backups.remove(helper.configUrl);
		if (VFS.exists(helper.configUrl))
		{
			try
			{
				helper.read();
				helper.setPorts(backup.listenPort, backup.sslPort);
				helper.setDefaultWebApp(backup.appName, backup.serverName);
				helper.removeApp();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// The file may still be locked by the server; retry the write a few times.
			new Thread(new Runnable()
			{
				public void run()
				{
					// The write is tried up to ten times, each after a 100 ms pause, and stops
					// after the first success. Failures are swallowed, so after ten of them the
					// file keeps the run's edits.
					for (int i = 0; i < 10; ++i)
					{
						try
						{
							Thread.sleep(100L);
						} catch (InterruptedException ex) {}
						try
						{
							helper.write();
							break;
						} catch (Exception ex) {}
					}
				}
			}
						, "WebLogic WebRun cleanup").start();
		}
	}

	public void cleanup()
	{ releaseBackup(this); }

	/**
	 * Overwrites configUrl with the current document, serialized with indentation.
	 */
	public void write() throws IOException
	{
		OutputStream os = VFS.getOutputStream(configUrl);
		OutputFormat of = new OutputFormat();
		of.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(os, of);
		serializer.serialize(document);
		os.close();
	}

	/**
	 * Replaces document and rootElement with a fresh parse; normalize merges adjacent text nodes.
	 */
	protected void read() throws IOException, SAXException
	{
		DOMParser p = new DOMParser();
		InputStream is = VFS.getInputStream(configUrl);
		p.parse(new InputSource(is));
		document = p.getDocument();
		rootElement = document.getDocumentElement();
		is.close();
		rootElement.normalize();
	}

	/**
	 * Only the first helper on a file records originals, taken from its freshly read document.
	 * Later helpers just raise the count, so the saved values stay those from before any run.
	 */
	private static synchronized void acquireBackup(ConfigXmlHelper helper)
	{
		Backup backup = (Backup)backups.get(helper.configUrl);
		if (backup == null)
		{
			backup = new Backup();
			backups.put(helper.configUrl, backup);

			helper.getPorts(backup);
			helper.getDefaultWebApp(backup);
		}
		++backup.semaphore;
	}

	/**
	 * Given root directory R and domain D, the file is R/config/D/config.xml. If it is absent,
	 * FileNotFoundException is thrown before anything is read or counted.
	 */
	public void prepare(WebLogic60Setup setup, Url webAppUrl) throws
			IOException, SAXException
	{
		this.setup = setup;
		domainDir = new Url("file", setup.getRootDirectory());
		configUrl = domainDir.getRelativeUrl("config/" + setup.getDomainName());
		configUrl = configUrl.getRelativeUrl(CONFIG_FILE_NAME);
		if (!VFS.exists(configUrl))
			throw new FileNotFoundException(configUrl.getFile());
		read();
		// This must come after read and before prepareApp, so the backup captures values the
		// helper has not yet edited.
		acquireBackup(this);
		// Set before prepareApp because the application's Path is computed from it.
		this.webAppUrl = webAppUrl;
		prepareApp();
	}
}
