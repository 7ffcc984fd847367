package com.borland.jbuilder.schemamanager.midas;

import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaPrimaryKeyNode;
import com.borland.jbuilder.schemamanager.SchemaResolver;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * MidasSchemaResolver implements the SchemaResolver interface,
 * generating a MIDAS XML file from a SchemaTree.
 */
public class MidasSchemaResolver implements SchemaResolver {

    private String file = null;

    /** Write debugging information to System.err. */
    protected boolean verbose = false;

    private VendorMap vendorMap = null;

    public static void main(String[] args) {
        testResolver3();
        System.out.flush();
    }

    public static void testResolver3() {

        MidasSchemaProvider msp = new MidasSchemaProvider();

        msp.setFile("/sql/xml/SAMPLE3.xml");

        SchemaTree st = msp.provideSchema();

        MidasSchemaResolver msr = new MidasSchemaResolver();

        msr.setFile("/temp/SAMPLE3_output.xml");
        msr.resolveSchema(st);
    }

    public static void testResolver() {

        MidasSchemaProvider msp = new MidasSchemaProvider();

        msp.setFile("/sql/xml/SAMPLE1.xml");

        SchemaTree st = msp.provideSchema();

        MidasSchemaResolver msr = new MidasSchemaResolver();

        msr.setFile("/temp/SAMPLE1_output.xml");
        msr.resolveSchema(st);
    }

    /**
     * Writes the tables of the schema tree as MIDAS XML
     * into the file set with setFile().
     */
    public boolean resolveSchema(SchemaTree st) {

        VendorMapEntry vme;

        try {

        // An existing file is overwritten.
        PrintWriter writer = new PrintWriter (new FileOutputStream (file));

        writer.println ("<?xml version=\"1.0\" standalone=\"yes\"?>");

        // Find SchemaTableNodes; if we have any, output each completely.

        Iterator it = st.listTables().iterator();

        StringBuffer sb = new StringBuffer();

        // Each table gets its own DATAPACKET, written one after another under the single XML
        // declaration.
        while (it.hasNext ()) {

            writer.println ("<DATAPACKET Version=\"2.0\">");
            writer.println ("<METADATA>");
            writer.println ("<FIELDS>");

            SchemaTableNode stn = (SchemaTableNode)(it.next());
            ArrayList columnArray = stn.listColumns();

            // Each column yields a FIELD element.

            Iterator columnIterator = columnArray.iterator();
            SchemaColumnNode scn;

            while (columnIterator.hasNext()) {

                scn = (SchemaColumnNode)(columnIterator.next ());

                // Looks up by JDBC type, so where several MIDAS names share a type the map decides
                // which name is written.
                vme = vendorMap.lookupByType (scn.getJavaSqlType());

                if (vme == null) {
                    if (verbose) {
                        System.err.println("MidasVendorMap.lookupByType() failed.");
                    }
                    continue;
                }

                // A column whose lookup fails is skipped above, so vme is not null here.
                writer.print (new StringBuffer("<FIELD attrname=\"").append(scn.getName()).append("\"").append(" fieldtype=\"").append(vme.getVendorTypeName()).append("\"").toString());

                // A precision of -1 means none, so no width attribute is written.
                if (scn.getPrecision() != -1) {
                    writer.print (" WIDTH=\"" + scn.getPrecision() + "\"");
                }

                writer.println (" />");

            }

            writer.println ("</FIELDS>");

            // Check for a primary key; if we have one, output it.  It may be multi-column.

            boolean first = true;
            // Keys are written as the 1-based column ordinals, space-separated, the same form the
            // provider parses.
            Iterator keyIterator = stn.listPrimaryKeys().iterator();

            if( keyIterator.hasNext () ) {

                writer.print ("<PARAMS DEFAULT_ORDER=\"1\" PRIMARY_KEY=\"");

                while( keyIterator.hasNext () ) {
                    SchemaPrimaryKeyNode spkn = (SchemaPrimaryKeyNode)(keyIterator.next());
                    SchemaColumnNode scn2 = stn.findColumn(spkn.getColumnName ());
                    if (!first) writer.print (" ");
                    first = false;
                    writer.print (scn2.getOrdinal ());
                }

                writer.println ("\" />");

            }

            writer.println ("</METADATA>");

            writer.println ("</DATAPACKET>");
            // Closing inside the loop means a second table is written to a closed writer, and
            // PrintWriter discards it without an exception.
            writer.close ();
        }

        }

        catch (Exception e) {
            System.err.println (e);
            return false;
        }

        // Returns true when writing succeeded.
        return true;
    }

    /**
     * Set the VendorMap, which maps JDBC type constants onto vendor type names.
     */
    public void setVendorMap (VendorMap map) { this.vendorMap = map; }

    public VendorMap getVendorMap () { return vendorMap; }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public MidasSchemaResolver() {
        vendorMap = new MidasVendorMap();
    }
}
