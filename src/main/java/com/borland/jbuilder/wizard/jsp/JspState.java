/*
 * Collects the choices made in a JSP-creation wizard and turns them into files in a JBuilder
 * project: a JSP page, an optional error page and an optional sample JavaBean. The wizard pages
 * fill the state through the setters, and then assertWizard drives generation: assertJsp first,
 * then assertErrorPage and assertSampleBean if those options are on. The page text is built by
 * streamHTML, which inspects each extra bean's source through the project's Jot model to emit form
 * inputs for setters and getProperty tags for getters. When a taglib prefix is set, assertJsp also
 * puts the component tag class on the path, copies its jar into the context's WEB-INF/lib and
 * registers the TLD. It finishes by writing a run configuration that launches the new page.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.node.TldFileNode;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.jsp.JspPropertyPage;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.archive.DependencyPropertyGroup;
import com.borland.jbuilder.wizard.common.CharsetUtil;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.common.SourceFileUtil;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jbuilder.wizard.webapp.WebAppPropertyGroup;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Classes;
import com.borland.primetime.util.GeneratedFile;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.WeakHashMap;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;

/**
 * Extends JotClassAsserter so that generateSampleBean can point the inherited asserter at a new
 * class with setSource and then build it through assertModifiers, addField and addMethod.
 */
