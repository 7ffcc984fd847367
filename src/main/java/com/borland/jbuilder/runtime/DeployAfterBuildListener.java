/*
 * Waits for a build to finish and then deploys the archives it was given. The browser, project,
 * deployables list and int index are stored at construction. When the build finishes, they are
 * handed to DeployRunner.deployApp on the Swing event thread. The static accessors let the
 * anonymous Runnable read the private fields through its captured outer instance.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

class DeployAfterBuildListener extends BuildAdapter {
	private final Browser browser;
	private final JBProject project;
	private final ArrayList list;
	private final int index;

	/**
	 * When a problem aborts the build, this listener unregisters itself from the process.
	 */
	public void buildProblem(BuildProcess process, Project project, Url url, boolean abort, String dir, int line, int col, String message) {
		if (abort) {
			process.removeBuildListener(this);
		}
	}

	public void buildFinish(BuildProcess process) {
		Runnable runnable = new Runnable() {
			// This is set by the instance initializer below to the listener that created the
			// Runnable.
			private final DeployAfterBuildListener outer;

			public void run() {
				DeployRunner.deployApp(DeployAfterBuildListener.getBrowser(outer), DeployAfterBuildListener.getProject(outer), DeployAfterBuildListener.getList(outer), DeployAfterBuildListener.getIndex(outer));
			}
			{
				outer = DeployAfterBuildListener.this;
			}
		};
		// invokeLater queues the deploy, so it runs on the event thread after buildFinish has
		// returned.
		SwingUtilities.invokeLater(runnable);
	}

	static int getIndex(DeployAfterBuildListener listener) {
		return listener.index;
	}

	static ArrayList getList(DeployAfterBuildListener listener) {
		return listener.list;
	}

	static JBProject getProject(DeployAfterBuildListener listener) {
		return listener.project;
	}

	static Browser getBrowser(DeployAfterBuildListener listener) {
		return listener.browser;
	}

	DeployAfterBuildListener(Browser browser, JBProject project, ArrayList list, int index) {
		this.browser = browser;
		this.project = project;
		this.list = list;
		this.index = index;
	}
}
