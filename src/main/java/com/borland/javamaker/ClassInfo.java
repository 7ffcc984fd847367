package com.borland.javamaker;

import java.io.InvalidClassException;
import java.util.HashSet;

// A ClassInfo object provides access to information about a class file.
// The raw bytes from the class file are stored in the ClassInfo object.

public final class ClassInfo
{
    private final int[] constantPoolOffsets;
    private final byte[] classBytes;
    private final int headerOffset;
    
    // These variable are used as optimization so that attribute names
    // do not to be converted to strings before being compared.
    private static final byte[] constantValueAttrName =
        toLatin1Bytes("ConstantValue");
    private static final byte[] exceptionsAttrName =
        toLatin1Bytes("Exceptions");
    
    private int constantValueIndex = -1, exceptionsIndex = -1;
    
    // These fields are initialized when the various parts of a
    // class file are first accessed. They are for later accesses.
    private int attributesOffset, methodsOffset, fieldsOffset;
    
    // Various constants of the class file format
    private static final int constantPoolCountOffset = 8;
    private static final int interfacesCountOffset = 6;
    private static final int majorVersionOffset = 6;
    private static final int thisClassOffset = 2;
    private static final int classFieldsOffset = 8;
    private static final int classFlagsOffset = 0;
    private static final int interfaceCountOffset = 6;
    private static final int superNameOffset = 4;
    private static final int classNameOffset = 2;
    private static final int memberAttrCountOffset = 6;
    private static final int memberExtraOffset = 8;
    private static final int memberDescriptorOffset = 4;
    private static final int memberNameOffset = 2;
    private static final int memberAccessOffset = 0;
    private static final int attrDataOffset = 6;
    private static final int attrLengthOffset = 4;
    private static final int attrNameIndexOffset = 0;
    private static final int attrEndOffset = 8;
    private static final byte constantUtf8Tag = 1;
    private static final byte constantIntegerTag = 3;
    private static final byte constantFloatTag = 4;
    private static final byte constantLongTag = 5;
    private static final byte constantDoubleTag = 6;
    private static final byte constantClassTag = 7;
    private static final byte constantStringTag = 8;
    private static final byte constantFieldrefTag = 9;
    private static final byte constantMethodrefTag = 10;
    private static final byte constantInterfaceMethodrefTag = 11;
    private static final byte constantNameAndTypeTag = 12;
    
    private static final byte constantNoneTag = 0;
    
    // Class and member bit flags
    public static final int ABSTRACT =      0x0400;
    public static final int INTERFACE =     0x0200;
    public static final int NATIVE =        0x0100;
    public static final int TRANSIENT =     0x0080;
    public static final int VOLATILE =      0x0040;
    public static final int SYNCHRONIZED =  0x0020;
    public static final int FINAL =         0x0010;
    public static final int STATIC =        0x0008;
    public static final int PROTECTED =     0x0004;
    public static final int PRIVATE =       0x0002;
    public static final int PUBLIC =        0x0001;
    public static final int PACKAGE =       0x0000;
    
    // Check the magic number, then compute the constant pool locations.
    // Allow for the fact that two-word constants take up two entries.
    public ClassInfo(byte[] b) throws InvalidClassException
    {
        // Does not copy the array, so later changes to b are seen by every accessor. The magic
        // test needs at least four bytes; a shorter array throws ArrayIndexOutOfBoundsException
        // rather than InvalidClassException.
        classBytes = b;
        // The bytes are compared as signed Java bytes, so each negative value is one unsigned
        // magic byte minus 256.
        if (!(classBytes[0] == -54 && classBytes[1] == -2 &&
            classBytes[2] == -70 && classBytes[3] == -66))
            throw new InvalidClassException("Invalid magic number");
        // The constant pool count follows the magic and the two version words, so it sits at byte
        // 8.
        int offset = constantPoolCountOffset;
        int constantPoolCount = classBytes[offset++] & 0xff;
        constantPoolCount <<= 8;
        constantPoolCount |= classBytes[offset++] & 0xff;
        // The array has count entries but slot 0 is never filled, because pool indices start at 1.
        // Slots skipped after a long or double also stay 0, which getDepends relies on.
        constantPoolOffsets = new int[constantPoolCount];
        for (int i = 1; i < constantPoolCount; i++)
        {
            // Each entry is one tag byte then a body; the stored offset points just past the tag,
            // so the tag is always at offset - 1.
            byte t = classBytes[offset++];
            constantPoolOffsets[i] = offset;
            switch (t)
            {
                case constantUtf8Tag:
                    // A Utf8 entry body is a two-byte big-endian length then that many bytes, so
                    // the entry takes 2 + length bytes; for "Code" that is 6.
                    int constantLength = classBytes[offset++] & 0xff;
                    constantLength <<= 8;
                    constantLength |= classBytes[offset++] & 0xff;
                    offset += constantLength;
                    break;
                case constantIntegerTag:
                case constantFloatTag:
                case constantFieldrefTag:
                case constantMethodrefTag:
                case constantInterfaceMethodrefTag:
                case constantNameAndTypeTag:
                    // These kinds all have a four-byte body, either one int or float value or two
                    // two-byte indices.
                    offset += 4;
                    break;
                case constantLongTag:
                case constantDoubleTag:
                    // Longs and doubles have an eight-byte body and use two pool slots, so i is
                    // stepped once more; the next entry starts two indices later.
                    offset += 8;
                    i++;
                    break;
                case constantClassTag:
                case constantStringTag:
                    offset += 2;
                    break;
                // Any other tag makes later offsets impossible to compute, so the constructor
                // stops; a class file holding newer constant kinds is rejected here.
                default:
                    throw new
                        InvalidClassException("Unrecognized constant pool type");
            }
        }
        
        // The header offset is the point where the class flags begin.
        headerOffset = offset;
    }
    
