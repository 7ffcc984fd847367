package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.jot.cls.ClsClass;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 *  A ClassFileReader is used to interpret the contents of the jot class file
 *  format stored in the ClsClass.
 *  <p>
 *  It is used to find the list of classes referenced by the class.
 */

class ClassFileReader {
    /**
     * Set only when the this_class entry resolves; it stays null if that lookup fails, and the
     * later equals checks on it would then throw inside their try blocks.
     */
    private String className;
    private int skippedEntries;
    /**
     * Counts the long and double entries that take two constant pool slots each.
     */
    private int extraSlots;
    /**
     * Holds two list elements per class-file pool slot: the Integer tag at 2*index and the entry
     * object at 2*index+1. Slot 0 is a placeholder.
     */
    private ArrayList constantPool;
    private int constantPoolCount;
    private int thisClassIndex;
    private int superClassIndex;
    private int accessFlags;
    private int majorVersion;
    private int minorVersion;
    private int magicTwo;
    private int magicOne;
    private int fieldsCount;
    private int interfacesCount;
    private int[] interfaces;
    /**
     * True only after both magic halves have matched; otherwise nothing past the magic number is
     * parsed.
     */
    private boolean valid;
    private ByteArrayInputStream input;
    private ClsClass clsClass;
    private byte[] buffer;
    // names of the referenced classes
    private ClassNameSet dependencies;
    private String parentClassName = null;
    /**
     * The second half of the 0xCAFEBABE class file magic number, read as an unsigned short.
     */
    static final int MAGIC_BABE = 0xBABE;
    static final int MAGIC_CAFE = 0xCAFE;
    static final int TAG_UTF8 = 1;
    static final int TAG_NAME_AND_TYPE = 12;
    static final int TAG_DOUBLE = 6;
    static final int TAG_LONG = 5;
    static final int TAG_FLOAT = 4;
    static final int TAG_INTEGER = 3;
    static final int TAG_STRING = 8;
    static final int TAG_INTERFACE_METHOD_REF = 11;
    static final int TAG_METHOD_REF = 10;
    static final int TAG_FIELD_REF = 9;
    static final int TAG_CLASS = 7;
    static final int TAG_EMPTY = 0;
    static private final String LOG_NAME = "ClassReader";


    /**
     * Drops the dependency set, the class and the buffer so they can be garbage collected. Parsed
     * fields such as the constant pool stay in place.
     */
    void release() {
        dependencies = null;
        clsClass = null;
        buffer = null;
    }

    /**
     * to make bitwise handling of class file java
     * readInt method
     * @return int
     */
    private int readInt() {
        // Reads four bytes big-endian, as class files store them. An int shift only uses the low
        // five bits of a long count, so 24L shifts by 24.
        return ((input.read() & 0xFF) << 24L)
                | ((input.read() & 0xFF) << 16L)
                | ((input.read() & 0xFF) << 8L)
                | (input.read() & 0xFF);
    }

    /**
     * to make bitwise handling of class file java
     * readUnsignedShort method
     * @return int
     */
    private int readUnsignedShort() {
        // Reads two bytes big-endian, so bytes 0x01 0x02 give 258.
        return (((input.read() & 0xFF) << 8) | (input.read() & 0xFF));
    }

    /**
     * to make bitwise handling of class file java
     * readUnsignedByte method
     * @return int
     */
    private int readUnsignedByte() {
        // ByteArrayInputStream.read returns 0..255, or -1 once the buffer is exhausted.
        return input.read();
    }

    /**
     * returns the constant pool Item at the specified index
     *
     * @return Object an entry from the constant pool
     */
    private Object getPoolItem(int index) {
        return constantPool.get(index);
    }

