package com.borland.primetime.properties;

import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class representing a "global" property key - compared using the category and name
 * and storing a single (global) string value for every such property key.
 *
 * @see com.borland.primetime.properties.PropertyManager
 */
public class GlobalProperty extends Property
{
    /**
     * Listeners are per instance. Another instance with the same category and name shares the
     * stored value but is notified only of changes made through itself.
     */
    private ArrayList listeners = null;
    private static final String USER_PROPERTIES_FILE = "user.properties";
    /**
     * Shared store for all global properties, mapping key to non-default value; a missing key
     * means the default. Every access holds this map's lock.
     */
    private static final HashMap cache = new HashMap();
    /**
     * Bumped on every change and every readProperties call; stays -1 until the first of those.
     */
    private static long version = -1;
    /**
     * Category and name pass through this encoding when written and back when read, since each
     * line is split at the first ';' and the first '='.
     */
    private static Strings.StringEncoding escapeEncoding = new Strings.StringEncoding("\rr\nn\bb\tt\ff;:=#");
    protected String defaultValue;

    /**
     * write all properties contained (with values) to the given stream.
     * The written output can be read back-in again using {@link #readProperties(InputStream)}
     * @param out the stream to write to
     */
    public static void writeProperties(OutputStream out)
    {
      synchronized(cache) {
        // Sorting needs the keys to be Comparable; it keeps the file order deterministic.
        ArrayList properties = new ArrayList(cache.keySet());
        Collections.sort(properties);
        try {
            // Must use the same charset as readProperties.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
            for (int i = 0; i < properties.size(); i++)
            {
                Property property = (Property)properties.get(i);
                String value = (String)cache.get(property);

                writer.write(escapeEncoding.encode(property.category));
                writer.write(';');
                writer.write(escapeEncoding.encode(property.name));
                writer.write('=');
                // Only non-default values are in the cache, so defaults are never written.
                writer.write(Strings.encode(value));
                writer.newLine();
            }
            // Closing the writer also closes the caller's stream.
            writer.close();
        } catch(IOException e) {
          // Errors are only printed; the caller cannot tell that a write was partial.
          e.printStackTrace(System.err);
        }
      }
    }
    
    /**
     * Writes all properties to the user properties file in the settings location.
     */
    public static void writeProperties()
    {
      try {
        OutputStream out = new BufferedOutputStream(VFS.getOutputStream(PropertyManager.getSettingsUrl(USER_PROPERTIES_FILE)));
        try {
           writeProperties(out);
        } finally {
          out.close();
        }
      } catch(Exception e) {
        e.printStackTrace(System.err);
      }
    }

    /**
     * read all properties contained (with values) from the given stream,
     * replacing all previous values.
     * The input is expected in the format written by {@link #writeProperties(OutputStream)}
     * @param in the stream to read from
     */
    public static void readProperties(InputStream in)
    {
      synchronized(cache) {
        try {
          BufferedReader reader = new BufferedReader(new InputStreamReader(in, "8859_1"));
          // All values revert to defaults before reading; an I/O error midway keeps only the lines
          // read so far.
          cache.clear();
          // Bumped once per read, even if the file matches the current values.
          version++;
          while (true) {
            String line = reader.readLine();
            if (line == null) {
              break;
            }
            // E.g. "Editor;tabSize=4" gives category "Editor", name "tabSize", value "4". Lines
            // lacking either separator are skipped.
            int sep1 = line.indexOf(';');
            int sep2 = line.indexOf('=');
            if(sep1 != -1 && sep2 != -1) {
              // A decoding error, or an '=' before the first ';', drops just that line.
              try {
                String category = escapeEncoding.decode(line.substring(0, sep1));
                String name = escapeEncoding.decode(line.substring(sep1 + 1, sep2));
                String value = Strings.decode(line.substring(sep2 + 1));

                // A fresh key instance matches any property with the same category and name.
                GlobalProperty property = new GlobalProperty(category, name, null);
                cache.put(property, value);
              } catch(Exception e) {
                // skip malformed lines
              }
            }
          }
          reader.close();
        } catch (IOException e) {
          e.printStackTrace(System.err);
        }
      }
    }

    
    /**
     * Reads all properties from the user properties file in the settings location.
     * A missing file is ignored.
     */
    public static void readProperties()
    {
      try {
        InputStream in = new BufferedInputStream(VFS.getInputStream(PropertyManager.getSettingsUrl(USER_PROPERTIES_FILE)));
        try{
          readProperties(in);
        } finally {
          in.close();
        }
      } catch(FileNotFoundException e) {
        // ignore
      } catch(Exception e) {
        e.printStackTrace(System.err);
      }
    }


