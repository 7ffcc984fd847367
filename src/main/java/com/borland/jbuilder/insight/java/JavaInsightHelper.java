/*
 * Answers code insight queries about one position in a Java source. It reads the text from a
 * storage, an editor document, a class stub or a JSP page translated to Java. It parses that text
 * with a tree factory that records what surrounds the cursor, then enters and attributes the tree.
 * It then finds the environment enclosing the cursor and reports members, call candidates or type
 * details to a JavaInsightHost. Positions are packed as (line << 10) + column throughout, and the
 * shared Proj.cur and the Report log are set up before each parse while holding a lock on the Proj
 * class object.
 */
package com.borland.jbuilder.insight.java;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Apply;
import com.borland.compiler.frontend.Attr;
import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.Case;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.Conditional;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.DoLoop;
import com.borland.compiler.frontend.Env;
import com.borland.compiler.frontend.Exec;
import com.borland.compiler.frontend.ForLoop;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.Labelled;
import com.borland.compiler.frontend.MakeAST;
import com.borland.compiler.frontend.NewClass;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.frontend.Self;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.frontend.Switch;
import com.borland.compiler.frontend.Synchronized;
import com.borland.compiler.frontend.TopLevel;
import com.borland.compiler.frontend.Try;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.frontend.WhileLoop;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.Position;
import com.borland.compiler.storage.ProgramError;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.node.html.HTMLParser;
import com.borland.jbuilder.node.html.JspCompiledPage;
import com.borland.jbuilder.node.java.JavaStructure;
import com.borland.jbuilder.node.java.JavaStructureError;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.util.DummyPrintStream;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * Parses and attributes a Java source to answer code insight queries
 * about a given position in it.
 */
public class JavaInsightHelper implements JavaInsightConstants, Constants {
	/**
	 * Compiler log that keeps only errors, each wrapped as a JavaStructureError built from its
	 * position and error info. Info, warnings and printed text are dropped, and both counts always
	 * report zero. setUpProj clears this log and installs it through Report.init before every
	 * parse, so getErrors reflects the most recent parse that ran through setUpProj.
	 */
	private class HelperLog implements Log {
		ArrayList errors = new ArrayList();
		
		public void printError(Storage src, int pos, ErrorInfo err) {
			JavaStructureError el = new JavaStructureError(pos,err);
			errors.add(el);
		}
		public void printInfo(Storage src, int pos, ErrorInfo err) {}
		public void printWarning(Storage src, int pos, ErrorInfo err) {}
		public void println(java.lang.String s) {}
		public void print(java.lang.String s) {}
		public int nerrors() { return 0; }
		public int nwarnings() { return 0; }
		public void clearLog() {
			errors.clear();
		}
		/**
		 * Returns null rather than an empty array when nothing was logged;
		 * reportStructurePaneErrors passes that result on to the structure pane unchanged.
		 */
		public JavaStructureError[] getErrors() {
			JavaStructureError[] data = null;
			if (errors.size() > 0) {
				data = new JavaStructureError[errors.size()];
				data = (JavaStructureError[])errors.toArray(data);
			}		
			return data;
		}
		
	}
	/**
	 * Tree factory for the main insight parse. As each node is built it compares the node's
	 * positions with cursorPos and writes into the outer helper's fields. It records the method
	 * and class around the cursor, a call spanning it (callAst) and the identifier, selection or
	 * declaration under it (targetAst).
	 */
	class ContextMarkingTreeFactory extends JavaInsightTreeFactory {
		/**
		 * Outer helper, through which this factory reaches the insight host and the scanner's
		 * current positions.
		 */
		private final JavaInsightHelper host;
		int cursorPos;
		
		ContextMarkingTreeFactory(int cursorPos) {
			super();
			host = JavaInsightHelper.this;
			this.cursorPos = cursorPos;
		}
		/**
		 * Reports the full name of every import to the insight host as soon as it is parsed.
		 */
		public Import newImport(int pos, IdRef ref) {
			Import t = super.newImport(pos, ref);
			host.host.addImport(ref.fullName().toString());
			return t;
		}
		public FunDef newFunDef(int pos, int mods, Ident ident, int anchor,
														AST restype, ASTS args, ASTS thrown, AST body) {
			FunDef t = super.newFunDef(pos, mods, ident, anchor, restype, args, thrown, body);
			// A method node is made only after its body, which is passed in here, so the first
			// method found whose header starts before the cursor and whose body ends after it is
			// the innermost one; envMethodName being non-null blocks any later, outer match.
			if (envMethodName == null && ident != null && ident.name != null &&
					body != null && pos < cursorPos && body.endpos > cursorPos) {
				envMethodName = ident.name.toString();
				envMethodStart = body.pos;
				envMethodEnd = body.endpos;
				// envParamTypes gets one type name per parameter, in order, and stays null when
				// args is null; the return type's name goes into envParamNames.
				if (args != null) {
					envParamTypes = new String[args.length];
					for (int i=0; i < args.length; i++) {
						VarDef param = (VarDef)args.elems[i];
						envParamTypes[i] = JavaInsightUtils.getName(param.dcltyp);
					}
				}
				if (restype != null) {
					envParamNames = JavaInsightUtils.getName(restype);
				}
			}
			return t;
		}
		public ClassDef newClassDef(int pos, Ident ident, int mods, AST parent,
														ASTS interfaces, Block body) {
			// Only the first class whose body contains the cursor is kept, which for the same
			// reason as methods is the innermost; its flat name is read from the last entry of
			// encl.
			if (envClassName == null && body != null && pos < cursorPos && body.endpos > cursorPos) {
				envClassName = encl.flatname(encl.numEncl()-1).toString();
			}
			return super.newClassDef(pos, ident, mods, parent, interfaces, body);
		}
		public void beginClassDef(int pos, Name name, boolean interfaceflag) {
			super.beginClassDef(pos, name, interfaceflag);
		}
		public NewClass newNewClass(int pos, AST encl, AST clazz, ASTS args, AST def) {
			return super.newNewClass(pos, encl, clazz, args, def);
		}
		public Apply newApply(int pos, AST f, ASTS args) {
			Apply a = super.newApply(pos, f, args);
			// A call is marked when it starts at or before the cursor and the scanner's last
			// position has reached or passed it, so the last such call built wins; prepareParse
			// later replaces callAst with the parser's own cursor node.
			if (pos <= cursorPos && host.scanner.lastBpos >= cursorPos) {
				callAst = a;
			}
			return a;
		}
		public Ident newIdent(int pos, Name name) {
			Ident i = super.newIdent(pos, name);
			// The cursor matches from the identifier's first character to just past its last: an
			// identifier of length 3 at column 10 matches a cursor at columns 10 through 13 on
			// that line.
			if (pos <= cursorPos && pos + name.len >= cursorPos) {
				targetAst = i;
			}
			return i;
		}
		public Self newSelf(int pos, int tag, AST clazz) {
			return super.newSelf(pos, tag, clazz);
		}
		public AST newSelfSelect(int opos, int tag, AST clazz, int npos) {
			AST t = super.newSelf(opos, tag, clazz);
			// When npos < cursor <= opos the this/super node is replaced by a selection of clazz
			// with the error name, marked as the target and flagged as a selection, so member
			// listing runs on clazz.
			if (npos < cursorPos && opos >= cursorPos) {
				host.host.setIsSelect(true);
				t = super.newSelect(opos, clazz, TreeParser.ERROR_NAME);
				targetAst = t;
			}
			return t;
		}
		public Select newSelect(int pos, AST selected, Name selector, int npos) {
			Select s = super.newSelect(pos, selected, selector);
			// npos is moved one past the given value, so the selection matches a cursor from just
			// after that position up to the scanner's bpos as it stands when this node is built.
			npos++;
			int bpos = host.scanner.bpos;
			if (npos <= cursorPos && bpos >= cursorPos) {
				host.host.setIsSelect(true);
				targetAst = s;
				// outside type info, a selection spanning lines is not treated as a type
				if ((this.host.operation != 8) && (npos >> 10) !=
								(bpos >> 10)) {
					this.isType = false;
				}
			}
			return s;
		}
		public VarDef newVarDef(int pos, Ident name, int npos, int mods, AST dcltyp, AST init) {
			VarDef v = super.newVarDef(pos, name, mods, dcltyp, init);
			// A null name gives length zero, though the test below then fails on name != null;
			// otherwise the declaration is the target when the cursor is on its name or right
			// after it.
			int nameLen = (name != null) ? name.name.len : 0;
			if (npos <= cursorPos && name != null &&
					npos + nameLen >= cursorPos) {
				targetAst = v;
			}
			return v;
		}
	}
	/**
	 * Base factory for every parse in this helper. It reports the package name to the host, and
	 * its overloads that take an extra name position simply drop that position and call the plain
	 * MakeAST methods. The subclasses override these overloads to use the position.
	 */
	class JavaInsightTreeFactory extends MakeAST {
		private final JavaInsightHelper host;
		JavaInsightTreeFactory() {
			host = JavaInsightHelper.this;
		}
		public com.borland.compiler.frontend.Package newPackage(int pos, IdRef name) {
			com.borland.compiler.frontend.Package t
															= super.newPackage(pos, name);
			// The host learns the package name as soon as the package clause is parsed.
			host.host.setPackage(name.fullName().toString());
			return t;
		}
		public AST newSelfSelect(int opos, int tag, AST clazz, int npos) {
			return super.newSelf(opos, tag, clazz);
		}
		public VarDef newVarDef(int pos, Ident name, int npos, int mods, AST dcltyp, AST init) {
			return super.newVarDef(pos, name, mods, dcltyp, init);
		}
		Select newSelect(int pos, AST selected, Name selector, int npos) {
			return super.newSelect(pos, selected, selector);
		}
	}
	/**
	 * Print stream that, between open and close, takes the place of System.out and System.err and
	 * appends everything written to the caller's StringBuffer. open must come before close,
	 * because close restores exactly the streams that open saved.
	 */
	private class PrintCatcher extends DummyPrintStream {
		PrintStream savedOut;
		PrintStream savedErr;
		StringBuffer buffer;
		
