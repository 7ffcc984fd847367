package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentManager;
import com.borland.jbuilder.cmt.CmtPropertySource;
import com.borland.jbuilder.cmt.editors.IntegerTagEditor;
import com.borland.jbuilder.cmt.editors.SubcomponentChoiceEditor;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotType;
import com.fourthpass.runtimejb.ReflectionUtil;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Analysis of an individual property of a component in a JBuilder project.
 *
 * @see JbComponent
 */
public class JbProperty extends JbFeature implements CmtPropertySource {
	
	public boolean matchesWriteMethodName(String methodName) {
		// A null read name means the property has not been resolved, so the write name may still
		// be unset as well.
		if (readMethodName == null) {
			ensureResolved();
		}
		
		if (writeMethodName != null && methodName.equals(writeMethodName)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public Method getLiveSetter() {
		ensureResolved();
		return liveSetter;
	}
		
	public Method getLiveGetter() {
		ensureResolved();
		return liveGetter;
	}
	
	static String decapitalizeName(String name) {
		return Introspector.decapitalize(name);
	}
	
	public String toString() {
		return getName();
	}
	
	public static String extractName(JotMethod method) {
		int access = method.getModifiers();
		// must be public and not static
		if ((access & 9) != 1) 
		{
			return null;
		}
		String methodName = method.getName();
		// Names shorter than four characters are rejected unless they start with "is", so "get" or
		// "set" alone never yields an empty property name.
		if (methodName.length() < 4 && !methodName.startsWith("is"))
		{
			return null;
		}
		if (methodName.length() < 3) {
			return null;
		}
		JotType retType = method.getReturnType();
		if (retType == null) {
			return null;
		}

		// No parameters means a getter; "getSize" gives "size", and "isOpen" gives "open" only
		// when the return type is boolean.
		JotParameter[] parms = method.getParameters();
		if (parms.length == 0) {
			if (methodName.startsWith("get")) {
				return Introspector.decapitalize(methodName.substring(3));
			}
			else if (retType.getName().equals("boolean") && methodName.startsWith("is")) {
				return Introspector.decapitalize(methodName.substring(2));
			}
			else {
				return null;
			}
		}
		else if (parms.length == 1
			&& methodName.startsWith("set")) {
			// A setter qualifies only with exactly one parameter and a void return; "setSize"
			// gives "size".
			if (retType.getName().equals("void")) {
				return Introspector.decapitalize(methodName.substring(3));
			}
		}

			
		return null;
	}
	
	public PropertyEditor getTransducer() {
		// If the transducer has not been set, it comes from the editor.
		// If that is null, a subcomponent choice editor is used.
		if (transducer == null) {
			transducer = getEditor();
		}
		
		if (transducer == null) {
			transducer = new SubcomponentChoiceEditor();
		}
		return transducer;
	}
	
	public void setEditor(PropertyEditor ed) {
		this.editor = ed;
	}
	
	public PropertyEditor getEditor() {
		if (editor == null) {
			editor = createDefaultEditor();
		}
		return editor;
	}
	
	private PropertyEditor createEditorFromClass(Class clazz) {
		Object editor = null;
		try {
			if (clazz != null) {
				editor = clazz.newInstance();
				return (PropertyEditor) editor;
			}
		}
		catch (IllegalAccessException iae) {
		}
		catch (InstantiationException ie) {
		}
		catch (ClassCastException cce) {
			// make sure it implements PropertyEditor!!
		}
			
		// A class that cannot be instantiated or is not a PropertyEditor falls back to the type's
		// default editor instead of failing.
		return createDefaultEditor();
	}
	
	private PropertyEditor createEditorFromClassName(String editorClassName) {
		try {
			
			Class editorClazz = component.components.getPackages().loadClass(editorClassName);
			return createEditorFromClass(editorClazz);
			
		} catch (ClassNotFoundException e) {
			return createDefaultEditor();
		} catch (NoClassDefFoundError ndf) {
			return createDefaultEditor();
		}
	}
	
	private PropertyEditor createDefaultEditor() {
		String signature = null;
		try {
			if (getType() == null)
				return null;
			
			// An int property with enumeration names and no explicit editor class gets a tag
			// editor that maps names to codes.
			if (getType().getName().equals("int") 
				&& this.hasEditorClass == false
				&& this.enumNames != null) {
				return new IntegerTagEditor(this.enumCodes,
											this.enumNames,
											this.enumValueTexts 
											);
			}
			
			signature = JotNames.typeToDotSignature(getType().getName());
			Class type = component.components.getPackages().loadClass(signature);
			CmtComponentManager manager = (CmtComponentManager) component.components;
			return CmtComponentManager.findEditor(type);

		}
		catch (ClassNotFoundException e) {
			reportError(e.toString() + " createDefaultPropertyEditor(" + signature + ")", e);

		}
		catch (NoClassDefFoundError e) {
			reportError(e.toString() + " createDefaultPropertyEditor(" + signature + ")", e);

		}
		catch (Exception e) {
			// The printed trace and designer message are the only report; the caller just receives
			// null.
			e.printStackTrace();
			reportError(e.toString() + " createDefaultPropertyEditor(" + signature + ")", e);

		}
	
		return null;
	}
	
	public boolean isConstrained() {
		return constrained;
	}

	public boolean isLateSetting() {
		return lateSetting;
	}

	public boolean isBound() {
		return bound;
	}
	
	public JotMethod getWriteMethod() {
		ensureResolved();
		return writeMethod;
	}
	
	public void setWritable(boolean b) {
		
	}
	
	public boolean isWritable() {
		ensureResolved();
		if (writeMethod != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public JotMethod getReadMethod() {
		ensureResolved();
		return readMethod;
	}

	public void setReadable(boolean b) {
	}
	
	public boolean isReadable() {
		ensureResolved();
		if (readMethod != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void setType(JotClass newType) {
		type = newType;
	}
	
	public JotClass getType() {
		return type;
	}
	
	/**
	 * We may have null arguments for either of these methods if
	 * the method corresponding to this property is simply not
	 * in the class file even though we have successfully
	 * analysed the source code.
	 */
	void resolveLiveMethods(String readMethodName1, String writeMethodName1) {
		try {
			// Only names that still lack a live method are looked up, so repeated calls skip work
			// already done.
			if ( (readMethodName1 == null || liveGetter != null) && (writeMethodName1 == null || liveSetter != null) ) {
				return;
			}

			Class c = component.getLiveClazz();
			if (c != null) {
				if ((readMethodName1 != null) && (this.liveGetter == null)) {
					liveGetter = ReflectionUtil.findMethod(c, readMethodName1, new Class  [0]);
				}

				// The setter lookup needs the property type loaded as a runtime class; with no
				// type, no live setter is searched.
				if ((c != null && (writeMethodName1 != null)) && (this.type != null)) {
					if (this.liveSetter == null) {
					String dotType = JotNames.typeToDotSignature(this.type.getName());
					Class cType = component.components.getPackages().loadClass(dotType);
					liveSetter = ReflectionUtil.findMethod(c, writeMethodName1, new Class  [] { cType });
					}
				}
			}
		}
		catch (ClassNotFoundException cnfe) {
		}
		catch (NoClassDefFoundError ndfe) {
		}
		
	}
	
	/** Re-resolves the live methods from the names of the current read and write methods. */
	void refreshLiveMethods() {
		String grn = readMethod != null ? readMethod.getName() : null;
		String swn = writeMethod != null ? writeMethod.getName() : null;
		
		resolveLiveMethods(grn, swn);

	}

	
	/**
	 * Looks up the read and write methods in the component's source class.
	 */
	void resolveMethods(String readMethodName1, String writeMethodName1) {
		if (readMethodName1 != null) {
			readMethod = component.sourceType.getMethod(readMethodName1, new JotClass  [0]);
		}
		if (writeMethodName1 != null) {
			writeMethod = component.sourceType.getMethod(writeMethodName1, new JotClass  [] { type });
		}
	}
	
	void assignMethod(JotMethod method) {
		String methodName = method.getName();

		ensureResolved();
		if (methodName.startsWith("set")) {
			if (writeMethod != method) {
				writeMethod = method;
				if (type == null) {
					// The first setter seen fixes the type from its single parameter when no type
					// is known yet.
					type = writeMethod.getParameters()[0].getType().getJotClass();
				} 
			}
		}
		else {
			readMethod = method;
			if (type == null) {
				type = readMethod.getReturnType().getJotClass();
			} 
			else if (writeMethod != null
				&& !type.equals(readMethod.getReturnType())) {
				// The return type of the get does not match the set-type.
				type = readMethod.getReturnType().getJotClass();
				writeMethod = readMethod.getDeclaringClass().getDeclaredMethod(writeMethod.getName(), new JotClass  [] { type });
			} 
		}
	}
	
	boolean isComputed() {
		return computed;
	}
	
	void write(PrintStream out) throws IOException {
		// Both method names must be present before writing, because the persisted form holds them
		// as plain strings.
		if (readMethodName == null || writeMethodName == null) {
			
			if (readMethod != null) {
				readMethodName = readMethod.getName();
			}
			if (writeMethod != null) {
				writeMethodName = writeMethod.getName();
			}
			
			if (readMethodName == null || writeMethodName == null) {
				ensureResolved();
			}
		}
		super.write(out);
		writeUnquoted(out, type.getName());
		writeUnquoted(out, readMethodName);
		writeUnquoted(out, writeMethodName);
		writeFlag(out, bound);
		writeFlag(out, constrained);
		// The editor class is written only for an explicitly set editor, so a default editor is
		// rebuilt on load instead.
		writeUnquoted(out, hasEditorClass && editor != null ? editor.getClass().getName() : null);
		out.println();
	}

	
	void setEnumerationFromString(String commaList) {
		ArrayList list = new ArrayList();
		StringTokenizer st = new StringTokenizer(commaList, ",");
		while (st.hasMoreElements()) {
			list.add(st.nextElement());
		}
		String[] values = (String[]) list.toArray(new String[list.size()]);
		setEnumerationNames(values);
	}
	
	
	void setEnumerationNames(String[] values) {
		this.enumNames = new String[values.length];
		this.enumValueTexts = new String[values.length];
		this.enumCodes = new int[values.length];
		
		for (int i = 0; i < values.length; ++i) {
			// Each entry is either "name=code" or a bare name; "RED=4" gives name RED, code 4,
			// text "4"; a bare third entry gets code 2.
			int ndx = values[i].indexOf('=');
			if (ndx >= 0) {
				enumNames[i] = values[i].substring(0, ndx);
				enumValueTexts[i] = values[i].substring(ndx+1);
				try {
					this.enumCodes[i] = Integer.parseInt(values[i].substring(ndx+1));
				} catch (Exception e) {
					System.err.println("Warning: the enumeration attribute \"" 
										+ values[i] 
										+ "\" for the " + getName() + " property should be an integer");
					// A code that does not parse as an integer falls back to the entry's position.
					enumCodes[i] = i;
				}
			}
			else {
				enumNames[i] = values[i];
				enumCodes[i] = i;
				enumValueTexts[i] = Integer.toString(i);
			}
				
		}	
	}
	
	
	void setEnumerationPairs(Object[] values) {
		// Values come in triples of name, Integer code and text; any remainder after division by
		// three is not read.
		int valueCount = values.length / 3;
		enumNames = new String[valueCount];
		enumCodes = new int[valueCount];
		enumValueTexts = new String[valueCount];
		try {
			int pairCount = 0;
			for (int i = 0; i < values.length; ++i) {
				enumNames[pairCount] = values[i].toString();
				enumCodes[pairCount] = ((Integer) values[i + 1]).intValue();
				enumValueTexts[pairCount] = values[i + 2].toString();                                
				// Together with the loop increment this advances three slots per entry.
				i += 2;
				++(pairCount);
			}
		}
		catch (Exception e) {
			System.err.println("error analyzing enumerationValues for " + getName() + " property");
		}	
	}
	
	
	private void loadEnumeration(PropertyDescriptor pd) {
		// The enumeration is cleared first so that a descriptor without one leaves no stale
		// values.
		enumNames = null;
		enumCodes = null;
		enumValueTexts = null;
		// "enumerationValues" triples take precedence over the "ENUMERATION" string or array.
		Object enumeration = pd.getValue("enumerationValues");
		if (enumeration != null
			&& enumeration instanceof Object[]) {
			setEnumerationPairs((Object [])enumeration);
			return;
		}
		enumeration = pd.getValue("ENUMERATION");
		if (enumeration == null) {
			return;
		}
		if (enumeration instanceof String) {
			setEnumerationFromString((String) enumeration);
		}
		else if (enumeration instanceof String[]) {
			setEnumerationNames((String[]) enumeration);
		}

	}
	
	final static String HIDDEN_ATTRIBUTES = "hidden expert preferred transient";
	static private int defaultPriority = 50;
	final static String NAME_PREFIX = "JbProp";
	private String writeMethodName;
	private String readMethodName;
	boolean constrained;
	boolean bound;
	private PropertyEditor editor;
	private PropertyEditor transducer;
	/** Indicates that we have a non-default property editor entered */
	private boolean hasEditorClass;
	int [] enumCodes;
	String [] enumValueTexts;
	String [] enumNames;
	boolean computed;
	JotClass type;
	private JotMethod readMethod;
	private JotMethod writeMethod;
	private Method liveGetter;
	private Method liveSetter;
	// Deferred property bindings.
	private int resolveStage = 0;
	// Stages for deferred property method resolution
	private static final int STAGE_RESOLVED 
		= 3;// writeMethodName and readMethodName set
	private static final int STAGE_DESCRIPTOR 
		= 2;// writeMethodName and readMethodName not set
	private static final int STAGE_DECLARED 
		= 1;// a method found in source has been added;
			// readMethodName and writeMethodName not set
	private static final int STAGE_NEW = 0;
	private boolean resolved;

	void reportError(String message, Throwable t) {
		DesignerViewer.addDesignerMessage(message, t);
	}
	
	/**
	 * Patch up deferred property methods from property persistence
	 * format.  If the setMethodName and/or read MethodName has not yet been 
	 * set, then find suitable defaults
	 */
	private void ensureResolved() {
		if (resolved) {
			return;
		}
		
		// Stage cases fall through on purpose: a descriptor first supplies names, then the names
		// are probed like persisted ones.
		switch (resolveStage) {
			// Nothing known yet; fall through to the defaults below.
			case STAGE_NEW :

				break;
				
			// Method names obtained from the BeanInfo.
			case STAGE_DESCRIPTOR :
				PropertyDescriptor pd = (PropertyDescriptor) getFeatureDescriptor();
				liveGetter = pd.getReadMethod();
				liveSetter = pd.getWriteMethod();
				if (liveGetter != null) {
					readMethodName = liveGetter.getName();
				}
				if (liveSetter != null) {
					writeMethodName = liveSetter.getName();
				}
				// No break -- once we have assigned via the descriptor
				// versus the symbol table, look for methods AND vars
				
			// Probe symbol table with the known read and write method names.
			case STAGE_RESOLVED :
				resolveMethods(readMethodName, writeMethodName);
				// Retry if symbol table stuff not assigned
				resolveLiveMethods(this.readMethod == null ? null : readMethodName, 
									this.writeMethod == null ? null : writeMethodName);
				// Resolution stops only when both names are known; otherwise defaults are derived
				// below.
				if (readMethodName != null && writeMethodName != null) {
					resolved = true;
					return;
				}
				break;
				
			// Declared (computed) properties need no further resolution.
			default :
				resolved = true;
				return;
		}
		
		
		// At this point a read or write method name may still be missing,
		// so derive it from the property name.
		if (readMethodName == null) {
			// Set the name probably to getSize etc.
			readMethodName = "get"
				+ Character.toUpperCase(getName().charAt(0))
				+ getName().substring(1);
		}
		if (writeMethodName == null) {
			// Set the name probably to setSize etc.
			writeMethodName = "set" + readMethodName.substring(3);
		}
		// Retry
		resolveMethods(readMethodName, writeMethodName);
		resolveLiveMethods(this.readMethod == null ? null : readMethodName, 
							this.writeMethod == null ? null : writeMethodName);
		// With no live getter found, the boolean "is" form is tried; "open" becomes "isOpen".
		if (liveGetter == null && readMethod == null) {
			readMethodName = "is"
				+ Character.toUpperCase(getName().charAt(0))
				+ getName().substring(1);
			// Retry
			resolveMethods(readMethodName, writeMethodName);
			resolveLiveMethods(readMethodName, writeMethodName);

			
		}
		resolved = true;
	}
	
	/**
	 * Construct a JbProperty from its persisted form.
	 */
	public JbProperty(JbComponent component, StreamTokenizer tokenizer) throws IOException {
		super(component, tokenizer);
		resolved = false;
		setName(decapitalizeName(getName()));
		// Persisted properties already carry both method names, so resolution starts at the
		// name-probing stage.
		this.resolveStage = STAGE_RESOLVED;
		String typeName = readString(tokenizer);
		readMethodName = readString(tokenizer);
		writeMethodName = readString(tokenizer);
		this.bound = readFlag(tokenizer);
		constrained = readFlag(tokenizer);
		String editorClassName = readString(tokenizer);
		type = component.components.getPackages().getClass(typeName, 1);
		if (editorClassName != null) {
			editor = createEditorFromClassName(editorClassName);
			// Editor and transducer are separate instances built from the same class.
			transducer = createEditorFromClassName(editorClassName);
			hasEditorClass = true;
		}
	}
	
	/**
	 * Construct a JbProperty with its read and write method names undefined.
	 * They are resolved later from the property name.
	 */
	public JbProperty(JbComponent component, String name) {
		super(component, decapitalizeName(name));
		resolved = false;
	}

	/**
	 * Create a computed property from a method found in the source,
	 * with the given type and write method.
	 */
	public JbProperty(JbComponent component, String name, JotClass type, JotMethod jmeth) {
		super(component, decapitalizeName(name));
		resolved = false;
		// A declared property skips resolution entirely and keeps the given write method.
		this.resolveStage = STAGE_DECLARED;
		this.type = type;

		writeMethod = jmeth;
		
		computed = true;
	}

	/**
	 * Construct a JbProperty out of a PropertyDescriptor.
	 */
	public JbProperty(JbComponent component, PropertyDescriptor pd) {
		super(component, pd);
		resolved = false;
		this.resolveStage = STAGE_DESCRIPTOR;
		this.component = component;
		type = component.components.getPackages().getClass(JotNames.classToType(pd.getPropertyType()), 1);
		
		bound = pd.isBound();
		constrained = pd.isConstrained();
		
		setName(decapitalizeName(getName()));


		/*
		 * Copy the PropertyEditor explicitly set against the bean's property
		 * descriptor, over to this property.
		 */

		Class editorClazz = pd.getPropertyEditorClass();
		if (editorClazz != null) {
			editor = createEditorFromClass(editorClazz);
			transducer = createEditorFromClass(editorClazz);
			hasEditorClass = true;
		}
		
		/* 
		 * Look at the attribute names defined in the BeanInfo for the
		 * property.
		 */

		
		Enumeration e = pd.attributeNames();
		
		if (e != null && e.hasMoreElements()) {
			String name1;
			// Attributes named in the hidden list are skipped; the first other attribute makes the
			// component's PME read only.
			do {
				if (!e.hasMoreElements()) {
					loadEnumeration(pd);

					return;
				}
				name1 = (String) e.nextElement();
				// skip the hidden, expert, preferred and transient attributes
			} while (HIDDEN_ATTRIBUTES.indexOf(name1) >= 0);
			// Any other attribute makes the component's PME read only.
			component.setPMEWritable(false);
		}

		loadEnumeration(pd);
	}

}
