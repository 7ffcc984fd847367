/*
 * Registers this class as the "Directory" lightweight node type when initOpenTool runs. The class
 * object is looked up once and cached in a static field, and a failed lookup becomes
 * NoClassDefFoundError.
 */
package com.borland.primetime.node;

public class DirectoryNode extends AbstractDirectoryNode {
	static Class directoryNodeClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public DirectoryNode(Project project, Node parent, String name)
			throws DuplicateNodeException {
		super(project, parent, name);
	}

	public static void initOpenTool(byte majorVersion, byte minorVersion) {
		LightweightNode.registerLightweightNodeClass("Directory",
				(directoryNodeClass == null) ? (directoryNodeClass = loadClass("com.borland.primetime.node.DirectoryNode"))
						: directoryNodeClass);
	}
}
