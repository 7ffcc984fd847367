/*
 * Records a package together with the class-list signature it had when the reference was made or
 * last refreshed. hasChanged brings the package to LIST and compares that signature with the
 * package's current one. In the stream, the DefinitionEntry data is followed by the signature int.
 */
package com.borland.javamaker;

import com.borland.compiler.symtab.Name;

public class PackageReference extends DefinitionEntry implements Stateful {
    public PackageReference(BuildEntry owner, PackageEntry pe) {
        super(owner, pe);
    }

    public PackageReference(ProjectEntry project, BuildEntry owner, InflateReader in) {
        super(owner, in);
        readFrom(project, in);
    }

    void writeTo(DeflateWriter out) {
        super.writeTo(out);
        out.writeInt(this.signature);
    }

    void readFrom(ProjectEntry project, InflateReader in) {
        // The package entry is found by name through the project rather than read from the stream.
        this.definition = project.packageEntryFor(getName());
        this.signature = in.readInt();
    }

    /**
     * Consumes one string and one int without building any objects.
     */
    static void skipFrom(InflateReader in) {
        in.readString();
        in.readInt();
    }

    void refresh() {
        this.definition.make(LIST);
        // After refreshing, hasChanged returns false until the package's class list changes again.
        this.signature = this.definition.getSignature();
    }

    ClassEntry getMember(Name name) {
        this.definition.make(LIST);
        return ((PackageEntry) this.definition).getMember(name);
    }

    @Override // com.borland.javamaker.Stateful
    public boolean hasChanged() {
        this.definition.make(LIST);
        return this.definition.isSignatureChanged(this.signature);
    }
}