    // Convert a string to an array of bytes with one byte per character,
    // keeping the low byte of each character.
    private static final byte[] toLatin1Bytes(final String text)
    {
        // Only correct for ASCII names like the two attribute names above, whose modified UTF-8
        // bytes equal their low bytes.
        final char[] chars = text.toCharArray();
        final byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) bytes[i] = (byte)(chars[i] & 0xff);
        return bytes;
    }

    // Compare an entry in the constant pool with a byte array.
    private boolean matchesUtf8(final int index, final byte[] name)
    {
        // The index must be a Utf8 entry; no tag check is made here.
        int offset = constantPoolOffsets[index];
        int length = classBytes[offset++] & 0xff;
        length <<= 8;
        length |= classBytes[offset++] & 0xff;
        // The length test comes first so a longer or shorter name fails without reading its bytes.
        if (length != name.length) return false;
        for (int i = 0; i < length; i++)
            if (classBytes[offset++] != name[i]) return false;
        return true;
    }

    // Read in a String from a byte array.
    private String decodeUtf8(final byte[] b, final int offset, 
        final int endOffset)
    {
        // Each decoded char uses at least one byte, so the byte count is an upper bound on the
        // char count.
        final char[] utf8chars = new char[endOffset - offset];
        int utf8chars_length = 0;
        int currentOffset = offset;
        while (currentOffset < endOffset)
        {
            int c = (char)b[currentOffset++] & 0xff;
            // Bytes from 224 up start a three-byte sequence of 4 + 6 + 6 bits; 0xE4 0xB8 0x80
            // gives 0x4E00.
            if (c >= 224)
            {
                 // The sequence bytes are taken on trust; a sequence cut short at endOffset reads
                 // past the entry and may throw.
                 c = (char)(((c & 0xf) << 12) |
                            ((b[currentOffset++] & 0x3f) << 6) |
                            (b[currentOffset++] & 0x3f));
            }
            else if (c >= 192)
            {
                 c = (char)(((c & 0x1f) << 6) |
                            (b[currentOffset++] & 0x3f));
            }
            utf8chars[utf8chars_length++] = (char)c;
        }
        // The result uses only the chars written, since multibyte sequences leave the tail of the
        // buffer empty.
        return new String(utf8chars, 0, utf8chars_length);
    }

    // Read in a class name from the constant pool. The name is in internal
    // format (class names have slashes instead of periods).
    private String readClassName(final int index)
    {
        int offset = constantPoolOffsets[index];
        int length = classBytes[offset++] & 0xff;
        length <<= 8;
        length |= classBytes[offset++] & 0xff;
        // The index must name a Utf8 entry holding the name, not the Class entry; callers look
        // through the Class entry first.
        int endOffset = offset + length;

        final char[] utf8chars = new char[length];
        int utf8chars_length = 0;
        int currentOffset = offset;

        // Read in a class name from a byte array, converting / to .
        while (currentOffset < endOffset)
        {
            int c = (char)classBytes[currentOffset++] & 0xff;
            if (c >= 224) 
            {
                c = (char)(((c & 0xf) << 12) |
                     ((classBytes[currentOffset++] & 0x3f) << 6) |
                     (classBytes[currentOffset++] & 0x3f));
            }
            else if (c >= 192)
            {
                c = (char)(((c & 0x1f) << 6) |
                            (classBytes[currentOffset++] & 0x3f));
            }
            else if (c == '/') // Convert internal name to external name.
                c = '.';
            utf8chars[utf8chars_length++] = (char)c;
        }
        return new String(utf8chars, 0, utf8chars_length);
    }

    // Read in a class name from the constant pool, handling the special case
    // of array classes, which are represented as array descriptors.
    private String readTypeClassName(final int index)
    {
        // A Class entry may name an array type such as [[Ljava/lang/String;. Only element class
        // names are kept, so that example gives java.lang.String.
        int offset = constantPoolOffsets[index];
        int length = classBytes[offset++] & 0xff;
        length <<= 8;
        length |= classBytes[offset++] & 0xff;
        int endOffset = offset + length;

        if (classBytes[offset] == '[')
        {
            // Skip array dimensions and check for class descriptor
            while (classBytes[++offset] == '[');
            if (classBytes[offset++] != 'L') return null;
            // endOffset was set before the prefix was skipped, so cutting one byte drops only the
            // ';' and the content runs from after 'L'.
            endOffset--;    // Omit trailing semicolon
        }
        
        final char[] utf8chars = new char[length];
        int utf8chars_length = 0;
        int currentOffset = offset;
        while (currentOffset < endOffset)
        {
            int c = (char)classBytes[currentOffset++] & 0xff;
            if (c >= 224) 
            {
                c = (char)(((c & 0xf) << 12) |
                     ((classBytes[currentOffset++] & 0x3f) << 6) |
                     (classBytes[currentOffset++] & 0x3f));
            }
            else if (c >= 192)
            {
                c = (char)(((c & 0x1f) << 6) |
                            (classBytes[currentOffset++] & 0x3f));
            }
            else if (c == '/') // Convert internal name to external name.
                c = '.';
            utf8chars[utf8chars_length++] = (char)c;
        }
        return new String(utf8chars, 0, utf8chars_length);
    }

    // Read in an entry from the constant pool as a String.
    private String readUtf8(int index)
    {
        int offset = constantPoolOffsets[index];
        int length = classBytes[offset++] & 0xff;
        length <<= 8;
        length |= classBytes[offset++] & 0xff;
        int endOffset = offset + length;
        // This gives the text of the entry, while readUtf8Signature gives a hash value from
        // Signature.
        return decodeUtf8(classBytes, offset, endOffset);
    }

    // Calculate the signature of an entry in the constant pool.
    private int readUtf8Signature(int index)
    {
        int offset = constantPoolOffsets[index];
        int length = classBytes[offset++] & 0xff;
        length <<= 8;
        length |= classBytes[offset++] & 0xff;
        return Signature.get(classBytes, offset, length);
    }

    // Compute the signature of a constant reference.
    private int computeConstantSignature(int sofar, int index)
    {
        int offset = constantPoolOffsets[index];
        // The tag is one byte before the stored offset, as set up in the constructor.
        byte tag = classBytes[offset - 1];
        int h = 0, l = 0;
        switch (tag)
        {
            // For a long or double the high word is read from bytes 4 to 7, the low four bytes of
            // the value. The case then falls through on purpose so the shared block reads bytes 0
            // to 3.
            case constantLongTag:
            case constantDoubleTag:
                h = classBytes[offset + 4] & 0xff;
                h <<= 8;
                h |= classBytes[offset + 5] & 0xff;
                h <<= 8;
                h |= classBytes[offset + 6] & 0xff;
                h <<= 8;
                h |= classBytes[offset + 7] & 0xff;
            // For an int or float only l is set and h stays 0.
            case constantIntegerTag:
            case constantFloatTag:
                l = classBytes[offset] & 0xff;
                l <<= 8;
                l |= classBytes[offset + 1] & 0xff;
                l <<= 8;
                l |= classBytes[offset + 2] & 0xff;
                l <<= 8;
                l |= classBytes[offset + 3] & 0xff;
                break;
            // For a String constant the signature of its text is used, not its raw bytes; the
            // entry holds a Utf8 index.
            case constantStringTag:
                int i = classBytes[offset] & 0xff;
                i <<= 8;
                i |= classBytes[offset + 1] & 0xff;
                l = readUtf8Signature(i);
                break;
        }
        // Any other tag leaves l and h at 0, so only sofar affects the result.
        return Signature.get(sofar, l, h);
    }

    // Members of a class contain information about that field or method.
    // It is possible that standard attributes will be treated specially.
    public class Member
    {
        protected final int offset;
        
        public Member(int offset)
        {
            this.offset = offset;
        }
        
        // Return the visibility of a member.
        public int getVisibility()
        {
            // The low byte of the access word holds public, private and protected; masking with 7
            // gives one of the PUBLIC, PRIVATE or PROTECTED values, or 0 for PACKAGE.
            int accessFlagsAt = offset + memberAccessOffset + 1;
            byte accessFlags0 = classBytes[accessFlagsAt];
            return accessFlags0 & 0x0007;
        }
        
        // Compute a member's signature from its name, descriptor and flags.
        public int signature()
        {
            // The mask 0x41f keeps public, private, protected, static, final and abstract. The
            // class's own flags go in too, so the same member gives a different signature in a
            // class with other flags.
            return Signature.get(
                getNameSig(), getSignatureSig(),
                getFlags() & 0x41f, ClassInfo.this.getFlags() & 0x41f);
        }
        
        public final String getName()
        {
            int nameAt = offset + memberNameOffset;
            int index = classBytes[nameAt] & 0xff;
            index <<= 8;
            index |= classBytes[nameAt + 1] & 0xff;
            return readUtf8(index);
        }
        
        public final int getNameSig()
        {
            int nameAt = offset + memberNameOffset;
            int index = classBytes[nameAt] & 0xff;
            index <<= 8;
            index |= classBytes[nameAt + 1] & 0xff;
            return readUtf8Signature(index);
        }

        public final String getSignature()
        {
            int sigAt = offset + memberDescriptorOffset;
            int index = classBytes[sigAt] & 0xff;
            index <<= 8;
            index |= classBytes[sigAt + 1] & 0xff;
            return readUtf8(index);
        }

        public final int getSignatureSig()
        {
            int sigAt = offset + memberDescriptorOffset;
            int index = classBytes[sigAt] & 0xff;
            index <<= 8;
            index |= classBytes[sigAt + 1] & 0xff;
            return readUtf8Signature(index);
        }
        
        public int getFlags()
        {
            int accessFlagsAt = offset + memberAccessOffset;
            int accessFlags = classBytes[accessFlagsAt] & 0xff;
            accessFlags <<= 8;
            accessFlags |= classBytes[accessFlagsAt + 1] & 0xff;
            return accessFlags;
        }
        
        public String toString()
        {
            // getModifiers ends each word with a space, so no separator is added.
            return getModifiers() + getName();
        }
        
        /**
         * STATIC fits in the low byte, so that byte alone is tested. NATIVE and ABSTRACT sit in
         * the high byte and are tested on byte +0 after a shift by 8.
         */
        public boolean isStatic()
        {
            int at = offset + memberAccessOffset + 1;
            return (classBytes[at] & STATIC) != 0;
        }
        public boolean isFinal()
        {
            int at = offset + memberAccessOffset + 1;
            return (classBytes[at] & FINAL) != 0;
        }
        
        /**
         * This is the first byte after this member. getFields and getMethods use it to find the
         * next member, so a wrong size here shifts every later offset.
         */
        protected final int getEndOffset()
        {
            int currentOffset = offset;
            // Skip past the name, descriptor, and access flags.
            currentOffset += memberAttrCountOffset;
            // Get the size of the attributes table.
            int attributeCount = classBytes[currentOffset++] & 0xff;
            attributeCount <<= 8;
            attributeCount |= classBytes[currentOffset++] & 0xff;
            // Skip past all of the attributes.
            for (int i = 0; i < attributeCount; i++)
            {
                // Each attribute is a two-byte name index and a four-byte length, then that many
                // data bytes; an attribute with length 10 takes 16 bytes.
                currentOffset += 2;  // Skip past the name
                int arrayLength = classBytes[currentOffset++] & 0xff;
                arrayLength <<= 8;
                arrayLength |= classBytes[currentOffset++] & 0xff;
                arrayLength <<= 8;
                arrayLength |= classBytes[currentOffset++] & 0xff;
                arrayLength <<= 8;
                // A length of 2^31 or more comes out negative as an int and moves the offset
                // backwards.
                arrayLength |= classBytes[currentOffset++] & 0xff;
                currentOffset += arrayLength;
            }
            return currentOffset;
        }
        
        protected void appendModifiers(int modifiers,
            StringBuffer sb)
        {
            if ((modifiers & PRIVATE) != 0) sb.append("private ");
            if ((modifiers & PROTECTED) != 0) sb.append("protected ");
            if ((modifiers & PUBLIC) != 0) sb.append("public ");
            if ((modifiers & STATIC) != 0) sb.append("static ");
            if ((modifiers & FINAL) != 0) sb.append("final ");
        }

        public final String getModifiers()
        {
            int accessFlagsAt = offset + memberAccessOffset;
            int accessFlags = classBytes[accessFlagsAt] & 0xff;
            accessFlags <<= 8;
            accessFlags |= classBytes[accessFlagsAt + 1] & 0xff;
            StringBuffer sb = new StringBuffer();
            appendModifiers(accessFlags, sb);
            return sb.toString();
        }

        /**
         * The same walk as getEndOffset, also making a typed attribute for each entry.
         */
        protected Attribute[] getAttributes()
        {
            int currentOffset = offset;
            // Skip past the name, descriptor, and access flags.
            currentOffset += memberAttrCountOffset;
            // Get the size of the attributes table.
            int attributeCount = classBytes[currentOffset++] & 0xff;
            attributeCount <<= 8;
            attributeCount |= classBytes[currentOffset++] & 0xff;
            
            Attribute[] result = new Attribute[attributeCount];
            // Skip past all of the attributes.
            for (int i = 0; i < attributeCount; i++)
            {
                // Create an attribute object for each attribute.
                result[i] = getAttribute(currentOffset);
                // Skip to the length field of this attribute.
                currentOffset += 2;
                int arrayLength = classBytes[currentOffset++] & 0xff;
                arrayLength <<= 8;
                arrayLength |= classBytes[currentOffset++] & 0xff;
                arrayLength <<= 8;
                arrayLength |= classBytes[currentOffset++] & 0xff;
                arrayLength <<= 8;
                arrayLength |= classBytes[currentOffset++] & 0xff;
                currentOffset += arrayLength;
            }
            return result;
        }
        
        // Return an attribute object of the correct type, as necessary.
        public Attribute getAttribute(int offset)
        {
            int nameAt = offset + attrNameIndexOffset;
            int index = classBytes[nameAt] & 0xff;
            index <<= 8;
            index |= classBytes[nameAt + 1] & 0xff;
            // Works because one class file holds the name "ConstantValue" in only one Utf8 entry
            // in practice; a copy at another index is not seen once the first is cached.
            if (index == constantValueIndex)
            {
                return new ConstantValue(offset);
            }
            else if (index == exceptionsIndex)
            {
                return new Exceptions(offset);
            }
            else if (constantValueIndex == -1 &&
                matchesUtf8(index, constantValueAttrName))
            {
                constantValueIndex = index;
                return new ConstantValue(offset);
            }
            else if (exceptionsIndex == -1 &&
                     matchesUtf8(index, exceptionsAttrName))
            {
                exceptionsIndex = index;
                return new Exceptions(offset);
            }
            else
            {
                return new Attribute(offset);
            }
        }
    }

    // A field of the class. A ConstantValue attribute adds to its signature.
    public final class Field extends Member
    {
        public Field(int offset)
        {
            super(offset);
        }

        protected void appendModifiers(int modifiers,
            StringBuffer sb)
        {
            super.appendModifiers(modifiers, sb);
            if ((modifiers & VOLATILE) != 0) sb.append("volatile ");
            if ((modifiers & TRANSIENT) != 0) sb.append("transient ");
        }

        public boolean isTransient()
        {
            int at = offset + memberAccessOffset + 1;
            return (classBytes[at] & TRANSIENT) != 0;
        }

        public boolean isVolatile()
        {
            int at = offset + memberAccessOffset + 1;
            return (classBytes[at] & VOLATILE) != 0;
        }

        public boolean isFinal()
        {
            int at = offset + memberAccessOffset + 1;
            return (classBytes[at] & FINAL) != 0;
        }
        
        /**
         * Only the first ConstantValue attribute changes the signature, so a field's constant is
         * part of it and a changed constant gives a new value.
         */
        public final int signature()
        {
            int signature = super.signature();
            // getAttributes fills constantValueIndex. The compare that follows runs after the
            // call, so the index is set by then if the field has such an attribute.
            Attribute[] attributes = getAttributes();
            for (int i = 0; i < attributes.length; i++)
            {
                if (attributes[i].getNameIndex() == constantValueIndex)
                {
                    signature = attributes[i].signature(signature);
                    break;
                }
            }
            return signature;
        }
    }
    
    // Method attributes do not all represent the same kind of data.
    public final class Method extends Member
    {
        public Method(int offset)
        {
            super(offset);
        }

        public boolean isNative()
        {
            int at = offset + memberAccessOffset;
            // NATIVE is 0x0100, so it is tested in the high byte as 0x01.
            return (classBytes[at] & (NATIVE >> 8)) != 0;
        }

        public boolean isAbstract()
        {
            int at = offset + memberAccessOffset;
            // ABSTRACT is 0x0400, so it is tested in the high byte as 0x04.
            return (classBytes[at] & (ABSTRACT >> 8)) != 0;
        }

        public boolean isSynchronized()
        {
            int at = offset + memberAccessOffset + 1;
            return (classBytes[at] & SYNCHRONIZED) != 0;
        }
        
        protected void appendModifiers(int modifiers,
            StringBuffer sb)
        {
            super.appendModifiers(modifiers, sb);
            if ((modifiers & SYNCHRONIZED) != 0) sb.append("synchronized ");
            if ((modifiers & NATIVE) != 0) sb.append("native ");
            if ((modifiers & ABSTRACT) != 0) sb.append("abstract ");
        }
        
        /**
         * Adds the thrown exceptions to the signature through the first Exceptions attribute. As
         * with fields, the compare index is set by the getAttributes call before it.
         */
        public final int signature()
        {
            int signature = super.signature();
            Attribute[] attributes = getAttributes();
            for (int i = 0; i < attributes.length; i++)
            {
                if (attributes[i].getNameIndex() == exceptionsIndex)
                {
                    signature = attributes[i].signature(signature);
                    break;
                }
            }
            return signature;
        }
    }
    
    // All other attributes just have a name index and a general data buffer.
    public class Attribute
    {
        protected final int offset;
        public Attribute(int offset)
        {
            this.offset = offset;
        }

        public int signature(int signature)
        {
            return signature;
        }
        
        public int getEndOffset()
        {
            int at = offset + 2;
            int dataLength = classBytes[at] & 0xff;
            dataLength <<= 8;
            dataLength |= classBytes[at + 1] & 0xff;
            dataLength <<= 8;
            dataLength |= classBytes[at + 2] & 0xff;
            dataLength <<= 8;
            dataLength |= classBytes[at + 3] & 0xff;
            // The six header bytes are not counted in the stored length; length 8 at offset 100
            // ends at 114.
            return offset + attrDataOffset + dataLength;
        }
    
        public final String getName()
        {
            int nameAt = offset + attrNameIndexOffset;
            int index = classBytes[nameAt] & 0xff;
            index <<= 8;
            index |= classBytes[nameAt + 1] & 0xff;
            return readUtf8(index);
        }

        public final int getNameIndex()
        {
            int nameAt = offset + attrNameIndexOffset;
            int index = classBytes[nameAt] & 0xff;
            index <<= 8;
            index |= classBytes[nameAt + 1] & 0xff;
            return index;
        }

        public int getLength()
        {
            int at = offset + 2;
            int dataLength = classBytes[at] & 0xff;
            dataLength <<= 8;
            dataLength |= classBytes[at + 1] & 0xff;
            dataLength <<= 8;
            dataLength |= classBytes[at + 2] & 0xff;
            dataLength <<= 8;
            dataLength |= classBytes[at + 3] & 0xff;
            return dataLength;
        }
        
        public int getDataOffset()
        {
            return offset + attrDataOffset;
        }
    }

    public final class ConstantValue extends Attribute
    {
        public ConstantValue(int offset)
        {
            super(offset);
        }

        public int signature(int signature)
        {
            // Get the index to a Constant* object.
            int at = offset + attrDataOffset;
            int index = classBytes[at] & 0xff;
            index <<= 8;
            index |= classBytes[at + 1] & 0xff;
            return computeConstantSignature(signature, index);
        }
    }
    
    public final class Exceptions extends Attribute
    {
        public Exceptions(int offset)
        {
            super(offset);
        }
        
        public int getNumber()
        {
            int at = offset + attrDataOffset;
            int index = classBytes[at] & 0xff;
            index <<= 8;
            index |= classBytes[at + 1] & 0xff;
            return index;
        }
        
        public String[] getExceptions()
        {
            int at = offset + attrDataOffset;
            int number = classBytes[at] & 0xff;
            number <<= 8;
            number |= classBytes[at + 1] & 0xff;
            
            String[] result = new String[number];
            at += 2;
            for (int i = 0; i < number; i++)
            {
                int index = classBytes[at] & 0xff;
                index <<= 8;
                index |= classBytes[at + 1] & 0xff;
                at += 2;
                // Each entry is a Class constant whose body starts with a Utf8 name index;
                // attrNameIndexOffset is 0, so nameAt is the body start.
                int expOffset = constantPoolOffsets[index];
                int nameAt = expOffset + attrNameIndexOffset;
                index = classBytes[nameAt] & 0xff;
                index <<= 8;
                index |= classBytes[nameAt + 1] & 0xff;
                result[i] = readClassName(index);
            }
            return result;
        }
        
        public int signature(int signature)
        {
            // Add in the "exceptions" value for each exception.
            int at = offset + attrDataOffset;
            int number = classBytes[at] & 0xff;
            number <<= 8;
            number |= classBytes[at + 1] & 0xff;
            int sig = 0;
            // The data begins with a two-byte count, then two bytes for each exception.
            at += 2;    // Move past exception_number
            for (int i = 0; i < number; i++)
            {
                // We have the index to an entry in the Constant Pool.
                // That is a Constant_Class 'struct' which, in turn,
                // has an index to a UTF8 string, which has the class name.
                int index = classBytes[at] & 0xff;
                index <<= 8;
                index |= classBytes[at + 1] & 0xff;
                at += 2;
                int expOffset = constantPoolOffsets[index];
                int nameAt = expOffset + attrNameIndexOffset;
                index = classBytes[nameAt] & 0xff;
                index <<= 8;
                index |= classBytes[nameAt + 1] & 0xff;
                // XOR ignores order, so the same throws clause in any order gives the same value.
                // The same class listed twice cancels itself out.
                sig ^= readUtf8Signature(index);    // Order doesn't matter here.
            }
            // With no exceptions sig stays 0, and it is still combined into the result.
            return Signature.get(signature, sig);
        }
    }

    // Getting the offset of fields and methods requires reading the preceding
    // members. Scan from the last members and remember the offset.

    // Get the list of attributes that this class file has...
    public Attribute[] getAttributes()
    {
        // Asking for attributes first walks interfaces, fields and methods in turn.
        int currentOffset = attributesOffset;
        if (currentOffset == 0)
        {
            // Offset not known yet. Read the methods to find it.
            getMethods();
            currentOffset = attributesOffset;
        }

        // Get the number of attributes.
        int attributeCount = classBytes[currentOffset++] & 0xff;
        attributeCount <<= 8;
        attributeCount |= classBytes[currentOffset++] & 0xff;
        
        // Make an array of attribute objects.
        Attribute[] result = new Attribute[attributeCount];
        for (int i = 0; i < attributeCount; i++)
        {
            // Class attributes are all made as plain Attribute objects, with no ConstantValue or
            // Exceptions types.
            result[i] = new Attribute(currentOffset);
            // Skip to the length field of this attribute.
            currentOffset += 2;
            int arrayLength = classBytes[currentOffset++] & 0xff;
            arrayLength <<= 8;
            arrayLength |= classBytes[currentOffset++] & 0xff;
            arrayLength <<= 8;
            arrayLength |= classBytes[currentOffset++] & 0xff;
            arrayLength <<= 8;
            arrayLength |= classBytes[currentOffset++] & 0xff;
            currentOffset += arrayLength;
        }
        return result;
    }
    
    // Get the list of methods that this class file has...
    public Method[] getMethods()
    {
        int currentOffset = methodsOffset;
        if (currentOffset == 0)
        {
            // Offset not known yet. Read the fields to find it.
            getFields();
            currentOffset = methodsOffset;
        }
        
        // Get the number of methods.
        int methodCount = classBytes[currentOffset++] & 0xff;
        methodCount <<= 8;
        methodCount |= classBytes[currentOffset++] & 0xff;
        
        // Make an array of method objects.
        Method[] result = new Method[methodCount];
        for (int i = 0; i < methodCount; i++)
        {
            Method m = new Method(currentOffset);
            currentOffset = m.getEndOffset();
            result[i] = m;
        }
        
        // The methods are finished. Record point to attributes.
        attributesOffset = currentOffset;
        
        return result;
    }
    
    // Get the list of fields that this class file has...
    public Field[] getFields()
    {
        int currentOffset = fieldsOffset;
        if (currentOffset == 0)
        {
            // Offset not known yet. Read the interfaces to find it.
            getInterfaces();
            currentOffset = fieldsOffset;
        }
        
        // Get the number of fields.
        int fieldCount = classBytes[currentOffset++] & 0xff;
        fieldCount <<= 8;
        fieldCount |= classBytes[currentOffset++] & 0xff;
        
        // Make an array of field objects.
        Field[] result = new Field[fieldCount];
        for (int i = 0; i < fieldCount; i++)
        {
            Field f = new Field(currentOffset);
            currentOffset = f.getEndOffset();
            result[i] = f;
        }
        // The fields list is finished. Record the offset for the methods.
        methodsOffset = currentOffset;
        return result;
    }
    
    // Get the list of the interfaces that this class file implements...
    public String[] getInterfaces()
    {
        // Get the number of interfaces.
        int at = headerOffset + interfaceCountOffset;
        int interfaceCount = classBytes[at++] & 0xff;
        interfaceCount <<= 8;
        interfaceCount |= classBytes[at++] & 0xff;

        String[] result = new String[interfaceCount];
        // Make an array of class names.
        for (int i = 0; i < interfaceCount; i++)
        {
            int index = classBytes[at++] & 0xff;
            index <<= 8;
            index |= classBytes[at++] & 0xff;
            // An interface index names a Class constant, whose first two bytes are the Utf8 name
            // index.
            int classAt = constantPoolOffsets[index];
            index = classBytes[classAt++] & 0xff;
            index <<= 8;
            index |= classBytes[classAt] & 0xff;
            result[i] = readClassName(index);
        }
        // The interfaces list is finished. Remember the offset for the fields.
        fieldsOffset = at;
        return result;
    }

    // Get the name of the parent of this class.
    public String getSuperName()
    {
        int nameAt = headerOffset + superNameOffset;
        int index = classBytes[nameAt] & 0xff;
        index <<= 8;
        index |= classBytes[nameAt + 1] & 0xff;
        // Index 0 means no superclass, which holds only for java.lang.Object, so null is returned.
        if (index == 0) return null;
        int classAt = constantPoolOffsets[index];
        index = classBytes[classAt] & 0xff;
        index <<= 8;
        index |= classBytes[classAt + 1] & 0xff;
        return readClassName(index);
    }
    
    // Get the class name of this class file
    public String getName()
    {
        int nameAt = headerOffset + classNameOffset;
        int index = classBytes[nameAt] & 0xff;
        index <<= 8;
        index |= classBytes[nameAt + 1] & 0xff;
        int classAt = constantPoolOffsets[index];
        index = classBytes[classAt] & 0xff;
        index <<= 8;
        index |= classBytes[classAt + 1] & 0xff;
        return readClassName(index);
    }
    
    // Return the major version of the class file format.
    public int getMajorVersion()
    {
        int magicAt = majorVersionOffset;
        int v = classBytes[magicAt] & 0xff;
        v <<= 8;
        v |= classBytes[magicAt + 1] & 0xff;
        return v;
    }
    
    public int getMinorVersion()
    {
        // The minor version sits between the magic and the major version, at bytes 4 and 5.
        int magicAt = 4;
        int v = classBytes[magicAt] & 0xff;
        v <<= 8;
        v |= classBytes[magicAt + 1] & 0xff;
        return v;
    }

    // Return the flags which tell whether a class is public or final.
    public int getFlags()
    {
        int classFlagsAt = headerOffset + classFlagsOffset;
        int access = classBytes[classFlagsAt] & 0xff;
        access <<= 8;
        access |= classBytes[classFlagsAt + 1] & 0xff;
        return access;
    }
    
    // Make it simpler to read through this list than a bunch of 'and' tests.
    public boolean isPublic()
    {
        int at = headerOffset + classFlagsOffset + 1;
        return (classBytes[at] & PUBLIC) != 0;
    }
    public boolean isFinal()
    {
        int at = headerOffset + classFlagsOffset + 1;
        return (classBytes[at] & FINAL) != 0;
    }
    /**
     * The class flags' high byte holds interface as 0x02 and abstract as 0x04. PRIVATE and
     * PROTECTED are reused here only because they have those values.
     */
    public boolean isInterface()
    {
        int at = headerOffset + classFlagsOffset;
        return (classBytes[at] & PRIVATE) != 0;
    }
    public boolean isAbstract()
    {
        int at = headerOffset + classFlagsOffset;
        return (classBytes[at] & PROTECTED) != 0;
    }
    
    // Get the list of classes that this class file references...
    public String[] getDepends()
    {
        // Use a HashSet to avoid duplicates.
        HashSet result = new HashSet();
        // Slots left at 0 after a long or double are skipped; the tag test checks the byte before
        // each entry body.
        for (int i = 1; i < constantPoolOffsets.length; i++)
        {
            int offset = constantPoolOffsets[i];
            if (offset != 0 && classBytes[offset - 1] == constantClassTag)
            {
                // Read the name index of the class constant.
                int currentOffset = offset;
                int index = classBytes[currentOffset++] & 0xff;
                index <<= 8;
                index |= classBytes[currentOffset++] & 0xff;
                String className = readTypeClassName(index);
                // A class named more than once is listed once; the array's order is not defined,
                // since it comes from a HashSet.
                if (className != null) result.add(className);
            }
        }
        // Build a String array of the non-duplicate dependencies.
        String[] dependsArray = new String[result.size()];
        result.toArray(dependsArray);

        return dependsArray;
    }
}
