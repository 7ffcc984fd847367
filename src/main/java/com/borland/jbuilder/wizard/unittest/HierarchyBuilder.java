/*
 * Builds a tree of a class and its superclasses, and generates overriding methods into a source
 * class. The constructor walks the chain with getHierarchy, which resolves each superclass by name
 * through findClass, and adds one ClassTreeNode per class under the given root. addOverrides
 * writes one method for each given method into the target source, using formatParameters for the
 * parameter text and the imports. formatParameterList and MethodTreeNode reuse that formatter
 * without a source file, so they add no imports.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.primetime.util.Strings;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

class HierarchyBuilder
{
    static Class cachedClassOne;
    static Class cachedClassTwo;
    HashMap typeCache = new HashMap();
    DefaultMutableTreeNode rootNode;
    
    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    static JotClass findClass( String className, JotClass localizedClass )
    {
        JotClass cl;

        JotFile f = localizedClass.getFile();
        JotPackages pms = f.getPackageManager();
    
        // A source class is looked up first in the scope of its own file with mode 0, then falls
        // back to getClass with mode 2. A compiled class uses mode 0 only. A null result means not
        // found.
        if ( localizedClass instanceof JotClassSource )
        {
            cl = pms.getClass( (JotSourceFile)f, className, 0 );
            if ( cl == null )
                cl = pms.getClass( className, 2 );
        }
        else
        {
            cl = pms.getClass( className, 0 );
        }

        return cl;
    }

    /**
     * For every non-null entry in mths, adds a method to osf with the same name, return type,
     * parameters and throws clause, importing the types it needs. Any exception ends the loop
     * silently and keeps the methods already added.
     */
    static void addOverrides (JotClassSource osf, JotMethod[] mths, boolean addComments)
    {
        try
        {
            JotType superType = osf.getSuperclass();
            JotSourceFile declFile = osf.getDeclaringFile();
            String classPkg = declFile.getPackage();

            if (superType != null)
                superType.getName();

            for (int i = 0; i < mths.length; ++i)
            {
                if (mths[i] == null)
                    continue;

                JotMethod mth = mths[i];
                String info;

                String mthod = mth.getReturnType().getName();
                int lastDotIndex = mthod.lastIndexOf('.');

                // Qualified return types are imported unless they are in java.lang, and are then
                // shortened; primitives have no dot and pass unchanged. For example,
                // java.io.File[] imports java.io.File and declares File[].
                if (lastDotIndex > 0)
                {
                    String mthodClass = mthod.substring(0, lastDotIndex);
                    if (!mthodClass.equals ("java.lang"))
                    {
                        String mthodType = mthod;
                        if (mthodType.endsWith("[]"))
                        {
                            mthodType = mthodType.substring(0, mthodType.length() - 2);
                        }
                        declFile.addImport (mthodType);
                    }

                    mthod = mthod.substring(lastDotIndex + 1);
                }

                JotMethodSource ms = osf.addMethod (null, false, mthod, mth.getName());
                int mthodModifiers = mth.getModifiers();
                // Abstract and native are cleared because the generated method always gets a body.
                ms.setModifiers(mthodModifiers & ~(Modifier.ABSTRACT | Modifier.NATIVE));

                String paramText = formatParameters(declFile, mth, true, true);
                if (paramText.length() > 0)
                ms.setParameterText(paramText);

                JotType[] throwTypes = mth.getThrowSpecifiers();
                for (int ii = 0; ii < throwTypes.length; ++ii)
            {
                ms.addThrowSpecifier (null, false, throwTypes[ii].getName());
            }

            JotCodeBlock jsb = ms.getCodeBlock();

            JotClass mthodClass = mth.getDeclaringClass();
            String mthodClassName = mthodClass.getName();
            // The declaring class's package is imported with a wildcard unless it is java.lang or
            // the target's own package; for java.util.AbstractList this adds java.util.*.
            lastDotIndex = mthodClassName.lastIndexOf('.');
            if (lastDotIndex > 0)
            {
                mthodClassName = mthodClassName.substring(0, lastDotIndex);
                if (!mthodClassName.equals ("java.lang")
                    && !mthodClassName.equals(classPkg))
                {
                    declFile.addImport (mthodClassName + ".*");
                }
            }

            if (addComments)
            {

                mthodClassName = mthodClass.getName();
                String classType = ResourceStrings.getString(147);
                String preFace = "";
                String binding = "@todo: ";

                if (Modifier.isAbstract(mthodModifiers))
                {
                    classType = ResourceStrings.getString(146);
                    preFace = ResourceStrings.getString(145);
                }
                info = Strings.format(ResourceStrings.getString(144) , new String[] { classType, mthodClassName, preFace });

                jsb.addComment (null, false, 2, binding + info);
            }
            // Only non-abstract methods delegate to super: a void method gets super.name(args) and
            // any other method gets return super.name(args). An abstract method's body holds only
            // the optional comment.
            String exp = "return";
            // With enterImport false the type part is blanked, so only parameter names appear in
            // the call.
            String arguments = formatParameterList(mth, true, false);
            if (!Modifier.isAbstract (mthodModifiers))
            {
                if (mthod.equals ("void"))
                    exp = "";
                else
                    exp += " ";
                exp += "super." + mth.getName() + "(" + arguments + ")";
                jsb.addStatement (null, false, exp);
            }
            }
        }
        catch (Exception e)
        {}
    }
    
    
    // Collects the class and its superclasses up to java.lang.Object.
    static ArrayList getHierarchy(JotClass localizedClass)
    {
        JotClass currentClass = localizedClass;
        HashMap typeCache = new HashMap();
        ArrayList classArrayList = new ArrayList();
        
        while (true)
        {
            JotType superType;
            String className = currentClass.getName();
            String superClassName = null;
            
            // typeCache is keyed by class name and ends the walk if a name repeats, so a cyclic
            // chain cannot loop forever.
            if (typeCache.get(className) != null)
                return classArrayList;

            typeCache.put(className, currentClass);
            classArrayList.add(currentClass);
            
            superType = currentClass.getSuperclass();
            
            if (superType != null)
                superClassName = superType.getName();
                
            // A missing superclass, or one named "null", ends the chain. java.lang.Object itself
            // stops here; any other class gets java.lang.Object appended as the last entry.
            if (superClassName == null || superClassName.equals("null"))
            {
                if (className.equals("Object") || className.equals("java.lang.Object"))
                    return classArrayList;
                
                currentClass = findClass("java.lang.Object", currentClass);
                
                typeCache.put(currentClass.getName(), currentClass);
                classArrayList.add(currentClass);
                return classArrayList;
            }
            else
            {
                currentClass = findClass(superClassName, currentClass);
                // If a superclass cannot be resolved, the partial list gathered so far is
                // returned.
                if (currentClass == null)
                {
                    String error = Strings.format (ResourceStrings.getString(28), new String[]{ superClassName });									    
                    
                    return classArrayList;
                }
            }
        }
    }

    /**
     * Builds a comma-separated parameter string for mth, with names when includeVarNames is set.
     * When enterImport is set, it shortens qualified types to simple names and imports them into
     * srcF if srcF is non-null and the type is outside java.lang.
     */
    static String formatParameters(JotSourceFile srcF, JotMethod mth, boolean includeVarNames, boolean enterImport)
    {
        JotClass mthodClass = mth.getDeclaringClass();
        JotMethod mth2;

        // For a compiled declaring class, the same class is looked up with mode 2. If that class
        // has a method with the same name and parameter types, that method's parameters are used
        // instead.
        if (!(mthodClass instanceof JotClassSource))
        {
    	mthodClass = mthodClass.getFile().getPackageManager().getClass(mthodClass.getName(),
			                    2);

	    if (mthodClass != null)
	    {
	        JotMethod tempMth = mthodClass.getMethod (mth.getName(),
			                     mth.getParameterTypes());

            if (tempMth != null)
                mth2 = tempMth;
            else
	        mth2 = mth;
	    }
	    else
	        mth2 = mth;
        }
        else
	    mth2 = mth;

        String parameterList = "";

        JotParameter[] parms = mth2.getParameters();
        int parmIndex = 1;

        for (int i = 0; i < parms.length; ++i)
        {
            String parm = parms[i].getName();
            String prefix;
            prefix  = parms[i].getType().getName();

            // Without enterImport the type is dropped entirely, leaving only the names.
            if (prefix != null && !prefix.equals("") && enterImport)
            {
                int lastDotIndex = prefix.lastIndexOf('.');
                
                if (lastDotIndex > 0)
                {

                    if (srcF != null
                        && !prefix.substring(0, lastDotIndex).equals("java.lang"))
                    {
                        String prefix2 = prefix;
                        if (prefix2.endsWith("[]"))
                        {
                            prefix2 = prefix2.substring(0, prefix2.length() - 2);
                        }
                        srcF.addImport (prefix2);
                    }
                    prefix = prefix.substring(prefix.lastIndexOf('.') + 1);
                }
            }
            else
                prefix = "";

            // Unnamed parameters get numbered names that count only the unnamed ones, e.g. parm1,
            // parm2.
            if (parm == null)
                parm = "parm" + (parmIndex++);
            // A separator is added once the list holds more than one character; for example, the
            // types String and int give "String, int".
            if (parameterList.length() > 1)
                parameterList += ", ";
            if (includeVarNames)
                parameterList += prefix + " " + parm;
            else
                parameterList += prefix;
            }

        return parameterList;
    }

    static String formatParameterList(JotMethod mth, boolean includeVarNames, boolean enterImport)
    {
        return formatParameters(null, mth, includeVarNames, enterImport);
    }


    public HierarchyBuilder( DefaultMutableTreeNode root, JotClass jotClass )
    {
    	ArrayList hierarchy;
    	rootNode = root;
        hierarchy = HierarchyBuilder.getHierarchy(jotClass);
        // A class with no resolved superclass, such as java.lang.Object, produces a one-entry
        // list, so nothing is added to the root.
        if (hierarchy.size() > 1)
        {
            for (int i = 0; i < hierarchy.size(); i++)
            {
                root.add(new ClassTreeNode((JotClass)hierarchy.get(i), this));
            }
        }
    }
}
