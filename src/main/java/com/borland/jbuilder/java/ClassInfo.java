/*
 * Reads a Java class file held wholly in memory and answers questions about it by decoding the raw
 * bytes on demand. Each constructor first walks the constant pool once. That pass records where
 * every entry starts and where the class header begins, and every later lookup depends on it. The
 * interfaces, fields, methods and class attribute tables are then found lazily in that order: each
 * getter stores the end offset of its table so that the next table can be located. Walking the
 * class attributes is what fills the cached source file name and InnerClasses attribute. The
 * nested Member, Method, Field and Attribute types are views that keep only a byte offset into
 * their owning instance's array.
 */
package com.borland.jbuilder.java;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.util.HashSet;

public final class ClassInfo {
  /**
   * Offsets count from different bases: CP_START_OFFSET and the version offsets from the file
   * start, the class-header ones from headerOffset, the MEMBER_ ones from a field or method entry,
   * and the ATTRIBUTE_ ones from an attribute's start; MEMBER_ATTRIBUTES_OFFSET is 6 because
   * flags, name index and descriptor index take two bytes each before it.
   */
  private static final int CP_START_OFFSET = 8;
  private static final int MAJOR_VERSION_OFFSET = 6;
  private static final int INTERFACES_OFFSET = 6;
  private static final int THIS_CLASS_OFFSET = 2;
  private static final int ACCESS_FLAGS_OFFSET = 0;
  private static final int MEMBER_HEADER_SIZE = 8;
  private static final int MEMBER_ATTRIBUTES_OFFSET = 6;
  private static final int MEMBER_SIGNATURE_OFFSET = 4;
  private static final int MEMBER_NAME_OFFSET = 2;
  private static final int MEMBER_FLAGS_OFFSET = 0;
  private static final int ATTRIBUTE_BODY_OFFSET = 8;
  private static final int ATTRIBUTE_LENGTH_OFFSET = 6;
  private static final int ATTRIBUTE_HEADER_OFFSET = 4;
  private static final int ATTRIBUTE_NAME_OFFSET = 2;
  private static final int ATTRIBUTE_BASE_OFFSET = 0;
  private static final int INNER_ENTRY_SIZE = 8;
  private static final int INNER_NAME_OFFSET = 6;
  private static final int INNER_FLAGS_OFFSET = 4;
  private static final int INNER_BASE_OFFSET = 0;
  /**
   * Tag values are compared with the single byte that precedes each constant pool entry;
   * readConstantPool also accepts tags 15 to 18 by literal value, skipping them by fixed sizes.
   */
  private static final byte TAG_NAME_AND_TYPE = 12;
  private static final byte TAG_INTERFACE_METHODREF = 11;
  private static final byte TAG_METHODREF = 10;
  private static final byte TAG_FIELDREF = 9;
  private static final byte TAG_STRING = 8;
  private static final byte TAG_CLASS = 7;
  private static final byte TAG_DOUBLE = 6;
  private static final byte TAG_LONG = 5;
  private static final byte TAG_FLOAT = 4;
  private static final byte TAG_INTEGER = 3;
  private static final byte TAG_UTF8 = 1;
  private static final byte TAG_EMPTY = 0;
  /**
   * Byte forms of the attribute names getAttribute recognises, compared byte for byte with pool
   * UTF-8 entries by matchesUtf8.
   */
  private static final byte[] constantValueName;
  private static final byte[] exceptionsName;
  private static final byte[] sourceFileName;
  private static final byte[] innerClassesName;
  private static final byte[] syntheticName;
  /**
   * Pool indexes of those attribute names, -1 until getAttribute first meets each name; after
   * that, a name is recognised by its index alone without comparing bytes.
   */
  private int constantValueIndex = -1;
  private int exceptionsIndex = -1;
  private int sourceFileIndex = -1;
  private int innerClassesIndex = -1;
  private int syntheticIndex = -1;
  /**
   * Both are set only as side effects of constructing a SourceFile or InnerClasses view, so they
   * stay null until an attribute walk has met such an attribute.
   */
  private String sourceFile = null;
  private InnerClasses innerClasses = null;
  /**
   * The whole class file; every offset held in this class and its views indexes into this array.
   */
  private final byte[] classData;
  /**
   * Offset of the access flags, the first byte after the constant pool, set by readConstantPool.
   */
  private int headerOffset;
  /**
   * For pool index i, the offset just past entry i's tag byte; slot 0 and the second slot of each
   * long or double entry stay 0.
   */
  private final int[] constantPoolOffsets;
  /**
   * Zero means not yet computed. interfacesOffset is where the field count starts, fieldsOffset
   * (set by getFields) is where the method count starts, and methodsOffset (set by getMethods) is
   * where the class attribute count starts.
   */
  private int methodsOffset;
  private int fieldsOffset;
  private int interfacesOffset;
  /**
   * Pool index of this class's own class entry, -1 until getName reads it.
   */
  private int nameIndex;

