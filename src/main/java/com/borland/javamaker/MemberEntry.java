package com.borland.javamaker;

import com.borland.compiler.symtab.Obj;

/**
 * A member of a class, keyed by its name and signature.
 */
class MemberEntry extends NamedEntry {

    /**
     * Signature of this member.
     */
    int signature;

    /**
     * The name of a member entry is the member name followed by ";" and the
     * member's signature. This function returns the member name
     * portion excluding the signature.
     */
    String getMemberName() {
        // Only the first ';' splits the key, so a name "foo;(I)V" yields "foo"; a key with no ';'
        // is returned whole.
        String name = getName();
        int k = name.indexOf(';');
        if (k >= 0) {
            name = name.substring(0, k);
        }
        return name;
    }

    /** class entry that declares this member */
    private ClassEntry owner;

    ClassEntry getOwner() {
        return owner;
    }

    MemberEntry(ClassInfo.Member member, ClassEntry owner) {
        // The key must be built the same way for all three sources so that lookups in the members
        // maps match across the classfile, the symbol table and the image.
        super(member.getName() + ';' + member.getSignature());
        this.owner = owner;
        // The signature field is computed from the member itself, not parsed back out of the name
        // key.
        signature = Signature.get(member);
    }

    MemberEntry(Obj obj, ClassEntry owner) {
        // Keys from a symbol and from a classfile only match when the type's signature text has
        // the same form as member.getSignature().
        super(obj.name.toString() + ';' + obj.typ().signature());
        this.owner = owner;
        signature = Signature.get(obj);
    }

    MemberEntry(InflateReader reader, ClassEntry owner) {
        super(reader);
        this.owner = owner;
        // Only the signature follows the inherited name in the image; writeTo must stay in the
        // same order.
        readFrom(reader);
    }

    void writeTo(DeflateWriter writer) {
        super.writeTo(writer);
        // The signature is written after the inherited name, and readFrom and skip read it back in
        // that position.
        writer.writeInt(signature);
    }

    /**
     * Skipping must stay in step with what writeTo produces: the name, then the signature.
     */
    static void skip(InflateReader reader) {
        reader.readString();
        reader.readInt();
    }

    void readFrom(InflateReader reader) {
        // Reads only the signature, because the NamedEntry constructor has already consumed the
        // name.
        signature = reader.readInt();
    }

    /**
     * The name of a member entry is the member name followed by ";" and the
     * member's signature. This function returns the signature
     * portion following the ";".
     */
    String getDescriptor() {
        String name = getName();
        int k = name.indexOf(';');
        if (k >= 0) {
            // Returns everything after the first ';'; a key with no ';' is returned unchanged
            // rather than empty.
            name = name.substring(k+1);
        }
        return name;
    }
}
