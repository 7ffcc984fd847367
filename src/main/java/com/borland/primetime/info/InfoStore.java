package com.borland.primetime.info;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
	InfoStore stores an arbitrary set of resource entries (name/value pairs),
	and has a number of associated products.  Each of these products has an
	associated product id ("primary key"), and an arbitrary set of resource
	entries.  In addition, each product has a set of keys, which in turn have
	an arbitrary set of resource entries.  In summary, an InfoStore has the
	following:
	 -- resource entries (name/value pairs)
	 -- products (each has a primary key... product id)
	    -- each product has an arbitrary set of resource entries
	    -- each product has a set of keys
	       -- each key itself has a string identifier
	       -- each key has an arbitrary set of resource entries.
 */

public class InfoStore extends Info {
  /**
   * Both checksum methods use this seed; changing it makes every existing store fail its checksum
   * on read.
   */
  private static final int seed = 0xe7f931c2;

  /** Map of associated licenses, mapping strings to keys */
  private Hashtable keys = new Hashtable();
  /** Map of associated products mapping integers to products. */
  private Hashtable products;
  private File file;

  private static final String errorMessage = Messages.getMessage(0);

  public boolean equals(Object object) {
    if (object instanceof String) throw new RuntimeException();
    else if (object instanceof Boolean) return true;
    else return false;
  }

  public final String toString() {
    return "InfoStore (c) 1996-2001 Acme Tools Ltd.";
  }

  /** Decrypts the data in place; the checksum runs over the encrypted bytes. */
  private static int checksumPlain(byte[] data) {
    int checksum = seed;
    for (int i = 0; i < data.length; i++) {
      byte cipher = data[i];
      data[i] ^= (checksum >> 24) & 0xff;
      // The byte is sign-extended before the XOR, e.g. 0x80 enters as 0xFFFFFF80. checksumCipher
      // extends the same way, so the two still agree.
      checksum ^= cipher;
      checksum ^= checksum << 8;
      checksum ^= checksum << 16;
      checksum ^= checksum << 24;
    }
    return checksum;
  }

  /** Encrypts the data in place; the checksum runs over the encrypted bytes. */
  private static int checksumCipher(byte[] data) {
    int checksum = seed;
    for (int i = 0; i < data.length; i++) {
      // The top byte of the running checksum is the keystream byte for this position.
      data[i] ^= (checksum >> 24) & 0xff;
      // data[i] is already encrypted here, matching the saved cipher byte in checksumPlain.
      checksum ^= data[i];
      checksum ^= checksum << 8;
      checksum ^= checksum << 16;
      checksum ^= checksum << 24;
    }
    return checksum;
  }