    /**
     * Return the version number of the content of all global properties,
     * which is changed each time a property is changed or a readProperties
     * operation is called. Allows checking if the cached content already
     * considered all potential changes or not.
     * The initial version will be -1.
     */
    public static long getVersion()
    {
      return version;
    }


    /**
     * Fires a property change event. Activates all property change listeners of the property.
     *
     * @param oldValue the old value (before the property changed)
     * @param newValue the new value (after the property changed)
     */
    public synchronized void firePropertyChange(String oldValue, String newValue)
    {
        if(listeners == null) return;

        // Null stands for the default in the cache, so listeners see the default instead.
        if(oldValue == null) {
          oldValue = this.defaultValue;
        }
        if(newValue == null) {
          newValue = this.defaultValue;
        }

        // Iterates a copy so a listener can add or remove listeners during the callback.
        for(Iterator iterator = ((ArrayList)listeners.clone()).iterator(); iterator.hasNext(); ((GlobalPropertyListener)iterator.next()).globalPropertyChanged(this, oldValue, newValue));
    }

    /**
     * Unregisters a listener for property value changed. Removes the first occurence
     * of listener from the listeners list.
     *
     * @param listener the listener to remove
     */
    public synchronized void removePropertyListener(GlobalPropertyListener listener)
    {
        if(listeners != null)
        {
            listeners.remove(listener);
            // Dropping the empty list lets firePropertyChange return early.
            if(listeners.isEmpty()) listeners = null;
        }
    }

    /**
     * Registers a listener for property value changed
     *
     * @param listener the listener to register
     */
    public synchronized void addPropertyListener(GlobalPropertyListener listener)
    {
        if(listeners == null) listeners = new ArrayList(2);
        listeners.add(listener);
    }

    /**
     * Find out the current value of this property
     *
     * @return the current value of the property
     */
    public String getValue()
    {
      synchronized (cache) {
        String value = (String)cache.get(this);
        // No stored entry reads as the default.
        return value != null? value: defaultValue;
      }
    }

    /**
     * Set the value of this property
     *
     * @param value the new value of this property
     * @return true if this call changed the value, false otherwise (i.e. 'value' had been equal to the previous value)
     */
    public boolean setValue(String value)
    {
      // A value equal to the default is stored as absent, e.g. with default "0", setValue("0")
      // removes the entry; the cache holds only non-default values.
      if (value != null && value.equals(defaultValue)) {
        value = null;
      }
      synchronized(cache) {
        String oldValue = (String)cache.get(this);
        // The reference test covers null against null and the identical string; equals covers the
        // rest.
        if(value != oldValue && (value == null || !value.equals(oldValue)))
        {
          if(value == null) {
            cache.remove(this);
          } else {
            cache.put(this, value);
          }
          // Version bump and listener calls happen while the cache lock is held.
          version++;
          firePropertyChange(oldValue, value);
          return true;
        }
        return false;
      }
    }

    //---------------------------------------------------------------------

    /**
     * Constructs a GlobalProperty with a specific default value, given the given
     * category and the given name.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     * @param defaultValue the default value of this property
     */
    public GlobalProperty(String category, String name, String defaultValue)
    {
        super(category, name);
        // Interned so subclasses may compare the default by reference, as GlobalBooleanProperty
        // does.
        this.defaultValue = (defaultValue == null) ? null : defaultValue.intern();
    }

    /**
     * Constructs a GlobalProperty with null default value and with the given
     * category and the given name.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     */
    public GlobalProperty(String category, String name)
    {
      this(category, name, null);
    }
}
