/*
 * Reads a MIDAS XML file into a SchemaTree that holds one table node. provideSchema parses the
 * file set by setFile into a DOM and records the file on the tree's root connection node.
 * midasXmlToSchemaTree passes each METADATA element to metadataToColumnNodes, which sends FIELDS
 * to fieldsToColumns and PARAMS to addPrimaryKeys. Columns get 1-based ordinals in FIELD order,
 * and primary keys are resolved against those ordinals, so FIELDS must precede PARAMS. Vendor type
 * names become JDBC types through the VendorMap, and any failure yields null instead of a tree.
 */
package com.borland.jbuilder.schemamanager.midas;

import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaPrimaryKeyNode;
import com.borland.jbuilder.schemamanager.SchemaProvider;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

import java.io.StringReader;
import java.util.StringTokenizer;

import org.apache.xerces.framework.XMLParser;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * MidasSchemaProvider populates a SchemaTree
 * using information from an XML file in MIDAS format.
 */
public class MidasSchemaProvider implements SchemaProvider {

    /** Maps vendor type names onto JDBC type constants. */
    protected VendorMap map;

    /** Write debugging information to System.err. */
    protected boolean verbose = false;

    /**
     * Path handed to the parser. It stays null until setFile is called, and provideSchema needs it
     * set and non-empty.
     */
    private String file = null;

    public static void main(String[] args) {

        // Command-line entrypoint for testing.

        runSample3();

    }

    /**
     * Test helper that parses a fixed sample path and prints the tree with dump. The three helpers
     * differ only in the path.
     */
    static void runSample3() {
        MidasSchemaProvider msp = new MidasSchemaProvider();
        msp.setFile("/sql/xml/SAMPLE3.xml");
        SchemaTree st = msp.provideSchema();
        st.dump();
    }

    static void runSample2() {
        MidasSchemaProvider msp = new MidasSchemaProvider();
        msp.setFile("/sql/xml/SAMPLE2.xml");
        SchemaTree st = msp.provideSchema();
        st.dump();
    }

    static void runSample1() {
        MidasSchemaProvider msp = new MidasSchemaProvider();
        msp.setFile("/sql/xml/SAMPLE1.xml");
        SchemaTree st = msp.provideSchema();
        st.dump();
    }

    /**
     * Called with a PARAMS element. It reads the PRIMARY_KEY attribute, a space-separated list of
     * column ordinals, and adds one SchemaPrimaryKeyNode per ordinal to stn. It does nothing when
     * the attribute is absent.
     */
    private void addPrimaryKeys(Node n, SchemaTableNode stn) {

        Node pNode = n.getAttributes ().getNamedItem (Tags.TAG_PRIMARY_KEY);

        if (pNode != null) {

            String pString = pNode.getNodeValue ();

            if (pString == null) {
                if (verbose) {
                    System.err.println ("Missing value for PRIMARY_KEY.");
                }
            }
            else {

                // Key sequence numbers count from 1 in list order, independent of the ordinals.
                // PRIMARY_KEY="3 1" makes ordinal 3 sequence "1" and ordinal 1 sequence "2".
                int sequence = 1;

                // The PRIMARY_KEY attribute should look like:
                //   PRIMARY_KEY="1 2 3"
                // Generate a separate primary key SchemaNode for each.

                StringTokenizer st = new StringTokenizer (pString, " ");

                while (st.hasMoreElements ()) {

                    // A token that is not an integer throws NumberFormatException, which reaches
                    // the catch in provideSchema and makes it return null.
                    int ordinal = Integer.parseInt ((String)(st.nextElement()));

                    SchemaNode scn = stn.findColumnByOrdinal (ordinal);
                    String cName = scn.getName ();

                    String kName = pNode.getNodeValue ();

                    SchemaPrimaryKeyNode spkn = new SchemaPrimaryKeyNode ();

                    spkn.setColumnName (cName);
                    // Every key node gets the literal attribute name as its key name, so all keys
                    // of a table share one name.
                    spkn.setKeyName (Tags.TAG_PRIMARY_KEY);
                    spkn.setKeySequence (Integer.toString(sequence++));

                    stn.add (spkn);

                }

            }

            return;

        }

    }