  /**
   * Keeps only the low eight bits of each char, which equals the pool encoding for characters
   * below 0x80, as in all five attribute names built here.
   */
  private static final byte[] toBytes(String text) {
    char[] chars = text.toCharArray();
    byte[] bytes = new byte[chars.length];
    for (int i = 0; i < chars.length; i++) bytes[i] = (byte) (chars[i] & 0xff);
    return bytes;
  }

  static {
    constantValueName = toBytes("ConstantValue");
    exceptionsName = toBytes("Exceptions");
    sourceFileName = toBytes("SourceFile");
    innerClassesName = toBytes("InnerClasses");
    syntheticName = toBytes("Synthetic");
  }

  /**
   * The stream is read to its end and closed before parsing, so the caller cannot reuse it;
   * readConstantPool must run here because headerOffset and the pool offsets come only from it.
   */
  public ClassInfo(InputStream in) throws IOException, InvalidClassException {
    this.nameIndex = -1;
    classData = readAll(in);
    in.close();
    constantPoolOffsets = readConstantPool();
  }

  /**
   * Stores the given array itself, not a copy, so later writes to it show through every view.
   */
  public ClassInfo(byte[] data) throws InvalidClassException {
    this.nameIndex = -1;
    classData = data;
    constantPoolOffsets = readConstantPool();
  }

