/*
 * Registers a Find Definition action in the editor's extra context-menu group. Its update step
 * turns the action off unless the base update left it enabled and the editor shows a Java source
 * file, a class file, or a JSP file with the enterprise edition on. Choosing the action prints the
 * event source to standard output.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FindDefinition {

	public static AbstractAction ACTION_FindDefinition = new JBuilderUpdateAction(2, ReferenceStrings.getString(1), ReferenceStrings.getString(3).charAt(0), ReferenceStrings.getString(2)) {
		public void actionPerformed(ActionEvent actionEvent) {
			System.out.println("Find Definition source:" + actionEvent.getSource());
		}
		public void update(Object context) {
			super.update(context);
			// super.update runs first, so its result gates the file-type test; for any context
			// that is not a TextView, the base class's state stands.
			if (isEnabled() && context instanceof TextView) {
				EditorPane editor = ((TextView)context).getEditor();
				FileNode node = NodeViewMap.getNode(editor);
				setEnabled((node instanceof JavaFileNode) || (node instanceof ClassFileNode) || (node instanceof JspFileNode && JBuilderInfo.isEnterpriseEnabled()));
			}
		}
	};

	public static void initOpenTool(byte major, byte minor) {
		// Open-tool entry point: it ignores the version bytes and only adds the action to the
		// group.
		TextView.GROUP_ExtraContext.add(ACTION_FindDefinition);
	}
}
