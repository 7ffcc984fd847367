package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentEvent;
import com.borland.jbuilder.cmt.CmtComponentListener;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtEvent;
import com.borland.jbuilder.cmt.CmtEventSet;
import com.borland.jbuilder.cmt.CmtFeature;
import com.borland.jbuilder.cmt.CmtMethod;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtParseException;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertySource;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerPropertyGroup;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotCase;
import com.borland.jbuilder.jot.JotCatch;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotConstructorSource;
import com.borland.jbuilder.jot.JotDefault;
import com.borland.jbuilder.jot.JotDo;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotExpressionStatement;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotFileEvent;
import com.borland.jbuilder.jot.JotFileListener;
import com.borland.jbuilder.jot.JotFor;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotInitializer;
import com.borland.jbuilder.jot.JotInnerClass;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotReturn;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotSubscript;
import com.borland.jbuilder.jot.JotSwitch;
import com.borland.jbuilder.jot.JotTags;
import com.borland.jbuilder.jot.JotThrow;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.jot.JotWhile;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.EventMulticaster;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Filesystem;
import com.borland.primetime.vfs.Url;
import com.fourthpass.runtimejb.ReflectionUtil;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * This class is the CMT representation of a component in a JBuilder source file.
 * @see com.borland.jbuilder.cmt.CmtComponents
 */
public class JbComponent implements JotFileListener, CmtComponentSource
{
	/** the Container class */
	static Class containerClass;

	/** only library classes may have their names shortened when the package differs */
	private static boolean checkLibraryClasses = false;

	/** the container delegate method name */
	String containerDelegateName;
	/** has the container delegate method name been resolved */
	boolean containerDelegateResolved;

	/** should we look up container delegate methods on the live class */
	static boolean containerDelegateEnabled = true;

	/** the parameter type of the setModule method, if any */
	JotClass setModuleType;

	/** the assignedSubcomponent if any */
	CmtSubcomponent assignedSubcomponent;

	/** the name of the owner attached to this component, if any */
	String ownerName;

	/** the name of the variable assigned by the setModule method */
	String moduleVariableName;

	/** the method that represents setModule of this component, if any */
	CmtMethodSource setModuleMethod;

	/** passed on when fetching components; also enables error messages */
	boolean lazyLoad;

	private static int instanceCounter = 0;

	/** the pmeWritable flag */
	private boolean pmeWritable;

	/** has the beaninfo been loaded */
	private boolean beanInfoLoaded;

	/** have we resolved the superComponent field */
	private boolean superResolved;
	/** the super class of this component */
	private JbComponent superComponent;

	/** the model tree root node last displayed in the designer */
	private String lastDesignedRootName;
	/** the model node last displayed in the designer */
	private String lastDesignedName;
	/** the model tree last displayed in the designer */
	private String lastDesignedModelName;

	/** stores the local resources for this component */
	private HashMap resourceMap;
	/** A map of all the subcomponents indexed by their source names */
	private HashMap subcomponentMap;
	/** A vector of all the components associated with this bean */
	private ArrayList subcomponents;
	/** the models associated with this component */
	ModelTreeListener modelSession;
	/** true if the found init method was declared in a superclass */
	boolean initMethodReplaced;
	/** A vector of all the jbuilder initialization methods in this component */
	ArrayList initMethods;
	/** The main jbuilder initialization method in this component */
	JbMethod initMethod;

	/** The JotClassSource definition of the bean associated with this JbComponent, or null */
	JotClassSource sourceClass;
	/** the listeners for component changes */
	EventMulticaster componentListeners;
	/**
	 * the source file for a JotClassSource
	 * null if this component did not originate from a JotFile
	 */
	JotSourceFile sourceFile;
	/**
	 * Values stored by key through putHelperValue; release() does not clear them.
	 */
	HashMap helperValues = new HashMap();

	/** map of event names to their event set objects */
	HashMap eventSetMap;
	/** map of method names to their method objects */
	HashMap methodMap;
	/**
	 * Property names to JbProperty, recreated by initProperties and rebuildLookupMaps.
	 */
	HashMap propertyMap;

	/**
	 * map of propertySetter names to their property objects
	 * note we use this for performance even though it might
	 * be wrong for non-single arg add/remove event listeners
	 */
	protected HashMap propertySetterMap = new HashMap();
	/** List of all availible event sets for this component */
	ArrayList eventSets;
	/**
	 * JbMethod entries, superclass methods first, then declared ones.
	 */
	ArrayList methodList;

	/** list of all availible properties for this component */
	ArrayList propertyList;

	/**
	 * Set by reloadSource: true only with no load error, a public class and a no-argument
	 * constructor.
	 */
	boolean isBeanFlag;

	/** If there was an error in load - it is shown here, otherwise null */
	RuntimeException lastException;

	/** the PmeBeanDescriptor as set up by BeanInfo */
	PmeBeanDescriptor beanInfoWrapper;

	/** the class loaded from the classpath for this component, if any */
	Class liveClass;
	/** The JotClass definition of the bean with this name */
	JotClass sourceType;
	/** the source file - either a Jot or Class file */
	JotFile sourceFile2;
	/** the component model that provided this component */
	CmtComponents components;
	/** the icon for this component if any */
	Icon icon;

	/** time spent loading BeanInfo for all components */
	static long beanInfoLoadMillis;

	static final String CATEGORY_INIT = "JbCompInit";
	static final String CATEGORY_PME = "JbCompPME";
	static final String CATEGORY_RESOURCES = "JbCompRes";
	static final String CATEGORY_EVENTS = "JbCompEvents";
	static final String CATEGORY_PROPERTIES = "JbCompProps";
	static final String CATEGORY_RENAME = "JbCompRename";
	static final String CATEGORY_BUILD = "JbCompBuild";
	static final String CATEGORY_CREATE = "JbCompCreate";
	static final String CATEGORY_SUBCOMPONENTS = "JbCompSubs";
	static final String CATEGORY_COMPONENT = "JbComp";

	static final String INSTANTIATE_THIS_KEY = "jbuilder.instantiateThis";
	static final String THIS_NAME = "this";
	/**
	 * Event names tried, in this order, when the bean info names no default event.
	 */
	static final String ITEM_STATE_CHANGED = "itemStateChanged";
	static final String ACTION_PERFORMED = "actionPerformed";