		public PrintCatcher(StringBuffer d){super(); buffer = d;}
		public void open() {
			try {
				savedOut = java.lang.System.out;
				savedErr = java.lang.System.err;
				java.lang.System.setOut(this);
				java.lang.System.setErr(this);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		public void close() {
			try {
				java.lang.System.setOut(savedOut);
				java.lang.System.setErr(savedErr);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
			
	   public void write(byte[] a, int off, int len) {
	   		// Bytes become text through the platform's default charset; the single-byte write
	   		// appends each value as one char.
	   		buffer.append(new String(a, off, len));
	   }
	   public void write(int b) {
	   		buffer.append((char)b);
	   }
	}
	/**
	 * Factory used by getMemberLocation, which tracks the current class name while parsing and
	 * looks for the member targetName declared in ownerClass. idPos is set on an exact match, and
	 * once set it stops all further matching. declPos is a fallback holding the last position of a
	 * same-named method or of a class definition built while currentClassName equals ownerClass.
	 */
	class DefinitionLocatingTreeFactory extends JavaInsightTreeFactory {
		
		private int declPos;
		private int idPos;
		private Name targetName;
		private String ownerClass;
		private String currentClassName;
		private String[] paramTypes;
		
		int getDeclPos() {
			return declPos;
		}
		int getIdPos() {
			return idPos;
		}
		
		DefinitionLocatingTreeFactory(String className, String memberName, String[] params) {
			// Names are compared by reference below (ident.name == targetName), not with equals.
			targetName = memberName != null ? Name.fromString(memberName) : null;
			paramTypes = params;
			// Both start at -1 as the not-found value; getMemberLocation returns idPos when set,
			// else declPos, so -1 means neither was found.
			idPos = -1;
			declPos = -1;
			ownerClass = className;
		}
		public ClassDef newClassDef(int pos, Ident name, int mods, AST parent,
				ASTS interfaces, Block body) {
			ClassDef t = super.newClassDef(pos, name, mods, parent, interfaces, body);
			if (currentClassName != null && ownerClass != null &&
					ownerClass.equals(currentClassName)) {
				declPos = pos;
			}
			// After each class definition, currentClassName is refreshed from encl's last entry,
			// or set to ??? when encl is empty.
			currentClassName = encl.numEncl() > 0 ? encl.flatname(encl.numEncl()-1).toString()
						: "???";
			return t;
		}
		public void beginClassDef(int pos, Name name, boolean interfaceflag) {
			super.beginClassDef(pos, name, interfaceflag);
			currentClassName = encl.numEncl() > 0 ? encl.flatname(encl.numEncl()-1).toString()
						: "???";
		}
		public FunDef newFunDef(int pos, int mods, Ident ident, int trailingDims,
													AST restyp, ASTS parameters, ASTS throwsClause, AST body) {
			FunDef t = super.newFunDef(pos, mods, ident, trailingDims, restyp, parameters,
					throwsClause, body);
			// Nothing more is recorded after an exact match or outside the owner class; ownerClass
			// must be non-null here since equals is called on it.
			if (idPos != -1 || !ownerClass.equals(currentClassName)) return t;
			if (ident != null && ident.name == targetName) {
				boolean match = true;
				declPos = pos;
				// With paramTypes given, the counts must agree and each expected type, cut to the
				// text after its last dot, must equal the declared type's name. For example,
				// java.lang.String matches a parameter declared as String. With null paramTypes,
				// the first same-named method matches.
				if (paramTypes != null) {
					if (paramTypes.length != parameters.length) match = false;
					else {
						for (int i=0; i < parameters.length; i++) {
							VarDef param = t.params[i];
							String typeName = paramTypes[i].substring(paramTypes[i].lastIndexOf('.')+1);
							if (!JavaInsightUtils.getName(param.dcltyp).equals(typeName)) {
								match = false;
								break;
							}
						}
					}	
				}
				if (match) {
					idPos = pos;
				}
			}
			return t;
		}
		public VarDef newVarDef(int pos, Ident name, int npos, int mods, AST dcltyp, AST init) {
			VarDef t = super.newVarDef(pos, name, mods, dcltyp, init);
			if (idPos != -1 || !ownerClass.equals(currentClassName)) return t;
			// Any variable declaration of that name in the owner class, field or local, takes
			// idPos on the first one seen.
			if (name != null && name.name == targetName) {
				idPos = pos;
			}
			return t;		
		}
	}
	// The following class is used to parse a source file, and fill in
	// parameter names in a method member definition
	class ParameterNamingTreeFactory extends JavaInsightTreeFactory {
		/**
		 * Flat name of the class most recently begun or finished; it is sent along with each
		 * matching method.
		 */
		private String className;
		private Name targetName;
		private final JavaInsightHelper host;
		
		ParameterNamingTreeFactory(String name) {
			super();
			host = JavaInsightHelper.this;
			targetName = Name.fromString(name);
		}
		public ClassDef newClassDef(int pos, Ident name, int mods, AST parent,
														ASTS interfaces, Block body) {
			ClassDef t = super.newClassDef(pos, name, mods, parent, interfaces, body);
			className = encl.numEncl() > 0 ? encl.flatname(encl.numEncl()-1).toString()
						: "???";
			return t;
		}
		public void beginClassDef(int pos, Name name, boolean interfaceflag) {
			super.beginClassDef(pos, name, interfaceflag);
			className = encl.flatname(encl.numEncl()-1).toString();
		}
		public FunDef newFunDef(int pos, int mods, Ident ident, int trailingDims,
													AST restyp, ASTS parameters, ASTS throwsClause, AST body) {
      		FunDef f = super.newFunDef(
      			pos, mods, ident, trailingDims, restyp, parameters, throwsClause, body);
			Name name = (ident != null) ? ident.name : null;
			// Every method named targetName is reported, whatever class it is in. refinedParms is
			// a two-row table: row 0 holds the parameter type names and row 1 the parameter names,
			// one column per parameter. The return type name is sent alongside it.
			if (name == targetName) {
				// we've tracked down our guy
				String[][] refinedParms = new String[2][parameters.length];
				for (int i=0; i < parameters.length; i++) {
					VarDef param = f.params[i];
					refinedParms[0][i] = JavaInsightUtils.getName(param.dcltyp);
					refinedParms[1][i] = param.name.toString();
				}
				host.host.fillParameterNames(name.toString(), JavaInsightUtils.getName(restyp), 
								refinedParms, className);
			}
			return f;
		}
	}
	/**
	 * Class object of Proj, loaded on first use in setUpProj and used as the lock around setting
	 * up the shared Proj.cur.
	 */
	static Class projClass;
	/**
	 * Error log for this helper's parses; reportStructurePaneErrors reads what the last parse
	 * logged.
	 */
	HelperLog log = new HelperLog();
	
	/**
	 * Name under which constructors appear in class members; it is used to collect constructor
	 * candidates for call info.
	 */
	private static final Name INIT_NAME = Name.fromString("<init>");
	private static final Name THIS_NAME = Name.fromString("this");
	private static final Name SUPER_NAME = Name.fromString("super");
	
	private static final String tfKey = "JavaInsightHelper:TF";
	private static final String itemKey = "JavaInsightHelper:Item";
	private static final String symbolKey = "JavaInsightHelper:Symbol";
	private static final String timingsKey = "JavaInsightHelper:Timings";
	private static final String classDefKey = "JavaInsightHelper:ClassDef";
	private static final String CLASS_NAME_KEY = "JavaInsightHelper";
	
	private Node node;
	private Storage storage;
	private JBProject project;
	/**
	 * readSource clears both buffers and then fills at most one. sourceBytes is filled from a
	 * storage, and sourceChars, with its offset and count, from an editor segment, class stub or
	 * JSP translation. Every parse path uses sourceChars when it is non-null.
	 */
	private byte[] sourceBytes;
  private char[] sourceChars;
  private int sourceCount;
  private int sourceOffset;
  private Proj proj;
  /**
   * Starts true, so the first invoke builds a new Proj; checkDirty sets it again whenever a path
   * has changed.
   */
  private boolean projectIsDirty = true;
  private String lastClassPath;
  private String lastSourcePath;
  private Storage[] classStorages;
  private Storage[] sourceStorages;
  private TopLevel topLevel;
  private int operation;
  private JavaInsightHost host;
  private TreeParser parser;
  private SourceBuffer scanner;
  
  /**
   * Pending character replacements from setScannerCharacters; prepareParse applies them to the
   * next scanner once and then clears them.
   */
  private int[] scannerPositions;
  private char[] scannerChars;
  
  private String lastJspSourcePath;
  private String lastJspClassPath;
  private Storage[] jspSourceStorages;
  private Storage[] jspClassStorages;
  
  private JspCompiledPage jspPage;
  /**
   * Cursor context filled in by ContextMarkingTreeFactory during the main parse; invoke then hands
   * the class, method range and parameter fields to the host.
   */
  private String envMethodName;
  private AST targetAst;
	private AST callAst;
  private int envMethodStart;
  private int envMethodEnd;
  private String envClassName;
  private String[] envParamTypes;
  private String envParamNames;
  
	/**Debugging stuff */
	static String describePositions(SourceBuffer s) {
		// Formats the scanner's four positions, each as [line,column] through posToString, for
		// debug output.
		return new StringBuffer()
			.append("S.bpos is ").append(posToString(s.bpos)).append(";\t") 
			.append("S.lastbpos is ").append(posToString(s.lastBpos)).append(";\t")
			.append("S.pos is ").append(posToString(s.pos)).append(";\t")
			.append("S.lastpos is ").append(posToString(s.lastPos)).toString();
	}
	/**
	 * Unpacks a packed position into the bits above 10 for the line and the low 10 bits for the
	 * column, so 3077 prints as [3,5]; -1 prints as [NOPOS].
	 */
	public static String posToString(int pos) {
		if (pos == -1) { return "[NOPOS]"; }
		return new StringBuffer().append("[").append(pos >> 10).append(",")
								.append(pos & 0x03FF).append("]").toString();
	}
	public static String astRange(com.borland.compiler.frontend.AST t) {
		if (t == null) {
			return "null";
		} else {
			// Same unpacking for a node's start and end, e.g. [3,5-4,0]; a null node gives the
			// text null.
			return new StringBuffer().append("[").append(t.pos >> 10).append(",")
								.append(t.pos & 0x03FF).append("-").append(t.endpos >> 10).append(",")
								.append(t.endpos & 0x03FF).append("]").toString();
		}
	}
	private String placeholderName(com.borland.compiler.frontend.AST owner, String proposal) {
		return "";
	}
	/** Hands the errors logged by the last parse to the structure pane of the given editor */
	public void reportStructurePaneErrors(EditorPane pane) {
		// Nothing is added when the pane has no viewer or its structure is not a JavaStructure;
		// the log's array, null when empty, is handed over as is.
		AbstractTextNodeViewer viewer = NodeViewMap.getNodeViewer(pane);
		if (viewer != null) {
			TextStructure structure = viewer.getStructure(NodeViewMap.getNode(pane));
			if (structure != null && structure instanceof JavaStructure) {
				((JavaStructure)structure).addCodeInsightErrors(log.getErrors());
			}
		}
	}
	/* Functions for restoring the scope environment for code complete */
	
	/** leaveScopes leaves all scopes currently entered without exiting the contents */
	private static void leaveScopes(Scope theScope) {
		// Leaves scopes from the innermost outward, stopping at the first scope whose parent uses
		// a different hashtable.
		if (isNestedScope(theScope)) {
			theScope.leave();
			leaveScopes(theScope.next);
		}
	}
	/** restoreScopes re-enters all scopes back to the root */
	private static void restoreScopes(Scope theScope) {
		if (isNestedScope(theScope)) {
			// Recurses to the outermost shared scope first, so scopes are restored in the reverse
			// of the order leaveScopes left them.
			restoreScopes(theScope.next);
			theScope.restore();
		}
	}
	/** tests if a parent scope shares the same hashtable */
	private static boolean isNestedScope(Scope theScope) {
		return theScope != null && theScope.next != null &&
						theScope.hashtable == theScope.next.hashtable;
	}
	private Env findEnvInArray(AST[] arr, Env env, int pos) {
		for (int i=0; i < arr.length; i++) {
			// Descends into the first element whose range contains pos, inclusive at both ends;
			// when none does, env is returned unchanged, so a cursor between two statements
			// resolves to the enclosing block's env.
			if (arr[i].pos <= pos && arr[i].endpos >= pos) {
				return findEnvAt(arr[i], env, pos); 
			}
		}
		return env;
	}
	/** Traverse a syntax tree, returning the environment enclosing the given position */
	private Env findEnvAt(AST t, Env env, int pos) {
		AST arg;
		int i;
		
		// A node starting after pos cannot enclose it, so the env reached so far is the answer.
		if (t.pos > pos) {
			return env;
		}
		// Each case descends into the child that can hold pos, switching to the node's own
		// localEnv or forEnv where it has one. Tags not listed end the descent at the current env.
		switch (t.tag) {
		case 4:
		case 28:
			Conditional cond = (Conditional)t;
			// The else part is chosen only when it exists and starts at or before pos; otherwise
			// the then part is searched.
			return (cond.elsepart == null || cond.elsepart.pos > pos) ? 
					findEnvAt(cond.thenpart, env, pos) : 
					findEnvAt(cond.elsepart, env, pos);
		case 7:
			NewClass newclass = (NewClass)t;
			// The def part is entered only when it starts at or before pos, so a cursor in the
			// constructor arguments stays at env.
			if (newclass.def != null && newclass.def.pos <= pos) {
				return findEnvAt(newclass.def,env,pos);
			}
			return env;
		case 5:
			// This tag breaks out to the call handling after the switch, which casts t to Apply.
			break;
		case 20:
			Synchronized sync = (Synchronized)t;
			return findEnvAt(sync.body, env, pos);
		case 29:
			TopLevel top = (TopLevel)t;
			return findEnvInArray(top.defs, env, pos);
		case 27:
			AST expr = ((Exec)t).expr;
			// For an expression statement that is a call, t becomes the call and control goes to
			// the argument search after the switch; other expressions are searched directly.
			if (expr instanceof Apply) {
				Apply apply = (Apply)expr;
				AST fun = apply.fn;
				if (fun != null && fun instanceof Select) {
					Select sel = (Select)fun;
					arg = sel.struc;
				}
				t = expr;
				break;
			} else {
				return findEnvAt(expr, env, pos);
			}
		case 17:
			Block block = (Block)t;
			// Statements are searched under the block's localEnv, or under the outer env when the
			// block has none.
			return findEnvInArray(block.stats, 
									block.localEnv == null ? env : block.localEnv, pos);
		case 65:
		case 66:
			FunDef fundef = (FunDef)t;
			return findEnvAt(fundef.body, fundef.localEnv == null ? env : fundef.localEnv, pos);
		case 16:
			ClassDef clazz = (ClassDef)t;
			return findEnvAt(clazz.body, clazz.localEnv == null ? env : clazz.localEnv, pos);
		case 15:
			Labelled labelled = (Labelled)t;
			return findEnvAt(labelled.stat, env, pos);
		case 18:
			Try trytry = (Try)t;
			// The finally part is tried first, then the catch clauses once the first catch starts
			// at or before pos, then the body, so the latest-starting part before pos is chosen.
			if (trytry.finalizer != null && trytry.finalizer.pos <= pos) {
				return findEnvAt(trytry.finalizer, env, pos);
			}
			if (trytry.catchers.length > 0 && trytry.catchers[0].pos <= pos) {
				return findEnvInArray(trytry.catchers, env, pos);
			}
			return findEnvAt(trytry.body, env, pos);
		case 19:
			Case cased = (Case)t;
			return findEnvInArray(cased.stats, env, pos);
		case 21:
			Switch swit = (Switch)t;
			return findEnvInArray(swit.cases, env, pos);
		case 12:
			ForLoop floop = (ForLoop)t;
			// A cursor in the loop header also yields forEnv, because the body's start check
			// returns the env it was given.
			return findEnvAt(floop.body, (floop.forEnv == null ? env : floop.forEnv), pos);
		case 9:
			DoLoop dloop = (DoLoop)t;
			return findEnvAt(dloop.body, env, pos);
		case 11:
			WhileLoop wloop = (WhileLoop)t;
			return findEnvAt(wloop.body, env, pos);
		default:
			return env;
		}
		// a call: descend into the last argument starting before the position
		Apply apply = (Apply)t;
		if (apply.args != null) {
			AST[] args = apply.args;
			// The empty loop walks back from the last argument. For arguments starting at columns
			// 4, 9 and 15 and a cursor at column 12, it stops at index 1. If every argument starts
			// after pos, env is returned; with null args the callee expression is searched
			// instead.
			for (i=args.length-1; i>=0 && args[i].pos > pos; i--) {
			}
			if (i >= 0) {
				arg = args[i];
			} else {
				return env;
			}
		} else {
			arg = apply.fn;
		}
		return findEnvAt(arg, env, pos);
	}
	private Env envAtPosition(int pos) {
		Env result;
		com.borland.compiler.frontend.AST envAST = topLevel;
		try {
			// The search starts at the whole compilation unit with its env; any exception while
			// walking a partly attributed tree gives null.
			result = findEnvAt(envAST, topLevel.env, pos);
		} catch (Throwable t) {
			result = null;
		}
		return result;
	}
	/** Prepare a table listing the members of a given scope */
	private void collectScopeMembers(Env env, int pos, boolean isInitializer) {
		Scope scope;
		ClassObj enclClass;
		try {
			scope = env.scope;
			do {
				// Every entry of each scope in the chain is offered first, judged against env's
				// class. Then each enclosing env's class contributes its members through
				// collectClassMembers. A ProgramError ends collection but keeps what was already
				// added.
				for (ScopeEntry e = scope.elements(); e != null; e = e.sibling) {
					considerMember(e.obj, (ClassObj)env.enclClass.obj, env, pos, env.isStatic, isInitializer, false);
				}
				scope = scope.next;
			} while (scope != null);
			do {
				if (env.enclClass != null && (enclClass = (ClassObj)env.enclClass.obj) != null) {
					collectClassMembers(env, enclClass, pos, env.isStatic, null, isInitializer, false);
				}
				env = env.outer;
			} while (env != null);
		} catch (ProgramError pe) {
		}
		
	}
	/** Prepare a table listing the members of a certain class */
	private void collectClassMembers(Env env, ClassObj classObj, int pos, boolean isStatic, Name matchName, boolean isInitializer, boolean includePrivate) {
		// A null class adds nothing.
		if (classObj == null) return;
		// A class whose type tag passes this test and that has locals is walked directly. The walk
		// covers every scope chained after locals and then, recursively, each interface.
		// matchName, when given, limits it to members with exactly that name.
		if (((classObj.typ().tag() >= 11) || (classObj.typ().tag() == 13)) && classObj.locals != null) {
			ScopeEntry e;
			Obj member;
			int count = 0;
			int hits = 0;
			
			for (Scope currentScope = classObj.locals; 
										currentScope != null; 
										currentScope = currentScope.next) {
				for (e = currentScope.elements(); e != null; e = e.sibling) {
					if (matchName == null || e.obj.name == matchName) {
						if (considerMember(e.obj, classObj, env, pos, 
										   isStatic, isInitializer, includePrivate)) {
							hits++;
						}
					}
				}
			}
			// Recurse interfaces
			if (classObj.interfaces != null) {
				for (int i = 0; i < classObj.interfaces.length; i++) {
					collectClassMembers(env, classObj.interfaces[i], pos, isStatic, matchName, isInitializer, includePrivate);
				}
			}
		} else 	if (classObj.kind == 1) {
			// the name may stand for a variable: list the members of its type
			if (env.scope != null && envClassName != null) {
				// The scope chain is restored only for the findVar lookup and left again
				// afterwards. This runs only once envClassName is set, that is, when the cursor
				// lies inside a class body.
				env.scope.restore();
				Obj v = Attr.findVar(env, classObj.name, pos);
				if (v != null && v.typ != null) {
					if (v.typ.obj != null) {
						// The variable's class is completed before its members are read, then
						// collected with the same filters.
						v.typ.obj.complete(pos);
					}
					collectClassMembers(env, v.typ.obj, pos, isStatic, matchName, isInitializer, includePrivate);
				}
				env.scope.leave();
			}
		}
			
	}
	/** Prepare a table listing methods for a symbol name */
	private void collectMethodsNamed(Env env, int pos, Name tabName) {
		int count = 0;
		try {
			// Walks env outward and, in each enclosing class, follows the shadowed chain of
			// entries for tabName. Each function-typed entry is added, so overloads and same-named
			// methods of outer classes are all listed. A ProgramError stops the walk silently.
			for (; env != null; env = env.outer) {
					if (env.enclClass != null && env.enclClass.obj != null) {
						ScopeEntry def;
						ClassObj classObj = (ClassObj)env.enclClass.obj;
						// look to see if this an object is overridden with the same name
						
						for (def = classObj.locals.lookup(tabName); def != null; def = def.shadowed) {
							Obj m = def.obj;
							if (m == null) continue;
							if (m.typ instanceof FunTyp) {
								if (m.name != null && m.name == tabName) {
									addElement(m, classObj, env, pos);
									count++;
								}
							}
						}
					}
				}
		} catch (ProgramError pe) {}
	}			
	/** Adds a member to the host's element list */
	private void addElement(Obj obj, ClassObj classObj, Env env, int pos) {
		// The element type sent to the host is 4 by default, 8 for functions, 32 or 16 for classes
		// depending on kind, and 1 for locals. A function's info text is its result type name;
		// other members send their kind name.
		int type = 4;
		String key = obj.name.toString();
		String info = JavaInsightUtils.getKindName(obj);
		String[][] params = null;
		String template = "";
		
		if (obj.typ instanceof FunTyp) {
			type = 8;
			FunTyp funtyp = (FunTyp)obj.typ;
			
			new StringBuffer(16);
			params = JavaInsightUtils.describeParams(funtyp.argtyps);
			info = JavaInsightUtils.getTypeName(funtyp.restyp);
		} else if (obj instanceof ClassObj) {
			type = (obj.kind == 1 ? 32 : 16);
		} else if (obj.isLocal()) {
			type = 1;
		}
		// A non-local member counts as inherited when its owner is not the class being listed; the
		// owner's flat name is sent as null when it is unknown.
		boolean inherited = !obj.isLocal() && obj.owner != classObj;
		this.host.addElement(type, key, info, params,
							 obj.owner != null && obj.owner.flatName() != null ? obj.owner.flatName().toString(): null,
							 inherited, obj.modifiers);
	}
	boolean isDeprecated(Obj memberObj) {
		// isCandidate drops any member with this bit set.
		return ((memberObj.modifiers & 0x40000) != 0);	
	}
	boolean isVisibleMember(Obj obj) {
		// True for kind-2 objects, for members whose owner is not kind 2, or when bit 8 is set on
		// the owner or on the member; isCandidate applies it only in a static context.
		return obj.kind == 2 || obj.owner.kind != 2 || 
					(obj.owner.modifiers & 8) != 0 ||
					(obj.modifiers & 8) != 0;
	}
	/** Adds the member to the element list if it is a candidate; returns whether it was added */
	private boolean considerMember(Obj obj, ClassObj classObj, Env env, int pos, boolean isStatic, boolean isInitializer, boolean includePrivate) {
	
		if (isCandidate(obj, classObj, env, pos, isStatic, isInitializer, includePrivate)) {
			addElement(obj, classObj, env, pos);
			return true;
		} else {
			return false;
		}
	}
	private static boolean isAccessible(Env env,
                                    ClassObj clazz,
                                    com.borland.compiler.symtab.Obj m,
                                    boolean includePrivate) {
                                    	
		boolean result = false;
		try {
			// Defers to Attr.accessible. A member with modifier bit 4 is also accepted when
			// includePrivate is set, and any exception counts as not accessible.
			result = Attr.accessible(env, clazz, m) || ((m.modifiers & 4) != 0 && includePrivate);
		} catch (Throwable t) {
		}		
		return result;
	}
	private static boolean initProj() {
	    try {
	        // An IOException is reported through Report as an initialization error and gives
	        // false.
	        Proj.cur.init();
	        return true;
    	} catch (IOException e) {
	        Report.error(0, CompilerErrors.initializationError, e);
	        return false;
    	}
	}
	/** Decides whether a member belongs in the current member list, from its name,
	its position relative to the cursor, its access and static context. */
	private boolean isCandidate(Obj obj, ClassObj classObj, Env env, int pos, boolean isStatic, boolean isInitializer, boolean includePrivate) {
		if (obj == null || obj.name == null) return false;
		if (obj.name == TreeParser.ERROR_NAME) return false;
		if (obj.name != INIT_NAME && 
				!Character.isJavaIdentifierStart(obj.name.toString().charAt(0))) {
			if (!obj.name.toString().startsWith("\\u")) return false;
		}
		if (!isInitializer && obj.name.toString().startsWith("<")) return false;
		if (obj.isLocal()) {
			// note: this check is irrevocably dependent upon the current cursor
			// position
			if (obj.pos + obj.name.toString().length() > pos) return false;
		}

		if (obj instanceof ClassObj) {
	    	ClassObj clazz = (ClassObj)obj;
	    	// Kind 1 classes are always listed, kind 2 when modifier bit 1 is set or they belong
	    	// to the current unit's package, and others unless their name contains $.
	    	if (clazz.kind == 1) return true;
	    	else if (clazz.kind == 2) {
	    		return ((clazz.modifiers & 1) != 0) ||
	    				(env != null && env.toplevel.packge == clazz.owner);
	    	} else {
		    	if (clazz.name.toString().indexOf('$') >= 0) {
		    		return false;
		    	}
		   		return true;
    	   	}
		} else {
			// Other members must be accessible, visible when the context is static, and free of
			// the deprecation bit.
			if (!isAccessible(env, classObj, obj, includePrivate)) return false;
			if (isStatic && !isVisibleMember(obj)) return false;
			if (isDeprecated(obj)) return false;
	    	return true;
		}
	}
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrows a missing class as NoClassDefFoundError, so callers need not handle a
			// checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	public JavaInsightHost getHost() {
		return this.host;
	}
	/**
	 * Runs one insight operation at a cursor given as line and column. It reads the source, maps
	 * JSP positions into the generated Java, sets up Proj, parses, finds the env at the cursor and
	 * sends class and method context to the host. It then dispatches op 8 to fillTypeInfo, 1 to
	 * fillCallInfo and 2 to fillMemberInfo. Only op 1 sets a result, the packed call position or
	 * -1, and any Throwable leaves result as it stood.
	 */
	public Object invoke(JavaInsightHost javaInsightHost, int op, int line, int col, int offset, Object extraDatum) {
		operation = op;
		Object result = null;
		readSource();
		if (this.node != null && this.node instanceof JspFileNode) {
			// For a JSP page the editor line and column are converted to the matching place in the
			// generated servlet source before packing.
			int pos = Position.pos(line,col);
			pos = this.jspPage.getJavaLine(pos);
			line = Position.line(pos);
			col = Position.column(pos);
		}
		 
		int pos = (line<<10)+col;
		this.host = javaInsightHost;
		try {
			// checkDirty runs before setUpProj so that a changed path makes setUpProj build a
			// fresh Proj.
			this.checkDirty();
			setUpProj(projectIsDirty());
			startHostElements();
			prepareParse(pos);
			long startTimeInMillis = System.currentTimeMillis();
			Env env = envAtPosition(pos);
			long endTimeInMillis = System.currentTimeMillis();
			
			if (env != null) {
				IdRef enclMeth = env.enclMeth;
				// The enclosing method's type signature is sent when the env has a method object;
				// a CompilerError there is ignored.
				if (enclMeth != null && enclMeth.obj != null & enclMeth.obj instanceof FunObj) {
					FunObj fobj = (FunObj)enclMeth.obj;
					try {
						javaInsightHost.setEnvMethodSignature("" + ClassFile.typeSig(fobj.typ, false) );
					} catch (CompilerError ex) {}
				}
			}
			javaInsightHost.setEnvClass(this.envClassName);
			javaInsightHost.setEnvMethod(this.envMethodName, this.envMethodStart, this.envMethodEnd);
			javaInsightHost.setEnvParameters(this.envParamTypes, this.envParamNames);
			try    {
				switch (operation) {
					case 8                     : fillTypeInfo(env);
											     break;
					case 1                     : result = new Integer(fillCallInfo(env, pos));
											     // For a JSP page the returned call position is
											     // mapped back to the page: the line comes from
											     // getOriginalLine, and the column is the generated
											     // column plus getOriginalCol, then both are
											     // repacked.
											     if (node != null && node instanceof JspFileNode && ((Integer)result).intValue() != -1) {
											     	int line2 = (((Integer)result).intValue()) >> 10;
											         int col2 = (((Integer)result).intValue()) & 0x3ff;
											         int pos2 = Position.pos(line2,col2);
											         int originalColumn = this.jspPage.getOriginalCol(pos2);
											         int originalLine = this.jspPage.getOriginalLine(pos2);
											         int offset2 = col2 + originalColumn;
											         result = new Integer((originalLine << 10) + (offset2));
											     }
											     break;
					case 2                     : fillMemberInfo(env, pos);
											     break;
				}
			} catch (Exception ex) {};
			endHostElements();
			resetReport();
		} catch (Throwable t) {
		}
		return result;
	}
	
	public void setScannerCharacters(int[] pos, char[] chars) {
		// kept until the next parse, which applies them to the scanner
		if (node != null && node instanceof JspFileNode) {
			return;
		}
		scannerPositions = pos;
		scannerChars = chars;
	}
	
	public void setProjectIsDirty(boolean val) {
		// set the flag telling JavaInsightHelper that it needs to set up the
		// Proj anew
		projectIsDirty=val;
	}
	public boolean projectIsDirty() {
	// get the flag telling JavaInsightHelper that it needs to set up the
	// Proj anew
		return projectIsDirty;
	}
  private Storage[] jspSourceStorages() {
		// The servlet engine's source path, when non-empty, is appended to the project source
		// path. The storages are rebuilt only when that combined text differs from the last one.
		String too = JavaBuildTask.pathFromUrls( project.getPaths().getFullSourcePath() );
		String servletSourcePath = JspRunner.getServletEngineSourcePath(project);
		if (!( servletSourcePath.equals(""))) {
			too = too + File.pathSeparatorChar + servletSourcePath;
		}
		if (jspSourceStorages == null || !too.equals(lastJspSourcePath)) {
			lastJspSourcePath = too;
			jspSourceStorages = JavaBuildTask.makePath(lastJspSourcePath);
		}
		return jspSourceStorages;
	}
  
	private Storage[] jspClassStorages() {
		// Same caching as jspSourceStorages, applied to the class path plus the servlet engine's
		// JSP class path.
		String too = JavaBuildTask.pathFromUrls( project.getPaths().getFullClassPath() );
		String servletClassPath = JspRunner.getServletEngineJspClassPath(project);
		if ( !servletClassPath.equals("") ) {
			too = too + File.pathSeparatorChar + servletClassPath;
		}
		if (jspClassStorages == null || !too.equals(lastJspClassPath)) {
			lastJspClassPath = too;
			jspClassStorages = JavaBuildTask.makePath(lastJspClassPath);
		}
		return jspClassStorages;
	}
	private Storage[] sourceStorages() {
		// JSP nodes take the JSP variant; otherwise the storage array is rebuilt only when the
		// project's source path text changes, so repeated queries reuse it.
		if (this.node instanceof JspFileNode) return jspSourceStorages();
		String too = JavaBuildTask.pathFromUrls( project.getPaths().getFullSourcePath() );
		if (sourceStorages == null || !too.equals(lastSourcePath)) {
			lastSourcePath = too;
			sourceStorages = JavaBuildTask.makePath(lastSourcePath);
		}
		return sourceStorages;
	}
	private Storage[] classStorages() {
		// Same caching as sourceStorages, for the class path.
		if (this.node instanceof JspFileNode) return jspClassStorages();
		String too = JavaBuildTask.pathFromUrls( project.getPaths().getFullClassPath() );
		if (classStorages == null || !too.equals(lastClassPath)) {
			lastClassPath = too;
			classStorages = JavaBuildTask.makePath(lastClassPath);
		}
		return classStorages;
	}
	private void endHostElements() {
		if (host != null) { 
			host.endElements();
		}
	}
	private void startHostElements() {
		if (host != null) { 
			host.startElements();
		}
	}
	/**
	 * Parses the current source again, without attribution, so that every method with the given
	 * name reports its parameter types and names to the host. It replaces the scanner and parser
	 * fields, which is why fillCallInfo calls it only after collecting its candidates. An
	 * IOException is ignored.
	 */
	public void fillParameterNames(JavaInsightHost javaInsightHost, String sig, String name) {
		try {
			this.host = javaInsightHost;
			setUpProj(false);
			readSource();
			if (sourceChars != null) {
				scanner = new SourceBuffer(sourceChars, sourceOffset, sourceCount);
			} else {
				scanner = new SourceBuffer(sourceBytes);
			}
			parser = new TreeParser(scanner, 
					new ParameterNamingTreeFactory(name));
			long startTimeInMillis = System.currentTimeMillis();
			parser.parseFile();
			resetReport();
		} catch (IOException ex) {}
	}
	/**
	 * Parses the current source with a DefinitionLocatingTreeFactory. It returns the exact
	 * member's packed position, else the fallback declaration position, else -1; an IOException
	 * also gives -1.
	 */
	public int getMemberLocation(JavaInsightHost javaInsightHost, String className, String memberName, String[] paramTypes) {
		try {
			this.host = javaInsightHost;
			setUpProj(false);
			readSource();
			if (sourceChars != null) {
				scanner = new SourceBuffer(sourceChars, sourceOffset, sourceCount);
			} else {
				scanner = new SourceBuffer(sourceBytes);
			}
			DefinitionLocatingTreeFactory fac = new DefinitionLocatingTreeFactory(className,
						memberName, paramTypes);
			parser = new TreeParser(scanner, fac);
			long startTimeInMillis = System.currentTimeMillis();
			parser.parseFile();
			resetReport();
			return fac.getIdPos() != -1 ? fac.getIdPos() : fac.getDeclPos();
		} catch (IOException ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	private void resetReport() {
		// Detaches the log from Report once a parse is done.
		Report.init(null);
	}
	
	/**
	 * Under the Proj class lock it optionally builds a fresh Proj, which uses StdClassFile while
	 * the constructors' Proj uses JavaInsightHelperClassFile. It then makes this helper's Proj
	 * current, points it at the current class and source storages and project encoding, and runs
	 * init. Finally it clears and installs the error log so the following parse is captured. isNew
	 * also clears projectIsDirty.
	 */
	private void setUpProj(boolean isNew) throws IOException {
	   // projClass is loaded on first use, after which every helper locks the same Class object.
	   synchronized(projClass == null ? projClass = loadClass("com.borland.compiler.symtab.Proj")
	   							: projClass) {
		if (isNew) {
			proj = new Proj(new StdClassFile());
			setProjectIsDirty(false);
		}
		Proj.cur = proj;
		Proj.cur.classPath = classStorages();
		Proj.cur.sourcePath = sourceStorages();
		Proj.cur.encoding = CompilerEncodings.propertyToCompilerEncoding(project.getEncoding());
		Proj.cur.init();
		log.clearLog();
		Report.init(log);
	   }
	}
	private void checkDirty() {
		/** Compares the current paths with those the storages were built from.
		Changes to the underlying jar files are not detected.
		*/
		String too;
		
		// The first path found to differ marks the project dirty and stops the checks; nothing
		// changes when every compared path matches.
		too = JavaBuildTask.pathFromUrls( project.getPaths().getFullClassPath() );
		boolean dirty = (classStorages == null || !too.equals(lastClassPath));
		if (dirty) {
			setProjectIsDirty(true);
			return;
		}

		too = JavaBuildTask.pathFromUrls( project.getPaths().getFullSourcePath() );
		dirty = (sourceStorages == null || !too.equals(lastSourcePath));
		if (dirty) {
			setProjectIsDirty(true);
			return;
		}
		
		if (this.node instanceof JspFileNode) {
			too = JspRunner.getServletEngineJspClassPath(project);
			dirty = (jspClassStorages == null || !too.equals(lastJspClassPath));
			if (dirty) {
				setProjectIsDirty(true);
				return;
			}
			too = JspRunner.getServletEngineSourcePath(project);
			dirty = (jspSourceStorages == null || !too.equals(lastJspSourcePath));
			if (dirty) {
				setProjectIsDirty(true);
				return;
			}
		}
	}
	public int countArgs(char[] content) {
		int num = -1;
		try {
			setUpProj(false);
			// Parses content with a plain factory only to count arguments; an IOException from
			// setUpProj gives -1.
			SourceBuffer c = new SourceBuffer(content, 0, content.length);
			
			TreeParser p = new TreeParser(c, new JavaInsightTreeFactory());
			num = p.parseArgCount();
			resetReport();
			return num;
		} catch (IOException ex) {
			return -1;
		}
	}
	/**
	 * Lists candidates for the call in callAst and returns its packed start, or -1 when there is
	 * no call or the callee form is unknown. A constructor call lists the class's <init> members.
	 * A selection lists the selected type's members of that name, including bit-4 members when the
	 * receiver tag is 81. A plain name lists same-named methods of the enclosing classes. A Self
	 * lists constructors of the enclosing class, or of its superclass when tagged 81.
	 */
	private int fillCallInfo(com.borland.compiler.frontend.Env env, int pos) {
		if (this.callAst != null) {
			com.borland.compiler.frontend.Apply call = null;
			com.borland.compiler.frontend.NewClass newClass = null;
			com.borland.compiler.frontend.Select select;
			com.borland.compiler.frontend.AST fun = null;
			String typeName = null;
			
			if (this.callAst instanceof NewClass) {
				newClass = (NewClass)this.callAst;
				fun = newClass.clazz;
				this.collectClassMembers(env,fun.typ.obj,pos,false,
						 				 INIT_NAME, true, false);
				typeName = fun.typ.toString();
				// The host gets the text after the last dot, so java.util.ArrayList gives
				// ArrayList.
				host.setClassName(typeName.substring(typeName.lastIndexOf('.') + 1));
				
			} else {
				call = (Apply)this.callAst;
				fun = call.fn;
				if (fun instanceof Select) {
					select = (Select)fun;
					fun = select.struc;
					typeName=JavaInsightUtils.getTypeName(fun.typ);
					host.setClassName(typeName);
					collectClassMembers(env, fun.typ.obj, pos, false,
										select.name, true, fun.tag == 81);
				} else if (fun instanceof Ident || fun instanceof Self) {					
					typeName = JavaInsightUtils.getTypeName(env.enclClass.obj.typ);
					host.setClassName(typeName);
					ClassObj encl = (ClassObj)env.enclClass.obj;					
					Name name;
					if (fun instanceof Self) {
						name = INIT_NAME;
						if (((Self)fun).tag == 81) {
							encl = encl.superclass;
							typeName = JavaInsightUtils.getTypeName(encl.typ);
						}
						
						this.collectClassMembers(env, encl, pos, false, INIT_NAME, true, false);
					} else {
						name = ((Ident)fun).name;
						collectMethodsNamed(env, pos, name);
					}
					try {
						// Parameter names are then read from the source for that name; failures
						// are ignored so the list already collected stays.
						this.fillParameterNames(host, encl.flatname.toString(), name.toString());
					} catch (Throwable t) {}
					
				} else {
					host.setMessage("Function has unknown type");
					return -1;
				}
			}
			
		}
		return this.callAst == null ? -1 : this.callAst.pos;
	}
   /**
    * Describes the node under the cursor to the host. A method, named or selected, gives its owner
    * class and one element with return type and parameters. A field of a matching type tag gives
    * its owner and one element, and other targets give only a class name. A VarDef target reports
    * its declared type's class, or the enclosing class when that type's tag is 0.
    */
   private void fillTypeInfo(com.borland.compiler.frontend.Env env) {
   		if (this.targetAst instanceof com.borland.compiler.frontend.Select) {
			com.borland.compiler.frontend.Select sel = (com.borland.compiler.frontend.Select)targetAst;
			if (sel.obj.typ instanceof com.borland.compiler.symtab.FunTyp) {
				FunTyp funtyp = (FunTyp)sel.obj.typ;
				host.setClassName(sel.obj.owner.typ.obj.flatname.toString());
				String name = sel.name.toString();		
				host.addElement(8, name, funtyp.restyp.obj.flatname.toString(),
							JavaInsightUtils.describeParams(funtyp.argtyps), 
							sel.struc.typ.obj.flatname.toString(), false, 0);
			} else {
				// Tag 0 names the selected expression's class; tags up to 11, and tag 13, also add
				// the field as an element; any other tag names the field type's own class.
				if (sel.obj.typ.tag == 0) {
					host.setClassName(sel.struc.typ.obj.flatname.toString());
				} else if (sel.obj.typ.tag <= 11) {
					host.setClassName(sel.obj.owner.typ.obj.flatname.toString());
					host.addElement(4, sel.name.toString(), sel.obj.typ.obj.flatname.toString(), null, sel.obj.owner.typ.obj.flatname.toString(), false, 0);
				} else if (sel.obj.typ.tag == 13) {
					host.setClassName(sel.obj.owner.typ.baseName());
					host.addElement(4, sel.name.toString(), sel.obj.typ.obj.flatname.toString(), null, sel.obj.owner.typ.obj.flatname.toString(), false, 0);
				} else {
					host.setClassName(sel.obj.typ.obj.flatName().toString());
				}
			}
		} else if (this.targetAst instanceof com.borland.compiler.frontend.Ident) {
			com.borland.compiler.frontend.Ident ident = (com.borland.compiler.frontend.Ident)targetAst;
			if (ident.typ != null) {
				if (ident.obj.owner.typ.obj.flatname != null) {
					host.setClassName(ident.obj.owner.typ.obj.flatname.toString());
				}
				if (ident.typ instanceof com.borland.compiler.symtab.FunTyp) {
					FunTyp funtyp = (FunTyp)ident.typ;
					host.setClassName(ident.obj.owner.typ.obj.flatname.toString());
					host.addElement(8, ident.name.toString(), funtyp.restyp.obj.flatname.toString(),
											JavaInsightUtils.describeParams(funtyp.argtyps), ident.obj.owner.typ.obj.flatname.toString(), false, 0);
				} else if (ident.typ.tag == 0) {
				   	com.borland.compiler.symtab.ClassObj encl = (com.borland.compiler.symtab.ClassObj)env.enclClass.obj;
  				 	host.setClassName(encl.flatname.toString());
 				} else if (ident.typ.tag < 11) {
					host.setClassName(ident.obj.owner.typ.obj.flatname.toString());
					host.addElement(4, ident.name.toString(), ident.typ.obj.flatname.toString(), null, ident.obj.owner.typ.obj.flatname.toString(), false, 0);
				} else {
					host.setClassName(ident.typ.obj.flatname.toString());
				}
			}
		} else if (this.targetAst instanceof com.borland.compiler.frontend.VarDef) {
		   	com.borland.compiler.frontend.IdRef varDef = (com.borland.compiler.frontend.VarDef)targetAst;
		   	if (varDef.obj != null) {
			   	Typ typ = varDef.obj.typ; 
		 	  	if (typ.tag == 0) {
				   	com.borland.compiler.symtab.ClassObj encl = (com.borland.compiler.symtab.ClassObj)env.enclClass.obj;
 				 	host.setClassName(encl.flatname.toString());
				} else {
					host.setClassName(typ.obj.flatname.toString());
				}
			}
		}
   }
   /**
    * After a selection, lists the members of the selected expression's type. Only static-visible
    * members count when the expression names a kind-2 object, and tag 81 turns on includePrivate.
    * Without a selection it lists everything reachable from the scopes and enclosing classes at
    * the cursor.
    */
   private void fillMemberInfo(Env env, int pos) {
		if (env == null) return;
		com.borland.compiler.frontend.Select sel;
		boolean fail = false;
		
		if (this.targetAst instanceof Select) {
			sel = (com.borland.compiler.frontend.Select)targetAst;
			// field
			com.borland.compiler.frontend.AST ast = sel.struc;
			if (ast instanceof com.borland.compiler.frontend.Ident) {
			}
			// fail starts true and is cleared only when a type name other than <any> is found;
			// otherwise the host gets ? and a message.
			fail = true;
			if (ast.typ != null) {
				String className = JavaInsightUtils.getAstTypeName(ast);
				if (!className.equals("<any>")) {
					fail = false;
					host.setClassName(className);
					collectClassMembers(env,ast.typ.obj,pos, 
							(ast instanceof com.borland.compiler.frontend.IdRef && 
							 ((com.borland.compiler.frontend.IdRef)ast).obj.kind == 2),
							 null, false, ast.tag == 81 );
				}
			}
			if (fail) {
					host.setClassName("?");
					host.setMessage("Unable to determine type of expression");
			}
		} else {
			// The scope listing runs only when the env has an enclosing class.
			if (env.enclClass != null) {
				ClassObj encl = (ClassObj)env.enclClass.obj;
				host.setClassName(JavaInsightUtils.getTypeName(encl.typ));
				collectScopeMembers(env,pos,false);
			}
		}
   }
   /**
    * Resets the cursor context, builds a scanner over the current source with any pending
    * character edits, and parses with ContextMarkingTreeFactory at pos. It then enters and
    * attributes the tree so that nodes carry the types and envs that envAtPosition and the fill
    * methods read. An IOException leaves topLevel as it was from the previous parse.
    */
   private void prepareParse(int pos) {
   	try {
			targetAst = null;
			callAst = null;
			envClassName = null;
			envMethodName = null;
			envMethodStart = envMethodEnd = -1;
			envParamTypes = null;
			if (sourceChars != null) {
				scanner = new SourceBuffer(sourceChars, sourceOffset, sourceCount);
			} else {
				scanner = new SourceBuffer(sourceBytes);
			}
			// Pending edits are consumed once: both arrays are cleared whether or not they were
			// applied.
			if (scannerPositions != null &&
				scannerChars != null) {
					scanner.modifyScannerChars(scannerPositions, scannerChars);
			}
			scannerPositions = null;
			scannerChars = null;
			JavaInsightHelperEmptyStore todoListener = new JavaInsightHelperEmptyStore();
			parser = new TreeParser(scanner, new ContextMarkingTreeFactory(pos));
			parser.setCursor(pos);
			long begin = System.currentTimeMillis(); 
			com.borland.compiler.frontend.ASTS definitions = parser.parseFile();
			long end = System.currentTimeMillis();
			// The parser's cursor node replaces whatever call the factory recorded.
			callAst = parser.getCursorNode();
			topLevel = new TopLevel(definitions, todoListener);
			// enter, enterFields and attrNoFlow run in this order, each building on the symbols
			// the previous steps entered.
			topLevel.enter();
			topLevel.enterFields(null);
			topLevel.attrNoFlow();
	   	} catch (IOException ex) {}
   }
   /**
    * Loads the source to parse, trying the storage first and then the node kind. A Java file gives
    * the editor document, a class file its stub source, and a JSP page the generated servlet text;
    * anything else gives a single space. An unreadable storage gives a one-byte buffer, unreadable
    * editor text a single space, and a failing JSP translation leaves both buffers null.
    */
   private void readSource() {
	   sourceChars = null;
	   sourceBytes = null;
	   if (storage != null) {
		   try {
				   this.sourceBytes = storage.read();
		   } catch (Exception ex) {
				   this.sourceBytes = new byte[] { 32 };
		   }
	   } else if (this.node instanceof JavaFileNode) {
			try {
				Document doc = EditorManager.getEditor(node).getDocument();
				Segment text = new Segment();
				// The segment may share the document's own array, so its offset and count are kept
				// instead of assuming the text starts at index 0.
				doc.getText(0, doc.getLength(), text);
				this.sourceChars = text.array;
				this.sourceOffset = text.offset;
				this.sourceCount = text.count;
			} catch (Exception x) {
				x.printStackTrace();
				sourceChars = new char[]{' '};
				sourceOffset = 0;
				sourceCount = 1;
			}
			return;
	   } else if (this.node instanceof ClassFileNode) {
			sourceChars = ((ClassFileNode)node).getStubSource().toCharArray();
			sourceOffset = 0;
			sourceCount = sourceChars.length;
	   } else if (this.node instanceof JspFileNode) {
			try {
				HTMLParser parser = HTMLParser.getParser();
				parser.setCallBack(null);
				JspFileNode jspFileNode = (JspFileNode)node;
				String content;
				
				// Parsing and reading the compiled page are done while holding the parser's lock,
				// so no other parse on that parser runs between them; invoke later uses jspPage to
				// map positions.
				synchronized(parser) {
					parser.parse(jspFileNode.getBuffer().getContent(), true);
					this.jspPage = parser.getJspCompiledPage();
				}
				content = jspPage.getCompiledPage(this.node.getProject());
				sourceChars = content.toCharArray();
				sourceOffset = 0;
				sourceCount = sourceChars.length;
			} catch (Exception e) {
				e.printStackTrace();
			}
	   } else {
		   sourceChars = new char[]{' '};
		   sourceOffset = 0;
		   sourceCount = 1;
	   }
   }
   /**
    * Helper for a stored source: reads go through storage, and node stays null so the editor and
    * JSP branches never apply.
    */
   public JavaInsightHelper(Storage storage, JBProject project) {
   	this.project = project;
   	this.proj = new Proj(new JavaInsightHelperClassFile());
	this.node = null;
	this.storage = storage;
   }
   public JavaInsightHelper(Storage storage, JavaInsightHelper from) {
   	// Only the project of the other helper is carried over.
   	this(storage, from.project);
   }
   public JavaInsightHelper(Node node, JavaInsightHelper from) {
   	this(node, from.project);
   }
   /**
    * Helper for a node whose text comes from the editor, a class stub or a JSP translation;
    * storage stays null so readSource chooses by node kind.
    */
   public JavaInsightHelper(Node node, JBProject project) {
   	this.project = project;
   	this.proj = new Proj(new JavaInsightHelperClassFile());
	this.node = node;
	this.storage = null;
   }
}