    /**
     * class name comparison
     *
     * @param other ClassFileReader
     * @return boolean
     */
    public boolean equals(ClassFileReader other) {
        // Compares the string contents of the two names; two null names are also equal.
        if (other.getClassName() == this.className
                || (this.className != null && this.className.equals(other.getClassName()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * gets all dependencies of this classFileReader
     *
     *  @return the dependency names
     */
    public String[] getCompleteDependencyList() {
        // Fails with a NullPointerException after release(), which nulls the dependency set.
        return dependencies.toSortedArray();
    }

    /**
     * returns the set of dependencies
     *
     * @return ClassNameSet of Dependencies
     */
    public ClassNameSet getDependencyList() {
        return dependencies;
    }


    /**
     * gets the constant pool entry
     * PoolEntry
     * takes index starting at 1
     */
    public Object getConstantPoolEntry(int index) {
        // Maps a class-file pool index to the entry slot of the doubled list, so index 3 reads
        // element 7.
        return this.getPoolItem((2 * index) + 1);
    }

    /**
     * identifies the type of constant pool entry
     * PoolEntry
     * takes index starting at 1
     */
    public int identifyConstantPoolEntryType(int index) {
        // Reads the Integer tag stored just before the entry, so index 3 reads element 6.
        Object entry = this.getPoolItem((2 * index));
        return ((Integer) entry).intValue();
    }

    // Inquires

    /**
     * isValidClassFile returns true if this class file had the magic number
     *
     * @return boolean
     */
    public boolean isValidClassFile() {
        return this.valid;
    }

    /**
     * get constant pool count
     *
     * @return int
     */
    public int getConstantPoolCount() {
        return constantPoolCount;
    }

    /**
     * returns the clsClass stored as this ClassFileReader's resource
     *
     * @return ClsClass
     */
    public ClsClass getClsClass() {
        return this.clsClass;
    }

    /**
     * returns the name of ClassFileReader's subject class
     *
     * @return String
     */
    public String getClassName() {
        return this.className;
    }


    /**
     * returns the name of ClassFileReader's parent class
     *
     * @return String
     */
    public String getParentClassName() {
        return this.parentClassName;
    }

    /**
     * Returns the Super Class of this ClassFileReader
     * @return int
     */
    public int getSuperClass() {
        return this.superClassIndex;
    }

    /**
     * Returns the fields count of this ClassFileReader
     * @return int
     */
    public int getFieldsCount() {
        return this.fieldsCount;
    }

    /**
     * gets the interfaces table of this classFileReader
     *
     *  @return the interfaces table
     */
    public int[] getInterfacesTable() {
        return this.interfaces;
    }

    /**
     * returns the count of implemented interfaces
     *
     * @return int
     */
    public int getInterfacesCount() {
        return interfacesCount;
    }

    /**
     * get this class
     *
     * @return int
     */
    public int getThisClass() {
        return thisClassIndex;
    }

    /**
     * get access flags for this classFileReader
     *
     * @return int
     */
    public int getAccessFlags() {
        return accessFlags;
    }

    /**
     * get major version
     *
     * @return int
     */
    public int getMajorVersion() {
        return majorVersion;
    }

    /**
     * get minor version
     *
     * @return int
     */
    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * get magic second word
     *
     * @return int
     */
    public int getMagicNumberTwo() {
        return magicTwo;
    }

    /**
     * get magic first word
     *
     * @return int
     */
    public int getMagicNumberOne() {
        return magicOne;
    }

    /**
     * analyzeClassFile actually parses the bytearray of the ClsClass
     * for the ClassFileReader
     */
    public void AnalyzeClassFile() {
        //Read the first four bytes of the class record
        magicOne = readUnsignedShort();
        // The magic number is read as two shorts: 0xCAFE first, then 0xBABE.
        magicTwo = readUnsignedShort();
        if ((magicOne == MAGIC_CAFE) && (magicTwo == MAGIC_BABE)) {
            this.valid = true;

            minorVersion = readUnsignedShort();
            majorVersion = readUnsignedShort();
            constantPoolCount = readUnsignedShort();
            // Sized for a tag plus an entry per slot. The pool count is one more than the number
            // of real entries, so slot 0 is filled by hand.
            constantPool = new ArrayList(constantPoolCount * 2);
            //    zero entry, also reused for the unused slot after a long or double
            CpClass emptyEntry = new CpClass(0);
            constantPool.add(new Integer(TAG_EMPTY));
            constantPool.add(emptyEntry);
            // i walks class-file pool indexes. A long or a double advances it twice, keeping the
            // doubled list aligned with the file's indexes.
            for (int i = 1; i < constantPoolCount; i++) {
                int cpTag;
                int cpEntriesUsed = 1;
                cpTag = readUnsignedByte();
                switch (cpTag) {
                    case TAG_CLASS: {
                        int index = readUnsignedShort();
                        CpClass cpEntry = new CpClass(index);
                        constantPool.add(new Integer(TAG_CLASS));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_FIELD_REF: {
                        int index = readUnsignedShort();
                        int NATindex = readUnsignedShort();
                        CpFieldRef cpEntry = new CpFieldRef(index, NATindex);
                        constantPool.add(new Integer(TAG_FIELD_REF));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_METHOD_REF: {
                        int index = readUnsignedShort();
                        int NATindex = readUnsignedShort();
                        CpMethodRef cpEntry = new CpMethodRef(index, NATindex);
                        constantPool.add(new Integer(TAG_METHOD_REF));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_INTERFACE_METHOD_REF: {
                        int index = readUnsignedShort();
                        int NATindex = readUnsignedShort();
                        CpInterfaceMethodRef cpEntry = new CpInterfaceMethodRef(index, NATindex);
                        constantPool.add(new Integer(TAG_INTERFACE_METHOD_REF));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_STRING: {
                        int index = readUnsignedShort();
                        CpString cpEntry = new CpString(index);
                        constantPool.add(new Integer(TAG_STRING));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_INTEGER: {
                        int bytes = readInt();
                        CpInteger cpEntry = new CpInteger(bytes);
                        constantPool.add(new Integer(TAG_INTEGER));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_FLOAT: {
                        int bytes = readInt();
                        CpFloat cpEntry = new CpFloat(bytes);
                        constantPool.add(new Integer(TAG_FLOAT));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_LONG: {
                        int highbytes = readInt();
                        int lowbytes = readInt();
                        CpLong cpEntry = new CpLong(highbytes, lowbytes);
                        constantPool.add(new Integer(TAG_LONG));
                        constantPool.add(cpEntry);
                        // Add another Empty thingo
                        constantPool.add(new Integer(TAG_EMPTY));
                        constantPool.add(emptyEntry);
                        extraSlots++;
                        // A long takes two pool indexes, so the next index is skipped and filled
                        // with the empty placeholder.
                        i++;
                        break;
                    }
                    case TAG_DOUBLE: {
                        int highbytes = readInt();
                        int lowbytes = readInt();
                        CpDouble cpEntry = new CpDouble(highbytes, lowbytes);
                        constantPool.add(new Integer(TAG_DOUBLE));
                        constantPool.add(cpEntry);
                        // Add another Empty thingo
                        constantPool.add(new Integer(TAG_EMPTY));
                        constantPool.add(emptyEntry);
                        extraSlots++;
                        // A double also takes two pool indexes; see the long case.
                        i++;
                        break;
                    }
                    case TAG_NAME_AND_TYPE: {
                        int index = readUnsignedShort();
                        int descindex = readUnsignedShort();
                        CpNameAndType cpEntry = new CpNameAndType(index, descindex);
                        constantPool.add(new Integer(TAG_NAME_AND_TYPE));
                        constantPool.add(cpEntry);
                        break;
                    }
                    case TAG_UTF8: {

                        int length = readUnsignedShort();
                        CpUtf8 utf8 = new CpUtf8(length);
                        int[] bytes = new int[length];
                        for (int count = 0; count < length; count++) {
                            bytes[count] = readUnsignedByte();
                        }
                        utf8.setBytes(bytes);
                        constantPool.add(new Integer(TAG_UTF8));
                        constantPool.add(utf8);
                        break;
                    }
                    case 15: case 16: case 17: case 18: case 19: case 20: {
                        // A method handle, method type, dynamic, module or package entry is read
                        // past and kept as an empty slot, so later entries stay in step.
                        readUnsignedShort();
                        if (cpTag == 15) readUnsignedByte();
                        else if (cpTag == 17 || cpTag == 18) readUnsignedShort();
                        constantPool.add(new Integer(TAG_EMPTY));
                        constantPool.add(emptyEntry);
                        break;
                    }
                    default:
                        // An unknown tag adds nothing to the list and reads no entry bytes. Every
                        // later list position and stream offset is then out of step.
                        this.skippedEntries++;
                }
            }

            CpClass thisClass;
            CpUtf8 className;
            // The access flags, this_class and super_class follow the pool directly, in this fixed
            // order.
            accessFlags = readUnsignedShort();
            thisClassIndex = readUnsignedShort();
            try {
                thisClass = (CpClass) (this.getConstantPoolEntry(thisClassIndex));
                className = (CpUtf8) (this.getConstantPoolEntry(thisClass.getNameIndex()));
                String name = CpUtf8.convertBytesToString(className.getBytes());
                this.className = name;
            } catch (Exception e) {
                System.err.println("THIS CLASS EXCEPTION: " + e);
            }
            superClassIndex = readUnsignedShort();
            // A super index of 0 means there is no superclass, which holds only for
            // java.lang.Object.
            if (superClassIndex != 0) {
                try {
                    thisClass = (CpClass) (this.getConstantPoolEntry(superClassIndex));
                    className = (CpUtf8) (this.getConstantPoolEntry(thisClass.getNameIndex()));
                    String superName = CpUtf8.convertBytesToString(className.getBytes());
                    parentClassName = superName;
                    // Self-references are kept out of the dependency set.
                    if (!this.className.equals(this.parentClassName)) {
                        dependencies.add(parentClassName);
                    }
                } catch (Exception e) {
                    System.err.println("SUPER CLASS EXCEPTION: " + e);
                }
            }
            interfacesCount = readUnsignedShort();
            CpClass interfaceEntry;
            CpUtf8 interfaceNameEntry;
            // Interface indexes are kept even when one fails to resolve; each failure is only
            // logged.
            interfaces = new int[interfacesCount];
            for (int i = 0; i < interfacesCount; i++) {
                interfaces[i] = readUnsignedShort();
                try {
                    interfaceEntry = (CpClass) (this.getConstantPoolEntry(interfaces[i]));
                    interfaceNameEntry = (CpUtf8) (this.getConstantPoolEntry(interfaceEntry.getNameIndex()));
                    String interfaceName = CpUtf8.convertBytesToString(interfaceNameEntry.getBytes());
                    if (!this.className.equals(interfaceName)) {
                        dependencies.add(interfaceName);
                    }
                } catch (Exception e) {
                    System.err.println("INTERFACES EXCEPTION: " + e);
                }
            }
            //SKIP FIELDS AND METHODS
            CpClass entryPackage;
            int cpsize = this.getConstantPoolCount();
            // Every Class entry in the pool adds its name as a dependency. This covers array
            // descriptors and classes reached only through member references, as well as the
            // superclass and interfaces added above.
            for (int i = 1; i < cpsize; i++) {
                int type = this.identifyConstantPoolEntryType(i);
                if (type == TAG_CLASS) {
                    entryPackage = (CpClass) (this.getConstantPoolEntry(i));
                    int indexPackage = entryPackage.getNameIndex();
                    try {
                        CpUtf8 entryName;
                        // The tag check guards the cast, so a malformed name index is skipped
                        // instead of throwing a ClassCastException.
                        type = this.identifyConstantPoolEntryType(indexPackage);
                        if (type == TAG_UTF8) {
                            entryName = (CpUtf8) (this.getConstantPoolEntry(indexPackage));
                            String packageNameString = "";
                            int number_of_chars = entryName.getLength();
                            packageNameString = CpUtf8.convertBytesToString(entryName.getBytes());
                            String dependencyName = packageNameString;
                            if (!this.className.equals(dependencyName)) {
                                dependencies.add(dependencyName);
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("Error in Dependency Build: " + e);
                    }
                }
            }
        }
    }

    /**
     * Set this classFileReader's resource class
     *
     * @param buffer bytearray
     */
    public void setByteArray(byte[] buffer) {
        // Replaces the stored array and rebuilds the input stream, so a later AnalyzeClassFile
        // reads the new bytes.
        this.buffer = buffer;
        this.input = new ByteArrayInputStream(buffer);
    }

    /**
     * Constructs a classfilereader from a class
     *
     * @param aClass ClsClass, which must have the bytes field filled already (with
     *               a legal byte array containing a class file image).
     */
    public ClassFileReader(ClsClass aClass,
                           ClassNameSet classlist
    ) {
        this.clsClass = aClass;
        this.buffer = aClass.getBuffer();
        this.input = new ByteArrayInputStream(buffer);
        // The caller's set is shared, so names from many readers can build up in one set.
        dependencies = classlist;
        // Parsing runs in the constructor, so every getter reflects the class file as soon as
        // construction returns.
        AnalyzeClassFile();
    }

    /**
     * Constructs a classfilereader from a class
     *
     * @param aClass ClsClass, which must have the bytes field filled already (with
     *               a legal byte array containing a class file image).
     */
    public ClassFileReader(ClsClass aClass) {
        this.clsClass = aClass;
        this.buffer = aClass.getBuffer();
        this.input = new ByteArrayInputStream(buffer);
        dependencies = new ClassNameSet();
        AnalyzeClassFile();
    }

    /**
     * Constructs a classfilereader with an empty dependency set
     */
    public ClassFileReader() {
        // This reader has no input stream, so calling AnalyzeClassFile on it would throw a
        // NullPointerException.
        dependencies = new ClassNameSet();
    }

}