	static final boolean DEBUG = false;
	static final boolean VERBOSE = false;
	static final boolean VALIDATE = true;
	static final boolean CACHE = true;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so static
	 * callers need no catch.
	 */
	static Class loadClassByName(String aClassName)
	{
		try
		{
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * return true if jbuilder is configured so that "this" subcomponent
	 * is to be instantiated
	 */
	public static boolean isInstantiatingThis()
	{
		// Read on every call, so a changed setting applies at once.
		return DesignerPropertyGroup.INSTANTIATE_THIS.getBoolean();
	}

	/**
	 * Components without a parsed source file count as writable.
	 */
	public boolean isReadOnly()
	{
		JotSourceFile sf = getSourceFile();
		return (sf == null) ? false : sf.isReadOnly();
	}

	public void setPMEWritable(boolean pmeWritable)
	{
		this.pmeWritable = pmeWritable;
	}

	/**
	 * The flag is cleared whenever a BeanInfo descriptor fetch throws. The "java.lang" prefix also
	 * covers its subpackages. Without a bean info wrapper the component counts as writable.
	 */
	public boolean isPMEWritable()
	{
		if (!pmeWritable || getName().startsWith("java.lang")) return false;
		return (beanInfoWrapper != null) ? beanInfoWrapper.isPMEWritable() : true;
	}

	/**
	 * Attempts to fetch the JotClass or JotClassSource
	 * corresponding to the class name passed in.
	 * @param aClassName the class name to find
	 * @param fieldsAndMethods the load level; 0 also retries the source file lookup with level 2
	 */
	public JotClass getClass(String aClassName, int fieldsAndMethods)
	{
		// Level 0 is first tried as level 1 against the source file and retried at level 2 only if
		// nothing was found. Without a source file the lookup always uses level 1.
		JotClass found = null;
		if (sourceFile != null)
		{
			found = components.getPackages().getClass(sourceFile, aClassName,
				(fieldsAndMethods == 0 ? 1 : fieldsAndMethods));
		}
		else
		{
			found = components.getPackages().getClass(aClassName, 1);
		}
		if (found != null) 
		{
			return found;
		}
		if (sourceFile != null && fieldsAndMethods == 0)
		{
			found = components.getPackages().getClass(sourceFile, aClassName, 2);
		}
		return found;
	}

	public void fileMiscChanged(JotFileEvent fileEvent)
	{
	}

	public synchronized void fileClassChanged(JotFileEvent fileEvent)
	{
		// ignore the parse caused by a commit
		JotClassSource jot = fileEvent.getClazz();
		// An end position of 0 marks the reparse that follows a commit; reloading then would throw
		// away the state that was just written.
		if (sourceFile != null && sourceFile.getEndPosition() == 0) return;

		// Changes to other classes in the same file are ignored; a null class stands for a change
		// to the file as a whole.
		if (jot == sourceClass || jot == null)
		{
			if (modelSession != null) modelSession.clear();

			if (jot == null)
			{
				Object src = fileEvent.getSource();
				if (src instanceof JotSourceFile) sourceFile = (JotSourceFile)src;
				if (src instanceof JotFile) sourceFile2 = (JotFile)src;
				// The file references are replaced before reloading so reloadSource reads the new
				// parse.
				reloadSource();
			}

			// Listeners are told only after the model session is cleared and, for a whole-file
			// change, the source is reloaded.
			fireComponentChanged();
		}
	}

	public void fileImportChanged(JotFileEvent fileEvent)
	{
	}

	public void filePackageChanged(JotFileEvent fileEvent)
	{
	}

	/** can be called to request a refire of the event that the subcomponent has changed */
	public void fireSubcomponentChanged(CmtSubcomponent subcomponent)
	{
		if (componentListeners != null) componentListeners.dispatch(new CmtComponentEvent(this, subcomponent));
	}

	/** can be called to request a refire of the event that the component has changed */
	public void fireComponentChanged()
	{
		if (componentListeners != null) componentListeners.dispatch(new CmtComponentEvent(this));
	}

	/** remove a listener */
	public void removeComponentSourceListener(CmtComponentListener pev)
	{
		if (componentListeners != null) componentListeners.remove(pev);
	}

	/** add a listener */
	public void addComponentSourceListener(CmtComponentListener pev)
	{
		if (componentListeners == null) componentListeners = new EventMulticaster();
		componentListeners.add(pev);
	}

	/** return a list of the resource keys for this component */
	public String[] getResourceList()
	{
		// Returns null rather than an empty array when no resource has been registered.
		if (resourceMap != null)
		{
			String[] names = new String[resourceMap.size()];
			Iterator iterator = resourceMap.keySet().iterator();
			for (int index = 0; index < resourceMap.size(); index++) names[index] = (String)iterator.next();
			return names;
		}
		return null;
	}

	/** returns the variable name associated with an entry in the resourceMap */
	private String findResourceVarName(String bundleName)
	{
		String varName = null;
		if (resourceMap != null)
		{
			ResourceVariable rv = (ResourceVariable)resourceMap.get(bundleName);
			if (rv != null) varName = rv.varName;
		}
		return varName;
	}

	/** get a resource instance variable name (optionally, create the opening code) */
	public String getResourceVar(JbResource entry)
	{
		// Returns null for a null entry. The first request for a bundle adds "import java.util.*"
		// and a ResourceBundle field, so this needs a source component. Example: bundle
		// "app.res.Res" gives field "res", or "res1" when "res" is taken.
		String varName = null;
		if (entry != null)
		{
			String bundleName = entry.getBundleName();
			varName = findResourceVarName(bundleName);
			if (varName == null)
			{
				// add the import java.util.* inclusion and type field
				int dot = bundleName.lastIndexOf('.');
				varName = makeFieldName(((dot > 0) ? bundleName.substring(dot + 1) : bundleName), false);
				sourceFile.addImport("java.util.*");
				JotFieldDeclaration field = sourceClass.addField(null, true, "ResourceBundle", varName);
				field.setInitializer("ResourceBundle.getBundle(\"" + bundleName + "\")");
				addResourceToMap(bundleName, entry, varName);
				addSubcomponentFromField(field);
			}
		}
		return varName;
	}

	/** get a config entry but do NOT add a field to instantiate it */
	public JbResource getResourceFromMap(String bundleName)
	{
		if (resourceMap != null)
		{
			ResourceVariable rv = (ResourceVariable)resourceMap.get(bundleName);
			if (rv != null) return rv.resource;
		}
		return null;
	}

	/** add a config entry but does NOT add a field to instantiate it */
	public void addResourceToMap(String bundleName, JbResource entry, String varName)
	{
		// The first entry registered for a bundle is kept; a later call only fills in a missing
		// variable name.
		if (resourceMap == null) resourceMap = new HashMap();

		ResourceVariable rv = (ResourceVariable)resourceMap.get(bundleName);
		if (rv == null)
		{
			rv = new ResourceVariable(entry, varName);
			resourceMap.put(bundleName, rv);
		}
		else if (rv.varName == null && varName != null)
		{
			rv.varName = varName;
		}
	}

	/**
	 * finds a config entry with this full or partial name
	 * creates it if "create" is passed in and if true also adds
	 * to the resource map
	 */
	public JbResource getResource(JBProject project, String bundleName, boolean create)
	{
		// An unqualified name is qualified with the file's package, e.g. "Res" in package "app"
		// becomes "app.Res".
		if (bundleName.lastIndexOf('.') < 0 && getFile() != null)
		{
			// extract the relative name using the source file
			bundleName = getFile().getPackage() + "." + bundleName;
		}

		JbResource resource = null;
		resource = getResourceFromMap(bundleName);
		if (resource == null)
		{
			// The found resource's own bundle name replaces the requested one so the map is keyed
			// consistently.
			resource = JbResource.getInstance(project, bundleName, false, null);
			if (resource != null) bundleName = resource.getBundleName();

			String varName = null;
			if (resource == null && create)
			{
				resource = JbResource.getInstance(project, bundleName, true, null);
				if (resource != null)
				{
					bundleName = resource.getBundleName();

					// extract the variable name and add fields
					int dot = bundleName.lastIndexOf('.');
					varName = makeFieldName(((dot > 0) ? bundleName.substring(dot + 1) : bundleName), false);

					// add the import java.util.* inclusion and type field
					sourceFile.addImport("java.util.*");
					JotFieldDeclaration fd = sourceClass.addField(null, true, "ResourceBundle", varName);
					fd.setInitializer("ResourceBundle.getBundle(\"" + bundleName + "\")");
					addSubcomponentFromField(fd);
				}
			}
			// An existing resource is registered without a variable name; getResourceVar adds the
			// field when one is first asked for.
			if (resource != null) addResourceToMap(bundleName, resource, varName);
		}
		return resource;
	}

	/** add a subcomponent to this component - used by add code */
	public void addEmbeddedSubcomponent(CmtSubcomponent sub)
	{
		// The list is built first so a later lazy build cannot drop the added entry; a duplicate
		// name replaces the map entry.
		if (subcomponents == null) buildSubcomponents();
		subcomponents.add(sub);
		subcomponentMap.put(sub.getName(), sub);
	}

	/** toString returns the qualified class name */
	public String toString()
	{
		// String.valueOf gives "null" when there is no name.
		return String.valueOf(getName());
	}

	/**
	 * Lower-cases the first letter of the short class name, e.g. "javax.swing.JButton" gives
	 * "jButton". When unique is set or that field exists, numbers 1 to 9999 are tried ("jButton1",
	 * ...), and null is returned if all are taken. Only fields declared in this class are checked,
	 * and the short name must not be empty.
	 */
	String makeFieldName(String type, boolean unique)
	{
		String base = JotNames.getShortClassName(type);
		base = base.substring(0, 1).toLowerCase() + base.substring(1, base.length());
		if (unique || sourceType.getDeclaredField(base) != null)
		{
			for (int index = 1; index <= 9999; index++)
			{
				String name = base + String.valueOf(index);
				if (sourceType.getDeclaredField(name) == null)
				{
					return name;
				}
			}
			return null;
		}
		return base;
	}

	/** returns the non-field name starting with lower case first character and appending a unique number */
	String makeUniqueFieldName(String type)
	{
		return makeFieldName(type, true);
	}

	/**
	 * A later entry with the same name replaces an earlier one; every entry must be a
	 * JbSubcomponent.
	 */
	synchronized void rebuildSubcomponentMap()
	{
		subcomponentMap.clear();
		int limit = subcomponents.size();
		for (int index = 0; index < limit; index++)
		{
			JbSubcomponent sub = (JbSubcomponent)subcomponents.get(index);
			subcomponentMap.put(sub.getName(), sub);
		}
	}

	void clearSubcomponentMap()
	{
		subcomponentMap.clear();
	}

	/** build a vector of subcomponent instances from a JotClass */
	public synchronized void buildSubcomponents()
	{
		// Rebuilds the list from scratch in this order: "this" first, then fields, then locals of
		// the init method; assignments from all init methods are attached afterwards. Without an
		// init method only "this" is present. Failures are printed and reported, leaving a partial
		// list.
		subcomponents = new ArrayList();
		subcomponentMap = new HashMap();
		ownerName = null;

		try
		{
			long startMillis = System.currentTimeMillis();
			// Build the "this" component and add it to the component vector
			JbComponent proxy = null;
			boolean stateOnThis = false;

			// Init methods must be collected before the assignment scan below, which walks all of
			// them.
			resetInitMethods();

			if (proxy == null && getSuperComponent() != null)
				proxy = findProxyComponent();
			if (proxy == null) proxy = superComponent;

			if (proxy != null)
			{
				// "this" is backed by the proxy or superclass component, not by this component;
				// with neither there is no "this" entry.
				JbSubcomponent sub = new JbSubcomponent(this, proxy, null, initMethod, 1);
				subcomponents.add(sub);
				subcomponentMap.put("this", sub);
				if (stateOnThis) sub.setLiveThis(true);
			}

			if (initMethod == null) return;

			// get the subcomponents which are fields
			JotFieldDeclaration[] fields = (JotFieldDeclaration[])sourceType.getDeclaredFields();
			for (int index = 0; index < fields.length; index++) addSubcomponentFromField(fields[index]);

			// get the subcomponents that are defined in the initMethod
			JotCodeBlock initCode = initMethod.getJotMethodSource().getCodeBlock();
			JotVariableDeclaration[] vars = initCode.getVariableDeclarations();
			for (int index = 0; index < vars.length; index++)
			{
				JotType declarationType = vars[index].getType();
				String varName = vars[index].getName();
				JotClass type = getClass(declarationType.getName(), 1);

				if (type != null && !type.isPrimitive())
				{
					JbComponent component = (JbComponent)components.getComponent(type, lazyLoad);
					if (component != null)
					{
						JbSubcomponent sub = new JbSubcomponent(this, component, vars[index], initMethod, 2);
						subcomponents.add(sub);
						subcomponentMap.put(sub.getName(), sub);
					}
				}
			}

			// mark all assignments on their subcomponents
			for (int index = 0; index < initMethods.size(); index++)
			{
				JbMethod method = (JbMethod)initMethods.get(index);
				JotCodeBlock codeBlock = method.getCodeBlock();
				JotAssignment[] assignments = codeBlock.getAssignments();
				CmtSubcomponent subcomponent = null;
				for (int pos = 0; pos < assignments.length; pos++)
				{
					// skip over subscripts to reach the array variable
					JotSourceElement element = assignments[pos].getLHS();
					// Targets with this tag are walked through as JotSubscript to their array, so
					// "panels[0][1] = p" marks "panels".
					while (((JotTags)element).getTag() == 524326)
					{
						element = ((JotSubscript)element).getArray();
					}

					String var = element.getText();
					// e.g. "this.jButton1" is looked up as "jButton1".
					if (var.startsWith("this.")) var = var.substring(5); // strip off leading this
					subcomponent = getSubcomponent(var);
					// A later assignment to the same variable replaces the earlier one, so the
					// last one found wins.
					if (subcomponent != null) subcomponent.setAssignment(assignments[pos]);
				}
				method.getMethodCalls();
			}

			// ownerName was set during the field scan by resolveModuleClassName; this step relies
			// on the "this" entry added above.
			if (ownerName != null)
			{
				// find the "this" subcomponent and add the property
				getSubcomponent("this").addPropertyState(new JbOwner(ownerName, this));
			}

			beanInfoLoadMillis = 0;
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			reportError(th.toString(), th);
		}
	}

	/**
	 * Check to see if there is a proxy class configured for the
	 * superclass of this bean
	 */
	private final JbComponent findProxyComponent()
	{
		// Expects a superclass. The configured proxy name is trimmed; if it names no class, null
		// is returned so the superclass is used.
		String className = getSuperComponent().sourceType.getName();
		String proxyClassName = DesignerPropertyGroup.getProxy(className);
		if (proxyClassName == null) return null;

		JbComponent component = null;
		// attempt to get the real jotclass instance for this name
		JotClass type = getClass(proxyClassName.trim(), 1);
		if (type != null)
		{
			String msg = Strings.format(ResourceStrings.getString(26), new String[] { proxyClassName, getName(), className });
			logMessage(msg, null);
			component = (JbComponent)components.getComponent(type, lazyLoad);
		}
		return component;
	}

	public static String getProxyClassName(String className)
	{
		// Returns the name unchanged when no proxy is configured.
		String proxyClassName = DesignerPropertyGroup.getProxy(className);
		return (proxyClassName != null) ? proxyClassName : className;
	}

	/** adds the subcomponent if the field is of type that should have a designer */
	private JbSubcomponent addSubcomponentFromField(JotFieldDeclaration field)
	{
		// Fields of a non-primitive type that has a component, and array fields, become scope-1
		// subcomponents; others give null. The field named by setModule uses the module type
		// instead of its declared type.
		JbSubcomponent result = null;
		String typeName = field.getType().getName();
		String fieldName = field.getName();

		// handle the setModule case as a proxy for the real module
		if (moduleVariableName != null && moduleVariableName.equals(fieldName))
		{
			typeName = resolveModuleClassName(typeName);
		}

		JotClass type = getClass(typeName, 0);

		// special case of resource fields - fake the resource registration here
		if (typeName.equals("java.util.ResourceBundle"))
		{
			// A ResourceBundle field initialised with getBundle(...) registers its bundle under
			// the field name, so getResourceVar reuses the field instead of adding another.
			JotExpression expr = field.getInitializer();
			if (expr != null)
			{
				JotMethodCall getCall = expr.getMethodCall();
				if (getCall != null && getCall.getMethodName().equals("getBundle"))
				{
					// Only the first argument is read, evaluated as a String value.
					JotExpression param = expr.getMethodCall().getArguments()[0];
					String bundleName = (String)JbValue.getValue(param, "java.lang.String", this, null);
					JbResource resource = getResource(components.getProject(), bundleName, false);
					if (resource != null) addResourceToMap(bundleName, resource, field.getName());
				}
			}
		}

		if (type != null && (type.isArray() || !type.isPrimitive()))
		{
			// Arrays get a subcomponent even without a component, which is then null.
			JbComponent component = (JbComponent)components.getComponent(type, lazyLoad);
			// arrays get a subcomponent even without a component
			if (component != null || type.isArray())
			{
				result = new JbSubcomponent(this, component, field, initMethod, 1, type);
				if (moduleVariableName != null && moduleVariableName.equals(fieldName))
				{
					assignedSubcomponent = result;
				}
				subcomponents.add(result);
				subcomponentMap.put(result.getName(), result);
			}
		}
		return result;
	}

	/**
	 * returns the module class asssigned - may not be a real class
	 * but just the variable
	 */
	private String resolveModuleClassName(String typeName)
	{
		// in case the type is a variable name attempt to fetch the type from the project properties
		String moduleType = components.getProject().getProperty(sourceType.getName() + "." + "setModule", typeName);

		// we have a variable and there is NO assignment property
		JotClass defType = components.getPackages().getClass(moduleType, 1);
		// The project property "<class>.setModule" may name the module type and defaults to
		// typeName; for "a.Frame1" the key is "a.Frame1.setModule". When that names no known class
		// the raw name is kept, which may be a variable rather than a class. Either way the result
		// is also stored in ownerName.
		if (defType == null)
		{
			ownerName = typeName;
			return ownerName;
		}
		else
		{
			ownerName = moduleType;
			return ownerName;
		}
	}

	/** Load the event sets known - be careful not to overwrite this if the subcomponent */
	synchronized void loadEventSets(ArrayList eventSets, HashMap eventSetMap)
	{
		// Inherited event sets come first as the same objects the superclass holds. Declared
		// listener methods then join the set of the same name or start a new one. A setter entry
		// made for an inherited set is never replaced here.
		long ews = System.currentTimeMillis();
		if (getSuperComponent() != null)
		{
			// The superclass's sets load on demand, which recurses up to java.lang.Object.
			if (superComponent.eventSets == null) superComponent.initEventSets();
			for (int index = 0; index < superComponent.eventSets.size(); index++)
			{
				JbEventSet eventSet = (JbEventSet)superComponent.eventSets.get(index);
				eventSets.add(eventSet);
				eventSetMap.put(eventSet.getName(), eventSet);
				JotMethod aMethod = eventSet.getAddListenerMethod();
				if (aMethod != null)
				{
					propertySetterMap.put(aMethod.getName(), eventSet.property);
				}
			}
		}

		JotMethod[] methods = sourceType.getDeclaredMethods();

		for (int index = 0; index < methods.length; index++)
		{
			// Methods that yield no event set name are skipped.
			String name = JbEventSet.extractName(components, methods[index], true);
			if (name == null) continue;
			JbEventSet eventSet = (JbEventSet)eventSetMap.get(name);
			if (eventSet == null)
			{
				eventSet = new JbEventSet(this, name);
				eventSets.add(eventSet);
				eventSetMap.put(name, eventSet);
				JotMethod aMethod = eventSet.getAddListenerMethod();
				if (aMethod != null)
				{
					propertySetterMap.put(aMethod.getName(), eventSet.property);
				}
			}
			else
			{
				JotMethod aMethod = eventSet.getAddListenerMethod();
				if (aMethod != null && propertySetterMap.get(aMethod.getName()) == null)
				{
					propertySetterMap.put(aMethod.getName(), eventSet.property);
				}
			}
			eventSet.registerListenerMethod(methods[index]);
		}

		// only eventSets with both add/remove are user-visible
		ArrayList realEventSets = new ArrayList();
		for (Iterator it = eventSets.iterator(); it.hasNext();)
		{
			JbEventSet set = (JbEventSet)it.next();
			// A set needs both an add and a remove method to stay in the map.
			if (set.hasAddAndRemoveMethods())
			{
				realEventSets.add(set);
			}
			else
			{
				eventSetMap.remove(set.getName());
			}
		}
		eventSets.clear();
		eventSets.addAll(realEventSets);

		ews = System.currentTimeMillis() - ews;
	}

	synchronized void initEventSets()
	{
		// java.lang.Object ends the recursion with empty collections.
		eventSets = new ArrayList();
		eventSetMap = new HashMap();
		if (!getName().equals("java.lang.Object")) loadEventSets(eventSets, eventSetMap);
	}

	/** initialize the eventSets vector from an an array of Descriptors */
	void addEventSetDescriptors(EventSetDescriptor[] descriptors)
	{
		// Null descriptors are skipped and the first set with a given name wins.
		if (descriptors == null) return;

		if (eventSets == null)
		{
			eventSets = new ArrayList();
			eventSetMap = new HashMap();
		}

		if (descriptors != null)
		{
			for (int index = 0; index < descriptors.length; index++)
			{
				if (descriptors[index] == null) continue;

				descriptors[index].getListenerMethods();
				JbEventSet set = new JbEventSet(this, descriptors[index]);
				if (eventSetMap.get(set.getName()) == null)
				{
					eventSets.add(set);
					eventSetMap.put(set.getName(), set);
					JotMethod method = set.getAddListenerMethod();
					if (method != null) propertySetterMap.put(method.getName(), set.property);
				}
			}
		}
	}

	/** Load the methods known from the superclass and this class */
	synchronized void loadMethods(ArrayList methodList, HashMap methodMap)
	{
		// Inherited methods come first. The map is keyed by name only, so among overloads the last
		// one added is found by name.
		if (getSuperComponent() != null)
		{
			if (superComponent.methodList == null) superComponent.initMethods();
			for (int index = 0; index < superComponent.methodList.size(); index++)
			{
				JbMethod method = (JbMethod)superComponent.methodList.get(index);
				methodList.add(method);
				methodMap.put(method.getName(), method);
			}
		}

		JotMethod[] methods = sourceType.getDeclaredMethods();
		for (int index = 0; index < methods.length; index++)
		{
			JbMethod method = new JbMethod(this, methods[index]);
			methodList.add(method);
			methodMap.put(method.getName(), method);
		}
	}

	/** initialize the method list and map */
	synchronized void initMethods()
	{
		methodList = new ArrayList();
		methodMap = new HashMap();
		if (!getName().equals("java.lang.Object")) loadMethods(methodList, methodMap);
	}

	/** initialize the methods vector from an an array of Descriptors */
	synchronized void addMethodDescriptors(MethodDescriptor[] descriptors)
	{
		// Only the first descriptor with a given name is kept; later overloads are dropped from
		// the list too.
		if (descriptors == null) return;

		if (methodList == null)
		{
			methodList = new ArrayList();
			methodMap = new HashMap();
		}

		if (descriptors != null)
		{
			for (int index = 0; index < descriptors.length; index++)
			{
				if (descriptors[index] == null) continue;
				JbMethod method = new JbMethod(this, descriptors[index]);
				if (methodMap.get(method.getName()) == null)
				{
					methodList.add(method);
					methodMap.put(method.getName(), method);
				}
			}
		}
	}

	synchronized JbProperty addPropertyForMethod(ArrayList propertyList, HashMap propertyMap, JotMethod method)
	{
		// "class" is excluded so getClass() never becomes a property.
		JbProperty property = null;
		String methodName = JbProperty.extractName(method);
		if (methodName != null && !methodName.equals("class"))
		{
			property = (JbProperty)propertyMap.get(methodName);
			if (property == null)
			{
				property = new JbProperty(this, methodName);
				if (propertyMap.get(property.getName()) == null)
				{
					propertyList.add(property);
					propertyMap.put(methodName, property);
				}
			}
			else if (property.component != this)
			{
				// use a local property but copy the existing accessors from the inherited one
				JbProperty localProperty = new JbProperty(this, methodName);
				// An inherited property is replaced by a local copy with its accessors, so
				// assigning the new method never changes the superclass's property object.
				if (property.getReadMethod() != null)
					localProperty.assignMethod(property.getReadMethod());
				if (property.getWriteMethod() != null)
					localProperty.assignMethod(property.getWriteMethod());
				propertyList.remove(property);
				property = localProperty;
				propertyList.add(property);
				propertyMap.put(methodName, property);
			}
			property.assignMethod(method);
		}
		return property;
	}

	synchronized void loadProperties(ArrayList propertyList, HashMap propertyMap)
	{
		// Inherited properties come first; declared accessors then replace or extend them by name.
		if (getSuperComponent() != null)
		{
			if (superComponent.propertyList == null) superComponent.initProperties();
			for (int index = 0; index < superComponent.propertyList.size(); index++)
			{
				JbProperty propertyItem = (JbProperty)superComponent.propertyList.get(index);
				if (propertyMap.get(propertyItem.getName()) == null)
				{
					propertyList.add(propertyItem);
					propertyMap.put(propertyItem.getName(), propertyItem);
				}
			}
		}

		JotMethod[] methods = sourceType.getDeclaredMethods();
		for (int index = 0; index < methods.length; index++)
		{
			addPropertyForMethod(propertyList, propertyMap, methods[index]);
		}

		// Every property, inherited or not, has its live methods refreshed and its setter
		// registered.
		for (Iterator it = propertyList.iterator(); it.hasNext();)
		{
			JbProperty property = (JbProperty)it.next();
			property.refreshLiveMethods();

			// update the propertySetterMap entry
			JotMethod jm = property.getWriteMethod();
			if (jm != null) propertySetterMap.put(jm.getName(), property);
		}
	}

	public ArrayList getInitMethods()
	{
		return initMethods;
	}

	synchronized void initProperties()
	{
		propertyList = new ArrayList();
		propertyMap = new HashMap();
		// The setter map is recreated too, so entries added earlier by event sets are dropped
		// until event sets are loaded again.
		propertySetterMap = new HashMap();
		if (!getName().equals("java.lang.Object")) loadProperties(propertyList, propertyMap);
	}

	synchronized void addPropertyDescriptors(PropertyDescriptor[] descriptors)
	{
		if (descriptors == null) return;
		// Without a list the map is recreated as well, so both start out together.
		if (propertyList == null)
		{
			propertyList = new ArrayList();
			propertyMap = null;
		}
		if (propertyMap == null) propertyMap = new HashMap();

		if (descriptors != null)
		{
			for (int index = 0; index < descriptors.length; ++index)
			{
				if (descriptors[index] == null) continue;
				// Indexed properties are skipped; only the first descriptor with a given name is
				// kept.
				if (descriptors[index] instanceof IndexedPropertyDescriptor) continue;
				JbProperty newProperty = new JbProperty(this, descriptors[index]);
				if (propertyMap.get(newProperty.getName()) == null)
				{
					propertyList.add(newProperty);
					propertyMap.put(newProperty.getName(), newProperty);

					// update the propertySetterMap entry
					JotMethod jm = newProperty.getWriteMethod();
					if (jm != null) propertySetterMap.put(jm.getName(), newProperty);
				}
			}
		}
	}

	void removeJbInitCall()
	{
		// Acts only when a setModule method exists. The jbInit() call is removed from the
		// no-argument constructor, together with its try statement when the call is that try's
		// only statement. Only try statements are searched, and only the first jbInit call in
		// each.
		if (setModuleMethod != null)
		{
			// find the no-argument constructor
			JotCodeBlock deleteCode = null;
			JotConstructorSource[] cons = (JotConstructorSource[])sourceType.getDeclaredConstructors();
			for (int index = 0; index < cons.length; index++)
			{
				if (cons[index].getParameters().length == 0)
				{
					deleteCode = cons[index].getCodeBlock();
					break;
				}
			}

			if (deleteCode == null) return;

			// remove the jbInit() call, or its whole try statement if that is all it contains
			JotStatement[] constructors = deleteCode.getStatements();
			for (int index = 0; index < constructors.length; index++)
			{
				// Statements without this tag are skipped; the ones kept are treated as JotTry.
				if (((JotTags)constructors[index]).getTag() != 262186) continue;

				JotCodeBlock tryCode = ((JotTry)constructors[index]).getCodeBlock();
				JotMethodCall[] calls = tryCode.getMethodCalls();
				for (int pos = 0; pos < calls.length; pos++)
				{
					if (calls[pos].getMethodName().equals("jbInit"))
					{
						if (calls.length != 1 || tryCode.getStatements().length != 1)
						{
							tryCode.removeMethodCall(calls[pos]);
						}
						else
						{
							deleteCode.removeStatement(constructors[index]);
						}
						break;
					}
				}
			}
		}
	}

	/** adds the jbInit() method and a call to it if there is no init method yet */
	public synchronized void prepareInitMethod()
	{
		// Does nothing when an init method exists. Otherwise the jbInit() call goes into the
		// no-argument constructor, or into the setModule method when there is one, and a jbInit()
		// method is added.
		if (initMethod == null)
		{
			// find the existing constructor
			JotCodeBlock deleteCode = null;
			if (setModuleMethod == null)
			{
				JotConstructorSource[] cons = (JotConstructorSource[])sourceType.getDeclaredConstructors();
				for (int index = 0; index < cons.length; index++)
				{
					if (cons[index].getParameters().length == 0)
					{
						deleteCode = cons[index].getCodeBlock();
						break;
					}
				}

				boolean makeCallsInSuper = (sourceType.getSuperclass() != null);
				// A public no-argument constructor is added when there is none and either there is
				// no superclass or an ancestor can be built without arguments. When deleteCode
				// stays null, addInitCall does nothing and only the method is added.
				if (deleteCode == null && (!makeCallsInSuper || needsDefaultConstructor()))
				{
					JotConstructorSource defConstructor = sourceClass.addConstructor(null, false);
					defConstructor.setModifiers(defConstructor.getModifiers() | java.lang.reflect.Modifier.PUBLIC);
					deleteCode = defConstructor.getCodeBlock();
				}
			}
			else
			{
				deleteCode = ((JotMethodSource)setModuleMethod.getJotMethod()).getCodeBlock();
			}

			addInitCall(deleteCode);
			addJbInitMethod();

			// get and config the initMethod
			if (methodMap != null) methodMap.remove("jbInit");
			// The cached "jbInit" entry is dropped on the line above so this lookup finds the
			// method just added.
			initMethod = (JbMethod)getMethod("jbInit", new JotClass[0]);

			// propogate the JbMethod to any other subcomponents with no init
			if (subcomponents != null)
			{
				for (int index = 0; index < subcomponents.size(); index++)
				{
					JbSubcomponent sub = (JbSubcomponent)subcomponents.get(index);
					// Subcomponents built before the init method existed get it now; those that
					// already have one keep it.
					if (sub.initMethod == null) sub.initMethod = initMethod;
				}
			}
		}
	}

	/** add the jbInit() definition unless it is already declared */
	private void addJbInitMethod()
	{
		// The method is added as "private void jbInit() throws Exception" unless already declared.
		JotMethod foundMethod = sourceClass.getDeclaredMethod("jbInit", CmtComponentSource.INIT_METHOD_PARAMS);
		if (foundMethod != null) return;
		JotMethodSource method = sourceClass.addMethod(null, false, "void", "jbInit");
		method.setModifiers(method.getModifiers() | java.lang.reflect.Modifier.PRIVATE);
		method.addThrowSpecifier(null, false, "Exception");
	}

	/** add the try { jbInit(); } catch (Exception e) { e.printStackTrace(); } unless jbInit() is already called */
	public static void addInitCall(JotCodeBlock code)
	{
		// A zero-argument jbInit() call directly in the block or in a top-level try block counts
		// as present, and nothing is added then. A null block is ignored.
		if (code == null) return;
		// if the jbInit is called then all is well
		if (hasJbInitCall(code)) return;

		JotStatement[] statements = code.getStatements();

		// check for try/catch objects
		for (int index = 0; index < statements.length; index++)
		{
			if (statements[index] instanceof JotTry)
			{
				JotTry tryStatement = (JotTry)statements[index];
				if (hasJbInitCall(tryStatement.getCodeBlock())) return;
			}
		}

		// fallback to add a new jbInit() call in a try/catch structure
		JotTry tryStatement = code.addTryStatement(null, false, new String[] { "Exception e" }, false);
		tryStatement.getCodeBlock().addMethodCall(null, false, "jbInit", "");
		// The catch prints the stack trace, so an exception in jbInit does not escape the
		// constructor.
		tryStatement.getCatches()[0].getCodeBlock().addMethodCall(null, false, "e.printStackTrace", "");
	}

	private static boolean hasJbInitCall(JotCodeBlock code)
	{
		JotMethodCall[] calls = code.getMethodCalls("jbInit");
		for (int cpos = 0; cpos < calls.length; cpos++)
		{
			if (calls[cpos].getArguments().length == 0) return true;
		}
		return false;
	}

	private boolean needsDefaultConstructor()
	{
		// Walks the superclass chain. It returns true as soon as an ancestor cannot be resolved,
		// declares no constructors or declares a no-argument one. It returns false only when every
		// ancestor declares constructors and all of them take arguments.
		JotClass classObject;
		for (JotType type = sourceType.getSuperclass(); type != null; type = classObject.getSuperclass())
		{
			classObject = components.getPackages().getClass(type.getName(), 0);
			if (classObject == null) return true;
			JotConstructor[] constructors = classObject.getDeclaredConstructors();
			if (constructors.length == 0) return true;
			for (int index = 0; index < constructors.length; index++)
			{
				JotClass[] param = constructors[index].getParameterTypes();
				if (param.length == 0) return true;
			}
		}
		return false;
	}

	public void release()
	{
		// The static event classes of JbEventSet are cleared as well, which affects every
		// component.
		if (modelSession != null)
		{
			modelSession.clear();
			modelSession = null;
		}

		if (subcomponents != null)
		{
			for (int index = 0; index < subcomponents.size(); index++)
			{
				CmtSubcomponent subcomponent = (CmtSubcomponent)subcomponents.get(index);
				if (subcomponent != null) subcomponent.release();
			}
		}

		if (propertyList != null) propertyList.clear();
		if (propertyMap != null) propertyMap.clear();
		if (propertySetterMap != null) propertySetterMap.clear();

		if (methodMap != null) methodMap.clear();
		if (eventSets != null) eventSets.clear();
		if (eventSetMap != null) eventSetMap.clear();
		// The lists stay allocated but empty, so getters that rebuild only on null return nothing
		// until reloadSource runs.
		if (subcomponents != null)
		{
			subcomponents.clear();
			subcomponentMap.clear();
		}

		JbEventSet.eventListenerClass = null;
		JbEventSet.eventObjectClass = null;
		setModuleMethod = null;
		setModuleType = null;
		assignedSubcomponent = null;

		moduleVariableName = null;
		ownerName = null;
	}

	public boolean checkReread()
	{
		try
		{
			// Returns true when the file must be read again; a parse error also counts and is kept
			// in lastException.
			if (components.getPackages().checkReread(sourceFile))
			{
				// we get called when we've just committed a change - need to ignore it
				if (sourceFile != null && sourceFile.getEndPosition() == 0) return false;

				// re-read was needed
				return true;
			}
		}
		catch (JotParseException pe)
		{
			lastException = pe;
			return true;
		}
		return false;
	}

	public void commit(boolean reformat)
	{
		components.getPackages().commit(sourceFile);
	}

	public CmtComponents getManager()
	{
		return components;
	}

	/** Get the parsed java file source */
	public JotSourceFile getSourceFile()
	{
		return sourceFile;
	}

	public JotFile getFile()
	{
		return sourceFile2;
	}

	/** Return the tree of models for this component */
	public DefaultTreeModel getModelTree()
	{
		if (modelSession == null) return null;
		return modelSession.getTreeModel();
	}

	/** Return the list of models for this component */
	public ArrayList getModelVector()
	{
		// Only components with a source class have a model session; this and the methods below
		// expect one, unlike getModelTree and getModels().
		return modelSession.getModels();
	}

	/** Return the models for this component */
	public CmtModel[] getModels()
	{
		// A key without model name or subcomponent selects the models of the component itself.
		return (modelSession == null) ? null : modelSession.getModelsFor(new SubcomponentKey(null, null));
	}

	/** Return the models for a subcomponent */
	public CmtModel[] getModels(CmtSubcomponent subcomponent)
	{
		return modelSession.getModelsFor(new SubcomponentKey(null, subcomponent));
	}

	/** Return the models for a model key */
	public CmtModel[] getModels(String modelKey)
	{
		return modelSession.getModelsFor(new SubcomponentKey(modelKey, null));
	}

	/** remove a model associated with this component */
	public void removeModel(CmtModel model)
	{
		modelSession.removeModel(model);
	}

	public CmtModel getModel(String modelKey, CmtSubcomponent subcomponent)
	{
		return modelSession.findModel(modelKey, subcomponent);
	}

	/** add and associate a model to a component */
	public void addModel(CmtModel model, CmtModel root)
	{
		modelSession.addModel(model, root);
	}

	/** stores the last model edited for future reference */
	public void setLastDesignedNode(CmtModelNode node)
	{
		// Names are stored instead of objects so the node can be found again after a reparse. The
		// node must have a model.
		CmtModel model = node.getCmtModel();
		CmtSubcomponent sub = node.getSubcomponent();
		lastDesignedName = (sub != null) ? sub.getName() : null;
		sub = (model != null && model.getRoot() != null) ? model.getRoot().getSubcomponent() : null;
		lastDesignedRootName = (sub != null) ? sub.getName() : null;
		lastDesignedModelName = model.getName();
	}

	/** returns the last model node edited in the designer */
	public CmtModelNode getLastDesignedNode()
	{
		// check to see if the node still exists - if it doesn't we return root
		if (lastDesignedName != null)
		{
			// Falls back to the model's root when the node is gone, and returns null when nothing
			// was stored or the model no longer exists. Only direct children of the root are
			// searched.
			CmtSubcomponent subcomponent = null;
			if (lastDesignedRootName != null) subcomponent = getSubcomponent(lastDesignedRootName);
			CmtModel model = modelSession.findModel(lastDesignedModelName, subcomponent);
			if (model != null)
			{
				if ((!lastDesignedName.equals(lastDesignedRootName)))
				{
					// search the model and see if the node still exists
					CmtModelNode[] children = model.getChildren(model.getRoot());
					for (int index = 0; index < children.length; index++)
					{
						CmtSubcomponent child = children[index].getSubcomponent();
						if (child != null && lastDesignedName.equals(child.getName())) return children[index];
					}
				}

				return model.getRoot();
			}
		}
		return null;
	}

	// ######################################################
	//
	// The rest of these methods implement the
	// Rename capability
	//
	// ######################################################
	/**
	 * renames a reference to a modified subcomponent in a method call,
	 * its arguments and its nested calls
	 */
	final void renameInMethodCall(CmtSubcomponent sub, JotMethodCall mc, String oldName, String newName)
	{
		// The object name and method name are both renamed, e.g. in "jButton1.addActionListener"
		// and "jButton1_actionPerformed"; then the arguments and the chained nested call follow.
		if (mc == null) return;
		String objectName = mc.getObjectName();
		objectName = replaceIdentifiers(sub, objectName, oldName, newName, true);
		if (objectName != null) mc.setObjectName(objectName);

		String name = mc.getMethodName();
		name = replaceIdentifiers(sub, name, oldName, newName, true);
		if (name != null) mc.setMethodName(name);

		renameInArguments(sub, mc, oldName, newName);

		JotMethodCall nested = mc.getNestedMethodCall();
		if (nested != null) renameInMethodCall(sub, nested, oldName, newName);
	}

	/** renames a reference to a modified subcomponent in all the arguments of a method call */
	final void renameInArguments(CmtSubcomponent sub, JotMethodCall mc, String oldName, String newName)
	{
		if (mc == null) return;
		JotExpression[] args = mc.getArguments();
		for (int index = 0; index < args.length; index++)
		{
			renameInExpression(sub, args[index], oldName, newName);
		}
	}

	/**
	 * renames a reference to a modified subcomponent in an expression
	 * note an expression can be an assignment
	 */
	final void renameInExpression(CmtSubcomponent sub, JotExpression expression, String oldName, String newName)
	{
		if (expression == null) return;

		// The checks run in this order: assignment, method call, new, then a plain text replace as
		// the last resort.
		JotAssignment assignment = expression.getAssignment();
		if (assignment != null)
			renameInAssignment(sub, assignment, oldName, newName);
		else
		{
			JotMethodCall methodCall = expression.getMethodCall();
			if (methodCall != null)
				renameInMethodCall(sub, methodCall, oldName, newName);
			else
			{
				JotNew newObject = expression.getNew();
				if (newObject != null)
				{
					JotClass theClass = newObject.getAnonymousClass();
					if (theClass == null)
					{
						String text = renameInType(sub, newObject.getType(), newObject.getText(), oldName, newName);
						if (text != null) newObject.setType(text);
						JotExpression[] args = newObject.getArguments();
						for (int index = 0; index < args.length; index++)
						{
							renameInExpression(sub, args[index], oldName, newName);
						}
					}
					else
					{
						// An anonymous class body is renamed in place; deep is false so no class
						// name changes.
						renameClass(sub, theClass, oldName, newName, false);
					}
				}
				else
				{
					renameInPlainExpression(sub, expression, oldName, newName);
				}
			}
		}
	}

	/**
	 * replace a type matching oldName with a type originating from the newName;
	 * the short class name is used unless the text is qualified
	 */
	final String renameInType(CmtSubcomponent sub, JotType type, String prefix2, String oldName, String newName)
	{
		if (type == null) return null;
		String typeName = type.getName();
		// The short name is used unless the text contains a dot, so the result keeps the form the
		// source already has. Returns null when nothing matched.
		if (prefix2.indexOf('.') < 0) typeName = JotNames.getShortClassName(typeName);
		typeName = replaceIdentifiers(sub, typeName, oldName, newName, true);
		return typeName;
	}

	/**
	 * replace all initializer values in an initializer with the new name
	 */
	final void renameInInitializer(CmtSubcomponent sub, JotInitializer init, String oldName, String newName)
	{
		if (init == null) return;

		JotExpression[] values = init.getValues();
		for (int index = 0; index < values.length; index++)
		{
			if (values[index] == null) continue;
			if (values[index] instanceof JotInitializer)
			{
				renameInInitializer(sub, (JotInitializer)values[index], oldName, newName);
			}
			else if (values[index] instanceof JotExpression)
			{
				renameInExpression(sub, values[index], oldName, newName);
			}
		}
	}

	/** this handles the case where all else fails and does a plain text replace */
	final void renameInPlainExpression(CmtSubcomponent sub, JotExpression expression, String oldName, String newName)
	{
		expression.getText();
		String newText = replaceIdentifier(sub, expression.getText(), oldName, newName);
		if (newText != null) expression.setText(newText);
	}

	/**
	 * Replaces each occurrence of oldName in s with newName and returns the new text, or null when
	 * nothing was replaced, so callers can leave the element untouched. Text inside double-quoted
	 * literals is never changed. A hit counts when the whole identifier equals oldName. With
	 * multiple set, it also counts when oldName is followed or preceded by an underscore. In
	 * either mode it counts when oldName ends the identifier behind a three-letter get or set
	 * prefix. Example with "jButton1" and "okButton": "jButton1_actionPerformed(e)" becomes
	 * "okButton_actionPerformed(e)", "setjButton1" becomes "setokButton", and "xjButton1" is left
	 * alone.
	 */
	final String replaceIdentifiers(CmtSubcomponent sub, String s, String oldName, String newName, boolean multiple)
	{
		if (s == null) return null;

		FastStringBuffer fb = null;
		boolean replaced = false;
		int oldLen = oldName.length();
		int lastPos = 0;

		char[] chars = new char[s.length()];
		s.getChars(0, s.length(), chars, 0);

		// The loop stops once fewer than oldLen characters remain, since no further match can fit.
		for (int pos = 0; pos <= chars.length - oldLen; )
		{
			// skip over quotes here AND dont replace them inside LITERALS
			if (chars[pos] == '\"')
			{
				// Skips to the closing quote, treating a quote preceded by a backslash as part of
				// the literal; an unterminated literal consumes the rest of the text.
				for (pos++; pos < chars.length && !(chars[pos] == '\"' && chars[pos - 1] != '\\'); pos++);
				pos++;
				continue;
			}

			// first match the variable name
			int count = 0;
			for (; count < oldLen && oldName.charAt(count) == chars[pos + count]; count++);
			if (count < oldLen)
			{
				pos++;
				continue;
			}

			// okay get back the complete variable name
			int varStart = pos;
			// Widens the hit in both directions over identifier characters and backslashes to get
			// the whole token it sits in, e.g. "jButton1" inside "this.jButton1_x" gives the token
			// "jButton1_x".
			for (; varStart >= 0 && (Character.isJavaIdentifierPart(chars[varStart]) || chars[varStart] == '\\'); varStart--);
			varStart++;
			int varEnd = pos;
			for (; varEnd < chars.length && (Character.isJavaIdentifierPart(chars[varEnd]) || chars[varEnd] == '\\'); varEnd++);
			varEnd--;
			String foundVariable = new String(chars, varStart, (varEnd - varStart) + 1);

			// if it is not the same variable check if this is a bean pattern or multiple name
			// we accept if:
			// (1) foo_ matches foo
			// (2) _foo or _foo_ matches foo
			// (3) getfoo or setfoo matches foo
			if (!oldName.equals(foundVariable))
			{
				boolean underscore = false;
				// Underscore forms are accepted only when multiple is set, so replaceIdentifier
				// matches only the exact name or the get/set form.
				if (pos + oldLen < varEnd && chars[pos + oldLen] == '_') underscore = multiple;

				boolean acceptableUnderscore = false;

				// check out underscores prepended - acceptable if _foo or _foo_
				if ((pos - 1 >= varStart) && multiple && chars[pos - 1] == '_')
				{
					// check that there is nothing after the identifier OR if there is it is an underscore
					acceptableUnderscore = (pos + oldLen >= varEnd) || (multiple && chars[pos + oldLen - 1] == '_');
				}

				// match getfoo or setfoo (has exactly 3 chars in front)
				boolean getset = false;
				// The prefix test ignores case but the name itself must match exactly, so
				// "getjButton1" matches while "getJButton1" needs the capitalised retry in
				// renameMethod.
				if (pos == varStart + 3)
				{
					String prefix = new String(chars, varStart, 3);
					if (prefix.equalsIgnoreCase("get") || prefix.equalsIgnoreCase("set"))
					{
						// the identifier must end the variable
						int identifierEnd = pos + oldName.length();
						if (identifierEnd == varEnd + 1) getset = true;
					}
				}

				// none of the accepted patterns - skip this match
				if (!underscore && !acceptableUnderscore && !getset)
				{
					// A rejected token is skipped past the hit so the same characters are not
					// matched again.
					pos += oldLen;
					continue;
				}
			}

			// the found variable must be the name itself or a valid identifier
			if (foundVariable.equals(oldName) || JotNames.isValidIdentifier(foundVariable))
			{
				// only create a StringBuffer if there is something to replace!!
				if (!replaced)
					fb = new FastStringBuffer();

				replaced = true;
				if (pos > lastPos)
				{
					fb.append(new String(chars, lastPos, pos - lastPos));
				}
				// Only the matched part is replaced; the rest of the token is copied unchanged by
				// the next append.
				fb.append(newName); // append the correct new name
				pos = pos + oldLen;
				lastPos = pos;
			}
			else
			{
				pos = pos + oldLen;
			}
		}

		if (replaced)
		{
			// The text after the last replacement is copied once at the end.
			fb.append(new String(chars, lastPos, chars.length - lastPos));
			return fb.toString();
		}
		else
			return null;
	}

	final String replaceIdentifier(CmtSubcomponent sub, String s, String oldName, String newName)
	{
		return replaceIdentifiers(sub, s, oldName, newName, false);
	}

	/** recurse each statement by its tag */
	final void renameInStatements(CmtSubcomponent sub, JotStatement[] statements, String findVar, String replaceVar)
	{
		// once set, the plain text rename also applies to the following statements
		boolean needPlainRename = false;
		// Statements are dispatched by tag, and each kind renames only the expressions it holds.
		if (statements == null) return;

		for (int index = 0; index < statements.length; index++)
		{
			JotStatement statement;
			int tag = ((JotTags)statements[index]).getTag();
			if (tag == 524290)
			{
				renameInAssignment(sub, (JotAssignment)statements[index], findVar, replaceVar);
			}
			else if (tag == 262150)
			{
			}
			else if (tag == 262160)
			{
				renameInExpression(sub, ((JotDo)statements[index]).getCondition(), findVar, replaceVar);
			}
			else if (tag == 262165)
			{
			}
			else if (tag == 262166)
			{
				needPlainRename = true;
				renameInExpression(sub, ((JotFor)statements[index]).getCondition(), findVar, replaceVar);
				JotExpression[] increments = ((JotFor)statements[index]).getIncrements();
				for (int pos = 0; pos < increments.length; pos++)
				{
					renameInExpression(sub, increments[pos], findVar, replaceVar);
				}

				// handle variable declarations as initializers
				JotSourceElement[] initializers = ((JotFor)statements[index]).getInitializers();
				for (int pos = 0; pos < initializers.length; pos++)
				{
					if (((JotTags)initializers[pos]).getTag() == 262190)
					{
						renameInExpression(sub, ((JotVariableDeclaration)initializers[pos]).getInitializer(), findVar, replaceVar);
					}
					else
					{
						renameInExpression(sub, (JotExpression)initializers[pos], findVar, replaceVar);
					}
				}
			}
			else if (tag == 262167)
			{
				renameInExpression(sub, ((JotIf)statements[index]).getCondition(), findVar, replaceVar);
				JotStatement els = ((JotIf)statements[index]).getElse();
				if (els != null)
				{
					renameInStatements(sub, els.getStatements(), findVar, replaceVar);
				}
			}
			else if (tag == 262181)
			{
				renameInExpression(sub, ((JotReturn)statements[index]).getExpression(), findVar, replaceVar);
			}
			else if (tag == 262183)
			{
				renameInExpression(sub, ((JotSwitch)statements[index]).getExpression(), findVar, replaceVar);
				JotCase[] swcases = ((JotSwitch)statements[index]).getCases();
				for (int pos = 0; pos < swcases.length; pos++)
				{
					JotStatement[] sub2 = swcases[pos].getStatements();
					// The check that sub2[0] is not the case itself stops an element whose
					// statement list contains itself from recursing forever; the same guard recurs
					// below.
					if (sub2 != null && sub2.length > 0 && sub2[0] != swcases[pos]) renameInStatements(sub, sub2, findVar, replaceVar);
				}
				JotDefault defaul = ((JotSwitch)statements[index]).getDefault();
				if (defaul != null)
				{
					JotStatement[] sub2 = defaul.getStatements();
					if (sub2 != null && sub2.length > 0 && sub2[0] != defaul) renameInStatements(sub, sub2, findVar, replaceVar);
				}
			}
			else if (tag == 262185)
			{
				renameInExpression(sub, ((JotThrow)statements[index]).getException(), findVar, replaceVar);
			}
			else if (tag == 262186)
			{
				JotCatch[] catches = ((JotTry)statements[index]).getCatches();
				for (int pos = 0; pos < catches.length; pos++)
				{
					JotStatement[] sub2 = catches[pos].getStatements();
					if (sub2 != null && sub2.length > 0 && sub2[0] != catches[pos]) renameInStatements(sub, sub2, findVar, replaceVar);
				}
				statement = ((JotTry)statements[index]).getFinally();
				if (statement != null)
				{
					JotStatement[] sub2 = statement.getStatements();
					if (sub2 != null && sub2.length > 0 && sub2[0] != statement) renameInStatements(sub, sub2, findVar, replaceVar);
				}
			}
			else if (statements[index] instanceof JotVariableDeclaration)
			{
				// Only the declaration belonging to the renamed subcomponent has its name changed;
				// other declarations only get their initializers renamed.
				if (((JbSubcomponent)sub).getDeclaration() == (JotVariableDeclaration)statements[index])
				{
					String variable = replaceIdentifier(sub, ((JotVariableDeclaration)statements[index]).getName(), findVar, replaceVar);
					if (variable != null)
						((JotVariableDeclaration)statements[index]).setName(variable);
				}
				renameInExpression(sub, ((JotVariableDeclaration)statements[index]).getInitializer(), findVar, replaceVar);
			}
			else if (tag == 262192)
			{
				renameInExpression(sub, ((JotWhile)statements[index]).getCondition(), findVar, replaceVar);
			}
			else if (statements[index] instanceof JotExpressionStatement)
			{
				renameInExpression(sub, ((JotExpressionStatement)statements[index]).getExpression(), findVar, replaceVar);
			}
			else if (statements[index] instanceof JotStatement)
			{
				// other statements get a plain text rename
				needPlainRename = true;
			}

			// now process ALL substatements
			JotStatement[] statSub = statements[index].getStatements();
			// Statements with their own substatements are walked recursively; only leaf statements
			// fall back to the plain text rename.
			if (statSub != null && statSub.length > 0 && statSub[0] != statements[index])
			{
				renameInStatements(sub, statSub, findVar, replaceVar);
			}
			else if (needPlainRename)
			{
				String newText = replaceIdentifier(sub, statements[index].getText(), findVar, replaceVar);
				if (newText != null)
				{
					// A text change the element refuses is ignored so the rest of the method is
					// still renamed.
					try
					{
						statements[index].setText(newText);
					}
					catch (Exception e)
					{
					}
				}
			}
		}
	}

	/** replaces the variable name findVariable with replaceVariable on both sides of an assignment */
	final void renameInAssignment(CmtSubcomponent sub, JotAssignment assignment, String findVariable, String replaceVariable)
	{
		if (assignment == null) return;

		JotExpression rhs = assignment.getRHS();
		JotExpression lhs = assignment.getLHS();

		// handle cases similar to this.jButton1 = value renames
		renameInExpression(sub, rhs, findVariable, replaceVariable);
		renameInExpression(sub, lhs, findVariable, replaceVariable);
	}

	/** renames all references to findVariable in the statements and the name of a method */
	public final void renameMethod(CmtSubcomponent sub, JotMethodSource method, String findVariable, String replaceVariable)
	{
		// replace variable self-consistently through the method code
		JotStatement[] statements = method.getStatements();
		// The body is renamed first, then the method's own name; constructors use their declared
		// name.
		if (statements != null) renameInStatements(sub, statements, findVariable, replaceVariable);

		String oldName;
		if (method instanceof JotConstructorSource)
			oldName = ((JotConstructorSource)method).getDeclaredName();
		else
			oldName = method.getName();

		// Multiple mode lets handler names such as "jButton1_actionPerformed" follow the rename.
		String knew = replaceIdentifiers(sub, oldName, findVariable, replaceVariable, true);
		if (knew != null)
			method.setName(knew); // set it with replaced signature
		else
		{
			// also try the capitalized form, e.g. within a bean method name
			if (!Character.isUpperCase(findVariable.charAt(0)))
			{
				// The retry capitalises both names: finding "jButton1" to give "okButton" retries
				// as "JButton1" to "OkButton", so "getJButton1" becomes "getOkButton". Both names
				// must be non-empty.
				FastStringBuffer fb = new FastStringBuffer(findVariable);
				fb.setCharAt(0, Character.toUpperCase(fb.charAt(0)));
				findVariable = fb.toString();

				fb = new FastStringBuffer(replaceVariable);
				fb.setCharAt(0, Character.toUpperCase(fb.charAt(0)));
				replaceVariable = fb.toString();

				knew = replaceIdentifier(sub, method.getName(), findVariable, replaceVariable);
				if (knew != null) method.setName(knew); // set it with replaced signature
			}
		}
	}

	/** renames all references to findVariable in a class, its members and inner classes */
	public final void renameClass(CmtSubcomponent sub, JotClass aClass, String findVariable, String replaceVariable, boolean deep)
	{
		// Only source classes are renamed. Field initializers are renamed everywhere, but a field
		// name changes only when it is the subcomponent's own declaration.
		if (aClass == null) return;
		if (!(aClass instanceof JotClassSource)) return;
		JotClassSource jcs = (JotClassSource)aClass;

		JotField[] fields = jcs.getFields();
		for (int index = 0; index < fields.length; index++)
		{
			if (fields[index] instanceof JotVariableDeclaration)
			{
				renameInExpression(sub, ((JotVariableDeclaration)fields[index]).getInitializer(), findVariable, replaceVariable);
				if (fields[index] == ((JbSubcomponent)sub).getDeclaration())
				{
					String variable = replaceIdentifier(sub, ((JotVariableDeclaration)fields[index]).getName(), findVariable, replaceVariable);
					if (variable != null)
						((JotVariableDeclaration)fields[index]).setName(variable);
				}
			}
		}

		JotConstructor[] constructors = jcs.getConstructors();
		for (int index = 0; index < constructors.length; index++)
		{
			if (constructors[index] instanceof JotMethodSource)
				renameMethod(sub, (JotMethodSource)constructors[index], findVariable, replaceVariable);
		}

		JotMethod[] methods = jcs.getDeclaredMethods();
		for (int index = 0; index < methods.length; index++)
		{
			if (methods[index] instanceof JotMethodSource)
				try
				{
					// A failure in one method is printed and the remaining methods are still
					// processed.
					renameMethod(sub, (JotMethodSource)methods[index], findVariable, replaceVariable);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		}

		// Inner classes are visited only from a top-level class, so each is handled once through
		// its outer class.
		if (!(aClass instanceof JotInnerClass))
		{
			// the DIRECT instances only of this class - recurses down
			JotClass[] innerClasses = aClass.getDeclaredInnerClasses();
			for (int index = 0; index < innerClasses.length; index++)
			{
				renameClass(sub, innerClasses[index], findVariable, replaceVariable, deep);
			}
		}

		if (deep)
		{
			// With deep set the class name itself is renamed, e.g. "Frame1_jButton1_actionAdapter"
			// becomes "Frame1_okButton_actionAdapter".
			String knew = replaceIdentifiers(sub, jcs.getName(), findVariable, replaceVariable, true);
			if (knew != null) jcs.setName(knew);
		}
	}

	/**
	 * rename a subcomponent in all references in this class.
	 * fails for a read-only source
	 */
	public synchronized void renameSubcomponent(CmtSubcomponent sub, String newName) throws IllegalArgumentException
	{
		// A read-only source is reported and rejected before anything changes;
		// validateSubcomponentName may also throw before any change is made.
		if (isReadOnly())
		{
			String message = ResourceStrings.getString(35);
			reportError(message, null);
			throw new IllegalArgumentException(message);
		}

		// The old name is kept because every later step searches the source for it.
		String oldName = sub.getName();
		validateSubcomponentName(sub, newName);

		// Property and event states are fetched first so they are built while the source still
		// uses the old name.
		try
		{
			((JbSubcomponent)sub).getPropertyStates();
			((JbSubcomponent)sub).getEventStates();

			// fixup the subcomponent maps before the change takes place
			if (subcomponents != null) subcomponents.remove(sub);
			// The entry leaves the list and map before the source changes and is re-added at the
			// end, so the renamed subcomponent ends up last in the list.
			if (subcomponentMap != null) subcomponentMap.remove(oldName);

			// re-name the items
			JotVariableDeclaration field = ((JbSubcomponent)sub).getDeclaration();
			JotAssignment assignment = sub.getAssignment();
			if (field != null) field.setName(newName);
			if (assignment != null) renameInExpression(sub, assignment, oldName, newName);
			renameClass(sub, sourceType, oldName, newName, false);

			// rename the event adapter classes of all subcomponents
			CmtSubcomponent[] subcomponents2 = getSubcomponents();
			// Index -1 stands for the renamed subcomponent itself, which is not in the list at
			// this point.
			for (int index = -1; index < subcomponents2.length; index++)
			{
				CmtSubcomponent sub2 = (index < 0) ? sub : subcomponents2[index];
				if (!(sub2 instanceof JbSubcomponent)) continue;

				((JbSubcomponent)sub2).getEventStates();

				if (((JbSubcomponent)sub2).eventAdapters != null)
				{
					for (Iterator it = ((JbSubcomponent)sub2).eventAdapters.values().iterator(); it.hasNext();)
					{
						JbEventAdapter adapter = (JbEventAdapter)it.next();
						renameClass(sub, ((JbSubcomponent)sub2).outerComponent.sourceFile2.getClass(adapter.getDefaultName()), oldName, newName, true);
					}
				}
			}
			((JbSubcomponent)sub).eventAdapters = null;

			// relink all the eventStates
			((JbSubcomponent)sub).eventStates = null;

			// The event adapters and states were reset above and the init method's property
			// settings and calls are dropped here, so all of them are rebuilt against the new
			// name.
			if (((JbSubcomponent)sub).initMethod != null)
			{
				((JbSubcomponent)sub).initMethod.propertySettings = null;
				((JbSubcomponent)sub).initMethod.methodCalls = null;
			}

			// fixup the subcomponent itself
			((JbSubcomponent)sub).setName(newName);
			subcomponents.add(sub);
			subcomponentMap.clear();
			// The map is rebuilt from the list so only the new name leads to the subcomponent.
			rebuildSubcomponentMap();

			// force the tree model to update
			TreeModel treeModel = getModelTree();
			if (treeModel != null && treeModel instanceof DefaultTreeModel)
				((DefaultTreeModel)treeModel).nodeChanged((TreeNode)treeModel.getRoot());

			// force the graphs to update names
			CmtModel[] models = getModels();
			for (int index = 0; index < models.length; index++)
			{
				if (models[index].getGraph() != null)
				{
					models[index].getGraph().nodeChanged((DefaultMutableTreeNode)models[index].getGraph().getRoot());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Exceptions during the rename are printed, not rethrown, and the change event fires
		// either way.
		fireSubcomponentChanged(sub);
	}

	/** check to see if newName is an illegal name and if so throw an IllegalArgumentException */
	public void validateSubcomponentName(CmtSubcomponent sub, String newName) throws IllegalArgumentException
	{
		// A null or empty name, renaming to or from "this", an invalid identifier and a name
		// already in use are refused; the current name itself is accepted without further checks.
		if (newName == null || newName.length() == 0)
			throw new IllegalArgumentException(ResourceStrings.getString(24));

		// test for same name as previous and ignore
		if (newName.equals(sub.getName())) return;

		// test for renaming "this" as not allowed
		if (sub.getName().equals("this") || newName.equals("this")) throw new IllegalArgumentException(ResourceStrings.getString(24));

		// check the name passed is valid
		if (!JotNames.isValidIdentifier(newName))
			throw new IllegalArgumentException(ResourceStrings.getString(24));

		// check name is not used elsewhere
		if (getSubcomponent(newName) != null)
			throw new IllegalArgumentException(ResourceStrings.getString(23));

		if (subcomponentMap == null && subcomponentMap != null && subcomponentMap.get(newName) != null)
			throw new IllegalArgumentException(ResourceStrings.getString(23));
	}

	/** true if the subcomponent is referenced in the arguments of the call */
	static boolean usesSubcomponentInCall(JotMethodCall mc, CmtSubcomponent sub)
	{
		// Only arguments are checked, not the object the call is made on. A plain argument matches
		// only when its text equals the name exactly, so "this.jButton1" does not count.
		JotExpression[] expressionArgs = mc.getArguments();
		for (int index = 0; index < expressionArgs.length; index++)
		{
			if (usesSubcomponentInExpression(expressionArgs[index], sub)) return true;
		}
		return false;
	}

	/** true if the subcomponent is referenced in the expression */
	static boolean usesSubcomponentInExpression(JotExpression expr, CmtSubcomponent sub)
	{
		JotMethodCall methodCall = expr.getMethodCall();
		if (methodCall != null)
		{
			if (usesSubcomponentInCall(methodCall, sub)) return true;
		}
		else
		{
			JotNew newExp = expr.getNew();
			if (newExp != null)
			{
				JotExpression[] newArgs = newExp.getArguments();
				for (int index1 = 0; index1 < newArgs.length; index1++)
				{
					if (usesSubcomponentInExpression(newArgs[index1], sub)) return true;
				}
			}
			else
			{
				if (sub.getName().equals(expr.getText()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/** adds the methods called without arguments on "this" inside the arguments of a call */
	void collectInitCalls(JotMethodCall callRoot, JbMethod currentMethod)
	{
		// Arguments with this tag are treated as JotMethodCall. Those with no object or "this",
		// and without arguments, become init methods, e.g. add(createPanel()) adds createPanel.
		JotExpression[] exp = callRoot.getArguments();
		for (int index = 0; index < exp.length; index++)
		{
			if (((JotTags)exp[index]).getTag() != 524320) continue;

			String objName = ((JotMethodCall)exp[index]).getObjectName();
			if ((objName == null || objName.equals("this")) && ((JotMethodCall)exp[index]).getArguments().length == 0)
			{
				JbMethod theMethod = (JbMethod)getMethod(((JotMethodCall)exp[index]).getMethodName(), new JotClass[0]);
				if (theMethod != currentMethod)
					addInitMethod(theMethod);
			}
		}
	}

	private void addInitMethod(JbMethod theMethod)
	{
		// each method is only added once
		if (theMethod == null || theMethod.getCodeBlock() == null) return;
		// A method is added once. Adding it before walking its calls stops recursion through call
		// cycles. Methods without code are ignored.
		for (int index = 0; index < initMethods.size(); index++)
		{
			if ((JbMethod)initMethods.get(index) == theMethod) return;
		}
		initMethods.add(theMethod);

		// walk the calls of the method for further init methods
		JotMethodCall[] calls = theMethod.getCodeBlock().getMethodCalls();
		for (int index = 0; index < calls.length; index++)
		{
			String name = calls[index].getObjectName();

			// this is the easy case - nested pure method
			if (name == null || name.equals("this"))
			{
				if (calls[index].getArguments().length == 0)
				{
					JbMethod theNewMethod = (JbMethod)getMethod(calls[index].getMethodName(), new JotClass[0]);
					if (theNewMethod != theMethod)
					{
						addInitMethod(theNewMethod);
					}
				}
				else
				{
					// A call with arguments is not itself an init method, but its arguments may
					// name one.
					collectInitCalls(calls[index], theMethod);
				}
			}
			else
			{
				// the call may reference init methods in its arguments
				collectInitCalls(calls[index], theMethod);
			}
		}
	}

	/** rebuilds the list of init methods starting from the main init method */
	private void resetInitMethods()
	{
		// With no main init method the list stays empty.
		initMethods = new ArrayList();
		addInitMethod(initMethod);
	}

	/** removes all references to a subcomponent from initMethod and propertySettings and subcomponents list and type ref */
	public void removeSubcomponent(CmtSubcomponent subcomponent)
	{
		// remove a class field subcomponent from the class - also handles a local variable subcomponent
		if (subcomponent.getScope() == 1)
			sourceClass.removeField((JotField)((JbSubcomponent)subcomponent).getDeclaration());
		else if (initMethod != null && subcomponent.getScope() == 2)
			initMethod.getJotMethodSource().getCodeBlock().removeVariableDeclaration(((JbSubcomponent)subcomponent).getDeclaration());

		// Removes, in order: the field or local declaration (scope 1 or 2), the assignment, event
		// adapters, assignments to the name, property states, and settings and calls on the
		// subcomponent. It then removes calls that take it as an argument, with the states those
		// calls set. Only the main init method is edited.
		JotAssignment assignment = ((JbSubcomponent)subcomponent).getAssignment();
		if (assignment != null && initMethod != null) initMethod.getJotMethodSource().getCodeBlock().removeAssignment(assignment);

		// detach all eventAdapters too!
		((JbSubcomponent)subcomponent).detachEventStates();

		if (initMethod != null)
		{
			// remove the assignments to the subcomponent
			JotAssignment[] calls = initMethod.getJotMethodSource().getCodeBlock().getAssignments();
			for (int pos = 0; pos < calls.length; pos++)
			{
				if (calls[pos].getVariableName().equals(subcomponent.getName()))
					initMethod.getJotMethodSource().getCodeBlock().removeAssignment(calls[pos]);
			}

			// reset the property states of this subcomponent
			CmtPropertyState[] states = subcomponent.getPropertyStates();
			for (int pos = 0; pos < states.length; pos++)
			{
				// A failure resetting one state is ignored so the rest is still removed.
				try
				{
					states[pos].reset();
				}
				catch (Exception e)
				{
				}
			}

			// fix up init method property settings
			CmtPropertySetting[] sets = initMethod.getPropertySettings();
			for (int pos = 0; pos < sets.length; pos++)
			{
				if (sets[pos].getSubcomponent() == subcomponent)
				{
					initMethod.removePropertySetting(sets[pos]);
					sets[pos] = null;
				}
			}

			// fix up init method method calls
			CmtMethodCall[] calls2 = initMethod.getMethodCalls();
			for (int pos = 0; pos < calls2.length; pos++)
			{
				if (calls2[pos].getSubcomponent() == subcomponent)
					initMethod.removeMethodCall(calls2[pos]);
			}

			// remove the calls using this subcomponent and reset the property states set by them
			JotMethodCall[] calls3 = initMethod.getJotMethodSource().getCodeBlock().getMethodCalls();
			// States set by a call that passes the subcomponent are reset on every subcomponent
			// before the call is removed.
			for (int pos = 0; pos < calls3.length; pos++)
			{
				if (usesSubcomponentInCall(calls3[pos], subcomponent))
				{
					CmtSubcomponent[] subcomponents2 = getSubcomponents();
					for (int index = 0; index < subcomponents2.length; index++)
					{
						CmtPropertyState[] states2 = subcomponents2[index].getPropertyStates();
						for (int spos = 0; spos < states2.length; spos++)
						{
							if (!(states2[spos] instanceof JbPropertyState)) continue;
							JbPropertySetting settings = ((JbPropertyState)states2[spos]).propertySetting;
							if (settings != null && settings.methodCall != null && settings.methodCall.methodCall == calls3[pos])
							{
								states2[spos].reset();
							}
						}
					}
					initMethod.getJotMethodSource().getCodeBlock().removeMethodCall(calls3[pos]);
				}
			}
		}

		// The model entries go last, after the source is cleaned.
		subcomponents.remove(subcomponent);
		subcomponentMap.remove(subcomponent.getName());
	}

	/**
	 * create a new subcomponent declaration in the source
	 * and return null if failed for some reason else return the model instance
	 */
	public synchronized CmtSubcomponent addSubcomponent(String className, String varName, int scope, boolean shrink)
	{
		// Returns null for a read-only source, an unresolved class or a class without a component.
		// The init method and subcomponent list are created first so the new declaration has a
		// place.
		if (isReadOnly()) return null;
		if (initMethod == null) prepareInitMethod();
		if (subcomponents == null) buildSubcomponents();
		// e.g. "javax.swing.JButton" gives "jButton1", since a numbered name is forced.
		if (varName == null) varName = makeUniqueFieldName(className);

		// get the actual class and its model
		JotClass jclass = null;

		jclass = components.getPackages().getClass(sourceFile, className, 0);
		if (jclass == null)
		{
			reportError(Strings.format(ResourceStrings.getString(6), className), null);
			return null;
		}
		JbComponent subModel = (JbComponent)components.getComponent(jclass, lazyLoad);

		if (subModel != null)
		{
			JotVariableDeclaration varDef = null;

			// import the package of the added subcomponent
			String pkgX = JotNames.getPackageFromFullClassName(className);
			if (shrink) className = minimumClassName(className, subModel);
			String pkg = (getFile() != null) ? getFile().getPackage() : null;
			// The package is imported unless it is empty or is the file's own package.
			if (pkgX.length() > 0 &&
				(pkg == null // no real package
				|| !pkg.equals(pkgX))) // or not in same package
			{
				sourceFile.addImport(pkgX + ".*");
			}

			String constructorCall = null;
			// With Beans.instantiate the declaration carries only the name; the assignment is
			// generated below.
			if (JotCodeGen.isUseBeansInstantiate())
			{
				constructorCall = varName;
			}
			else
			{
				constructorCall = varName + " = new " + className + "()";
			}
			if (scope == 1)
			{
				JotField[] fields = sourceClass.getDeclaredFields();
				if (fields.length > 0)
				{
					// insert after the last field
					varDef = sourceClass.addField((JotMarker)fields[fields.length - 1], false, className, constructorCall);
				}
				else
				{
					varDef = sourceClass.addField(null, true, className, constructorCall);
				}

				// apply the configured instance visibility unless it is the default
				int codegenScope = JotCodeGen.getInstanceVisibility();
				// 0 keeps the modifiers addField produced.
				if (codegenScope != 0)
				{
					varDef.setModifiers(codegenScope);
				}
			}
			else if (scope == 2)
			{
				// Scope 2 declares a local in the init method after the last local declaration.
				JotCodeBlock initCode = initMethod.getJotMethodSource().getCodeBlock();
				JotVariableDeclaration[] vars = initCode.getVariableDeclarations();
				if (vars.length > 0)
				{
					varDef = initCode.addVariableDeclaration(vars[vars.length - 1], true, className, constructorCall);
				}
				else
				{
					varDef = initCode.addVariableDeclaration(null, true, className, constructorCall);
				}
			}
			else
				return null;

			JbSubcomponent newSub = new JbSubcomponent(this, subModel, varDef, initMethod, scope);
			if (JotCodeGen.isUseBeansInstantiate())
			{
				sourceFile.addImport("java.beans.*");
				newSub.setAssignment("(" + className + ") Beans.instantiate(getClass().getClassLoader(), " + className + ".class.getName())");
			}

			subcomponents.add(newSub);
			subcomponentMap.put(newSub.getName(), newSub);

			fireSubcomponentChanged(newSub);
			return newSub;
		}
		return null;
	}

	public CmtSubcomponent addSubcomponent(String className, String varName, int scope)
	{
		return addSubcomponent(className, varName, scope, true);
	}

	/** returns the short class name unless that would be ambiguous in this source file */
	public String minimumClassName(String name, JbComponent component)
	{
		// Returns the short name unless it could clash. With library checking on, a non-library
		// class from another package keeps its full name. So does a class whose short name also
		// exists in the file's own package or in another imported package. Example:
		// "javax.swing.JButton" in package "app" with no clash gives "JButton".
		String pkg = (getFile() != null) ? getFile().getPackage() : null;
		String shortName = JotNames.getShortClassName(name);

		int oneDot = name.lastIndexOf('.');
		String namePkg = null;
		String namePkgShort = null;
		if (oneDot >= 0)
		{
			namePkg = name.substring(0, oneDot);
			namePkgShort = name.substring(oneDot + 1);
		}

		JotClass existingLocalClass = null;

		if (namePkg != null && pkg != null && !pkg.equals(namePkg))
		{
			// optionally only library classes may be shortened
			if (checkLibraryClasses && !isLibraryClassName(name)) return name;

			// a class with the same short name in our own package requires the full name
			existingLocalClass = components.getPackages().getClass(pkg + "." + namePkgShort, 0);
			if (existingLocalClass != null) return name;
		}

		// a class with the same short name in another imported package requires the full name
		if (sourceFile2 != null && namePkg != null && namePkg.length() > 0 && sourceFile2 instanceof JotSourceFile)
		{
			JotImport[] imports = ((JotSourceFile)sourceFile2).getImports();
			for (int pos = 0; pos < imports.length; pos++)
			{
				// Imports of the class's own package or of the file's package cannot clash and are
				// skipped.
				if (namePkg.equals(imports[pos].getPackage())) continue;
				if (pkg != null && pkg.equals(imports[pos].getPackage())) continue;
				JotClass existingClass = components.getPackages().getClass(imports[pos].getPackage() + "." + namePkgShort, 1);
				if (existingClass != null) return name;
			}
		}

		return shortName;
	}

	private boolean isLibraryClassName(String namePkg)
	{
		// A name counts as a library class when it starts with one of these four package prefixes.
		return namePkg.startsWith("com.borland.") || namePkg.startsWith("java.") || namePkg.startsWith("com.sun.") || namePkg.startsWith("sun.");
	}

	/** removes the package of this source file from a qualified class name */
	public String removeOwnPackageName(String className)
	{
		String pkg = (getFile() != null) ? getFile().getPackage() : null;
		if (pkg == null) return className;
		String sub = className;
		// Only the package followed by a dot is removed: in package "a.b", "a.b.C" gives "C" and
		// "a.b.x.C" gives "x.C", while "a.bc.D" is unchanged.
		if (className.indexOf(pkg + ".") == 0) sub = className.substring(pkg.length() + 1);
		return sub;
	}

	/** return the number of subcomponents for this component */
	int getSubcomponentCount()
	{
		if (subcomponents == null) buildSubcomponents();
		return subcomponents.size();
	}

	int indexOfSubcomponent(CmtSubcomponent sub)
	{
		if (subcomponents == null) buildSubcomponents();
		return subcomponents.indexOf(sub);
	}

	/** return one subcomponent for this bean */
	public CmtSubcomponent getSubcomponent(int index)
	{
		if (subcomponents == null) buildSubcomponents();
		return (CmtSubcomponent)subcomponents.get(index);
	}

	/** find a subcomponent for this bean */
	public CmtSubcomponent getSubcomponent(String name)
	{
		// The map is rebuilt when empty, e.g. after clearSubcomponentMap; a null name looks up
		// "this".
		if (subcomponents == null) buildSubcomponents();
		if (subcomponentMap.size() == 0) rebuildSubcomponentMap();

		// "this" is a special key for the current component itself
		return (CmtSubcomponent)subcomponentMap.get((name != null ? name : "this"));
	}

	/** return all subcomponents for this bean */
	public CmtSubcomponent[] getSubcomponents()
	{
		if (subcomponents == null) buildSubcomponents();
		// The array is typed JbSubcomponent[], so every list entry must be a JbSubcomponent.
		JbSubcomponent[] availableSubs = new JbSubcomponent[subcomponents.size()];
		return (CmtSubcomponent[])subcomponents.toArray(availableSubs);
	}

	/** add a subcomponent */
	public void addSubcomponent(JbSubcomponent sub)
	{
		// Expects the list to be built; unlike the other accessors it does not build it.
		subcomponents.add(sub);
		subcomponentMap.put(sub.getName(), sub);
		fireSubcomponentChanged(sub);
	}

	/** return an attribute of the bean descriptor */
	public Object getBeanDescriptorAttribute(String key)
	{
		FeatureDescriptor topCust = getBeanDescriptor();
		return (topCust == null) ? null : topCust.getValue(key);
	}

	/** return the bean descriptor for this component */
	public BeanDescriptor getBeanDescriptor()
	{
		return (beanInfoWrapper == null) ? null : (BeanDescriptor)beanInfoWrapper.getFeatureDescriptor();
	}

	public String getContainerDelegate()
	{
		// The result is cached by containerDelegateResolved. A non-container with loaded bean info
		// has no delegate. With live lookup off or bean info loaded, the bean info answers, else
		// the superclass. Otherwise the live class is probed for getContentPane, then getViewport,
		// falling back to the superclass.
		if (containerDelegateResolved) return containerDelegateName;

		if (beanInfoLoaded && !isContainer())
		{
			containerDelegateResolved = true;
			return null;
		}

		if (!containerDelegateEnabled || beanInfoLoaded)
		{
			containerDelegateName = (beanInfoWrapper != null) ? beanInfoWrapper.getContainerDelegate() : ((getSuperComponent() != null) ? superComponent.getContainerDelegate() : null);
			containerDelegateResolved = true;
			return containerDelegateName;
		}

		if (containerDelegateName == null && !containerDelegateResolved)
		{
			// The flag is set before the live lookup so a failing lookup is not repeated.
			containerDelegateResolved = true;
			getLiveClazz();
			if (liveClass != null)
			{
				if (containerClass == null) containerClass = loadClassByName("java.awt.Container");
				// Classes in java.* packages return null without probing.
				if (containerClass.isAssignableFrom(liveClass))
				{
					// reject java.* classes immediately
					if (getType().getName().startsWith("java.")) return null;

					try
					{
						if (ReflectionUtil.findMethod(liveClass, "getContentPane", new Class[0]) != null) containerDelegateName = "getContentPane";
					}
					catch (Exception e)
					{
					}

					try
					{
						if (containerDelegateName == null && ReflectionUtil.findMethod(liveClass, "getViewport", new Class[0]) != null)
							containerDelegateName = "getViewport";
					}
					catch (Exception e)
					{
					}
				}
			}
		}

		if (containerDelegateName == null)
		{
			if (getSuperComponent() != null)
				containerDelegateName = superComponent.getContainerDelegate();
		}

		return containerDelegateName;
	}

	public boolean isContainer()
	{
		// Needs a bean info wrapper. The answer comes from it or, when it holds none, from the
		// superclass, and is stored back in the wrapper; recursion ends at java.awt.Container or
		// java.lang.Object.
		if (getName().equals("java.awt.Container")) return true;
		if ((getName()).equals("java.lang.Object")) return false;

		boolean container;
		getLiveClazz();
		Boolean props = beanInfoWrapper.isContainer();
		if (props != null)
			container = props.booleanValue();
		else
			container = getSuperComponent().isContainer();
		beanInfoWrapper.setIsContainer(container);

		return container;
	}

	public boolean isHiddenState()
	{
		return beanInfoWrapper.isHiddenState();
	}

	/** return a class for customizing this beans property sheet */
	public Class getCustomizerClass()
	{
		// Without a wrapper no superclass is consulted; the self check stops a component that is
		// its own superclass from recursing.
		if (beanInfoWrapper == null) return null;
		Class customizer = beanInfoWrapper.getCustomizerClass();
		if (customizer == null && getSuperComponent() != null && superComponent != this)
			customizer = superComponent.getCustomizerClass();
		return customizer;
	}

	/** return the index of the default event for this bean if any */
	public int getDefaultEventIndex()
	{
		// -1 means no default. actionPerformed is preferred over itemStateChanged, and -1 stays
		// when neither exists; indices follow the getEvents() order.
		int eventIndex = beanInfoWrapper.defaultEventIndex;
		if (eventIndex == -1)
		{
			// no default - now get the most reasonable default
			Object[] objs = getEvents();
			for (int index = 0; eventIndex == -1 && index < objs.length; index++)
			{
				if (((CmtEvent)objs[index]).getName().equals(ACTION_PERFORMED)) eventIndex = index;
			}
			for (int index = 0; eventIndex == -1 && index < objs.length; index++)
			{
				if (((CmtEvent)objs[index]).getName().equals(ITEM_STATE_CHANGED)) eventIndex = index;
			}
		}
		return eventIndex;
	}

	/** return the event with the given name if any */
	public CmtEvent getEvent(String name)
	{
		// Expects event sets already built; unlike getEvents it does not build them.
		for (int index = 0, size = eventSets.size(); index < size; index++)
		{
			CmtEvent event = ((JbEventSet)eventSets.get(index)).getEvent(name);
			if (event != null) return event;
		}
		return null;
	}

	/** return all events of all event sets */
	public CmtEvent[] getEvents()
	{
		ArrayList eventsVector = new ArrayList();
		getEventSets(); // force it to get built
		for (int index1 = 0, size1 = eventSets.size(); index1 < size1; index1++)
		{
			CmtEvent[] array = ((JbEventSet)eventSets.get(index1)).getEvents();
			for (int index2 = 0; index2 < array.length; index2++)
				eventsVector.add(array[index2]);
		}
		return (CmtEvent[])eventsVector.toArray(new JbEvent[eventsVector.size()]);
	}

	/** retrieve an eventset by its name */
	JbEventSet getEventSet(String eventName)
	{
		if (eventSets == null) initEventSets();
		return (JbEventSet)eventSetMap.get(eventName);
	}

	/** return the array of eventSets for this component */
	public CmtEventSet[] getEventSets()
	{
		if (eventSets == null) initEventSets();
		JbEventSet[] availableEvents = new JbEventSet[eventSets.size()];
		return (CmtEventSet[])eventSets.toArray(availableEvents);
	}

	/** remove a method from this bean and its source */
	public void removeMethod(CmtMethod method)
	{
		if (methodList == null) initMethods();
		methodMap.remove(method.getName());
		methodList.remove(method);
		sourceClass.removeMethod(method.getJotMethod());
	}

	/** add a method to the source of this bean */
	public CmtMethodSource addMethod(String type, String name)
	{
		if (methodList == null) initMethods();
		JotMethodSource source = sourceClass.addMethod(null, false, type, name);
		JbMethod	method = new JbMethod(this, source);
		methodList.add(method);
		methodMap.put(name, method);
		return method;
	}

	/** gets a method with a given name */
	public CmtMethod getMethod(String methodName)
	{
		// The cache is keyed by name only, so whichever overload was cached first answers both
		// getMethod forms, whatever the parameter types.
		if (methodMap == null) methodMap = new HashMap();
		JbMethod method = (JbMethod)methodMap.get(methodName);
		if (method != null) return method;

		JotMethod[] methods = sourceType.getMethods(methodName);
		if (methods.length > 0)
		{
			method = new JbMethod(this, methods[0]);
			methodMap.put(methodName, method);
		}
		return method;
	}

	/** gets a method with a given name and parameter types */
	public CmtMethod getMethod(String methodName, JotClass[] paramTypes)
	{
		if (methodMap == null) methodMap = new HashMap();
		JbMethod method = (JbMethod)methodMap.get(methodName);
		if (method != null) return method;

		JotMethod m2 = sourceType.getMethod(methodName, paramTypes);
		if (m2 != null)
		{
			method = new JbMethod(this, m2);
			methodMap.put(methodName, method);
		}
		return method;
	}

	public CmtMethodSource getInitMethod(String methodName)
	{
		// The name is not used; the main init method is returned for any name.
		return initMethod;
	}

	/** return the methods of this component that are not property accessors */
	public CmtMethod[] getMethods()
	{
		if (methodList == null) initMethods();

		// must weed out all methods with get or set patterns
		ArrayList accessableMethods = new ArrayList();
		for (int index = 0; index < methodList.size(); index++)
		{
			JbMethod method = (JbMethod)methodList.get(index);
			// Any method JbProperty recognises as an accessor is left out.
			if (JbProperty.extractName(method.getJotMethod()) == null)
				accessableMethods.add(method);
		}

		return (CmtMethod[])accessableMethods.toArray(new CmtMethod[accessableMethods.size()]);
	}

	/** remove a property for this bean - does nothing */
	public void removeProperty(CmtProperty property)
	{
	}

	/** add a property for an existing getter and setter of this bean */
	public CmtPropertySource addProperty(String type, String name)
	{
		// 1. Attempt to find a getter with the same name
		JotMethod[] methods = sourceType.getMethods("get" + name.substring(3));
		// name is a setter name such as "setFoo"; its first three letters are swapped to find
		// "getFoo" or "isFoo". Only a getter without parameters counts. The setter must take one
		// parameter whose type name equals type, or any type when type is null. Properties must
		// already be loaded.
		if (methods == null || methods.length == 0) methods = sourceType.getMethods("is" + name.substring(3));

		for (int index = 0; index < methods.length; index++)
		{
			JotParameter[] params = methods[index].getParameters();
			if (params.length != 0) continue;
			
			JbProperty property = addPropertyForMethod(propertyList, propertyMap, methods[index]);
			if (property != null) property.refreshLiveMethods();

			// now locate the setter
			methods = sourceType.getMethods(name);
			for (int pos = 0; pos < methods.length; pos++)
			{
				params = methods[pos].getParameters();
				if (params.length == 1 && (type == null || type.equals(params[0].getType().getName())))
				{
					property = addPropertyForMethod(propertyList, propertyMap, methods[pos]);
					if (property != null) property.refreshLiveMethods();
					return property;
				}
			}
		}
		return null;
	}

	/** get the specific index of an eventset for a given eventSet name */
	int indexOfEventSet(String eventName)
	{
		if (eventSets == null) initEventSets();
		for (int index = 0; index < eventSets.size(); index++)
		{
			// Event sets are matched by their property's name.
			if (((JbEventSet)eventSets.get(index)).property.getName().equals(eventName)) return index;
		}
		return -1;
	}

	/** get the specific index of a property for a given property name */
	int indexOfProperty(String propertyName)
	{
		if (propertyList == null) initProperties();
		JbProperty jbProperty = (JbProperty)propertyMap.get(propertyName);
		return (jbProperty != null) ? propertyList.indexOf(jbProperty) : -1;
	}

	/** register the property for a setter method name */
	public void addPropertySetter(String methodName, CmtProperty property)
	{
		propertySetterMap.put(methodName, property);
	}

	/** return the index of the default property for this bean if any */
	public int getDefaultPropertyIndex()
	{
		return beanInfoWrapper.defaultPropertyIndex;
	}

	/** gets a property with a given property name */
	public CmtProperty getProperty(String name)
	{
		if (propertyList == null) initProperties();
		return (CmtProperty)propertyMap.get(name);
	}

	/** gets a property with a given method name */
	public CmtFeature getPropertyFromSetter(String methodName)
	{
		if (propertyList == null) initProperties();
		return (CmtFeature)propertySetterMap.get(methodName);
	}

	/** return the array of properties known */
	public CmtProperty[] getProperties()
	{
		if (propertyList == null) initProperties();
		JbProperty[] availableProperties = new JbProperty[propertyList.size()];
		return (CmtProperty[])propertyList.toArray(availableProperties);
	}

	/// These are the simple getters for internal values

	/** return true if this class is public, has a no-argument constructor and loaded without error */
	public boolean isBean()
	{
		return (isBeanFlag);
	}

	/**
	 * Returns the exception if there was an error in the source
	 * like a parse error
	 */
	public RuntimeException getException()
	{
		return lastException;
	}

	public JotClass getLiveType()
	{
		// For a compiled class this is its own type; for a source class, the nearest ancestor
		// without source, or null.
		if (sourceClass == null) return sourceType;
		return (getSuperComponent() != null) ? superComponent.getLiveType() : null;
	}

	/**
	 * Returns the actual JotClass instance for this source. This method
	 * always refers directly to this class and is useful for checking
	 * modifiers etc.
	 */
	public JotClass getType()
	{
		return sourceType;
	}

	/** return the icon for this component */
	public Icon getIcon()
	{
		return icon;
	}

	/** return the qualified class name of this component */
	public String getName()
	{
		// Sources are tried in order: the class, then for a compiled file its first class, then
		// for a source file the name from its URL, then its first class.
		if (sourceType != null)
			return sourceType.getName();
		if (sourceFile2 != null)
		{
			if (!(sourceFile2 instanceof JotSourceFile))
			{
				return sourceFile2.getClasses()[0].getName();
			}
			String className = null;
			Url url = sourceFile2.getUrl();
			if (url != null) className = extractBundleClassName(url.getFile());
			if (className == null)
			{
				JotClass[] classes = sourceFile2.getClasses();
				if (classes.length > 0) return classes[0].getName();
			}
			return className;
		}
		return null;
	}

	String extractBundleClassName(String name)
	{
		// take the file name between the last '/' and the last '.'
		if (name != null)
		{
			// e.g. "/src/app/Frame1.java" gives "Frame1". The name must contain a dot after its
			// last slash.
			int start = name.lastIndexOf('/') + 1;
			int end = name.lastIndexOf('.');
			return name.substring(start, end).replace('/', '.');
		}
		return null;
	}

	void rebuildLookupMaps()
	{
		// The property and event maps are recreated from their lists. Setter entries are added
		// without clearing, and an event set's add-listener name overrides a property with the
		// same setter name.
		if (propertyList != null)
		{
			propertyMap = new HashMap();
			for (int index = 0; index < propertyList.size(); index++)
			{
				JbProperty property = (JbProperty)propertyList.get(index);
				propertyMap.put(property.getName(), property);
				JotMethod writeMethod = property.getWriteMethod();
				if (writeMethod != null) propertySetterMap.put(writeMethod.getName(), property);
			}
		}
		if (eventSets != null)
		{
			eventSetMap = new HashMap();
			for (int index = 0; index < eventSets.size(); index++)
			{
				JbEventSet eventSet = (JbEventSet)eventSets.get(index);
				JotMethod writeMethod = eventSet.getAddListenerMethod();
				eventSetMap.put(eventSet.getName(), eventSet);
				if (writeMethod != null) propertySetterMap.put(writeMethod.getName(), eventSet);
			}
		}
	}

	/**
	 * attempt to load the beaninfo strategy object for this class
	 * and also the icon if there
	 */
	void loadBeanInfo(String classToLoad, int beanInfoStrategy, int jbBeanInfoStrategy)
	{
		// With strategy 4 the cached PME values are read and only the icon comes from the BeanInfo
		// class; if that reading fails, the BeanInfo is loaded in full below. With strategy 3 the
		// cached values are read only when no BeanInfo class loaded. A fallback wrapper always
		// exists afterwards, and only components without source write PME files.
		String beanInfoName = sourceType.getName() + "BeanInfo";
		Url jarUrl = components.getPackages().getUrl(beanInfoName, 1);
		Filesystem fs = (jarUrl == null) ? null : jarUrl.getFilesystem();
		// -1 when the BeanInfo URL or its file system is unknown.
		long jarUrlLastModified = (fs != null) ? fs.getLastModified(jarUrl) : -1;

		// read the cached PME values and only load the icon from the BeanInfo
		if (beanInfoStrategy == 4)
		{
			try
			{
				PmeFile.readPme(this, classToLoad, sourceType.getName(), jarUrlLastModified);
				beanInfoLoaded = true;

				// get the icon
				long startMillis = System.currentTimeMillis();
				// Load time is summed in the static beanInfoLoadMillis across all components.
				Class clazz = components.getPackages().loadClass(beanInfoName);
				if (clazz != null)
				{
					BeanInfo beanInfo = (BeanInfo)clazz.newInstance();
					Image image = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
					if (image != null) icon = new ImageIcon(image);
				}
				long endMillis = System.currentTimeMillis();
				beanInfoLoadMillis += endMillis - startMillis;
			}
			catch (IOException ioe)
			{
			}
			catch (IntrospectionException ie)
			{
			}
			catch (Throwable th)
			{
			}
		}

		boolean loaded = false;
		Object bean = null;
		BeanInfo beanInfo = null;
		BeanDescriptor bd = null;

		// load the real bean info unless the cached values were read
		if (!beanInfoLoaded)
		{
			try
			{
				Class clazz = components.getPackages().loadClass(beanInfoName);
				if (clazz != null)
				{
					beanInfo = (BeanInfo)clazz.newInstance();

					try
					{
						Image image = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
						if (image != null) icon = new ImageIcon(image);
						bd = beanInfo.getBeanDescriptor();
					}
					catch (Throwable th)
					{
						reportError(Strings.format(ResourceStrings.getString(31), beanInfoName), th);
						reportError(Strings.format(ResourceStrings.getString(32), sourceType.getName()), th);
					}

					// create the beaninfo wrapper
					if (bd != null)
						beanInfoWrapper = new PmeBeanDescriptor(this, beanInfo, bd, jarUrlLastModified);
					else
						beanInfoWrapper = new PmeBeanDescriptor(this, sourceType.getName(), jarUrlLastModified);

					// Get the property descriptors
					try
					{
						PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
						if (descriptors != null)
							addPropertyDescriptors(descriptors);
						else
							initProperties();
					}
					catch (Throwable th)
					{
						// A failing descriptor fetch clears pmeWritable so a partial feature set
						// is not written to the PME cache.
						this.pmeWritable = false;
					}

					// Get the methods descriptors
					try
					{
						MethodDescriptor[] mdescriptors = beanInfo.getMethodDescriptors();
						if (mdescriptors != null) addMethodDescriptors(mdescriptors);
					}
					catch (Throwable th)
					{
						this.pmeWritable = false;
					}

					// Get the EventSet descriptors
					try
					{
						EventSetDescriptor[] edescriptors = beanInfo.getEventSetDescriptors();
						if (edescriptors != null)
							addEventSetDescriptors(edescriptors);
						else
							initEventSets();
					}
					catch (Throwable th)
					{
						this.pmeWritable = false;
					}

					// only add what we don't have already from the additional bean infos
					BeanInfo[] beans = beanInfo.getAdditionalBeanInfo();
					// Additional infos are merged after the main one and from the last to the
					// first; since the first entry with a name wins, the main BeanInfo beats them
					// and later infos beat earlier ones.
					if (beans != null)
					{
						// walk backwards through the additional bean infos
						for (int cpos = beans.length - 1; cpos >= 0; cpos--)
						{
							try
							{
								addPropertyDescriptors(beans[cpos].getPropertyDescriptors());
							}
							catch (Throwable th)
							{
								this.pmeWritable = false;
							}

							try
							{
								addMethodDescriptors(beans[cpos].getMethodDescriptors());
							}
							catch (Throwable th)
							{
								this.pmeWritable = false;
							}
							try
							{
								addEventSetDescriptors(beans[cpos].getEventSetDescriptors());
							}
							catch (Throwable th)
							{
								this.pmeWritable = false;
							}
						}
					}

					// ensure properties & eventSets are loaded
					if (propertyList == null) initProperties();
					// Missing descriptors still leave both lists non-null.
					if (eventSets == null) initEventSets();

					loaded = true;
				}
			}
			catch (ClassNotFoundException ce)
			{
				// no BeanInfo class
			}
			catch (NoClassDefFoundError nc)
			{
				// Unlike a missing BeanInfo class, which is silent, linkage and other failures are
				// reported.
				reportError(Strings.format(ResourceStrings.getString(20), new String[] { nc.getMessage(), beanInfoName }), nc);
			}
			catch (Exception e)
			{
				reportError(Strings.format(ResourceStrings.getString(20), new String[] { e.getMessage(), beanInfoName }), e);
			}
			catch (Error e)
			{
				reportError(Strings.format(ResourceStrings.getString(20), new String[] { e.getMessage(), beanInfoName }), e);
			}
		}

		// without a BeanInfo class fall back to the cached values
		if (!beanInfoLoaded && !loaded && beanInfoStrategy == 3)
		{
			try
			{
				PmeFile.readPme(this, classToLoad, beanInfoName, -1);
				beanInfoLoaded = true;
			}
			catch (IOException ioe)
			{
			}
			catch (IntrospectionException ie)
			{
			}
		}

		// Create a dummy beanInfo Wrapper
		if (beanInfoWrapper == null)
		{
			// Runs the container delegate lookup so the fallback wrapper starts with its result.
			getContainerDelegate(); // force the live loading if we can
			beanInfoWrapper = new PmeBeanDescriptor(this, getName());
			beanInfoWrapper.setContainerDelegate(containerDelegateName);
		}

		// only write the PME file for components without source
		if (sourceClass == null)
		{
			boolean updatePme = false;
			// PME is written only when nothing came from the cache and the component is writable:
			// always with jb strategy 4, with 2 only after a BeanInfo loaded, with 3 only when
			// none loaded. Without a BeanInfo the features are first taken from the class itself.
			if (!beanInfoLoaded && isPMEWritable())
			{
				if (jbBeanInfoStrategy == 4)
				{
					if (!loaded)
					{
						updatePme = true;
						initProperties();
						initEventSets();
					}
					else
						updatePme = true;
				}
				else if (loaded && jbBeanInfoStrategy == 2)
				{
					updatePme = true;
				}
				else if (!loaded && jbBeanInfoStrategy == 3)
				{
					updatePme = true;
					initProperties();
					initEventSets();
				}
			}

			if (updatePme)
			{
				if (containerDelegateEnabled)
				{
					// save whether it isContainer
					beanInfoWrapper.setIsContainer(isContainer());
					if (isContainer()) beanInfoWrapper.setContainerDelegate(getContainerDelegate());
				}
				try
				{
					PmeFile.writePme(this, classToLoad);
				}
				catch (IOException ioe)
				{
				}
			}
		}

		// Marked loaded whatever happened, so a failed load is not retried.
		beanInfoLoaded = true;
	}

	/** find the jbInit() or initialize() method declared in this class */
	CmtMethodSource findInitMethod()
	{
		if (initMethod != null) return initMethod;
		// jbInit is preferred over initialize; one found only in a superclass is discarded and
		// initMethodReplaced is set.
		initMethod = (JbMethod)getMethod("jbInit", CmtComponentSource.INIT_METHOD_PARAMS);

		if (initMethod == null) initMethod = (JbMethod)getMethod("initialize", CmtComponentSource.INIT_METHOD_PARAMS);

		if (initMethod != null)
		{
			// the method must be declared in this class and not in a superclass
			JotMethod jotMethod = initMethod.getJotMethod();
			JotClass definingClass = (jotMethod != null) ? jotMethod.getDeclaringClass() : null;
			if (definingClass != null && sourceType != definingClass)
			{
				initMethod = null;
				initMethodReplaced = true;
			}
		}

		return initMethod;
	}

	/** find the single-parameter setModule method and the variable it assigns */
	CmtMethodSource findSetModuleMethod()
	{
		// Cached once found. Only a one-parameter setModule counts. Its first statement assigning
		// the parameter gives the module variable without any qualifier, e.g. "this.module = m"
		// gives "module". Without such a statement the method is kept but no variable is set.
		if (setModuleMethod != null) return setModuleMethod;

		moduleVariableName = null;
		assignedSubcomponent = null;

		setModuleMethod = (JbMethod)getMethod("setModule");
		if (setModuleMethod != null)
		{
			JotParameter[] params = setModuleMethod.getJotMethod().getParameters();
			if (params.length == 1)
			{
				String localVariable = params[0].getName();
				setModuleType = (params[0].getType().getJotClass());
				if (setModuleType == null) params[0].getType().getJotClassSource();

				// find the assignment of the parameter to a variable
				JotCodeBlock methodCode = ((JotMethodSource)setModuleMethod.getJotMethod()).getCodeBlock();
				JotStatement[] states = methodCode.getStatements();
				for (int index = 0; index < states.length; index++)
				{
					JotExpression exp = null;
					if (states[index] instanceof JotExpression)
						exp = (JotExpression)states[index];
					else if (states[index] instanceof JotExpressionStatement)
						exp = ((JotExpressionStatement)states[index]).getExpression();

					if (exp instanceof JotAssignment)
					{
						JotAssignment ea = (JotAssignment)exp;
						JotExpression rhs = ea.getRHS();
						if (rhs.getText().equals(localVariable))
						{
							moduleVariableName = ea.getVariableName();
							int dot = moduleVariableName.lastIndexOf('.');
							moduleVariableName = moduleVariableName.substring(dot + 1);
							return setModuleMethod;
						}
					}
				}
			}
			else
				// only single-parameter methods are considered
				setModuleMethod = null;
		}
		return setModuleMethod;
	}

	/** this marks the component so that it is written out with the owner variable and class */
	public void setJbOwner(String ownerName, CmtMethodSource method, CmtSubcomponent assignedComponent)
	{
		// Order matters: the method and type are set first, then the owner name is resolved, which
		// also sets ownerName. The owner state is added to "this", and only then is the jbInit()
		// call taken out of the constructor, which happens only for a non-null method. A null
		// assignedComponent also clears the module variable.
		setModuleMethod = method;

		setModuleType = components.getPackages().getClass(ownerName, 0);

		// this is valid to set to null!
		assignedSubcomponent = assignedComponent;
		moduleVariableName = (assignedComponent == null) ? null : assignedComponent.getName();
		this.ownerName = resolveModuleClassName(ownerName);

		// find the "this" subcomponent and add the property
		getSubcomponent("this").addPropertyState(new JbOwner(this.ownerName, this));

		removeJbInitCall();
	}

	/** returns the super class of this component */
	JbComponent getSuperComponent()
	{
		// Resolved once: the flag is set before the lookup, so a failure is reported once and not
		// retried. java.lang.Object has no super component. Source classes resolve the superclass
		// name through their own file.
		if (superResolved) return superComponent;

		superResolved = true;
		if (("java.lang.Object").equals(getName())) return null;

		if (sourceType == null) return superComponent;

		JotType superType = sourceType.getSuperclass();
		if (superType == null) return superComponent;
		JotClass superClass = null;
		if (sourceClass == null)
			superClass = components.getPackages().getClass(superType.getName(), 0);
		else
			superClass = components.getPackages().getClass((JotSourceFile)sourceFile2, superType.getName(), 0);

		if (superClass == null)
		{
			reportError(Strings.format(ResourceStrings.getString(29), new String[] { getName(), sourceType.toString(), superType.getName() }), null);
			superComponent = null;
		}
		else
		{
			superComponent = (JbComponent)components.getComponent(superClass, lazyLoad);
			if (superComponent == null)
			{
				reportError(Strings.format(ResourceStrings.getString(29), new String[] { getName(), sourceType.toString(), superClass.toString() }), null);
			}
		}
		return superComponent;
	}

	void putHelperValue(String key, Object value)
	{
		helperValues.put(key, value);
	}

	Object getHelperValue(String key)
	{
		return helperValues.get(key);
	}

	/** returns the class of this component loaded from the classpath if it exists */
	public Class getLiveClazz()
	{
		// A failed load returns null and is not cached, so the next call tries again; errors other
		// than exceptions propagate.
		if (liveClass == null)
		{
			try
			{
				liveClass = components.getPackages().loadClass(getName());
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return liveClass;
	}

	private void removeDesignerTab()
	{
		try
		{
			// Any exception here is ignored.
			Browser.getActiveBrowser().getMessageView().removeTab(DesignerViewer.designerCategory);
		}
		catch (Exception npe)
		{
		}
	}

	void reportError(String message, Throwable th)
	{
		// Messages appear only when lazyLoad is set; the throwable is not shown.
		if (lazyLoad)
		{
			Browser.getActiveBrowser().getMessageView().addMessage(DesignerViewer.designerCategory, message);
		}
	}

	void logMessage(String msg, String instance)
	{
	}

	void reloadSource()
	{
		// Drops everything derived from the source and reads the class again; used by the
		// constructors and after a whole-file reparse.
		String name = null;
		try
		{
			// The name is read before sourceType is cleared, because getName answers from
			// sourceType first and the class is looked up again by this name.
			name = getName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sourceFile2 = null;
			sourceType = null;
		}

		// reset value for force
		if (sourceFile2 != null)
			sourceType = null;

		sourceClass = null;
		initMethod = null;
		setModuleMethod = null;
		superComponent = null;
		superResolved = false;

		subcomponents = null;
		resourceMap = null;
		subcomponentMap = null;
		methodList = null;
		methodMap = null;

		try
		{
			if (sourceFile2 != null)
			{
				if (sourceFile != null)
				{
					removeDesignerTab();
					beanInfoLoadMillis = 0;
				}
				// Only file-based components look the class up again; a component built from a
				// JotClass keeps the type it was given.
				sourceType = sourceFile2.getClass(name);
			}

			if (sourceType == null)
			{
				lastException = new CmtParseException(Strings.format(ResourceStrings.getString(7), new String[] { ((name == null) ? "" : name) }));
			}
			else
			{
				lastException = null;
				if (sourceType instanceof JotClassSource)
				{
					// interfaces are not designable
					if (java.lang.reflect.Modifier.isInterface(sourceType.getModifiers()) && sourceFile2 != null)
					{
						lastException = new CmtParseException(Strings.format(ResourceStrings.getString(5), new String[] { name }));
					}
					else
					{
						sourceClass = (JotClassSource)sourceType;
					}
				}
			}

			// The lastException test short-circuits before sourceType is read, which matters when
			// no class was found.
			isBeanFlag = (lastException == null && java.lang.reflect.Modifier.isPublic(sourceType.getModifiers()) && sourceType.getConstructor(new JotClass[0]) != null);

			// The init method, setModule method and model tree exist only for source classes;
			// compiled classes never get a modelSession.
			if (sourceClass != null)
			{
				findInitMethod();
				findSetModuleMethod();
				// Initialize the model tree
				modelSession = new ModelTreeListener(getType().getName());
			}

			if (lastException != null)
			{
				logMessage(null, lastException.toString());
				reportError(lastException.toString(), null);
			}
		}
		catch (JotParseException pe)
		{
			reportError(Strings.format(ResourceStrings.getString(4), getName()), pe);
			reportError(ResourceStrings.getString(54), null);
			sourceType = null;
			sourceClass = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (lastException != null)
			{
				logMessage(null, lastException.toString());
				reportError(lastException.toString(), e);
			}
			else
			{
				reportError(e.toString(), e);
			}
			sourceType = null;
			sourceClass = null;
		}
	}

	/**
	 * Alternate constructor based on a class
	 * @param manager the component manager
	 * @param type the jot class definition of the bean
	 */
	public JbComponent(CmtComponents manager, JotClass type)
	{
		// lazyLoad is on so load errors reach the message view. No file is set, so reloadSource
		// keeps the given type.
		pmeWritable = true;
		lazyLoad = true;
		this.components = manager;
		sourceType = type;
		reloadSource();
	}

	/** the primary constructor based on a source or class file */
	public JbComponent(CmtComponents manager, String typeRequested, int beanInfoStrategy, int jbBeanInfoStrategy, JotFile file, boolean shouldLazyLoad)
	{
		pmeWritable = true;
		this.components = manager;
		this.sourceFile2 = file;
		this.lazyLoad = shouldLazyLoad;

		// Initialize the file
		if (file instanceof JotSourceFile)
		{
			sourceFile = (JotSourceFile)file;
			// Listening to the file lets reparses reach fileClassChanged.
			sourceFile.addJotFileListener(this);
		}
		// BeanInfo is loaded only for compiled classes; source classes take their features from
		// the parsed code.
		reloadSource();

		// get the beaninfo properties
		if (sourceType != null && sourceClass == null) loadBeanInfo(typeRequested, beanInfoStrategy, jbBeanInfoStrategy);
	}

}
