/*
 * Describes javax.swing.JFrame to bean tools by building java.beans descriptors directly instead
 * of filling tables. The constructor loads the AWT Component, Container and Frame classes, each
 * cached in a static field, while a field initializer loads JFrame itself. getPropertyDescriptors
 * then binds each property to the class passed for it and marks some as hidden or expert.
 * getBeanDescriptor flags the frame as a container whose children go through getContentPane, and
 * getIcon loads images only for kinds whose filename field is set.
 */
package javax.swing;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JFrameBeanInfo extends SimpleBeanInfo {

    /**
     * Static caches shared by all instances: each is filled on first construction and reused
     * afterwards.
     */
    static Class awtFrameClass; 
    static Class jFrameClass; 
    static Class awtContainerClass; 
    static Class awtComponentClass; 
    /**
     * Icon filenames per kind; a null entry makes getIcon return null for that kind.
     */
    String      iconMono32x32Filename; 
    String      iconMono16x16Filename; 
    String      iconColor32x32Filename; 
    String      iconColor16x16Filename; 
    Class       componentClass; 
    Class       frameClass; 
    Class       containerClass; 
    /**
     * Runs as a field initializer, before the constructor body, so beanClass is set even though
     * the constructor assigns only the three AWT classes.
     */
    Class beanClass = jFrameClass==null? (jFrameClass = classForName("javax.swing.JFrame")) : jFrameClass; 

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the field initializer and the
     * constructor can call it without handling a checked exception.
     */
    static Class classForName(String className) { 
        try { 
            return Class.forName(className); 
        }
        catch (ClassNotFoundException ex) { 
            throw new NoClassDefFoundError(ex.getMessage()); 
        }
    } 

    /**
     * Maps each of the four icon kinds to its filename field and loads it with loadImage, which
     * resolves the name as a resource relative to this class; any other kind returns null.
     */
    public Image getIcon(int kind) { 
        switch(kind) { 
            case ICON_COLOR_16x16:  return iconColor16x16Filename != null? loadImage(iconColor16x16Filename): null;
            case ICON_COLOR_32x32:  return iconColor32x32Filename != null? loadImage(iconColor32x32Filename): null;
            case ICON_MONO_16x16:   return iconMono16x16Filename != null? loadImage(iconMono16x16Filename): null;
            case ICON_MONO_32x32:   return iconMono32x32Filename != null? loadImage(iconMono32x32Filename): null;
            default: return null;
        } 
    } 

   /**
    * Each PropertyDescriptor names its getter and setter explicitly on the class passed with it:
    * Component for the generic properties, Container for layout, Frame for menuBar, state and
    * title, and JFrame for the rest. A new array is built on every call.
    */
   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
          PropertyDescriptor _background = new PropertyDescriptor("background", componentClass, "getBackground", "setBackground");
          _background.setShortDescription(Res.getString(149));

          PropertyDescriptor _componentOrientation = new PropertyDescriptor("componentOrientation", componentClass,
          "getComponentOrientation", "setComponentOrientation");
          _componentOrientation.setShortDescription(Res.getString(158));
          _componentOrientation.setHidden(true);

          PropertyDescriptor _cursor = new PropertyDescriptor("cursor", componentClass, "getCursor", "setCursor");
          _cursor.setShortDescription(Res.getString(164));

          PropertyDescriptor _font = new PropertyDescriptor("font", componentClass, "getFont", "setFont");

          PropertyDescriptor _foreground = new PropertyDescriptor("foreground", componentClass, "getForeground",
          "setForeground");
          _foreground.setShortDescription(Res.getString(182));

          PropertyDescriptor _locale = new PropertyDescriptor("locale", componentClass, "getLocale", "setLocale");
          _locale.setShortDescription(Res.getString(204));
          _locale.setExpert(true);

          PropertyDescriptor _name = new PropertyDescriptor("name", componentClass, "getName", "setName");
          _name.setShortDescription("name");
          _name.setHidden(true);

          PropertyDescriptor _layout = new PropertyDescriptor("layout", containerClass, "getLayout", "setLayout");
          _layout.setShortDescription(Res.getString(203));

          // The AWT menuBar is hidden, which leaves the Swing JMenuBar property below, sharing the
          // same description index, as the visible menu bar entry.
          PropertyDescriptor _menuBar = new PropertyDescriptor("menuBar", frameClass, "getMenuBar", "setMenuBar");
          _menuBar.setShortDescription(Res.getString(190));
          _menuBar.setHidden(true);

          PropertyDescriptor _state = new PropertyDescriptor("state", frameClass, "getState", "setState");
          _state.setShortDescription(Res.getString(235));
          // enumerationValues is a flat list of triples holding a display name, the stored value
          // and the code text for that value. So "ICONIFIED" maps to 1 and "Frame.ICONIFIED", and
          // "NORMAL" maps to 0 and "Frame.NORMAL".
          _state.setValue("enumerationValues",new Object[] { "ICONIFIED", new Integer(1),  "Frame.ICONIFIED","NORMAL", new Integer( 0),  "Frame.NORMAL" } ); 

          PropertyDescriptor _title = new PropertyDescriptor("title", frameClass, "getTitle", "setTitle");
          _title.setShortDescription(Res.getString(184));

          PropertyDescriptor _contentPane = new PropertyDescriptor("contentPane", beanClass, "getContentPane", "setContentPane");
          _contentPane.setExpert(true);
          _contentPane.setShortDescription(Res.getString(242));

          PropertyDescriptor _defaultCloseOperation = new PropertyDescriptor("defaultCloseOperation", beanClass,
          "getDefaultCloseOperation", "setDefaultCloseOperation");
          // Four triples map DO_NOTHING_ON_CLOSE, HIDE_ON_CLOSE and DISPOSE_ON_CLOSE to 0, 1 and 2
          // with WindowConstants code text, and EXIT_ON_CLOSE to 3 with the literal "3" as its
          // code text.
          _defaultCloseOperation.setValue("enumerationValues",new Object[] {   "DO_NOTHING_ON_CLOSE", new Integer( 0),  "WindowConstants.DO_NOTHING_ON_CLOSE"   ,"HIDE_ON_CLOSE"      , new Integer( 1), "WindowConstants.HIDE_ON_CLOSE"  ,  "DISPOSE_ON_CLOSE"   , new Integer( 2), "WindowConstants.DISPOSE_ON_CLOSE"  ,  "EXIT_ON_CLOSE"      , new Integer( 3), "3"  } ); 
          _defaultCloseOperation.setShortDescription(Res.getString(243));

          PropertyDescriptor _enabled = new PropertyDescriptor("enabled", beanClass, "isEnabled", "setEnabled");

          PropertyDescriptor _glassPane = new PropertyDescriptor("glassPane", beanClass, "getGlassPane", "setGlassPane");
          _glassPane.setShortDescription(Res.getString(186));
          _glassPane.setHidden(true);

          PropertyDescriptor _iconImage = new PropertyDescriptor("iconImage", beanClass, "getIconImage", "setIconImage");
          _iconImage.setDisplayName("iconImage");
          _iconImage.setShortDescription("iconImage");

          PropertyDescriptor _layeredPane = new PropertyDescriptor("layeredPane", beanClass, "getLayeredPane",
          "setLayeredPane");
          _layeredPane.setShortDescription(Res.getString(202));
          _layeredPane.setHidden(true);

          PropertyDescriptor _jMenuBar = new PropertyDescriptor("JMenuBar", beanClass, "getJMenuBar", "setJMenuBar");
          _jMenuBar.setShortDescription(Res.getString(190));

          PropertyDescriptor _resizable = new PropertyDescriptor("resizable", beanClass, "isResizable", "setResizable");
          _resizable.setDisplayName("resizable");
          _resizable.setShortDescription(Res.getString(185));

          PropertyDescriptor _visible = new PropertyDescriptor("visible", beanClass, "isVisible", "setVisible");
          _visible.setShortDescription(Res.getString(240));
          _visible.setHidden(true);

          PropertyDescriptor _size = new PropertyDescriptor("size", beanClass, "getSize", "setSize");
          _size.setHidden(true);
          _size.setShortDescription(Res.getString(0));

          // Every descriptor built above is listed once, 21 in all.
          PropertyDescriptor pds[] = new PropertyDescriptor[] { _background,_contentPane,_componentOrientation,_cursor,_defaultCloseOperation,_enabled,_font,_foreground,_glassPane,_iconImage,_layeredPane,_layout,_locale,_jMenuBar,_menuBar,_name,_resizable,_size,_state,_title,_visible };
          return pds;
      } catch(IntrospectionException ex) { 
          ex.printStackTrace(); 
          return null; 
      }
   }

    /**
     * Builds a fresh descriptor on each call.
     */
    public BeanDescriptor getBeanDescriptor() {
        // here we are setting the container delegate property of the bean descriptor
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        // containerDelegate names getContentPane, so tools add child components to the content
        // pane rather than to the frame itself; isContainer is stored as the string "true".
        bd.setValue("containerDelegate", "getContentPane");
        bd.setValue("isContainer", "true");
        
        return bd;
    }
   /**
    * Resolves the AWT classes that getPropertyDescriptors binds its generic properties to; a
    * failed lookup throws NoClassDefFoundError from here.
    */
   public JFrameBeanInfo() {
      containerClass = awtContainerClass==null? (awtContainerClass = classForName("java.awt.Container")) : awtContainerClass;
      frameClass = awtFrameClass==null? (awtFrameClass = classForName("java.awt.Frame")) : awtFrameClass;
      componentClass = awtComponentClass==null? (awtComponentClass = classForName("java.awt.Component")) : awtComponentClass;
   }
}