    /**
     * Any missing attribute leaves that property unset. The vendor type name is kept even when the
     * map has no entry for it; in that case no JDBC type is set. The caller sets the ordinal.
     */
    public SchemaColumnNode fieldToColumnNode(Node n) {

        if (n == null) {
            return null;
        }

        NamedNodeMap nnm = n.getAttributes();
        SchemaColumnNode scn = new SchemaColumnNode();

        Node nn = nnm.getNamedItem("attrname");

        if (nn != null) {
            scn.setName(nn.getNodeValue());
        }

        nn = nnm.getNamedItem("fieldtype");

        if (nn != null) {
            String sn = nn.getNodeValue();
            scn.setVendorTypeName (sn);
            VendorMapEntry vme = map.lookupByName(sn);
            if (vme != null) {
                scn.setJavaSqlType(vme.getJdbcDataType());
            }
        }

        nn = nnm.getNamedItem("WIDTH");

        if (nn != null) {
            // WIDTH must be a decimal integer; otherwise NumberFormatException propagates to
            // provideSchema.
            scn.setPrecision(Integer.parseInt(nn.getNodeValue()));
        }

        return scn;

    }

    /**
     * Only FIELD children consume an ordinal, so ordinals run 1, 2, 3 in document order. Other
     * children, such as whitespace text nodes named #text, are skipped and reported only when
     * verbose.
     */
    public void fieldsToColumns(Node n, SchemaTableNode stn) {

        Node nn = n.getFirstChild();
        String fname;
        int fordinal = 1;

        for (; nn != null; nn = nn.getNextSibling()) {

            fname = nn.getNodeName();

            if (fname.equals(Tags.TAG_FIELD)) {
                SchemaColumnNode scn = fieldToColumnNode(nn);
                scn.setOrdinal(fordinal++);
                stn.add(scn);
            } else if (verbose) {
                System.err.println ("Unsupported tag:  " + fname);
            }

        }
    }

    /**
     * Siblings are handled in document order, so a PARAMS element only sees columns from FIELDS
     * elements that precede it.
     */
    public void metadataToColumnNodes(Node n, SchemaTableNode stn) {

        Node nn = n.getFirstChild();
        String fname;

        for (; nn != null; nn = nn.getNextSibling()) {
            fname = nn.getNodeName();

            if (fname.equals(Tags.TAG_FIELDS)) {
                fieldsToColumns(nn, stn);
            } else if (fname.equals(Tags.TAG_PARAMS)) {
                addPrimaryKeys(nn, stn);
            } else if (verbose) {
                System.err.println ("Unsupported tag:  " + fname);
            }

        }
    }

    /**
     * Every METADATA child feeds the same stn. Other children, such as ROWDATA, are skipped
     * without any message.
     */
    public void midasXmlToSchemaTree(Node n, SchemaTableNode stn) {

        Node nn = n.getFirstChild ();
        String fname;

        // Only METADATA nodes contribute to the schema tree.

        for (; nn != null; nn = nn.getNextSibling ()) {

            fname = nn.getNodeName ();

            if (fname.equals (Tags.TAG_METADATA)) {
                metadataToColumnNodes(nn, stn);
            }

        }

    }

    /**
     * Returns null when the path is empty or when parsing or tree building throws anything. The
     * tree is returned only after the filled table node is attached to the root.
     */
    public SchemaTree provideSchema() {

        SchemaTree st = new SchemaTree();

        try {

        DOMParser parser = new DOMParser();
        // DTD validation is off, so a well-formed document is accepted without checking it against
        // a DTD.
        parser.setFeature("http://xml.org/sax/features/validation", false);
        // Every external entity or DTD reference resolves to empty input, so the parser never
        // reads the referenced resource.
        parser.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        // An empty path returns null before parsing. A null path makes length() throw, and the
        // catch below also returns null.
        if (file.length() == 0) {
            if (verbose) {
                System.err.println("You must specify a Midas Xml file to import.");
                System.err.println("Use MidasSchemaProvider.setFile().");
            }
            return null;
        }

        ((XMLParser)parser).parse (file);

        Document doc = parser.getDocument ();

        Element e = doc.getDocumentElement ();

        // The root must be a SchemaConnectionNode; otherwise the cast throws and the catch returns
        // null.
        SchemaConnectionNode scn = (SchemaConnectionNode)(st.getRoot());
        scn.setConnectionType (2);
        scn.setFile (file);

        // Get a SchemaTableNode to receive provisioning.

        SchemaTableNode stn = new SchemaTableNode();

        // The table is filled completely before it is attached to the root.
        midasXmlToSchemaTree (e, stn);

        scn.add (stn);

        }

        catch (Exception e) {

            if (verbose) {
                System.err.println (e);
            }

            return null;

        }

        return st;

    }

    /**
     * Set the SchemaProvider's VendorMap, which specifies how
     * its VendorTypeNames map onto JDBC type constants.
     */
    public void setVendorMap (VendorMap map) { this.map = map; }

    public VendorMap getVendorMap () { return map; }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public MidasSchemaProvider() {
        // Starts with a MidasVendorMap, so fieldtype names such as i4 or string resolve without
        // further setup.
        map = new MidasVendorMap();
    }

}
