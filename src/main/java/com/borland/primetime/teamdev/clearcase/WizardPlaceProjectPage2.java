/*
 * Runs the ClearCase commands that create the VOB and then move the active JBuilder project into a
 * view of it, echoing progress into a read-only text area. activated queues a Runnable that writes
 * the comment to a file, runs mkvob and polls until it ends, then mounts the VOB. After a
 * successful mount, startView calls createView, which starts the view, saves and closes the
 * project, and copies it in through importToView. createView then opens the copy with makeProject,
 * copies the output and backup directories as plain files and clears the ClearCase file cache.
 * Input comes from the WizardState that page one filled through setValues.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class WizardPlaceProjectPage2 extends BasicWizardPage {

	private WizardPlaceProject project;

	JPanel panel;
	JScrollPane scrollPane;
	JTextArea outputArea;
	JLabel statusLabel;

	/**
	 * Static accessors used by the anonymous Runnable in activated.
	 */
	static WizardHost getHost(WizardPlaceProjectPage2 page) {
		return page.wizardHost;
	}

	static WizardPlaceProject getProject(WizardPlaceProjectPage2 page) {
		return page.project;
	}

	static void startView(WizardPlaceProjectPage2 page, String vobName, String viewName) {
		page.createView(vobName, viewName);
	}

	public WizardPlaceProjectPage2(WizardPlaceProject project) {
		statusLabel = new JLabel();
		outputArea = new JTextArea();
		scrollPane = new JScrollPane();
		panel = new JPanel();
		this.project = project;
		try {
			initialize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void initialize() throws Exception {
		setLargeIcon(WizardPlaceProject.largeIcon);
		setPageTitle(ClearCaseMessages.getMessage(96));
		setInstructions(ClearCaseMessages.getMessage(84));
		statusLabel.setText(ClearCaseMessages.getMessage(59));
		outputArea.setEditable(false);
		scrollPane.getViewport().add(outputArea);
		Insets allIns = new Insets(2, 2, 2, 2);
		panel.setLayout(new GridBagLayout());
		panel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, allIns, 0, 0));
		panel.add(scrollPane, new GridBagConstraints(0, 1, 4, 4, 1.0D, 1.0D, 17, 1, allIns, 0, 0));
		setLayout(new BorderLayout());
		add(panel, "Center");
	}

	/**
	 * Copies srcdir as a new subdirectory of dstdir with the same name, recursing for
	 * subdirectories. Copying an output directory "classes" into view path V gives V/classes. Each
	 * file is read in a single read into a buffer sized by available(). A failure on one file is
	 * printed and the loop moves on.
	 */
	private void copyDirectory(File srcdir, File dstdir) {
		dstdir = new File(dstdir, srcdir.getName());
		dstdir.mkdirs();
		File files[] = srcdir.listFiles();
		// listFiles gives null when srcdir is not a readable directory. The destination directory
		// has already been made at this point and stays empty.
		if (files == null)
			return;
		int nfiles = files.length;
		for (int i = 0; i < nfiles; i++)
			if (files[i].isDirectory())
				copyDirectory(files[i], dstdir);
			else
				try {
					File dstfile = new File(dstdir, files[i].getName());
					BufferedInputStream in = new BufferedInputStream(new FileInputStream(files[i]));
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstfile));
					int available = in.available();
					byte buffer[] = new byte[available];
					in.read(buffer);
					out.write(buffer);
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	/**
	 * Copies each directory only when the project defines it. Nothing copied here is made a
	 * ClearCase element.
	 */
	private void copyOutputDirs(JBProject p, File viewPath) {
		Url outPath = null;
		Url bakPath = null;
		File bak = null;
		File out = null;
		bakPath = p.getPaths().getBakPath();
		outPath = p.getPaths().getOutPath();
		if (bakPath != null)
			bak = bakPath.getFileObject();
		if (outPath != null)
			out = outPath.getFileObject();
		if (out != null)
			copyDirectory(out, viewPath);
		if (bak != null)
			copyDirectory(bak, viewPath);
	}

	/**
	 * Checks out the view directory without a comment so that new elements can be added to it. For
	 * each item it then either creates a directory element and recurses, or copies the file and
	 * runs mkelem on it. Anything thrown outside the per-file try, such as from the co or mkdir
	 * runs, ends the whole import and reaches createView's handler.
	 */
	private void importToView(JBProject p, File projDir, File viewDir) throws CCRunException {
		outputArea.append(Strings.format(ClearCaseMessages.getMessage(115), projDir.getPath()));
		File items[] = projDir.listFiles();
		CCRunner.setDirectory(viewDir);
		CCRunner.runAndWait("co", "-nc .", this);
		Url outPath = null;
		Url bakPath = null;
		File bak = null;
		File out = null;
		bakPath = p.getPaths().getBakPath();
		if (bakPath != null)
			bak = bakPath.getFileObject();
		outPath = p.getPaths().getOutPath();
		if (outPath != null)
			out = outPath.getFileObject();
		// The output and backup directories are matched by name alone, so a subdirectory with the
		// same name at any depth is also skipped.
		int nitems = items.length;
		for (int i = 0; i < nitems; i++) {
			File item = items[i];
			String name;
			if (item.isDirectory()) {
				// Subdirectories are imported unless the directory is the output or backup directory
				if ((out != null && item.getName().equals(out.getName())) || (bak != null && item.getName().equals(bak.getName())))
					continue;
				CCRunner.setDirectory(viewDir);
				CCRunner.runAndWait("mkdir", (new StringBuffer("-nc ")).append(String.valueOf(String.valueOf(item.getName()))).toString(), this);
				importToView(p, item, new File(viewDir, item.getName()));
				continue;
			}
			name = item.getName();
			// Files ending in "~" or ".jpx.local" are left out of the view.
			if (name.endsWith("~") || name.endsWith(".jpx.local"))
				continue;
			try {
				File element = new File(viewDir, item.getName());
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(item));
				BufferedOutputStream ot = new BufferedOutputStream(new FileOutputStream(element));
				byte buffer[] = new byte[in.available()];
				in.read(buffer);
				ot.write(buffer);
				in.close();
				ot.close();
				// mkelem runs in the element's own directory so the bare file name resolves.
				CCRunner.setDirectory(element.getParentFile());
				CCRunner.runAndWait("mkelem", (new StringBuffer("-c \"JBuilder imported project\" ")).append(String.valueOf(String.valueOf(element.getName()))).toString(), this);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

	}

	/**
	 * A non-zero exit from startview is reported and the project is left untouched. Otherwise the
	 * project is saved so that its files on disk are current before they are copied. It is closed
	 * before the import, and reopened at its old place if the import throws.
	 */
	private void createView(String vobName, String viewName) {
		CCRunner.runAndWait("startview", viewName, this);
		int status = CCRunner.getExitCode();
		if (status != 0) {
			outputArea.append(Strings.format(ClearCaseMessages.getMessage(105), viewName));
			return;
		}
		File viewPath = ClearCase.makeViewPath(vobName, viewName);
		Browser browser = Browser.getActiveBrowser();
		ProjectView pvw = browser.getProjectView();
		JBProject p = (JBProject)pvw.getActiveProject();
		Url url = null;
		try {
			p.save();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		File projDir = p.getProjectPath().getFileObject();
		// The new project file keeps the old file name but lives directly under the view path of
		// the VOB.
		url = new Url(new File(ClearCase.makeViewPath(vobName, viewName), p.getUrl().getName()));
		try {
			pvw.closeProject(p);
			importToView(p, projDir, viewPath);
		} catch (Exception e) {
			e.printStackTrace();
			// The project is opened again where it was, and the import is not reported as done.
			outputArea.append(ClearCaseMessages.getMessage(101));
			browser.doOpen(p.getUrl(), null, false);
			return;
		}
		// The order matters: the copied project is opened first, then the unversioned output and
		// backup directories are copied beside it. The cache is cleared last so that status read
		// before the import is not reused.
		CCaseOperations.makeProject(url, null, true, true);
		copyOutputDirs(p, viewPath);
		outputArea.append(ClearCaseMessages.getMessage(114));
		ClearCase.getFileCache().clear();
	}

	public void checkPage() throws VetoException {
		super.checkPage();
	}

	public void activated(WizardHost host) {
		// Back, Cancel and Finish stay disabled while the commands run. A failed mount enables
		// Back and Cancel again.
		getHost(this).setBackEnabled(false);
		getHost(this).setCancelEnabled(false);
		getHost(this).setFinishEnabled(false);
		// invokeLater lets the page appear first; the commands then run on the event thread, and
		// paintImmediately forces the first message to show while that thread is busy.
		Runnable r = new Runnable() {

			final WizardPlaceProjectPage2 page;

			{
				page = WizardPlaceProjectPage2.this;
			}

			public void run() {
				page.outputArea.setText(ClearCaseMessages.getMessage(150));
				page.outputArea.paintImmediately(page.outputArea.getBounds());
				com.borland.primetime.teamdev.clearcase.WizardPlaceProject.WizardState vals = WizardPlaceProjectPage2.getProject(page).getState();
				// The comment file is named comments.txt in the user's home directory. Any old
				// copy is deleted and rewritten, and the path is quoted when it contains a space
				// so that it stays one argument to mkvob.
				File file = new File(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(System.getProperties().getProperty("user.home"))))).append(File.separator).append("comments.txt"))));
				if (file.exists())
					file.delete();
				try {
					FileWriter out = new FileWriter(file);
					out.write(vals.comment);
					out.close();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
				String fileName = file.getAbsolutePath().trim();
				if (fileName.indexOf(' ') != -1)
					fileName = (new StringBuffer("\"")).append(fileName).append("\"").toString();
				// Passes the VOB tag, the comment file, the password and the storage path. The
				// returned handle is polled every 50 ms, and an interrupt only cuts one sleep
				// short.
				int proc = CCRunner.run("mkvob", Strings.format("-public -tag {0} -cfile {1} -password {2} {3}", vals.vobName, fileName, vals.pw, vals.path), page.outputArea, page.getWizardHost().getDialogParent());
				// Wait for mkvob to finish
				while (CCRunner.isAlive(proc)) {
					try {
						Thread.sleep(50L);
					}
					catch (InterruptedException interruptedexception) { }
				}
				page.outputArea.append(ClearCaseMessages.getMessage(120));
				CCRunner.runAndWait("mount", vals.vobName, page.getWizardHost().getDialogParent());
				// Finish is enabled after createView returns, and the mount failure dialog has no
				// icon type set.
				int status = CCRunner.getExitCode();
				if (status != 0) {
					JOptionPane.showMessageDialog(page.getWizardHost().getDialogParent(), Strings.format(ClearCaseMessages.getMessage(88), vals.vobName), ClearCaseMessages.getMessage(34), -1);
					getHost(WizardPlaceProjectPage2.this).setBackEnabled(true);
					getHost(WizardPlaceProjectPage2.this).setCancelEnabled(true);
					return;
				} else {
					WizardPlaceProjectPage2.startView(page, vals.vobName, vals.viewName);
					getHost(WizardPlaceProjectPage2.this).setFinishEnabled(true);
					return;
				}
			}
		};
		SwingUtilities.invokeLater(r);
	}

	public void deactivated() {
		super.deactivated();
	}
}
