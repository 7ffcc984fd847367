/*
 * Registers itself with PropertyManager when initOpenTool runs, and defines the Autocancel and
 * Autosave node properties that BuildProcess reads as "1" or other values. getPageFactory gathers
 * page factories from the registered builders that are CodeGenerators and nests them under a
 * single Build page. A static list of file extensions controls which error files count as
 * viewable.
 */
package com.borland.primetime.build;

import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

/**
 * A PropertyGroup for managing Properties that deal with building. Properties
 * that control autosave behavior and properties from any
 * CodeGenerator objects are exposed by this class.
 * 
 * @see com.borland.primetime.build.CodeGenerator
 */
public class BuildPropertyGroup implements PropertyGroup {
  /**
   * isErrorFileViewable returns false for any Url whose extension is in this list. Entries are
   * added only through registerUnViewableErrorFileExtension.
   */
  private static ArrayList unviewableExtensions = new ArrayList();
  /**
   * The default is "0". BuildProcess.fireBuildProblem sets its cancelled flag only for a
   * failure-causing problem, and only when this value equals "1".
   */
  public static final NodeProperty AUTO_CANCEL = new NodeProperty("sys", "Autocancel", "0");
  /**
   * The default is "1", so BuildProcess.build saves modified buffers before it builds unless the
   * project sets another value.
   */
  public static final NodeProperty AUTO_SAVE = new NodeProperty("sys", "Autosave", "1");

  public static final String CATEGORY = "jbuilder.build";

  public static final String PAGE_NAME = BuildMessages.getString(BuildMessages.PROPERTY_PAGE_NAME);

  public PropertyPageFactory getPageFactory(Object context) {

    // The first call may run the "Build" OpenTools initialization so that builders can register.
    Builder[] builderArr = BuilderManager.getBuilders();

    ArrayList factories = new ArrayList();
    for (int i = 0; i < builderArr.length; i++) {
      Builder builder = builderArr[i];
      if (builder instanceof CodeGenerator) {
        PropertyPageFactory factory = ((CodeGenerator) builder).getPageFactory(context);
        if (factory != null) {
          factories.add(factory);
        }
      }
    }
    // When no CodeGenerator returns a factory, the result is null rather than an empty page.
    if (factories.size() > 0) {
      final PropertyPageFactory[] factoryArray = (PropertyPageFactory[]) factories
                                                 .toArray(new PropertyPageFactory[factories.size()]);
      // Each createPropertyPage call makes a new BuildPropertyPage that shares the same factory
      // array.
      return new PropertyPageFactory(PAGE_NAME) {
        public PropertyPage createPropertyPage() {
          return new BuildPropertyPage(factoryArray);
        }
      };
    }
    else {
      return null;
    }
  }

  public void initializeProperties() {}

  public static boolean isErrorFileViewable(Url sourceUrl) {
    String extension = sourceUrl.getFileExtension();
    return !unviewableExtensions.contains(extension);
  }

  public static synchronized void registerUnViewableErrorFileExtension(String extension) {
    // Null, empty and duplicate extensions are ignored; registering "x" twice keeps one entry.
    if (extension != null && !"".equals(extension) && !unviewableExtensions.contains(extension)) {
      unviewableExtensions.add(extension);
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new BuildPropertyGroup());
  }

}
