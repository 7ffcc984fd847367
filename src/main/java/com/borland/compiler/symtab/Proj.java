/*
 * Holds per-compilation settings and tables on top of the predefined symbols: class and package
 * tables, source and class paths, output locations, encoding and switches. The constructor fills
 * in defaults (target "1.1", source "1.2", the current directory) and keeps the given ClassFile,
 * which Predef uses to load classes.
 */
package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.LocalConvert;

import java.io.File;

// project-wide things

public class Proj extends Predef {
	public ClassFile classfile;
	public Hashtable compiled;
	public Hashtable packages;
	public Hashtable classes;
	public String sourceVersion;

	public String target;

	public Name nativeOutdir;

	public Storage dir;
	public String extDirs;
	public String bootClassPath;
	public Storage[] sourcePath;
	public Storage[] classPath;
	public Name[] omitTags;
	public String encoding;

	/**
	 * Initialized only after the Predef constructor returns, so switches is still null while that
	 * constructor runs.
	 */
	public Switches switches  = new Switches();

	/**
	 * super() runs first and sets Proj.cur to this object before these defaults are assigned.
	 */
	public Proj(ClassFile theClassfile) {
		encoding = LocalConvert.getEncoding("default");
		bootClassPath = ClassFile.bootClassPath;
		extDirs = ClassFile.extDirs;

		dir = new PlainFile(new File("."));
		nativeOutdir = Name.fromString(".");

		target = "1.1";
		sourceVersion = "1.2";

		classes = new Hashtable();
		packages = new Hashtable();
		compiled = new Hashtable();
		classfile = theClassfile;
	}

	public static Proj cur; //keep a static reference to current project object
}
