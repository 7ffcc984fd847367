/*
 * Picks an icon for a designer property, either another Icon-typed subcomponent of the same design
 * or an image file in the project, and keeps both the live value and a Java expression that
 * recreates it. getTags lists the choices and records the URL of each image name, setAsText turns
 * a chosen name into value and valueSource, and getAsText and getJavaInitializationString read
 * them back through formatSource. Only the first tag is listed until setContext supplies a project
 * and setPropertyState supplies the edited property, and getTags must run before an image name is
 * passed to setAsText.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FolderNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class IconEditor implements CmtPropertyEditor2 {
    /**
     * Edited property: its subcomponent leads to the outer component whose subcomponents and file
     * the lookups use, and its setting supplies the stored source while valueSource is unset.
     */
    private CmtPropertyState propertyState;
    /**
     * Single listener slot: adding replaces the earlier one, and removing clears it whatever is
     * passed.
     */
    private PropertyChangeListener listener;

    private String valueSource; //Java source expression for the current value
    private String lastText;

    protected Object value;

    static final String subComponentChoiceEditorName = "SubComponentChoiceEditor";
    /**
     * Maps each image tag name to its URL text and is rebuilt by every getTags call; when two
     * files share a name the later path wins, while both names stay in the tags.
     */
    HashMap pathsByName = new HashMap();
    JBProject project;

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.listener = null;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.listener = listener;
    }

    private void fireChange()
    {
        if(this.listener != null)
            this.listener.propertyChange(new PropertyChangeEvent(this,"SubcomponentChoiceEditor???",null,this.value));
    }

    public boolean supportsCustomEditor()
    {
        return false;
    }

    public Component getCustomEditor()
    {
        return null;
    }

    public void paintValue(Graphics gfx,Rectangle box)
    {
    }

    public boolean isPaintable()
    {
        return false;
    }

    public Object getValue()
    {
        return this.value;
    }

    public void setValue(Object value)
    {
        this.value = value;
        fireChange();
    }

    public IconEditor() {
    }

    public void setPropertyState(CmtPropertyState state) {
        // valueSource is dropped only when a state that is not an EditorPropertyState gives way to
        // null; any other switch keeps it.
        if ((state == null) && (propertyState != null) &&
            !(propertyState instanceof EditorPropertyState)) {
            this.valueSource = null;
        }
        propertyState = state;
    }

    public void prepareCommit() throws PropertyVetoException {
    }

    public void prepareOpen() {
    }

    public void setContext(DesignerViewer designer) {
        if (designer == null)
            project = null;
        else
            project = designer.getProject();
    }
    public String getJavaInitializationString()
    {
        return formatSource(true);
    }

    public String getAsText()
    {
        return formatSource(false);
    }


    /**
     * Prefers valueSource, then the setting's source, and returns the text between the first and
     * last double quotes when the first quote is not the very first character. For example, new
     * ImageIcon(Frame1.class.getResource("img/a.gif")) yields img/a.gif, while a source with fewer
     * than two quotes is returned whole. Without a property state the word null is returned.
     */
    String getSourceText()
    {
        if (propertyState != null)
        {
            String source = this.valueSource;
            if (source == null)
            {
                CmtPropertySetting setting = propertyState.getPropertySetting();
                if (setting != null)
                    source = setting.getValueSource();
            }
            if (source != null)
            {
                int index1 = source.indexOf('"');
                int index2 = source.lastIndexOf('"');
                if ((index1 > 0) & (index2 > index1))
                    return source.substring(index1+1,index2);
            }
            return source;
        }
        return "null";
    }

    /**
     * forJava selects the Java expression; otherwise the display text is returned. A recorded
     * valueSource wins. Next the value is matched by identity against each subcomponent's live
     * instance, giving its source name or its plain name, and failing that the setting's source is
     * used. With no value or no property state the result is null as Java and empty as text.
     */
    private String formatSource(boolean forJava) {
        if ((value != null) && (propertyState != null)) {
            if (valueSource != null)
            {
                    return forJava ? this.valueSource : getSourceText();
            }
         //get the property value and determine its corresponding subcomponent
            CmtComponentSource outer = propertyState.getSubcomponent().getOuterComponent();
            CmtSubcomponent[] subs = outer.getSubcomponents();
            for (int ii = 0; ii < subs.length; ++ii) {
                if (subs[ii].getLiveInstance(false) == value) {
                    return forJava ? subs[ii].getSourceName() : subs[ii].getName();
                }
            }

            return getSourceText();
        }
        return forJava ? "null" : "";
    }

    /**
     * Tags come in three groups: the first tag, which setAsText takes as clearing the value; each
     * subcomponent other than the property's own whose declared class is assignable to
     * javax.swing.Icon; and the image files. Clearing pathsByName first keeps names from an
     * earlier call from resolving.
     */
    public String[] getTags() {
        ArrayList tags = new ArrayList();
        pathsByName.clear();
        
        tags.add(EditorMessages.getString(128));
        
        if (propertyState != null) {

            if (project != null)
            {
         //list the Icon subcomponents declared in the design
                CmtSubcomponent[] subs = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();

                JotClass iconClass = project.getJotPackages().getClass("javax.swing.Icon",1);
                // If the project cannot resolve javax.swing.Icon, neither subcomponents nor image
                // files are listed.
                if (iconClass != null)
                {
                    for (int ii = 0; ii < subs.length; ++ii)
                    {
                        if (propertyState.getSubcomponent() != subs[ii])
                        {
                            JotClass typeclass = subs[ii].getDeclaredClass();
                            if ((typeclass != null) && (iconClass.isAssignableFrom(typeclass)))
                                tags.add(subs[ii].getName());
                        }
                    }

         //add the image files found among the project's nodes
                    CmtComponentSource outer = propertyState.getSubcomponent().getOuterComponent();
                    if (project != null)
                    {
                        // Only the project's direct children, and the children of folder nodes
                        // among them, are scanned, one level deep; extensions are compared in
                        // lower case, so A.GIF counts.
                        Node [] libs = project.getChildren();
                        for (int xx=0;xx<libs.length;xx++)
                        {
                            String iconname = null;
                            String iconbase = "";
                            int    indexclass = 0;
                
                            if (libs[xx] instanceof FolderNode)
                            {
                                Node[] files = libs[xx].getChildren();
                                for (int yy = 0; yy < files.length; yy++)
                                {
                                    if (files[yy] instanceof FileNode)
                                    {
                                        FileNode file = (FileNode)files[yy];
                                        String filename = file.getUrl().toString();
                                        int indexext = filename.lastIndexOf('.');
                                        if (indexext > 0)
                                        {
                                            String filext = filename.substring(indexext).toLowerCase();
                                            if (filext.equals(".gif") || filext.equals(".jpg") ||
                                                filext.equals(".png") || filext.equals(".jpeg") ||
                                                filext.equals(".jpe"))
                                            {
                                                String name = filename.substring(filename.lastIndexOf('/')+1);
                                                tags.add(name);

                                                String path = file.getUrl().toString();
                                                // When the two-character marker occurs after the
                                                // start, its first occurrence is replaced by a colon
                                                // before the URL text is stored.
                                                int jarindex = path.indexOf("%|");
                                                if (jarindex > 0)
                                                    path = path.substring(0,jarindex) + ":" + path.substring(jarindex+2);
                                                pathsByName.put(name,path);
                                            }
                                        }
                                    }
                                }
                            }
                            else if (libs[xx] instanceof FileNode)
                            {
                                FileNode file = (FileNode)libs[xx];
                                String filename = file.getUrl().toString();
                                int indexext = filename.lastIndexOf('.');
                                if (indexext > 0)
                                {
                                    String filext = filename.substring(indexext).toLowerCase();
                                    if (filext.equals(".gif") || filext.equals(".png") || filext.equals(".jpg") || filext.equals(".jpeg")  || filext.equals(".jpe"))
                                    {
                                        String name = filename.substring(filename.lastIndexOf('/')+1);
                                        tags.add(name);

                                        String path = filename;
                                        int jarindex = path.indexOf("%|");
                                        if (jarindex > 0)
                                            path = filename.substring(0,jarindex) + ":" + filename.substring(jarindex+2);
                                        pathsByName.put(name,path);
                                    }
                                }
                            }                        
                        }


                    }
                }
            }
        }
        return (String[])tags.toArray(new String[tags.size()]);
    }

    /**
     * Looks for a project class in the image's package so that the image can be loaded as that
     * class's resource. For a root-relative path com/x/img/a.gif and iconname a.gif, the name and
     * its separator are cut off (15-5-1 leaves 9 characters, com/x/img), giving package com.x.img.
     * It returns true after setting valueSource and value, or false when no level yields a class.
     */
    boolean resolveIconPath(String path,String iconname)
    {
            if (path.startsWith("/"))
                path = path.substring(1);           //remove leading slash
            int pathend = path.length()-iconname.length()-1;
            path = (pathend > 0) ? path.substring(0,pathend) : "";
            String packagename = path.replace('/','.');
            while (true)
            {
                try
                {
                    // The first file the package lists names the class: its name after the last
                    // File.separator is joined to the package, and everything up to the last dot
                    // is loaded as the class.
                    ArrayList classes = project.getJotPackages().getFilesArray(packagename,1);
                    if (classes.size() != 0)
                    {
                        String filename = ((Url)classes.get(0)).getFile();

                        String classname = (packagename.length() == 0 ? "" : packagename+".")+filename.substring(filename.lastIndexOf(File.separator)+1);
                        valueSource = "new ImageIcon("+classname+".getResource(\""+iconname+"\"))";
                        Class runclass = project.getJotPackages().loadClass(classname.substring(0,classname.lastIndexOf('.')));
                        value = new ImageIcon(ResourceLoader.getResource(runclass,iconname));
                        return(true);
                    }
                }
                catch (Exception e)
                {
                    // A failure at one level is printed and treated like an empty package, so the
                    // search moves up a level.
                    e.printStackTrace();
                }

                //move the last package part into the resource name and try the parent package
                int x = packagename.lastIndexOf('.');
                if (x < 0)
                    return(false);                                  //could not find the path
                iconname = packagename.substring(x+1)+"/"+iconname;
                packagename = packagename.substring(0,x);
            }
    }

    /**
     * Maps a chosen tag to a value. The first tag clears it; a name ending in an image extension,
     * in any case, is resolved as a file; and any other name must equal a subcomponent's name
     * exactly. Null text, an unmatched name or a missing property state raises
     * IllegalArgumentException. Clearing notifies no listeners and leaves valueSource as it was.
     */
    public void setAsText(String text) throws IllegalArgumentException {
        Object selectedComponent = null;
        lastText = text;
        if (text != null) {

         //the first tag clears the value
            if (text.equals(EditorMessages.getString(128))){
                value = null;
                return;
            }

            if (propertyState != null) {
             //subcomponents of the enclosing component
                CmtComponentSource outer = propertyState.
                    getSubcomponent().getOuterComponent();
                CmtSubcomponent[] subs = outer.getSubcomponents();

                String icontext = text.toLowerCase();

                // An image choice always ends by notifying listeners, even when resolution fails
                // part-way, and never raises IllegalArgumentException.
                if (icontext.endsWith(".gif") ||   //handle gif, jpg, png image files
                    icontext.endsWith(".jpeg") || icontext.endsWith(".png") ||
                    icontext.endsWith(".jpg") || icontext.endsWith(".jpe")) {
                    resolve:
                    try {
                        String containerfile = outer.getFile().getUrl().getFile();
                        String containerpath = containerfile.substring(0,containerfile.lastIndexOf('/')+1);

                        String iconpath = (String)pathsByName.get(text);
                        valueSource = "new ImageIcon(new java.net.URL(\"" + iconpath + "\"))";

                        String path = iconpath.substring(8);
                        // A ']' after the first character marks a path whose remainder is resolved
                        // through package lookup; the value then comes only from resolveIconPath.
                        int iconmark = path.indexOf(']');
                        if (iconmark > 0)
                            resolveIconPath(path.substring(iconmark+1),text);
                        else
                        {
                            // For a designed class under /src/com/x/ and an image at
                            // /src/com/x/img/a.gif, the relative path is img/a.gif, and with type
                            // com.x.Frame1 the source becomes new
                            // ImageIcon(Frame1.class.getResource("img/a.gif")); the value itself
                            // is still loaded from the URL.
                            if (path.startsWith(containerpath))
                            {
                //source relative to the designed class
                                path = path.substring(containerpath.length()).replace('\\','/');
                                String packagename = outer.getType().getName();
                                int x = packagename.lastIndexOf('.');
                                if (x > 0)
                                    packagename = packagename.substring(x+1);
                                valueSource = "new ImageIcon("+packagename+".class.getResource(\"" + path + "\"))";
                            }
                            else
                            {
                //set valueSource if resource can be found
                                String containerroot = project.getPaths().getDefaultSourcePath().getFile();
                                if (!path.startsWith(containerroot))
                                    containerroot = project.getPaths().getOutPath().getFile();
                                if (path.startsWith(containerroot) && resolveIconPath(path.substring(containerroot.length()),text))
                                    break resolve;
                            }
                //otherwise load the image from its URL
                            value = new ImageIcon(new URL(iconpath));
                        }
                    }
                    catch (Exception e) { //ignored; listeners are still notified
                    }
                    fireChange();
                    return;
                } else {
         //find the designer component subcomponent matching the selected name
                    for (int ii = 0; ii < subs.length; ++ii) {
                        // The match is exact and case-sensitive, and the name itself becomes the
                        // Java source.
                        if (subs[ii].getName().equals(text)) {
                            value = subs[ii].getLiveInstance();
                            valueSource = text;
                            fireChange();
                            return;
                        }
                    }
                }
            }
        }

        throw new IllegalArgumentException(text);
    }
}