public class JspState extends JotClassAsserter
   {
//
// User Choices and their accessors
//
   private static int getterFlag = 2;
   /**
    * Bit flags that writeBeanProperties ORs into one Integer per property name. A property with
    * only a setter holds 1, with only a getter holds 2, and with both holds 3.
    */
   private static int setterFlag = 1;
   private final int stepFive;
   private final int stepFour;
   private final int stepThree;
   private final int stepTwo;
   private final int stepOne;
   private final int stepZero;
   private WizardHost host;
   /**
    * Indexed by the status code from assertSampleBean. Index 0 means success and is never shown.
    */
   private String[] errorMessages;
   public Url newUrl;
   private JBProject project;
   private static final String COMPONENT_TAG_CLASS = "com.borland.internetbeans.taglib.ComponentTag";
   private static final String INTERNETBEANS_EXPRESS_LIBRARY = "InternetBeans Express";
   private boolean beanNameChanged;
   private boolean errorPageNameChanged;
   private String beanName;
   private String errorPageName;
   /**
    * Lists the project's web contexts. Its selected item is the target context used for every
    * path, taglib and run setting.
    */
   private ComboBoxModel contextOptions;
   private String basePath;
   private String packageName;
   private static final String BEAN_SUFFIX = "Bean";
   private static final String ERROR_PAGE_SUFFIX = "ErrorPage";
   /**
    * Each row is {class name, bean id, scope}. It starts as a zero-row array, so the loops in
    * streamHTML can run without a null check.
    */
   private String[][] useBeans;
   private String jspName;
   private String defaultSourcePath;
   /**
    * Null means no component taglib. A non-null value is used as the tag prefix and triggers the
    * taglib setup in assertJsp.
    */
   private String webxPrefix;
   private boolean genHeaderComments;
   private boolean genSampleBean;
   private boolean genForm;
   private boolean genErrorPage;
   private Color epColor;
   private Color bkColor;

   public WizardHost getHost()
      {
      return host;
      }

   public ComboBoxModel getContextOptions()
      {
      return contextOptions;
      }

   public ContextDescriptor getContext()
      {
      // Returns null if the model has no selection, and every caller that dereferences the result
      // would then fail.
      return (ContextDescriptor)contextOptions.getSelectedItem();
      }

   public void setWebxPrefix(String prefix)
      {
      webxPrefix = prefix;
      }

   public String getWebxPrefix()
      {
      return webxPrefix;
      }

   public void setGenHeaderComments(boolean genHeaderComments)
      {
      this.genHeaderComments = genHeaderComments;
      }

   public boolean getGenHeaderComments()
      {
      return genHeaderComments;
      }

   public void setEpColor(Color color)
      {
      epColor = color;
      }

   public Color getEpColor()
      {
      return epColor;
      }

   public void setBkColor(Color color)
      {
      bkColor = color;
      }

   public Color getBkColor()
      {
      return bkColor;
      }

   public void setGenSampleBean(boolean genSampleBean)
      {
      this.genSampleBean = genSampleBean;
      }

   public boolean getGenSampleBean()
      {
      return genSampleBean;
      }

   public void setGenForm(boolean genForm)
      {
      this.genForm = genForm;
      }

   public boolean getGenForm()
      {
      return genForm;
      }

   public void setGenErrorPage(boolean genErrorPage)
      {
      this.genErrorPage = genErrorPage;
      }

   public boolean getGenErrorPage()
      {
      return genErrorPage;
      }

   public String getPackageName()
      {
      return packageName;
      }

   public void setPackageName(String packageName)
      {
      this.packageName = packageName;
      }

   public Project getProject()
      {
      return project;
      }

   public String[][] getUseBeans()
      {
      return useBeans;
      }

   public void setUseBeans(String[][] useBeans)
      {
      this.useBeans = useBeans;
      }

   public String getBasePath()
      {
      return basePath;
      }

   public void setBasePath(String basePath)
      {
      this.basePath = basePath;
      }

   public String getBeanName()
      {
      return beanName;
      }

   public void setBeanName(String beanName)
      {
      // Records whether the name differs from the current one, so that setJspName stops replacing
      // a name the user has typed.
      beanNameChanged = !beanName.equals(this.beanName);
      this.beanName = beanName;
      }

   public String getErrorPageName()
      {
      return errorPageName;
      }

   public void setErrorPageName(String errorPageName)
      {
      errorPageNameChanged = !errorPageName.equals(this.errorPageName);
      this.errorPageName = errorPageName;
      }

   public String getJspName()
      {
      return jspName;
      }

   public void setJspName(String name)
      {
      jspName = name;
      // Keeps the derived names in step with the JSP name until the user changes them. For
      // example, setJspName("Jsp3") gives "Jsp3ErrorPage" and "Jsp3Bean".
      if (! errorPageNameChanged)
   errorPageName = name + ERROR_PAGE_SUFFIX;
      if (! beanNameChanged)
         beanName = name + BEAN_SUFFIX;
      }
  
//
// Methods for automating the wizard's main fxns
//

   public void streamHTML(PrintWriter out) throws Exception
      {   
      
      // Set the character encoding
      writeEncodingDirective(out);
  
      // Handle the errorpage stuff
      if (getGenErrorPage())
         out.println("<%@ page errorPage=\"" + resolveErrorPagePath(false) + "\" %>");

      // set up the taglibs if using InternetBeans
      if (getWebxPrefix() != null)
         {
         // Page imports and the taglib directive are written only when a prefix is set, and they
         // must precede the html element.
         out.println("<%@ page import=\"com.borland.internetbeans.*,com.borland.dx.dataset.*,com.borland.dx.sql.dataset.*\" %>");
         out.println("<%@ taglib uri=\"/internetbeans.tld\" prefix=\"" + getWebxPrefix() + "\" %>");
         }

      // Add the each of the jsp elements;
      out.println("<html>");
      out.println("<head>");
      out.println("<title>");
      out.println(jspName);
      out.println("</title>");
      out.println("</head>");

      // Add the bean for the sample
      if (getGenSampleBean())
         {
         // With package "demo" and bean "Jsp1Bean", this writes id "Jsp1BeanId" and class
         // "demo.Jsp1Bean". An empty or null package leaves the class unqualified. Session scope
         // keeps the bean across requests.
         out.println("<jsp:useBean id=\"" + beanName + "Id\" scope=\"session\" class=\"" + (getPackageName() != null && getPackageName().length() > 0 ? getPackageName() + "." : "") + beanName + "\" />");
         // property="*" copies every request parameter into the bean setter with the matching
         // name. That is how the form's "sample" input reaches setSample.
         out.println("<jsp:setProperty name=\"" + beanName + "Id\" property=\"*\" />");
         }

      // Add the beans
      for (int i = 0;i != useBeans.length;i++)
         {
         // Scope and class are trimmed but the id is written as stored. The same id is later used
         // by writeBeanProperties to name getProperty tags.
         out.println("<jsp:useBean id=\"" + useBeans[i][1] + "\" scope=\"" + useBeans[i][2].trim() + "\" class=\"" + useBeans[i][0].trim() + "\" />");
         out.println("<jsp:setProperty name=\"" + useBeans[i][1] + "\" property=\"*\" />");
         }

      // Construct the body header
      out.println("<body" + getColorAsBodyTag(getBkColor(),false) + ">");
      out.println("<h1>");
      out.println(JspStrings.getString(41));
      out.println("</h1>");

      // The form is emitted only when genForm is set. Without it the page has the beans but no
      // inputs.
      if (getGenForm())
         {
         // The form has no action attribute, so it posts back to this same JSP, where the
         // setProperty tags above apply the submitted values.
         out.println("<form method=\"post\">");
          // add a form element for the first property
         if (getGenSampleBean())
            out.println("<br>" + JspStrings.getString(24) + " :  <input name=\"sample\"><br>");

          // add a submit element
         String submitId = "Submit";
         String value = JspStrings.getString(64);
         out.println("<br><br>");
         out.println("<input type=\"submit\" name=\"" + submitId + "\" value=\"" + value + "\">");

          // add a reset element
         String rLabel = JspStrings.getString(58);
         out.println("<input type=\"reset\" value=\"" + rLabel + "\">");

          // get the first property
         if (getGenSampleBean())
            {
            out.println("<br>");
            String property = JspStrings.getString(67);
            // Shows the sample bean's current value after submit, using the same id as the useBean
            // tag above.
            out.println(property + "<jsp:getProperty name=\"" + beanName + "Id\" property=\"sample\" />");
            }
         
         int i;
         // Appends one block of inputs and getProperty tags per extra bean, in useBeans order.
         for (i = 0 ; i != useBeans.length; i++)
            writeBeanProperties(out,useBeans[i][1],useBeans[i][0]);

        out.println("</form>");
        }

      out.println("</body>");
      out.println("</html>");
      }

  private void writeEncodingDirective(PrintWriter out)
    {
    // The contentType directive is written only for a non-default project encoding. Both the page
    // and the error page call this first, so the directive comes before any markup.
    if (CharsetUtil.isCustomEncoding(project))
      out.println("<%@ page contentType="+CharsetUtil.quotedContentType("text/html",project)+" %>");
    }

  private void writeBeanProperties(PrintWriter out, String beanId, String beanClass) throws Exception
      {
      out.println("<hr>" + beanId + "<br>");

      try {
         String className = beanClass;
         JotMethod[] methods = null;
   
         // Maps a capitalized property name, such as "Name" from setName or getName, to its
         // combined setter/getter flags.
         WeakHashMap propertyMap = new WeakHashMap();
   
          // Construct the filepath for the bean and find the JotClass
         String path = basePath + File.separator + className.replace('.',File.separatorChar) + ".java";
         // The bean's source is expected under basePath. For example, "a.b.Foo" becomes
         // basePath/a/b/Foo.java. A bean that is not a project node yields no properties, only the
         // header line.
         File dxBeanFile = new File(path);
         Url newUrl = new Url(dxBeanFile);
         JavaFileNode node = null;
         node = (JavaFileNode) project.getNode(newUrl);
   
         // A null node leaves methods null, so the map stays empty and only the separators are
         // written.
         if (node != null)
            {
            JotSourceFile sourceFile = project.getJotPackages().getSourceFile(newUrl);
            JotClass[] classes = sourceFile.getClasses();
   
            if (classes.length != 0)
   		  {   		  	
               int i;
               // Picks the first class in the source file whose simple name ends the requested
               // class name. If none matches, i equals the length and methods stays null.
               for (i =0 ;i != classes.length;i++)
                  if (className.endsWith(classes[i].getName()))
                     break;
   
               if (i < classes.length)
               if (className.endsWith(classes[i].getName()))
                  methods = classes[i].getDeclaredMethods();
            
            }   }
   
          // Construct the method properties
         if (methods != null)
            {
            int i;
            for (i =0 ;i != methods.length;i++)
               {
                // If the method is public
               JotMethod mi = methods[i];
               // Only public declared methods are considered; inherited methods are not, because
               // getDeclaredMethods is used.
               if ((mi.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC )
                  {
                  String name = mi.getName();
                  JotType rType = mi.getReturnType();
                  JotClass[] params = mi.getParameterTypes();
   
                  // A setter is a void method named set… with exactly one parameter.
                  // setName(String) contributes "Name" with flag 1.
                  if (rType.toString().equals("void") &&  name.startsWith("set") && params.length == 1)
                  {
                    String prop = name.substring(3);
                    Integer info = (Integer)propertyMap.get(prop);
                    if (info == null)
                      info = new Integer(setterFlag);
                    else
                      info = new Integer(setterFlag | info.intValue());
                    propertyMap.put(prop,info);
                  }

                  else if (params.length == 0 &&
                          (
                          (rType.toString().equals("boolean") && name.startsWith("is")) ||
                          (name.startsWith("get")))
                          )
                     {
                        // A getter is any zero-argument get… method, or a zero-argument boolean
                        // is… method. isActive() contributes "Active" and getCount() contributes
                        // "Count".
                        String prop = "";
                           
                        if (name.startsWith("is"))
                           prop = name.substring(2);
                        else
                           prop = name.substring(3);
                        
                        // A property seen as both a setter and a getter ends up with 1|2 = 3,
                        // whichever method comes first.
                        Integer info = (Integer) propertyMap.get(prop);
                        if (info == null)
                           info = new Integer(getterFlag);
                        else
                           info = new Integer(getterFlag | info.intValue());
                     
                        propertyMap.put(prop,info);
                      }	     
                  }
                }
            }

         // Write out the properties in alphabetical order
         Object[] array = propertyMap.keySet().toArray();
         // Sorts the keys by String order before the first letter is lowercased, so capitalized
         // names determine the order.
         Arrays.sort(array,new Comparator(){
           public boolean equals(Object obj) {return false;}
           public int compare(Object o1, Object o2)
              {
              return ((Comparable)o1.toString()).compareTo(o2);
              }
           });
   
            for (int h = 0; h != array.length; h++)
         {
               String property = (String)array[h];
               Integer info = (Integer) propertyMap.get(property);
   
               // Lowercase the 1st letter
               if (property.length() > 0)
                  {
                  // Turns "Name" into "name" so the input and the property attribute match
                  // JavaBean property naming. The length check covers a method named exactly "get"
                  // or "set", which yields an empty name.
                  char c = property.charAt(0);
                  if (Character.isUpperCase(c))
        			      {
                     property = "" + Character.toLowerCase(c) + property.substring(1);
                     }
                  }
                  
               // Output the property, which was identified as either a getter or setter for a property
               if ((info.intValue() & setterFlag) == setterFlag)
                  {
   		  // Setter properties get a text input named after the property, which the setProperty tag
   		  // with property="*" binds back on submit.
   		  String html = MessageFormat.format(JspStrings.getString(25),new String[]{beanId,property});
                  out.println(html + " :  <input name=\"" + property + "\"><br>");
                  }
               if ((info.intValue() & getterFlag) == getterFlag)
                  {
   		  // Getter properties get a getProperty tag that shows the current value for the bean id.
   		  String html = MessageFormat.format(JspStrings.getString(68),new String[]{beanId,property});
                  out.println(html + "<jsp:getProperty name=\"" + beanId + "\" property=\"" + property + "\" /><br>");
                  }
   	
   	     }
   
       out.println("<hr><br>");
      }
      catch (Exception ex)
         {
         // Any failure while reading the bean's source is printed and the rest of this bean's
         // output, including the closing separator, is skipped. streamHTML then continues with the
         // next bean.
         ex.printStackTrace();
         }
      }
      
   /**
    * Builds the bgcolor attribute for a body tag. When escape is true, the quotes are
    * backslash-escaped for embedding the result inside a Java string literal.
    */
   public static String getColorAsBodyTag(Color color,boolean escape)
      {
      String bg = "";
      String prefix = "\"";
      
      if (escape)
         prefix = "\\\"";
   
      // Null, or the Color.white constant itself, produces no attribute. new Color(255,0,128)
      // gives ` bgcolor="#ff0080"`.
      if (color != null && color != Color.white)
         bg = " bgcolor=" + prefix + "#"
         + padHex(Integer.toHexString(color.getRed()))
         + padHex(Integer.toHexString(color.getGreen()))
         + padHex(Integer.toHexString(color.getBlue()))
         + prefix;
   
      return bg;
      }
      
   private static String padHex(String val)
      {
 	// Integer.toHexString drops leading zeros, so a channel of 5 gives "5" and is padded to "05",
 	// keeping six hex digits.
 	if (val.length() < 2)
 	 return "0" + val;
	else
 	 return val;
      }

   /**
    * Writes the error page to the absolute path resolved under the context root. It returns false
    * after showing a dialog if the node is missing or its directory cannot be created.
    */
   public boolean assertErrorPage() throws Exception
      {
      String path = getErrorPageFile();
      File newFile = new File(path);
      Url url = new Url(newFile);

       //
       // Get the node for the file
       //
      JspFileNode node = (JspFileNode) project.getNode(url);

       // If this is a default context, add the file to the project
      if (node != null && getContext().isDefaultContext())
         node.setParent(project);

      // open the buffer
      if (node != null)
         node.getBuffer();


       // Those lengthy style statements
      String pageTitle = MessageFormat.format(JspStrings.getString(29),new String[]{jspName});
      // The inserted expression prints the exception message at request time.
      String displayError = MessageFormat.format(JspStrings.getString(27),new String[]{"<%= exception.getMessage() %>"});
      // The scriptlet prints the exception's full stack trace into the page, rendered in red
      // inside a pre block.
      String stackTrace = MessageFormat.format(JspStrings.getString(62),new String[]{"<pre><font color=\"red\"><% \n java.io.CharArrayWriter cw = new java.io.CharArrayWriter(); \n java.io.PrintWriter pw = new java.io.PrintWriter(cw,true); \n exception.printStackTrace(pw); \n out.println(cw.toString()); \n %></font></pre>"});
      // isErrorPage="true" is what makes the implicit exception variable available to the
      // expressions above.
      String htmlString = "<%@ page isErrorPage=\"true\" %>\n"+
                  "<html>\n<body" + getColorAsBodyTag(getEpColor(),false) + ">\n" +
                  "\n<h1>" + pageTitle + "</h1>\n\n" +
                  "<br>" + displayError + "<br>\n" +
                  stackTrace +
                  "\n<br></body>\n</html>";
      if (node != null)
         {
         // Creates any missing parent directories before the node's output stream is opened.
         boolean proceed = verifyFilePath(newFile);
         if (proceed)
            {
            PrintWriter out = new PrintWriter(
            	new OutputStreamWriter(node.getOutputStream(),
               CharsetUtil.getEncoding(project)));
            // The encoding directive is written before the page text, in the same encoding used by
            // the writer.
            writeEncodingDirective(out);
            out.println(htmlString);
            out.close();
            }
         else
            {
            String windowTitle = JspStrings.getString(45);
            JOptionPane.showMessageDialog(host.getDialogParent(),
                        JspStrings.getString(26),
                        windowTitle + newFile.getName(),
                        JOptionPane.ERROR_MESSAGE,null);
            return false;
            }
         }
      else
         {
         JOptionPane.showMessageDialog(host.getDialogParent(),
                     JspStrings.getString(26),
                     newFile.getName() + JspStrings.getString(46),
                     JOptionPane.ERROR_MESSAGE,null);
         return false;
         }
         
        return true;          
      }
      
      
   private void setLibraryType()
   {
        // Sets the library dependency type for the taglib library on the selected context's node.
        // Nothing happens if the project has no node for that context.
        WebContextNode context = WebContextNode.getNode(project, getContext().getContextName());
        if (context == null) {
            return;
        }
        DependencyPropertyGroup.setNodeLibraryToType(context, INTERNETBEANS_EXPRESS_LIBRARY, 3);
   }
   
   private Node findTldNode()
   {
        // Searches only the project's direct children, matching a TLD node by its display name.
        Node[] children = project.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof TldFileNode) {
                if ("internetbeans.tld".equals(children[i].getDisplayName())) {
                    return children[i];
                }
            }
        }
        return null;
   }
   
   private void setTldNode(Node n)
   {
        // Keeps at most one taglib TLD at the project's top level. A different existing node is
        // detached before the new one is attached, and the same node is left untouched.
        Node found = findTldNode();
        if (found == n) {
            return;
        }
        // remove a found, non-matching/non-null node.
        if (found != null) {
            found.setParent(null);
        }
        // add the new node.
        n.setParent(project);
   }
   
   private void addTaglibLibrary()
   {
        // Find the class, then create, if necessary
        Url foundUrl = Classes.findPathUrl(project.getPaths().getFullClassPath(),
                                           COMPONENT_TAG_CLASS);
        // If the tag class cannot be found on the full class path, no jar is copied and no TLD is
        // registered.
        if (foundUrl == null) {
            return;
        }

        Url libdirUrl = foundUrl;
        // if class occurs in jar file, get the seperate jar we want.
        if (foundUrl.getFile().endsWith(".jar]")) {
            // Moves from the class entry to the jar that contains it, then to a destination of the
            // same name under the context's WEB-INF/lib.
            Url jarUrl = foundUrl.getRelativeUrl("../"+foundUrl.getName());
            Url destUrl = getContext().getRootDir().getRelativeUrl("WEB-INF/lib/"+jarUrl.getName());
            GeneratedFile.copyFile(jarUrl,destUrl);
            // register the taglib location with the context and write it out
            getContext().getTaglibs().put("/internetbeans.tld","/WEB-INF/lib/internetbeans.jar");
            getContext().write();
            // protect the ]
            libdirUrl = destUrl.getRelativeUrl("../"+destUrl.getName()+']');
        }

        // The TLD is addressed inside the copied jar, or in the class directory when the class was
        // not found in a jar.
        Url tldUrl = libdirUrl.getRelativeUrl("com/borland/internetbeans/taglib/internetbeans.tld");
        setTldNode(project.getNode(tldUrl));
   }

   /**
    * Writes the JSP through streamHTML, sets up the taglib when a prefix is chosen, and configures
    * the "runtime.0" run settings to launch the page. It returns false after a dialog if the node
    * is missing or its directory cannot be created.
    */
   public boolean assertJsp() throws Exception
      {
      
      JspFileNode node = null;
            
      String p = getJspFile();
      File newFile = new File(p);
      Url newUrl = new Url(newFile);
      
       //
       // Get the node for the file
       //
      node = (JspFileNode) project.getNode(newUrl);
      // If this is a default context, add the file to the project
      if (node != null && getContext().isDefaultContext())
         node.setParent(project);

      // open the buffer
      if (node != null)
         node.getBuffer();

      if (node != null)
         {
         // Creates missing parent directories first; if that fails, nothing is written.
         boolean proceed = verifyFilePath(newFile);
         if (proceed)
            {
            String enc = CharsetUtil.getEncoding(project);
            // Uses the project encoding, which matches the contentType directive written by
            // streamHTML.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(node.getOutputStream(),enc));
            streamHTML(pw);
            pw.close();
            
            // set the project class paths so that the use beans will work in the jspfile node.      
            if (getWebxPrefix() != null)
                {
                // The library and class-path entries are added before the jar copy, because
                // addTaglibLibrary looks the tag class up on the full class path.
                ProjectUtil.addLibraryToProject(project, INTERNETBEANS_EXPRESS_LIBRARY);
                
                addClassToPath(COMPONENT_TAG_CLASS);
            
                // add the needed tag reference to project
                addTaglibLibrary();
                setLibraryType();
                }
                 
            // set up the runnable
            project.setProperty("runtime.0", RunConfiguration.RUNNABLE_TYPE.getPropertyName(),
                                "com.borland.jbuilder.runtime.JspRunner");
            // Stores the JSP path relative to the project, with forward slashes, as the file to
            // run.
            project.setProperty("runtime.0", JspRunner.JSPFILE.getPropertyName(),
                                JspPropertyPage.relativePath(p.replace(File.separatorChar,'/'), project));
            // For context path "/web" and JSP name "Jsp1", the launch URI is "/web/Jsp1.jsp".
            project.setProperty("runtime.0", JspRunner.LAUNCH_URI.getPropertyName(),
                                getContext().getContextPath() + '/' + getJspFile(false));
                                          
            ContextDescriptor context = (ContextDescriptor)contextOptions.getSelectedItem();
            // Remembers the chosen context for the next wizard run, stored as null for the default
            // context.
            WebAppPropertyGroup.LAST_WIZARD.setValue(project, 
                                                     context.isDefaultContext() ? null : context.getContextName());
            
            host.getBrowser().setActiveNode(node,true); // assert the new jsp file in the browser
            }
         else
            {
            String windowTitle = JspStrings.getString(45);
            JOptionPane.showMessageDialog(host.getDialogParent(),
                        JspStrings.getString(26),
                        windowTitle + newFile.getName(),
                        JOptionPane.ERROR_MESSAGE,null);
            return false;
            }
         }
      else
         {
         JOptionPane.showMessageDialog(host.getDialogParent(),
                    JspStrings.getString(26),
                    newFile.getName() + JspStrings.getString(46),
                    JOptionPane.ERROR_MESSAGE,null);
         return false;
         }   
      return true;
      
      }
      
   /**
    * Replaces the source file's content with a public class that has a String property "sample": a
    * private field, a getter, and a setter that ignores null. The result reaches disk only after
    * assertSampleBean calls commitAndRelease.
    */
   private boolean generateSampleBean(JotSourceFile jsf,String ClassName)
      {
      String prop = "Sample";
      String fName = prop.toLowerCase();
      String annotation = JspStrings.getString(10);
      String propValue = JspStrings.getString(63);
      
      // Discards any existing content, so an existing bean file of the same name is rewritten from
      // scratch.
      jsf = SourceFileUtil.clearOut(jsf);
   
      if (packageName != null && packageName.length() > 0)
         {
         jsf.setPackage(packageName);
         }
   
       //
       // Make a JotClassSource representing the java class to be
       // created. It is built up in memory until all the java fragments
       // are added to it and then written out.
       //
      String className = ClassName;
   
      JotClassSource jcs = jsf.addClass(null, false, className, false);
	
      // Must be called before assertModifiers, addField and addMethod, because those inherited
      // calls act on the class set here.
      setSource(project.getJotPackages(), jcs);
      
   
       // make the class public
      assertModifiers(Modifier.PUBLIC);
   
      // FIELD: sample
      addField("String", fName, Modifier.PRIVATE).setInitializer("\"" + propValue + "\"");
   
       // ACCESSORS: a String property
      addMethod("String", "get" + prop, "", Modifier.PUBLIC, annotation).getCodeBlock()
         .addReturnStatement(null,false, fName);
   
      // The setter assigns only non-null values, so posting without a sample parameter leaves the
      // field unchanged.
      addMethod("void", "set" + prop, "String newValue", Modifier.PUBLIC, annotation).getCodeBlock()
         .addIfStatement(null,false,"newValue!=null",false).getCodeBlock()
            .addAssignment(null,false, fName, "newValue");
   
      if (getGenHeaderComments())
         {
         ProjectUtil.generateHeaderComments(project,jsf);
         }
      // Stores the header-comment choice as the shared default that the constructor reads on the
      // next run.
      BasicClassWizard.CLASSWIZARD_HEADERS.setBoolean(getGenHeaderComments());
      return true;      
      }
      
   private void addClassToPath(String className)
      {
      // put this class file so it can be found
      project.getPaths().putClassOnFullPath(className);
      }
   
   /**
    * Returns 0 on success, 1 if no Jot source file exists (the node is then removed), 2 if there
    * is no node, 3 if the directory cannot be created, and 4 if generation fails. These codes
    * index errorMessages.
    */
   public int assertSampleBean() throws Exception
      {
      File file = null;
      Url newUrl = null;
      String beanFile = getBeanFile();
      file = new File(beanFile);
      newUrl = new Url(file);
   
      JavaFileNode node = null;
      node = (JavaFileNode) project.getNode(newUrl);
      if (node != null)
         {
         // Places the bean node under the project folder suggested for its package.
         node.setParent(ProjectUtil.getSuggestedParent(project,packageName));
         }
         
      // Open the buffer
      try { if (node != null) node.getBuffer(); } catch (IOException e) { }

      if (node == null)
         {
         return 2;
         }
      else
         {
         JotSourceFile jotSourceFile = project.getJotPackages().getSourceFile(newUrl);

         // Without a Jot source file, the bean cannot be generated, so the node is detached and
         // status 1 is returned.
         if (jotSourceFile == null)
            {
             // Remove the node and inform the user to make a reference to the legacy bean file
            node.setParent(null);
            return 1;
            }
            
         boolean generatedBean;
         generatedBean = generateSampleBean(jotSourceFile,beanName);
         if (!generatedBean)
            {
            return 4;
            }
         else
           {
           // Check the path and notify the user if not created
           if (! verifyFilePath(file))
              { 
              return 3;
              } // not verified

          // Save the files
          commitAndRelease();
          } //generated bean
          
       } // valid node

      return 0;

      }

   /**
    * The error page and bean are generated only after the JSP succeeds. A nonzero bean status
    * shows the matching errorMessages entry, and the project tree is refreshed at the end.
    */
   public boolean assertWizard() throws Exception
     {
     
     boolean done = assertJsp();
     if (done)
       {
         if (getGenErrorPage())
           assertErrorPage();
         
         if (getGenSampleBean())
           {
           // The status is used directly as an index into errorMessages, which has entries for
           // codes 0 through 5.
           int status = assertSampleBean();
           if (status != 0)
             JOptionPane.showMessageDialog(
               host.getDialogParent(),
               JspStrings.getString(26),
               errorMessages[status],
               JOptionPane.ERROR_MESSAGE,
               null
               );
           }
         host.getBrowser().getProjectView().refreshTree();
         }
     return false;    
     }
     
   /**
    * With types false this returns a bare name, such as "Jsp1.jsp". With types true it resolves
    * that name against the selected context's root directory and converts it to platform
    * separators.
    */
   private String resolvePath(String name,String ext,boolean types)
      {
      String fullPath = name + '.' + ext;
      if (types)
         {
         Url url = getContext().getRootDir().getRelativeUrl(fullPath);
         return url.getFile().replace('/', File.separatorChar);
      }
      else    
         return fullPath;
      }
   /**
    * The errorPage directive uses the relative form, so the JSP refers to an error page next to it
    * in the same directory.
    */
   private String resolveErrorPagePath(boolean types) {return resolvePath(errorPageName,"jsp",types);}
   public String getErrorPageFile() {return resolveErrorPagePath(true);}
   /**
    * For basePath "/src", package "a.b" and bean "Jsp1Bean", this gives /src/a/b/Jsp1Bean.java. An
    * empty package puts the file directly under basePath.
    */
   public String getBeanFile() 
      {
      StringBuffer b = new StringBuffer(200);
      b.append(basePath);
      b.append(File.separatorChar);

      if (packageName.length() > 0)
         {
         b.append(packageName.replace('.', File.separatorChar));
         b.append(File.separatorChar);
          }
      b.append(beanName);
      b.append(".java");
   
      return b.toString();
      }
   public String getJspFile(boolean absolute) {return resolvePath(jspName,"jsp",absolute);}
   public String getJspFile() {return getJspFile(true);}
   public boolean verifyFilePath(File file)
      {
      // Returns true if the parent directory exists, otherwise the result of creating it and any
      // missing ancestors.
      File dir = new File(file.getParent());
      if (dir == null || dir.exists())
         return true;         
      else
         return dir.mkdirs();
      }

   //
   // JSPWizard constructor
   //
   public JspState(JBProject project, WizardHost host)
      {
      // Defaults come from the project: package, base path and context list. genSampleBean starts
      // on, and header comments follow the shared class-wizard setting.
      super(null, null);
      genHeaderComments = BasicClassWizard.CLASSWIZARD_HEADERS.getBoolean();
      errorPageNameChanged = false;
      beanNameChanged = false;
      // Order matters: the entry at index n is the message for assertSampleBean status n.
      errorMessages = new String[] {
         "",
         JspStrings.getString(18),
         JspStrings.getString(17),
         JspStrings.getString(16),
         JspStrings.getString(15),
         JspStrings.getString(19)
         };

       stepZero = 0;
       stepOne = 1;
       stepTwo = 2;
       stepThree = 3;
       stepFour = 4;
       stepFive = 5;
       this.host = host;

       // Create members

       this.project = project;
       this.defaultSourcePath = project.getPaths().getDefaultSourcePath().getFile();

       genSampleBean = true;
       
       // A zero-row table, so streamHTML's bean loops run zero times until setUseBeans is called.
       useBeans = new String[0][3];
       packageName = ProjectUtil.getPackageName(project);
       basePath = ProjectUtil.getBasePath(project,packageName);
       contextOptions = WebContextNode.getContextOptions(project);

       // Determine a reasonable default jspname
       int j = 0;
       // Tries Jsp1 through Jsp99 and keeps the first free name. If Jsp1 and Jsp2 exist, the
       // default is "Jsp3". If all 99 are taken, the loop ends with j at 100, giving "Jsp100".
       while (++j < 100)
          {
          if (! isJspNameTaken(j))
             break;
          }
       jspName = jspNameFor(j);          
      }  
   private String jspNameFor(int i)
      {
      return "Jsp" + i;
      }
   // Checks whether a JSP with the given number already exists in any context
   private boolean isJspNameTaken(int j)
     {
     // A name counts as taken if any context's root already holds that .jsp as a project node or
     // as a file on disk.
     for (int k = 0; k < contextOptions.getSize(); ++k)
        {
        ContextDescriptor context = (ContextDescriptor)contextOptions.getElementAt(k);
        String contextDir = context.getRootDir().getFile().replace('/',File.separatorChar);
        File file = new File(contextDir, jspNameFor(j) + ".jsp");
        if (project.findNode(new Url(file)) != null || file.exists())
           return true;
        }
     return false;
     }
} // JspState