  /**
   * Appends 512-byte chunks until read returns -1; a read of zero bytes simply loops again.
   */
  private byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[512];
    int amt;
    do {
      amt = in.read(buf);
      if (amt != -1) out.write(buf, 0, amt);
    } while (amt != -1);
    return out.toByteArray();
  }

  /**
   * Checks the standard class file magic 0xCAFEBABE, then skips each entry by its fixed size or,
   * for UTF-8, by its two-byte length. An unknown tag throws InvalidClassException because the
   * sizes of later entries could then not be found. When the loop ends, offset is the first byte
   * after the pool and becomes headerOffset.
   */
  private int[] readConstantPool() throws InvalidClassException {
    if (classData[0] != (byte) 0xCA || classData[1] != (byte) 0xFE || classData[2] != (byte) 0xBA || classData[3] != (byte) 0xBE)
      throw new InvalidClassException("Invalid magic number");
    int offset = CP_START_OFFSET;
    // The pool count is one more than the last usable index, since slot 0 is never filled: a count
    // of 5 means entries 1 to 4.
    int count = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    int[] pointers = new int[count];
    for (int i = 1; i < count; i++) {
      byte type = classData[offset++];
      // Storing the offset after the tag keeps the tag at pointers[i] - 1, which getDepends reads
      // back.
      pointers[i] = offset;
      switch (type) {
        case TAG_INTEGER:
        case TAG_FLOAT:
          offset += 4;
          break;

        case TAG_LONG:
        case TAG_DOUBLE:
          offset += 8;
          // Long and double entries take two pool slots; the extra increment leaves the second
          // slot's pointer at 0.
          i++;
          break;

        case TAG_UTF8:
          // A UTF-8 entry is a big-endian two-byte length and then that many bytes; a length of 5
          // moves offset 7 bytes past the tag.
          int length = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
          offset += length;
          break;

        case TAG_STRING:
        case TAG_CLASS:
          offset += 2;
          break;

        case TAG_FIELDREF:
        case TAG_METHODREF:
        case TAG_INTERFACE_METHODREF:
        case TAG_NAME_AND_TYPE:
        case 17:
        case 18:
          offset += 4;
          break;

        case 15:
          offset += 3;
          break;

        case 16:
          offset += 2;
          break;

        default:
          throw new InvalidClassException("Unrecognized constant pool type");
      }
    }
    headerOffset = offset;
    return pointers;
  }

  private String getDottedName(int nameIndex) {
    if (nameIndex > constantPoolOffsets.length) {
      System.out.println("OOPS: " + getName());
    }
    int offset = constantPoolOffsets[nameIndex];
    int length = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    int end = length + offset;
    return decodeDottedUtf8(classData, offset, end);
  }

  /**
   * Index 0 gives null. Otherwise the entry must be a class entry, whose two-byte name index is
   * followed to a UTF-8 entry and returned in dotted form.
   */
  private String getClassName(int nameIndex) {
    if (nameIndex == 0) return null;
    int offset = constantPoolOffsets[nameIndex];
    int bead = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset] & 0xff);
    return getDottedName(bead);
  }

  /**
   * Same walk as getDottedName but without converting slashes; used for member names, descriptors,
   * attribute names and source file names.
   */
  private String getUtf8(int nameIndex) {
    int offset = constantPoolOffsets[nameIndex];
    int length = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    int end = length + offset;
    return decodeUtf8(classData, offset, end);
  }

  /**
   * The access flags are the first two bytes after the pool.
   */
  public int getFlags() {
    int offset = headerOffset + ACCESS_FLAGS_OFFSET;
    return (((int) classData[offset] & 0xff) << 8) | ((int) classData[offset + 1] & 0xff);
  }

  /**
   * The index must name a UTF-8 entry. A name beginning with 0x5B bytes has those bytes skipped;
   * if the next byte is not 0x4C nothing is added, otherwise that byte is skipped and end is
   * pulled back by one to drop the final byte. Only the remaining element name goes into the set.
   */
  private void addClassName(HashSet classes, int classIndex) {
    int offset = constantPoolOffsets[classIndex];
    int length = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    int end = length + offset;
    if (classData[offset] == (byte) 0x5B) {
      do offset++;
      while (classData[offset] == (byte) 0x5B);
      if (classData[offset++] != (byte) 0x4C) return;
      end--;
    }
    classes.add(decodeDottedUtf8(classData, offset, end));
  }

  /**
   * The index must name a UTF-8 entry. Each run that follows a 0x4C byte and ends before the next
   * 0x3B byte is added in dotted form, and scanning resumes after that 0x3B. A 0x4C with no later
   * 0x3B ends the scan.
   */
  private void addDescriptorClasses(HashSet classes, int nameTypeIndex) {
    int offset = constantPoolOffsets[nameTypeIndex];
    int length = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    int end = length + offset;
    while (offset < end) {
      if (classData[offset++] != (byte) 0x4C) continue;
      int semi;
      for (semi = offset; semi < end && classData[semi] != (byte) 0x3B; semi++) ;
      if (semi == end) break;
      classes.add(decodeDottedUtf8(classData, offset, semi));
      offset = semi + 1;
    }
  }

  /**
   * The char buffer is sized by byte count, an upper bound since each char uses at least one byte.
   * A lead byte of 0xE0 or more takes three bytes, 0xC0 or more takes two, and anything lower
   * takes one. For example, bytes C3 A9 give ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 0xC0 | 0x29 =
   * 0xE9.
   */
  private String decodeUtf8(byte[] data, int offset, int end) {
    char[] chars = new char[end - offset];
    int pos = 0, b1;
    int p = offset;
    while (p < end) {
      b1 = (char) data[p++] & 0x00ff;
      if (b1 >= 0x00E0) b1 = (char) (((b1 & 0x000F) << 12) | ((data[p++] & 0x003F) << 6) | (data[p++] & 0x003F));
      else
      if (b1 >= 0x00c0) b1 = (char) (((b1 & 0x001F) << 6) | (data[p++] & 0x003F));
      chars[pos++] = (char) b1;
    }
    return new String(chars, 0, pos);
  }

  /**
   * Same decoding as decodeUtf8; the slash check sits at the end of the else chain, so only
   * single-byte characters are ever converted.
   */
  private String decodeDottedUtf8(byte[] data, int offset, int end) {
    char[] chars = new char[end - offset];
    int pos = 0, b1;
    int p = offset;
    while (p < end) {
      b1 = (char) data[p++] & 0x00ff;
      if (b1 >= 0x00E0) b1 = (char) (((b1 & 0x000F) << 12) | ((data[p++] & 0x003F) << 6) | (data[p++] & 0x003F));
      else
      if (b1 >= 0x00c0) b1 = (char) (((b1 & 0x001F) << 6) | (data[p++] & 0x003F));
      else
      if (b1 == 0x002F)
        b1 = 0x002E; // convert slashes to dots
      chars[pos++] = (char) b1;
    }
    return new String(chars, 0, pos);
  }

  /**
   * Picks the view class from the two-byte name index at startOffset. Indexes already cached are
   * tested first. Otherwise each still-unknown name is compared byte for byte, and on a match its
   * index is cached for later attributes. Synthetic gets a plain Attribute, but its index is
   * recorded, which Member.isSynthetic depends on. Constructing a SourceFile or InnerClasses view
   * also stores it on this instance.
   */
  public Attribute getAttribute(int startOffset) {
    int offset = startOffset + ATTRIBUTE_BASE_OFFSET;
    int nameIndex = (((int) classData[offset] & 0xff) << 8) | ((int) classData[offset + 1] & 0xff);
    if (nameIndex == constantValueIndex) return new ConstantValue(startOffset);
    else
    if (nameIndex == exceptionsIndex) return new Exceptions(startOffset);
    else
    if (nameIndex == sourceFileIndex) return new SourceFile(startOffset);
    else if (nameIndex == innerClassesIndex) return new InnerClasses(startOffset);
    else
    if ((constantValueIndex == -1) && matchesUtf8(nameIndex, constantValueName)) {
      constantValueIndex = nameIndex;
      return new ConstantValue(startOffset);
    } else
    if ((exceptionsIndex == -1) && matchesUtf8(nameIndex, exceptionsName)) {
      exceptionsIndex = nameIndex;
      return new Exceptions(startOffset);
    } else
    if ((sourceFileIndex == -1) && matchesUtf8(nameIndex, sourceFileName)) {
      sourceFileIndex = nameIndex;
      return new SourceFile(startOffset);
    } else
    if ((innerClassesIndex == -1) && matchesUtf8(nameIndex, ClassInfo.innerClassesName)) {
      innerClassesIndex = nameIndex;
      return new InnerClasses(startOffset);
    } else
    if ((syntheticIndex == -1) && matchesUtf8(nameIndex, syntheticName)) {
      syntheticIndex = nameIndex;
      return new Attribute(startOffset);
    } else
      return new Attribute(startOffset);
  }

  /**
   * Compares the stored length first, so names of different lengths never reach the byte loop; the
   * index must name a UTF-8 entry.
   */
  private boolean matchesUtf8(int nameIndex, byte[] matchBytes) {
    int offset = constantPoolOffsets[nameIndex];
    int length = (((int) classData[offset] & 0xff) << 8) | ((int) classData[offset + 1] & 0xff);
    if (length != matchBytes.length) return false;
    offset += 2;
    for (int i = 0; i < length; i++)
      if (classData[offset++] != matchBytes[i]) return false;
    return true;
  }

  public boolean isPublic() {
    return Modifiers.isPublic(getFlags());
  }

  public boolean isFinal() {
    return Modifiers.isFinal(getFlags());
  }

  public boolean isInterface() {
    return Modifiers.isInterface(getFlags());
  }

  public boolean isAbstract() {
    return Modifiers.isAbstract(getFlags());
  }

  /**
   * Is this an anonymous inner class?
   */
  public boolean isAnonymous() {
    // Anonymous classes have a name segment starting with a digit; that segment follows the last
    // '$' of the full dotted name.
    String name = getName();
    // For "p.A$1", start is 4 and the character is '1', so the result is true. A name without '$'
    // tests its first character, and a name ending in '$' tests a space and gives false.
    int start = name.lastIndexOf('$') + 1;
    char ch = start < name.length() ? name.charAt(start) : ' ';
    return (ch >= '0') && (ch <= '9');
  }

  /**
   * The field table starts where the interface list ends; if interfacesOffset is still 0,
   * getInterfaces is run only to compute it. Each field's end offset is where the next one starts,
   * and the last end is stored in fieldsOffset, which getMethods reads as the method count
   * position.
   */
  public Field[] getFields() {
    int fieldsOffset = interfacesOffset;
    if (fieldsOffset == 0) {
      getInterfaces();
      fieldsOffset = interfacesOffset;
    }
    int offset = fieldsOffset;
    int count = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    Field[] fields = new Field[count];
    for (int i = 0; i < count; i++) {
      Field field = new Field(offset);
      offset = field.getEndOffset();
      fields[i] = field;
    }
    this.fieldsOffset = offset;
    return fields;
  }

  /**
   * Mirrors getFields one table later. getFields is called first if fieldsOffset is unset, and the
   * end of the last method is stored in methodsOffset, where the class attribute count begins.
   */
  public Method[] getMethods() {
    int methodsOffset = this.fieldsOffset;
    if (methodsOffset == 0) {
      getFields();
      methodsOffset = this.fieldsOffset;
    }
    int offset = methodsOffset;
    int count = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    Method[] methods = new Method[count];
    for (int i = 0; i < count; i++) {
      Method method = new Method(offset);
      offset = method.getEndOffset();
      methods[i] = method;
    }
    this.methodsOffset = offset;
    return methods;
  }

  /**
   * Each step builds a view through getAttribute, then skips two name bytes, a four-byte
   * big-endian length and the body. An attribute at 500 with length 2 is followed by the next one
   * at 500 + 2 + 4 + 2 = 508. This walk is what fills sourceFile and innerClasses.
   */
  public Attribute[] getAttributes() {
    int offset = methodsOffset;
    if (offset == 0) {
      getMethods();
      offset = methodsOffset;
    }
    int count = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    Attribute[] attributes = new Attribute[count];
    for (int i = 0; i < count; i++) {
      attributes[i] = getAttribute(offset);
      offset = offset + ATTRIBUTE_NAME_OFFSET;
      int length = (((int) classData[offset++] & 0xff) << 24) | (((int) classData[offset++] & 0xff) << 16) | (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
      offset = offset + length;
    }
    return attributes;
  }

  /**
   * Caches the class entry index in nameIndex, which getOuterClass and getInnerClasses match
   * against InnerClasses entries.
   */
  public String getName() {
    int offset = headerOffset + THIS_CLASS_OFFSET;
    nameIndex = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset] & 0xff);
    return getClassName(nameIndex);
  }

  /**
   * The super index sits two bytes after this_class; 0 means no superclass and gives null.
   */
  public String getSuperName() {
    int offset = headerOffset + THIS_CLASS_OFFSET + 2;
    int superIndex = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset] & 0xff);
    if (superIndex == 0) return null;
    return getClassName(superIndex);
  }

  /**
   * The count is at headerOffset + 6, followed by two bytes per class index. With header 300 and
   * two interfaces, the end is 306 + 2 + 4 = 312, stored as interfacesOffset for getFields.
   */
  public String[] getInterfaces() {
    int offset = headerOffset + INTERFACES_OFFSET;
    int interfaceCount = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
    String[] interfaces = new String[interfaceCount];
    for (int i = 0; i < interfaceCount; i++) {
      int nameIndex = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
      interfaces[i] = getClassName(nameIndex);
    }
    interfacesOffset = offset;
    return interfaces;
  }

  /**
   * The major version is file bytes 6 and 7; getMinorVersion reads bytes 4 and 5, both big-endian.
   */
  public int getMajorVersion() {
    int offset = MAJOR_VERSION_OFFSET;
    return (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset] & 0xff);
  }

  public int getMinorVersion() {
    int offset = MAJOR_VERSION_OFFSET - 2;
    return (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset] & 0xff);
  }

  /**
   * The field is filled only when a SourceFile view is built during getAttributes; without such an
   * attribute it stays null, and every call walks all the tables again.
   */
  public String getSourceFile() {
    if (sourceFile == null) getAttributes();
    return sourceFile;
  }

  /**
   * Loads the InnerClasses attribute through getAttributes, then looks up this class's own entry
   * by nameIndex; the result is null when the attribute is missing or does not list this class.
   */
  public String getOuterClass() {
    if (innerClasses == null) getAttributes();
    if (innerClasses == null) return null;
    if (nameIndex == -1) getName();
    return innerClasses.getOuterName(nameIndex);
  }

  /**
   * Without the attribute the result is empty. Otherwise it holds the classes whose entry names
   * this class as outer, plus every entry whose inner name index is 0.
   */
  public String[] getInnerClasses() {
    if (innerClasses == null) getAttributes();
    if (innerClasses == null) return new String[0];
    if (nameIndex == -1) getName();
    return innerClasses.getInnerNames(nameIndex);
  }

  /**
   * Collects class names from pool class entries, from the descriptors of name-and-type entries,
   * and from field and method descriptors. The HashSet drops duplicates, so the array has no set
   * order. Pool slots whose pointer is 0 (slot 0 and the second slots of longs and doubles) are
   * skipped.
   */
  public String[] getDepends() {
    HashSet classes = new HashSet();
    for (int i = 1; i < constantPoolOffsets.length; i++) {
      int offset = constantPoolOffsets[i];
      if (offset == 0) continue;
      byte type = classData[offset - 1];
      switch (type) {
        case TAG_NAME_AND_TYPE:
          // A name-and-type entry holds a name index and then a descriptor index; the first two
          // bytes are skipped to reach the descriptor.
          offset = offset + 2;
          int nameAndTypeIndex = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
          addDescriptorClasses(classes, nameAndTypeIndex);
          break;

        case TAG_CLASS:
          int classIndex = (((int) classData[offset++] & 0xff) << 8) | ((int) classData[offset++] & 0xff);
          addClassName(classes, classIndex);
          break;
      }
    }
    Field[] fields = getFields();
    for (int i = 0; i < fields.length; i++) addDescriptorClasses(classes, fields[i].getSignatureIndex());

    Method[] methods = getMethods();
    for (int i = 0; i < methods.length; i++) addDescriptorClasses(classes, methods[i].getSignatureIndex());

    return (String[]) classes.toArray(new String[classes.size()]);
  }

  /**
   * Package-level static accessors through which the nested views, holding an owner reference,
   * read and set this instance's state.
   */
  static byte[] getClassData(ClassInfo c) {
    return c.classData;
  }

  static int getSyntheticIndex(ClassInfo c) {
    return c.syntheticIndex;
  }

  static String getSourceFileName(ClassInfo c) {
    return c.sourceFile;
  }

  static String setSourceFileName(ClassInfo c, String fileName) {
    return c.sourceFile = fileName;
  }

  static InnerClasses getInnerClassesAttr(ClassInfo c) {
    return c.innerClasses;
  }

  static InnerClasses setInnerClassesAttr(ClassInfo c, InnerClasses attr) {
    return c.innerClasses = attr;
  }

  static String getClassNameAt(ClassInfo c, int index) {
    return c.getClassName(index);
  }

  static String getUtf8At(ClassInfo c, int index) {
    return c.getUtf8(index);
  }

  /**
   * InvalidClassException is a subclass of IOException, so a bad magic number or an unknown pool
   * tag prints its message and the loop moves on to the next file.
   */
  public static void main(String[] args) {
    for (int i = 0; i < args.length; i++) {
      System.out.println("File: " + args[i]);
      try {
        ClassInfo ci = new ClassInfo(new FileInputStream(args[i]));
        System.out.println("Class: " + ci.getName());
        System.out.println("Source: " + ci.getSourceFile());
        System.out.println("Outer: " + ci.getOuterClass());
        System.out.println("Inner Classes:");
        String[] narray = ci.getInnerClasses();
        for (int j = 0; j < narray.length; j++) System.out.println("  " + narray[j]);
        System.out.println("Dependencies:");
        narray = ci.getDepends();
        for (int j = 0; j < narray.length; j++) System.out.println("  " + narray[j]);
        System.out.println("Interfaces:");
        narray = ci.getInterfaces();
        for (int j = 0; j < narray.length; j++) System.out.println("  " + narray[j]);
        System.out.println("Methods:");
        ClassInfo.Method[] marray = ci.getMethods();
        for (int j = 0; j < marray.length; j++) {
          System.out.print("  " + marray[j].getName());
          if (marray[j].isSynthetic()) System.out.println(" (Synthetic)");
          else
            System.out.println();
        }
        System.out.println("Fields:");
        ClassInfo.Field[] farray = ci.getFields();
        for (int j = 0; j < farray.length; j++) {
          System.out.print("  " + farray[j].getName());
          if (farray[j].isSynthetic()) System.out.println(" (Synthetic)");
          else
            System.out.println();
        }
      } catch (IOException ex) {
        System.out.println("  " + ex.getLocalizedMessage());
      }

    }

  }

  /**
   * A field or method entry at offset: two-byte flags, name index, descriptor index and attribute
   * count, then its attributes.
   */
  public abstract class Member {
    protected final int offset;
    private final ClassInfo owner;

    public Member(int offset) {
      this.owner = ClassInfo.this;
      this.offset = offset;
    }

    public final int getFlags() {
      int n = offset + MEMBER_FLAGS_OFFSET;
      return (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
    }

    public abstract String getModifiers();

    public final boolean isFinal() {
      return Modifiers.isFinal(getFlags());
    }

    public final boolean isStatic() {
      return Modifiers.isStatic(getFlags());
    }

    public final int getVisibility() {
      return Modifiers.getVisibility(getFlags());
    }

    /**
     * The name is returned as raw UTF-8 text, without slash conversion.
     */
    public final String getName() {
      int n = offset + MEMBER_NAME_OFFSET;
      int nameIndex = (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
      return getUtf8At(owner, nameIndex);
    }

    /**
     * Raw descriptor index, which getDepends passes to addDescriptorClasses.
     */
    final int getSignatureIndex() {
      int n = offset + MEMBER_SIGNATURE_OFFSET;
      int signatureIndex = (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
      return signatureIndex;
    }

    public final String getSignature() {
      int n = offset + MEMBER_SIGNATURE_OFFSET;
      int signatureIndex = (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
      return getUtf8At(owner, signatureIndex);
    }

    public final String toString() {
      return getModifiers() + getName();
    }

    /**
     * Finds where the next member starts by skipping every attribute. For a member at 100 with one
     * attribute of body length 2: the count is read from 106 to 107, n becomes 108, the name skip
     * gives 110, the length read gives 114, and the body gives 116.
     */
    protected final int getEndOffset() {
      int n = offset + MEMBER_ATTRIBUTES_OFFSET;
      int count = (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
      for (int i = 0; i < count; i++) {
        n = n + ATTRIBUTE_NAME_OFFSET;
        int length = (((int) getClassData(owner)[n++] & 0xff) << 24) | (((int) getClassData(owner)[n++] & 0xff) << 16) | (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
        n = n + length;
      }
      return n;
    }

    /**
     * getAttributes runs getAttribute on every attribute first, so syntheticIndex is already
     * recorded when names are compared; while it stays -1, no two-byte index can match it.
     */
    public final boolean isSynthetic() {
      ClassInfo.Attribute[] attrs = getAttributes();
      for (int i = 0; i < attrs.length; i++) if (attrs[i].getNameIndex() == getSyntheticIndex(owner)) return true;
      return false;
    }

    /**
     * Same walk as getEndOffset, but it builds a view for each attribute through
     * owner.getAttribute, which can also fill the owner's source file and InnerClasses caches.
     */
    public ClassInfo.Attribute[] getAttributes() {
      int n = offset + MEMBER_ATTRIBUTES_OFFSET;
      int count = (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
      ClassInfo.Attribute[] attributes = new ClassInfo.Attribute[count];
      for (int i = 0; i < count; i++) {
        attributes[i] = owner.getAttribute(n);
        n = n + ATTRIBUTE_NAME_OFFSET;
        int length = (((int) getClassData(owner)[n++] & 0xff) << 24) | (((int) getClassData(owner)[n++] & 0xff) << 16) | (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
        n = n + length;
      }
      return attributes;
    }
  }

  public final class Method extends Member {

    public Method(int offset) {
      super(offset);
    }

    public final String getModifiers() {
      return Modifiers.asString(super.getFlags() & Modifiers.MethodMask);
    }

    public final boolean isStrictfp() {
      return Modifiers.isStrictfp(super.getFlags());
    }

    public final boolean isAbstract() {
      return Modifiers.isAbstract(super.getFlags());
    }

    public final boolean isNative() {
      return Modifiers.isNative(super.getFlags());
    }

    public final boolean isSynchronized() {
      return Modifiers.isSynchronized(super.getFlags());
    }
  }

  public final class Field extends Member {

    public Field(int offset) {
      super(offset);
    }

    public final String getModifiers() {
      return Modifiers.asString(super.getFlags() & Modifiers.FieldMask);
    }

    public final boolean isTransient() {
      return Modifiers.isTransient(super.getFlags());
    }

    public final boolean isVolatile() {
      return Modifiers.isVolatile(super.getFlags());
    }
  }

  /**
   * An attribute at offset: two-byte name index, four-byte big-endian length, then a body of that
   * length.
   */
  public class Attribute {
    protected final int offset;
    private final ClassInfo owner;

    public Attribute(int offset) {
      this.owner = ClassInfo.this;
      this.offset = offset;
    }

    public final int getNameIndex() {
      int n = offset + ATTRIBUTE_BASE_OFFSET;
      return (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
    }

    public String getName() {
      int n = offset + ATTRIBUTE_BASE_OFFSET;
      int index = (((int) getClassData(owner)[n++] & 0xff) << 8) | ((int) getClassData(owner)[n++] & 0xff);
      return getUtf8At(owner, index);
    }

    /**
     * The end is offset + 6 + length: an attribute at 200 with length 4 ends at 210.
     */
    public int getEndOffset() {
      int n = offset + ATTRIBUTE_NAME_OFFSET;
      int length = (((int) getClassData(owner)[n] & 0xff) << 24) | (((int) getClassData(owner)[n + 1] & 0xff) << 16) | (((int) getClassData(owner)[n + 2] & 0xff) << 8) | ((int) getClassData(owner)[n + 3] & 0xff);
      return offset + ATTRIBUTE_LENGTH_OFFSET + length;
    }

    public int getLength() {
      int n = offset + ATTRIBUTE_NAME_OFFSET;
      int length = (((int) getClassData(owner)[n] & 0xff) << 24) | (((int) getClassData(owner)[n + 1] & 0xff) << 16) | (((int) getClassData(owner)[n + 2] & 0xff) << 8) | ((int) getClassData(owner)[n + 3] & 0xff);
      return length;
    }

    public int getDataOffset() {
      return offset + ATTRIBUTE_LENGTH_OFFSET;
    }

    /**
     * Copies the body into a new array, so writes to the result do not reach classData.
     */
    public byte[] getData() {
      int n = offset + ATTRIBUTE_NAME_OFFSET;
      int length = (((int) getClassData(owner)[n] & 0xff) << 24) | (((int) getClassData(owner)[n + 1] & 0xff) << 16) | (((int) getClassData(owner)[n + 2] & 0xff) << 8) | ((int) getClassData(owner)[n + 3] & 0xff);
      byte[] data = new byte[length];
      System.arraycopy(getClassData(owner), offset + ATTRIBUTE_LENGTH_OFFSET, data, 0, length);
      return data;
    }
  }

  /**
   * Adds nothing to Attribute; getAttribute returns it for attributes whose name matches
   * constantValueName.
   */
  public final class ConstantValue extends ClassInfo.Attribute {
    public ConstantValue(int offset) {
      super(offset);
    }
  }

  /**
   * The body at offset + 6 is a two-byte count, followed by one two-byte class index per entry.
   */
  public final class Exceptions extends ClassInfo.Attribute {
    private final ClassInfo owner;

    public Exceptions(int offset) {
      super(offset);
      this.owner = ClassInfo.this;
    }

    /**
     * With a count of 2, the indexes at offset + 8 and offset + 10 are resolved to dotted class
     * names in table order.
     */
    public String[] getExceptions() {
      int n = offset + ATTRIBUTE_BODY_OFFSET - 2;
      int length = (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
      String[] exceptions = new String[length];
      n = n + 2;
      for (int i = 0; i < length; i++) {
        int index = (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
        n = n + 2;
        exceptions[i] = ClassInfo.getClassNameAt(owner, index);
      }
      return exceptions;
    }

    public int getNumber() {
      int n = offset + ATTRIBUTE_BODY_OFFSET - 2;
      return (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
    }
  }

  /**
   * Building the view sets the owner's source file name only if none is set yet, so the first
   * SourceFile attribute met wins.
   */
  public final class SourceFile extends ClassInfo.Attribute {
    private final ClassInfo owner;

    public SourceFile(int offset) {
      super(offset);
      this.owner = ClassInfo.this;
      if (ClassInfo.getSourceFileName(ClassInfo.this) == null) ClassInfo.setSourceFileName(ClassInfo.this, getName());
    }

    /**
     * Overrides Attribute.getName to return the file name whose index is stored in the body at
     * offset + 6, not the attribute's own name.
     */
    public String getName() {
      int n = offset + ATTRIBUTE_BODY_OFFSET - 2;
      int index = (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
      return getUtf8At(owner, index);
    }
  }

  /**
   * The first InnerClasses view built registers itself on the owner. Its entries are parsed into
   * three parallel arrays by readEntries on the first query.
   */
  public final class InnerClasses extends ClassInfo.Attribute {
    private final ClassInfo owner;
    /**
     * Parallel arrays indexed by entry number, in which 0 means the entry has no such index.
     */
    private int[] innerNameIndices;
    private int[] outerIndices;
    private int[] innerIndices = null;

    public InnerClasses(int offset) {
      super(offset);
      this.owner = ClassInfo.this;
      this.outerIndices = null;
      this.innerIndices = null;
      this.innerNameIndices = null;
      if (ClassInfo.getInnerClassesAttr(ClassInfo.this) == null) ClassInfo.setInnerClassesAttr(ClassInfo.this, this);
    }

    public String[] getInnerShortNames() {
      if (innerNameIndices == null) readEntries();
      return toNames(this.innerNameIndices);
    }

    /**
     * Finds the entry whose inner class index equals innerIndex. If its outer index is 0, the
     * result comes from JavaNames.getOuterClassName applied to the inner class name; null if no
     * entry matches.
     */
    public String getOuterName(int innerIndex) {
      if (outerIndices == null) readEntries();
      for (int i = 0; i < innerIndices.length; i++) {
        if (innerIndices[i] == innerIndex) {
          if (outerIndices[i] != 0) return ClassInfo.getClassNameAt(owner, outerIndices[i]);
          return JavaNames.getOuterClassName(ClassInfo.getClassNameAt(owner, innerIndex));
        }
      }
      return null;
    }

    public String[] getOuterNames() {
      if (outerIndices == null) readEntries();
      return toNames(outerIndices);
    }

    /**
     * Two passes: the first counts matches to size the array and the second fills it. For entries
     * (inner 5, outer 3, name 7), (inner 6, outer 0, name 0) and (inner 8, outer 9, name 10) with
     * classIndex 3, the result covers indexes 5 and 6.
     */
    public String[] getInnerNames(int classIndex) {
      if (innerIndices == null) readEntries();
      int skip = 0;
      for (int i = 0; i < outerIndices.length; i++) if ((outerIndices[i] == classIndex) || (innerNameIndices[i] == 0)) skip++;

      int[] indices = new int[skip];
      skip = 0;
      for (int i = 0; i < innerIndices.length; i++) if ((outerIndices[i] == classIndex) || (innerNameIndices[i] == 0)) indices[skip++] = innerIndices[i];

      return toNames(indices);
    }

    public String[] getInnerNames() {
      if (innerIndices == null) readEntries();
      return toNames(this.innerIndices);
    }

    /**
     * Each index goes through getClassNameAt, so an index of 0, such as a missing outer class,
     * becomes null.
     */
    private String[] toNames(int[] indices) {
      String[] names = new String[indices.length];
      for (int i = 0; i < indices.length; i++) names[i] = ClassInfo.getClassNameAt(owner, indices[i]);

      return names;
    }

    /**
     * The table at offset + 6 is a two-byte count, then eight bytes per entry: inner class index,
     * outer index, inner name index, and two final bytes that are skipped.
     */
    private void readEntries() {
      int n = offset + ATTRIBUTE_BODY_OFFSET - 2;
      int entries = (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
      n = n + 2;
      innerIndices = new int[entries];
      outerIndices = new int[entries];
      innerNameIndices = new int[entries];
      for (int i = 0; i < entries; i++) {
        int index = (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
        n = n + 2;
        innerIndices[i] = index;
        index = (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
        n = n + 2;
        // New int arrays start zero-filled, so skipping a zero index still leaves 0 in that slot.
        if (index != 0) outerIndices[i] = index;
        index = (((int) getClassData(owner)[n] & 0xff) << 8) | ((int) getClassData(owner)[n + 1] & 0xff);
        n = n + 2;
        if (index != 0) innerNameIndices[i] = index;
        n = n + 2;
      }
    }
  }
}