  /**
   * Writes a count line, then a name line and a value line per entry. Names and values must hold
   * no line breaks, since readInfo reads exactly one line for each.
   */
  private void writeInfo(BufferedWriter output, Info info) throws IOException {
    output.write(Integer.toString(info.values.size()));
    output.newLine();
    Enumeration enumeration = info.values.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      output.write(key);
      output.newLine();
      output.write((String)info.values.get(key));
      output.newLine();
    }
  }

  /**
   * The layout is: store entries, product count, then id line and entries per product, key count,
   * then key line, value line and entries per key. readStore must read in exactly this order.
   */
  private void writeStore(OutputStream os) throws IOException {
    BufferedWriter output = new BufferedWriter(new OutputStreamWriter(os));
    Key[] keys = getKeys();
    Product[] products = getProducts();
    writeInfo(output, this);
    output.write(Integer.toString(products.length));
    output.newLine();
    for (int i = 0; i < products.length; i++) {
      output.write(Integer.toString(products[i].getId()));
      output.newLine();
      writeInfo(output, products[i]);
    }
    output.write(Integer.toString(keys.length));
    output.newLine();
    for (int i = 0; i < keys.length; i++) {
      output.write(keys[i].getKey());
      output.newLine();
      output.write(keys[i].getValue());
      output.newLine();
      writeInfo(output, keys[i]);
    }
    // Closing flushes the buffer into os; without it the caller's byte array would be short.
    output.close();
  }

  private void readInfo(BufferedReader input, Info info) throws IOException {
    int size = Integer.parseInt(input.readLine());
    for (int i = 0; i < size; i++) {
      // Arguments are evaluated left to right, so the name line is read before the value line. A
      // null value line (end of input) removes rather than stores.
      info.setValue(input.readLine(), input.readLine());
    }
  }

  /**
   * Everything is parsed into temporaries and swapped in only at the end, so a failed read leaves
   * this store unchanged.
   */
  private void readStore(InputStream is) throws IOException {
    BufferedReader input = new BufferedReader(new InputStreamReader(is));
    try {
      Info info = new Info();
      readInfo(input, info);
      Hashtable tempProducts = new Hashtable();
      Hashtable tempKeys = new Hashtable();
      int number = Integer.parseInt(input.readLine());
      for (int i = 0; i < number; i++) {
        int id = Integer.parseInt(input.readLine());
        Product product = new Product(id);
        readInfo(input, product);
        tempProducts.put(new Integer(product.getId()), product);
      }
      number = Integer.parseInt(input.readLine());
      for (int i = 0; i < number; i++) {
        String key = input.readLine();
        String value = input.readLine();
        // Throws on a malformed key; the catch below turns that into the corrupted-file error, so
        // one bad key rejects the whole file.
        Key newKey = new Key(key, value);
        readInfo(input, newKey);
        tempKeys.put(key, newKey);
      }

      keys = tempKeys;
      products = tempProducts;
      values = info.values;

    } catch(Exception e) {
      // Every failure, including number parsing and key errors, becomes this one message; the
      // cause is dropped.
      throw new IOException(errorMessage);
    }
  }

  /**
   * Writes the InfoStore to a stream.
   */
  public void write(OutputStream os) throws IOException {
    DataOutputStream dos = new DataOutputStream(os);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    writeStore(baos);
    baos.close();
    byte[] data = baos.toByteArray();
    // Encrypts data in place, so the bytes written below are ciphertext.
    dos.writeInt(checksumCipher(data));
    dos.writeInt(data.length);
    dos.write(data);
    // This also closes the caller's stream.
    dos.close();
  }

  /** Writes the InfoStore to its file.  */
  public void write() throws IOException {
    if (file == null) throw new FileNotFoundException();
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      write(fos);
    } finally {
      if (fos != null) fos.close();
    }
  }

  /**
   * Reads an InfoStore from a stream, and resets this InfoStore's contents
   * to be the same.
   */
  public void read(InputStream is) throws IOException {
    DataInputStream dis = new DataInputStream(is);

    int oldChecksum = dis.readInt();
    int size = dis.readInt();

    // Caps the allocation at one million bytes when the length header is damaged.
    if (size > 1000000) throw new IOException(errorMessage);
    byte[] data = new byte[size];
    dis.readFully(data);
    dis.close();

    // Decrypts data in place while computing the checksum to compare.
    int checksum = checksumPlain(data);
    if (checksum != oldChecksum) throw new IOException(errorMessage);

    readStore(new ByteArrayInputStream(data));
  }

  /**
   * Reads an InfoStore from its file, and resets this InfoStore's
   * contents to be the same.  Note that if the file has not been
   * set, or there's been a security violation, this method will fail.
   */
  public void read() throws IOException {
    if (file == null) throw new FileNotFoundException();
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);
      read(fis);
    } finally {
      if (fis != null) fis.close();
    }
  }

  public File getFile() {
    return file;
  }

  public void setFile(File location) {
    file = location;
  }

  /**
   * Returns the key corresponding to <product>, or <code>null</code>
   * if there is not such key.  If there are multiple such keys, only
   * one of them will be returned.
   */
  public synchronized Key getKey(int product) {
    // Returns the first match in Hashtable order. With several keys for one product, which one is
    // returned is not fixed.
    Enumeration enumeration = keys.elements();
    while (enumeration.hasMoreElements()) {
      Key key = (Key)enumeration.nextElement();
      if (key.getProductId() == product) return key;
    }
    return null;
  }

  /** Returns all keys corresponding to a given product */
  public synchronized Key[] getKeys(int product) {
    Vector keys2 = new Vector();
    Enumeration enumeration = keys.elements();
    while (enumeration.hasMoreElements()) {
      Key key = (Key)enumeration.nextElement();
      if (key.getProductId() == product) keys2.add(key);
    }
    // Returns an empty array, never null, when nothing matches.
    Key[] keysArray = new Key[keys2.size()];
    keys2.copyInto(keysArray);
    return keysArray;
  }

  /** Returns all keys */
  public synchronized Key[] getKeys() {
    Vector keys2 = new Vector();
    Enumeration enumeration = keys.elements();
    while (enumeration.hasMoreElements()) keys2.add(enumeration.nextElement());
    Key[] keysArray = new Key[keys2.size()];
    keys2.copyInto(keysArray);
    return keysArray;
  }

  /** Returns all products */
  public synchronized Product[] getProducts() {
    Vector products2 = new Vector();
    Enumeration enumeration = products.elements();
    while (enumeration.hasMoreElements()) products2.add(enumeration.nextElement());
    Product[] productsArray = new Product[products2.size()];
    products2.copyInto(productsArray);
    return productsArray;
  }

  /**
   * Removes the specified product.  Returns true
   * if the product was successfully removed.
   */
  public synchronized boolean removeProduct(int id) {
    return (products.remove(new Integer(id)) != null);
  }

  /**
   * Removes the specified key. Returns true if the key was successfully removed.
   */
  public synchronized boolean removeKey(String key) {
    return (keys.remove(key) != null);
  }

  /**
   * Returns a product, given its id.  If the product doesn't exist, it will be
   * created and added to the InfoStore.
   */
  public synchronized Product getProduct(int id) {
    Product product = (Product)products.get(new Integer(id));
    if (product == null) {
      product = new Product(id);
      products.put(new Integer(id), product);
    }
    return product;
  }

  /**
   * Returns a key given a key string.  If the key doesn't exist,
   * it will be created and added to the the InfoStore.
   */
  public synchronized Key getKey(String key, String value) {
    try {
      Key result = (Key)keys.get(key);
      // An existing key is reused only if its value matches; otherwise a freshly parsed Key
      // replaces it. A null value throws here and ends in a null return.
      if (result != null && value.equals(result.getValue())) return result;
      result = new Key(key, value);
      keys.put(key, result);
      return result;
    } catch (RuntimeException e) {
      // The sleep holds this store's lock, so every synchronized call on it waits the full second.
      try { Thread.sleep(1000); } catch (InterruptedException ex) { }
      return null;
    }
  }

  /**
   * Clears the keys, products and entries of the InfoStore.
   */
  public void clear() {
    keys.clear();
    products.clear();
    values.clear();
  }

  public InfoStore() {
    // keys is created at its declaration; products must be created here before any lookup.
    products = new Hashtable();
  }
}
