/*
 * Builds and queries the mapping model used to turn one database table into an entity bean. Each
 * selected column becomes a row in an in-memory TableDataSet holding the column name, native type,
 * proposed Java field name and type, primary-key and selection flags, and the ColumnInfo object
 * itself. A DataSetView over that storage, filtered by filterRow, shows only rows that are
 * selected and not inbound relationship columns, and most validation and key queries walk it.
 * Relationships are kept in one static array shared by every instance, and each instance picks out
 * the entries that name it as master or detail. The constructor derives class, EJB and JNDI names
 * and opens an empty dataset; rows are filled on the first getSelectedColumns call, and relational
 * rows are added or removed later.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.sql.dataset.RuntimeMetaData;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipItem;
import com.borland.jbuilder.wizard.ejb.PrimaryKeyDesc;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.TableInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TableModel implements RelationshipItem, RowFilterListener
{
    /**
     * Shared by every instance and only incremented here, so numeric suffixes on generated entity
     * names keep rising across tables until resetSuffixCounter puts it back to 1.
     */
    private static int suffixCounter = 1;
    /**
     * Global relationship list for all table models; the static add, remove and clear methods
     * replace or edit it, and getRelationships filters it by identity for one instance.
     */
    private static RelationshipInfo[] allRelationships = new RelationshipInfo[0];
    private boolean enumerationForFinders;
    private String errorMessage;
    /**
     * Receives only the constructor's TableInfo.
     */
    Vector tableInfoList;
    private RelationshipInfo relationshipInfo;
    private PrimaryKeyDesc primaryKeyDesc;
    /**
     * Static, so one package prefix applies to every generated class name; the constructor reads
     * it through initClassNames, so it has to be set before any TableModel is built.
     */
    private static String basePackageName;
    /**
     * Compared with the table's own schema in getQuotedTableName and passed to getSchemaTable in
     * getTableName.
     */
    private String schemaName;
    private String beanName;
    private String jndiName;
    private String remoteClassName;
    private String homeClassName;
    private String beanClassName;
    /**
     * Names of the mapping dataset's columns; filterRow and every query read rows by these
     * strings, so renaming one changes every lookup at once.
     */
    static String relationalName = "Relational";
    public static String columnInfoName = "ColumnInfo";
    static String selectedName = "Selected";
    public static String primaryKeyName = "PrimaryKey";
    public static String fieldTypeName = "FieldType";
    public static String fieldNameName = "FieldName";
    /**
     * Captions are read from ResourceStrings once, when the class is loaded.
     */
    static String nativeTypeCaption = ResourceStrings.lookup(30);
    static String columnTypeName = "ColumnType";
    static String columnNameCaption = ResourceStrings.lookup(29);
    public static String columnNameName = "ColumnName";
    /**
     * Column definitions for mapColumnsDataSet, configured and installed by the constructor.
     */
    Column relationalColumn;
    Column columnInfoColumn;
    Column selectedColumn;
    Column spareColumn;
    Column primaryKeyColumn;
    Column fieldTypeColumn;
    Column fieldNameColumn;
    Column columnTypeColumn;
    Column columnNameColumn;
    /**
     * Shared filtered view over mapColumnsDataSet; several query methods move its cursor, while
     * getNewAvailMapColumnsView gives callers an independent cursor over the same rows.
     */
    DataSetView availMapColumnsView;
    /**
     * Unfiltered storage with one row per mapped column, including rows that are unselected or
     * marked relational.
     */
    TableDataSet mapColumnsDataSet;
    private TableInfo tableInfo;
    /**
     * Set to an empty array on first read by getAvailableColumns unless a caller supplies one
     * through setAvailableColumns.
     */
    private ColumnInfo[] availableColumns;
    /**
     * Null until first read; getSelectedColumns then fills it from the table's fields and inserts
     * the mapping rows.
     */
    private ColumnInfo[] selectedColumns;

    public static void setBasePackageName(final String basePackageNameIn) {
        TableModel.basePackageName = basePackageNameIn;
    }

    public static String getBasePackageName() {
        return TableModel.basePackageName;
    }

    /**
     * Maps a DataExpress variant type code to the Java type name written into generated code.
     * Numeric and boolean codes give a wrapper class when nullable and a primitive otherwise;
     * decimal, date, time, stream, string, object and byte-array codes ignore nullability.
     * Example: code 4 gives java.lang.Integer when nullable and int when not, while a code with no
     * case, such as 0, falls through to the default "String".
     */
    public static String getJavaTypeFromVariantType(final int nativeType, final boolean nullable) {
        String retval = "String";
        switch (nativeType) {
            case 2: {
                retval = (nullable ? "java.lang.Byte" : "byte");
                break;
            }
            case 3: {
                retval = (nullable ? "java.lang.Short" : "short");
                break;
            }
            case 4: {
                retval = (nullable ? "java.lang.Integer" : "int");
                break;
            }
            case 5: {
                retval = (nullable ? "java.lang.Long" : "long");
                break;
            }
            case 6: {
                retval = (nullable ? "java.lang.Float" : "float");
                break;
            }
            case 7: {
                retval = (nullable ? "java.lang.Double" : "double");
                break;
            }
            case 10: {
                retval = "java.math.BigDecimal";
                break;
            }
            case 11: {
                retval = (nullable ? "java.lang.Boolean" : "boolean");
                break;
            }
            case 12: {
                retval = "java.io.InputStream";
                break;
            }
            case 13: {
                retval = "java.sql.Date";
                break;
            }
            case 14: {
                retval = "java.sql.Time";
                break;
            }
            case 15: {
                retval = "java.sql.Timestamp";
                break;
            }
            case 16: {
                retval = "java.lang.String";
                break;
            }
            case 17: {
                retval = "Object";
                break;
            }
            case 18: {
                retval = "byte []";
                break;
            }
        }
        return retval;
    }

    /**
     * Any nullability value other than 0 is treated as nullable, so such columns get wrapper types
     * instead of primitives.
     */
    public static String getJavaTypeFromColumnInfo(final ColumnInfo ci) {
        return getJavaTypeFromVariantType(RuntimeMetaData.sqlTypeToVariantType(ci.getSqlType()), 
                ci.getNullability() != 0);
    }

    /**
     * Builds the RelationalColumnInfo for one end of a relationship, passing this side's table,
     * columns and mandatory flag first and the other side's second. Relation type 1 makes neither
     * side mandatory, type 2 clears only the detail flag, type 3 clears only the master flag, and
     * any other type leaves both mandatory.
     */
    public static RelationalColumnInfo getRci(final RelationshipInfo ri, final boolean forMasterSide) {
        final TableModel masterRi = (TableModel)ri.getMasterRI();
        final TableModel detailRi = (TableModel)ri.getDetailRI();
        boolean masterMandatory = true;
        boolean detailMandatory = true;
        final int relationType = ri.getRelationType();
        final int relationPairsSize = ri.getRelationshipPairs().length;
        final ColumnInfo[] detailColumns = new ColumnInfo[relationPairsSize];
        final ColumnInfo[] masterColumns = new ColumnInfo[relationPairsSize];
        // Each relationship pair holds the master column at index 0 and the detail column at index 1.
        for (int i = 0; i < relationPairsSize; ++i) {
            detailColumns[i] = ri.getRelationshipPairs()[i][1];
            masterColumns[i] = ri.getRelationshipPairs()[i][0];
        }
        switch (relationType) {
            case 1: {
                masterMandatory = (detailMandatory = false);
                break;
            }
            case 2: {
                detailMandatory = false;
                break;
            }
            case 3: {
                masterMandatory = false;
                break;
            }
        }
        // Directionality decides whether the other end counts as many: 2 makes it many for both
        // sides, 0 only when building the master side, and 1 only when building the detail side.
        // Example: with dir 0 the master-side info reports the other side as many, while the
        // detail-side info does not.
        final int dir = ri.getDirectionality();
        RelationalColumnInfo retval;
        if (forMasterSide) {
            final boolean otherSideIsMany = dir == 2 || dir == 0;
            retval = new RelationalColumnInfo(masterRi, detailRi, masterColumns, detailColumns, masterMandatory, detailMandatory, otherSideIsMany);
        }
        else {
            final boolean otherSideIsMany = dir == 2 || dir == 1;
            retval = new RelationalColumnInfo(detailRi, masterRi, detailColumns, masterColumns, detailMandatory, masterMandatory, otherSideIsMany);
        }
        return retval;
    }

    /**
     * Turns a column name into a Java field name. If any letter is lowercase, the name keeps its
     * case apart from a lowercased first character and is camel-cased at underscores, with no
     * identifier repair. Example: First_Name gives firstName.
     */
    public static String getPrettyFieldName(final String fieldName) {
        for (int i = 0; i < fieldName.length(); ++i) {
            final char c = fieldName.charAt(i);
            if (Character.isLetter(c) && !Character.isUpperCase(c)) {
                return toCamelCase(fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1));
            }
        }
        // Names with no lowercase letter are lowercased first, so CUSTOMER_ID becomes customerId.
        String name = toCamelCase(fieldName.toLowerCase());
        // Repair step for names such as 2ND_COL, which becomes 2ndCol; its leading digit cannot
        // start an identifier, so the result is _ndCol. Every other illegal character is replaced
        // with an underscore as well.
        if (!JotNames.isValidIdentifier(name)) {
            final int len = name.length();
            if (len > 0) {
                final StringBuffer temp = new StringBuffer(name);
                if (!Character.isJavaIdentifierStart(temp.charAt(0))) {
                    temp.setCharAt(0, '_');
                }
                for (int j = 1; j < len; ++j) {
                    if (!Character.isJavaIdentifierPart(temp.charAt(j))) {
                        temp.setCharAt(j, '_');
                    }
                }
                name = temp.toString();
                // A repaired name that JotNames reports as a keyword gets 1 appended so it can
                // still be used as a field name.
                if (JotNames.isKeyword(name)) {
                    name += "1";
                }
            }
            else {
                // An empty column name ends up as a single underscore.
                name = "_";
            }
        }
        return name;
    }

    /**
     * Removes each underscore (character code 95) and uppercases the character after it,
     * rescanning from the start each pass. Example: customer_id gives customerId. A trailing
     * underscore is simply dropped, so abc_ gives abc, and a leading one uppercases the next
     * letter, so _x gives X. A double underscore takes two passes, so a__b gives a_b and then aB.
     */
    private static String toCamelCase(String name) {
        int idx;
        for (idx = name.indexOf(95); idx != -1; idx = name.indexOf(95)) {
            String lhs = "";
            if (idx > 0) {
                lhs = name.substring(0, idx);
            }
            if (idx < name.length() - 1) {
                final String rhs = name.substring(idx + 1);
                lhs += rhs.substring(0, 1).toUpperCase();
                if (rhs.length() > 1) {
                    lhs += rhs.substring(1);
                }
            }
            name = lhs;
        }
        return name;
    }

    public static String getPrettyFieldName(final ColumnInfo ci) {
        return getPrettyFieldName(ci.getColumnName());
    }

    /**
     * Inserts one row per selected column, marked selected, with its pretty field name, mapped
     * Java type and primary-key flag. The ColumnInfo is stored in the hidden object column so
     * later scans can tell plain columns from RelationalColumnInfo rows. getSelectedColumns
     * assigns its array before calling here, so the getSelectedColumns calls inside this method
     * return that array instead of recursing.
     */
    private void populateMapColumns() {
        try {
            int j = 0;
            final int csize = this.getSelectedColumns().length;
            this.getTableInfo().getPrimaryKey();
            while (j < csize) {
                final ColumnInfo ci = this.getSelectedColumns()[j];
                this.mapColumnsDataSet.insertRow(false);
                this.mapColumnsDataSet.setString(TableModel.columnNameName, ci.getColumnName());
                // The type column shows the native type followed by its SQL nullability text.
                final String type = ci.getNativeType() + " " + ci.getNullabilityAsSql();
                this.mapColumnsDataSet.setString(TableModel.columnTypeName, type);
                this.mapColumnsDataSet.setString(TableModel.fieldNameName, getPrettyFieldName(ci));
                this.mapColumnsDataSet.setString(TableModel.fieldTypeName, getJavaTypeFromColumnInfo(ci));
                this.mapColumnsDataSet.setBoolean(TableModel.primaryKeyName, ci.isPartOfPrimaryKey());
                this.mapColumnsDataSet.setBoolean(TableModel.selectedName, true);
                this.mapColumnsDataSet.setObject(TableModel.columnInfoName, ci);
                this.mapColumnsDataSet.post();
                ++j;
            }
            // The shared view is bound to the storage and given this object as its row filter only
            // after all rows are posted, so it starts out filtered through filterRow.
            this.availMapColumnsView.setStorageDataSet(this.mapColumnsDataSet);
            this.availMapColumnsView.addRowFilterListener((RowFilterListener)this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the shared view on first use and refilters it on later calls, so rows whose selected
     * or relational flags changed are included or dropped again. Either way its cursor ends on the
     * first visible row.
     */
    private void openAvailMapColumnsView() {
        try {
            if (!this.getAvailMapColumnsView().isOpen()) {
                this.getAvailMapColumnsView().open();
            }
            else {
                this.getAvailMapColumnsView().refilter();
            }
            this.getAvailMapColumnsView().first();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes a field name unique among the visible rows by trying the name and then name1, name2
     * and so on until locate finds no match. Example: if city and city1 already exist, the result
     * is city2. Rows hidden by the filter are not checked, and any exception returns the name
     * unchanged.
     */
    private String uniqueFieldName(final String fieldName) {
        try {
            final DataSetView dv = this.getNewAvailMapColumnsView();
            final DataRow lookupRow = new DataRow(dv, TableModel.fieldNameName);
            String uniqueName = fieldName;
            int counter = 1;
            lookupRow.setString(TableModel.fieldNameName, uniqueName);
            while (dv.locate((ReadRow)lookupRow, 32)) {
                uniqueName = fieldName + counter++;
                lookupRow.setString(TableModel.fieldNameName, uniqueName);
            }
            return uniqueName;
        }
        catch (Exception ex) {
            return fieldName;
        }
    }

    public void dumpMapColumnsDataSet() {
        final int oldRow = -1;
        try {
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                this.mapColumnsDataSet.next();
            }
        }
        catch (Exception ex2) {}
        finally {
            if (oldRow != -1) {
                this.mapColumnsDataSet.goToRow(oldRow);
            }
        }
    }

    public void dumpAvailMapColumnsView() {
        this.getAvailMapColumnsView().first();
        while (this.getAvailMapColumnsView().inBounds()) {
            this.getAvailMapColumnsView().next();
        }
    }

    /**
     * Appends a row for a relationship column with its own name, type and primary-key flag. The
     * proposed field name is prettified and then made unique against visible rows, so a relational
     * field never reuses an existing visible field name.
     */
    public void addRelationalColumnInfo(final RelationalColumnInfo rci) {
        try {
            this.mapColumnsDataSet.insertRow(false);
            this.mapColumnsDataSet.setString(TableModel.columnNameName, rci.getColumnName());
            this.mapColumnsDataSet.setString(TableModel.columnTypeName, rci.getNativeTypeAndNullability());
            String theEntityName = getPrettyFieldName(rci.getEntityFieldName());
            theEntityName = this.uniqueFieldName(theEntityName);
            this.mapColumnsDataSet.setString(TableModel.fieldNameName, theEntityName);
            this.mapColumnsDataSet.setString(TableModel.fieldTypeName, rci.getFieldType());
            final boolean pk = rci.isPartOfPrimaryKey();
            this.mapColumnsDataSet.setBoolean(TableModel.primaryKeyName, pk);
            this.mapColumnsDataSet.setBoolean(TableModel.selectedName, true);
            // Storing the RelationalColumnInfo itself is how the other methods recognise
            // relational rows, since they test this column with instanceof.
            this.mapColumnsDataSet.setObject(TableModel.columnInfoName, rci);
            this.mapColumnsDataSet.post();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes every row whose hidden object is a RelationalColumnInfo and keeps plain column rows.
     */
    public void removeAllRelationalColumnInfos() {
        try {
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                if (this.mapColumnsDataSet.getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) {
                    this.mapColumnsDataSet.deleteRow();
                    // After each deletion the scan restarts from the first row instead of relying
                    // on where the cursor lands, so no row is skipped.
                    this.mapColumnsDataSet.first();
                }
                else {
                    this.mapColumnsDataSet.next();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the primary-key descriptor from the visible rows flagged as keys, in view order. A
     * relational key row passes its RelationalColumnInfo as the key type and any other row passes
     * its Java type string, and the field name always comes from the mapping row.
     */
    public void initPrimaryKeyFieldsFromMappedColumns() {
        this.getPrimaryKeyDesc().clearKeys();
        try {
            // A fresh view is used so the shared view's cursor is not disturbed.
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                if (dv.getBoolean(TableModel.primaryKeyName)) {
                    RelationalColumnInfo rci = null;
                    if (dv.getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) {
                        rci = (RelationalColumnInfo)dv.getObject(TableModel.columnInfoName);
                    }
                    Object type;
                    if (rci == null) {
                        type = dv.getString(TableModel.fieldTypeName);
                    }
                    else {
                        type = rci;
                    }
                    this.getPrimaryKeyDesc().addKey(type, dv.getString(TableModel.fieldNameName));
                }
                dv.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Membership is checked by object identity, not by column name.
     */
    public boolean isSelectedColumn(final ColumnInfo ci) {
        for (int a = 0, na = this.getSelectedColumns().length; a < na; ++a) {
            if (ci == this.getSelectedColumns()[a]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the entity base name, then appends numbers from the shared suffixCounter while a
     * bean source file with that name already exists in the base package. Bean, home, remote and
     * key class names all derive from the result.
     */
    private void initClassNames(final JBProject project, final EjbReference[] existingRefs) {
        final String baseEntityName = this.getBaseEntityName();
        String entityName = baseEntityName;
        // An unusable table name yields a resource-string fallback name, which always gets a
        // suffix so two such tables do not produce the same name.
        if (!this.isTableNameValidIdentifier()) {
            entityName = entityName + suffixCounter++;
        }
        while (BasicClassWizard.nodeExists(project, getBasePackageName(), entityName + "Bean.java")) {
            entityName = baseEntityName + suffixCounter++;
        }
        this.setBeanClassName(getBasePackageName() + "." + entityName + "Bean");
        this.setHomeClassName(getBasePackageName() + "." + entityName + "Home");
        this.getPrimaryKeyDesc().setClassName(getBasePackageName() + "." + entityName + "PK");
        this.setRemoteClassName(getBasePackageName() + "." + entityName);
        String beanCandidate = entityName;
        int countr = 0;
        // On a name clash with an existing reference, the candidate becomes entityName plus the
        // next local count and n is reset, so the following references are compared with the new
        // candidate. The JNDI loop below repeats this against existing JNDI names with its own
        // count.
        for (int n = 0; n < existingRefs.length; ++n) {
            if (beanCandidate.equals(existingRefs[n].getBean().getEjbName())) {
                beanCandidate = entityName + ++countr;
                n = 0;
            }
        }
        this.setBeanName(beanCandidate);
        beanCandidate = entityName;
        countr = 0;
        for (int n = 0; n < existingRefs.length; ++n) {
            if (beanCandidate.equals(existingRefs[n].getJndiName())) {
                beanCandidate = entityName + ++countr;
                n = 0;
            }
        }
        this.setJndiName(beanCandidate);
    }

    /**
     * The check is made on the prettified table name, so underscores and case do not affect the
     * result.
     */
    private boolean isTableNameValidIdentifier() {
        return JotNames.isValidIdentifier(getPrettyFieldName(this.tableInfo.getTableName()));
    }

    /**
     * Capitalises the prettified table name, so CUSTOMER_ORDER becomes CustomerOrder; a name that
     * fails the identifier check falls back to a resource string.
     */
    private String getBaseEntityName() {
        String theEntityName;
        if (this.isTableNameValidIdentifier()) {
            final String tname = getPrettyFieldName(this.tableInfo.getTableName());
            final int len = tname.length();
            theEntityName = tname.substring(0, 1).toUpperCase();
            if (len > 1) {
                theEntityName += tname.substring(1);
            }
        }
        else {
            theEntityName = ResourceStrings.lookup(126);
        }
        return theEntityName;
    }

    /**
     * Reports whether a plain column on this table takes part in a relationship from this side,
     * which makes updateMapColumns mark it relational and filterRow hide it. RelationalColumnInfo
     * objects always return false.
     */
    private boolean isInboundRelationColumn(final ColumnInfo ci) {
        if (ci instanceof RelationalColumnInfo) {
            return false;
        }
        final RelationshipInfo[] ril = this.getRelationships();
        for (int n = 0; n < ril.length; ++n) {
            final RelationshipInfo ri = ril[n];
            if (ri.hasRelationships()) {
                final ColumnInfo[][] pairs = ri.getRelationshipPairs();
                // Index into each relationship pair: 0 when this table is the master, 1 when it is
                // the detail.
                final int me = (ri.getMasterRI() == this) ? 0 : 1;
                final int myType = ri.getRelationType();
                // Some relation types are ignored per side: types 1 and 2 when this table is the
                // master, types 1 and 3 when it is the detail.
                if (me == 0) {
                    if (myType == 2 || myType == 1) {
                        continue;
                    }
                }
                else if (myType == 3 || myType == 1) {
                    continue;
                }
                // Only relationships whose directionality reaches this side are matched: 2 for
                // either side, 0 for the master, 1 for the detail. The column then counts if it
                // appears on this table's side of any pair.
                if (ri.getDirectionality() == 2 || (ri.getDirectionality() == 0 && me == 0) || (ri.getDirectionality() == 1 && me == 1)) {
                    for (int j = 0; j < pairs.length; ++j) {
                        if (pairs[j][me] == ci) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isRelationshipColumn(final ColumnInfo ci) {
        final RelationshipInfo[] ril = this.getRelationships();
        for (int n = 0; n < ril.length; ++n) {
            final RelationshipInfo ri = ril[n];
            if (ri.hasRelationships()) {
                final ColumnInfo[][] pairs = ri.getRelationshipPairs();
                final int me = (ri.getMasterRI() == this) ? 0 : 1;
                // This side counts as many when directionality is 2, or 1 while this table is
                // master, or 0 while it is detail.
                boolean thisIsMany = ri.getDirectionality() == 2;
                if (!thisIsMany) {
                    thisIsMany = ((me == 0) ? (ri.getDirectionality() == 1) : (ri.getDirectionality() == 0));
                }
                if (thisIsMany) {
                    for (int j = 0; j < pairs.length; ++j) {
                        if (pairs[j][me] == ci) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    static void resetSuffixCounter() {
        TableModel.suffixCounter = 1;
    }

    /**
     * Finds an entry linking the same two tables whichever of them is master, so A-to-B matches an
     * existing B-to-A entry. Returns the first such index or -1.
     */
    private static int indexOfRelationship(final RelationshipInfo ri) {
        final RelationshipInfo[] ril = getAllRelationships();
        int retval = -1;
        for (int n = 0; n < ril.length; ++n) {
            final RelationshipInfo rtemp = ril[n];
            if ((ri.getMasterRI() == rtemp.getMasterRI() || ri.getMasterRI() == rtemp.getDetailRI()) && (ri.getDetailRI() == rtemp.getMasterRI() || ri.getDetailRI() == rtemp.getDetailRI())) {
                retval = n;
                break;
            }
        }
        return retval;
    }

    /**
     * Removes the entry by identity. It expects ri to be in the list exactly once, since the new
     * array is sized one smaller than the current one.
     */
    public static void removeRelationship(final RelationshipInfo ri) {
        final int size = getAllRelationships().length;
        final RelationshipInfo[] ril = new RelationshipInfo[size - 1];
        int counter = 0;
        for (int a = 0; a < size; ++a) {
            if (getAllRelationships()[a] != ri) {
                ril[counter++] = getAllRelationships()[a];
            }
        }
        TableModel.allRelationships = ril;
    }

    /**
     * A new pair of tables is appended; an existing pair has its entry replaced in place, so each
     * pair of tables keeps at most one entry.
     */
    public static void addRelationship(final RelationshipInfo ri) {
        final int index = indexOfRelationship(ri);
        if (index == -1) {
            final int size = getAllRelationships().length;
            final RelationshipInfo[] ril = new RelationshipInfo[size + 1];
            System.arraycopy(TableModel.allRelationships, 0, ril, 0, size);
            ril[size] = ri;
            TableModel.allRelationships = ril;
        }
        else {
            TableModel.allRelationships[index] = ri;
        }
    }

    public static void clearAllRelationships() {
        TableModel.allRelationships = new RelationshipInfo[0];
    }

    public static RelationshipInfo[] getAllRelationships() {
        return TableModel.allRelationships;
    }

    /**
     * True when any relationship whose directionality is 1 or 2 has type 1 or 2 with this table as
     * master, or type 1 or 3 with this table as detail.
     */
    public boolean isOneInRelationship() {
        final RelationshipInfo[] ril = this.getRelationships();
        for (int a = 0; a < ril.length; ++a) {
            final RelationshipInfo ri = ril[a];
            final int myType = ri.getRelationType();
            final int direction = ri.getDirectionality();
            if (ri.getMasterRI() == this) {
                if (myType == 2 || myType == 1) {
                    if (direction == 2 || direction == 1) {
                        return true;
                    }
                }
            }
            else if (myType == 3 || myType == 1) {
                if (direction == 2 || direction == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the raw dataset for a selected, non-relational, non-key row holding a
     * RelationalColumnInfo whose other side is not many.
     */
    public boolean isThereANonPkToOneRelationship() {
        final int oldRow = this.mapColumnsDataSet.row();
        try {
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                if (this.mapColumnsDataSet.getBoolean(TableModel.selectedName) && !this.mapColumnsDataSet.getBoolean(TableModel.relationalName) && !this.mapColumnsDataSet.getBoolean(TableModel.primaryKeyName) && this.mapColumnsDataSet.getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) {
                    final RelationalColumnInfo rci = (RelationalColumnInfo)this.mapColumnsDataSet.getObject(TableModel.columnInfoName);
                    if (!rci.isOtherMany()) {
                        return true;
                    }
                }
                this.mapColumnsDataSet.next();
            }
            return false;
        }
        finally {
            if (oldRow != -1) {
                this.mapColumnsDataSet.goToRow(oldRow);
            }
        }
    }

    /**
     * For each key field name, moves the shared view's cursor to the row with that field name and
     * returns true once that row holds a RelationalColumnInfo. The shared cursor is left wherever
     * the last search stopped.
     */
    public boolean isThereAPkToOneRelationship() {
        boolean retval = false;
        for (int n = 0; n < this.getPrimaryKeyDesc().getKeySize(); ++n) {
            final String fName = this.getPrimaryKeyDesc().getFieldName(n);
            this.getAvailMapColumnsView().first();
            while (this.getAvailMapColumnsView().inBounds() && !fName.equals(this.getAvailMapColumnsView().getString(TableModel.fieldNameName))) {
                this.getAvailMapColumnsView().next();
            }
            if (this.getCurrentRci() != null) {
                retval = true;
                break;
            }
        }
        return retval;
    }

    /**
     * Walks the shared view from its first row and stops at the first relational row reporting
     * isManySideOfRelation; the cursor stays on that row.
     */
    public boolean isThereAToOneRelationship() {
        boolean retval = false;
        this.getAvailMapColumnsView().first();
        while (this.getAvailMapColumnsView().inBounds()) {
            final RelationalColumnInfo rci = this.getCurrentRci();
            if (rci != null && rci.isManySideOfRelation()) {
                retval = true;
                break;
            }
            this.getAvailMapColumnsView().next();
        }
        return retval;
    }

    /**
     * Like the non-key to-one check, but counts any selected non-key relational row, without
     * looking at the relational flag or at multiplicity.
     */
    public boolean isThereANonPkRelationship() {
        final int oldRow = this.mapColumnsDataSet.row();
        try {
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                if (!this.mapColumnsDataSet.getBoolean(TableModel.primaryKeyName) && this.mapColumnsDataSet.getBoolean(TableModel.selectedName) && this.mapColumnsDataSet.getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) {
                    return true;
                }
                this.mapColumnsDataSet.next();
            }
            return false;
        }
        finally {
            if (oldRow != -1) {
                this.mapColumnsDataSet.goToRow(oldRow);
            }
        }
    }

    /**
     * Collects the table at the other end of each relationship. Duplicates are dropped through
     * List.contains, which compares by identity here because TableModel does not override equals.
     */
    public TableModel[] getReferencedTableModels() {
        final RelationshipInfo[] ril = this.getRelationships();
        final List list = new ArrayList();
        for (int a = 0; a < ril.length; ++a) {
            final RelationshipInfo ri = ril[a];
            final TableModel n = (ri.getMasterRI() != this) ? ((TableModel)ri.getMasterRI()) : ((TableModel)ri.getDetailRI());
            if (!list.contains(n)) {
                list.add(n);
            }
        }
        final TableModel[] retval = new TableModel[list.size()];
        list.toArray(retval);
        return retval;
    }

    /**
     * Returns a new array of the shared relationships in which this instance is master or detail,
     * keeping their global order.
     */
    public RelationshipInfo[] getRelationships() {
        final Vector v = new Vector();
        for (int n = 0; n < getAllRelationships().length; ++n) {
            if (getAllRelationships()[n].getMasterRI() == this || getAllRelationships()[n].getDetailRI() == this) {
                v.addElement(getAllRelationships()[n]);
            }
        }
        final RelationshipInfo[] array = new RelationshipInfo[v.size()];
        v.copyInto(array);
        return array;
    }

    /**
     * Searches every row, hidden ones included, for a relational row with the given column name,
     * returns the first match or null, and restores the cursor before returning.
     */
    public RelationalColumnInfo getRciForColumn(final String baseColumnName) {
        int oldRow = -1;
        try {
            oldRow = this.mapColumnsDataSet.getRow();
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                if (this.mapColumnsDataSet.getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo && baseColumnName.equals(this.mapColumnsDataSet.getString(TableModel.columnNameName))) {
                    final RelationalColumnInfo retval = (RelationalColumnInfo)this.mapColumnsDataSet.getObject(TableModel.columnInfoName);
                    return retval;
                }
                this.mapColumnsDataSet.next();
            }
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (oldRow != -1) {
                this.mapColumnsDataSet.goToRow(oldRow);
            }
        }
        return null;
    }

    /**
     * Reads the shared view's current row, so the result depends on where the last cursor move
     * left it.
     */
    public RelationalColumnInfo getCurrentRci() {
        RelationalColumnInfo rci = null;
        if (this.availMapColumnsView.getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) {
            rci = (RelationalColumnInfo)this.availMapColumnsView.getObject(TableModel.columnInfoName);
        }
        return rci;
    }

    /**
     * Uses the single key field's own type as the key class when there is exactly one key field
     * that is non-primitive or useEjb10 is set. Example: one java.lang.Integer key gives
     * java.lang.Integer, while one int key without useEjb10, or any two-field key, gives the base
     * package plus the remote class name plus PK.
     */
    public void suggestPrimaryKeyClass(final boolean useEjb10) {
        final String[] fieldTypes = this.getPrimaryKeyFieldTypes();
        boolean useExistingClass = false;
        useExistingClass = (fieldTypes.length == 1 && (useEjb10 || !JotNames.isPrimitive(fieldTypes[0])));
        if (useExistingClass) {
            this.getPrimaryKeyDesc().setClassName(fieldTypes[0]);
        }
        else {
            this.getPrimaryKeyDesc().setClassName(getBasePackageName() + "." + this.getRemoteClassNoPackage() + "" + "PK");
        }
    }

    /**
     * Returns the Java types of visible key rows in view order; it reopens or refilters the shared
     * view first, so recent flag changes are reflected.
     */
    public String[] getPrimaryKeyFieldTypes() {
        final Vector v = new Vector();
        try {
            this.openAvailMapColumnsView();
            while (this.getAvailMapColumnsView().inBounds()) {
                if (this.getAvailMapColumnsView().getBoolean(TableModel.primaryKeyName)) {
                    v.addElement(this.getAvailMapColumnsView().getString(TableModel.fieldTypeName));
                }
                this.getAvailMapColumnsView().next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final String[] retval = new String[v.size()];
        v.copyInto(retval);
        return retval;
    }

    public boolean useEnumerationForMultiObjectFinders() {
        return this.enumerationForFinders;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Clears the previous message first. A primitive key is rejected only when pageInit is false,
     * while an illegal key class name is rejected in both cases, and each failure stores its
     * message for getErrorMessage.
     */
    public boolean validate(final boolean pageInit) {
        this.errorMessage = "";
        if (!pageInit && this.getPrimaryKeyDesc().isPrimitiveKey()) {
            this.errorMessage = String.valueOf(ResourceStrings.lookup(98)) + String.valueOf(ResourceStrings.lookup(99));
            return false;
        }
        if (!this.getPrimaryKeyDesc().isLegalClassName()) {
            this.errorMessage = ResourceStrings.lookup(103);
            return false;
        }
        return true;
    }

    public void setRelationshipInfo(final RelationshipInfo ri) {
        this.relationshipInfo = ri;
    }

    public RelationshipInfo getRelationshipInfo() {
        return this.relationshipInfo;
    }

    public Vector getTableInfoList() {
        return this.tableInfoList;
    }

    /**
     * Returns a new Vector built from the current selected array, so later changes to the Vector
     * do not affect this model.
     */
    public Vector getSelectedColumnInfoList() {
        final Vector retval = new Vector();
        for (int n = 0, nn = this.getSelectedColumns().length; n < nn; ++n) {
            retval.addElement(this.getSelectedColumns()[n]);
        }
        return retval;
    }

    public String getTableNamesAsString(final boolean includeSchemaNames) {
        return this.tableInfo.toString();
    }

    /**
     * Checks the raw dataset, so a selected row counts even when filterRow hides it as relational;
     * the cursor is restored afterwards.
     */
    public boolean isAtLeastOneFieldSelected() {
        int oldRow = -1;
        try {
            oldRow = this.mapColumnsDataSet.getRow();
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                if (this.mapColumnsDataSet.getBoolean(TableModel.selectedName)) {
                    return true;
                }
                this.mapColumnsDataSet.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        finally {
            if (oldRow != -1) {
                this.mapColumnsDataSet.goToRow(oldRow);
            }
        }
        return false;
    }

    /**
     * Every visible non-key row has to be a relational row whose other side is many; any plain
     * non-key field makes this false. An empty view, or an exception during the scan, gives true.
     */
    public boolean isAllFieldsPKFields() {
        try {
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                if (!dv.getBoolean(TableModel.primaryKeyName)) {
                    final Object colInfo = dv.getObject(TableModel.columnInfoName);
                    RelationalColumnInfo rci = null;
                    if (colInfo instanceof RelationalColumnInfo) {
                        rci = (RelationalColumnInfo)colInfo;
                    }
                    if (rci == null || !rci.isOtherMany()) {
                        return false;
                    }
                }
                dv.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Compares every pair of visible field names with case-sensitive equals; an exception during
     * the scan is ignored and the method returns true.
     */
    public boolean isFieldNamesNotDuplicated() {
        try {
            final Vector v = new Vector();
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                v.addElement(dv.getString(TableModel.fieldNameName));
                dv.next();
            }
            for (int sz = v.size(), i = 0; i < sz; ++i) {
                final String one = v.elementAt(i).toString();
                for (int j = i + 1; j < sz; ++j) {
                    if (one.equals(v.elementAt(j).toString())) {
                        return false;
                    }
                }
            }
        }
        catch (Exception ex) {}
        return true;
    }

    /**
     * A visible field name that is null, empty or not a valid identifier fails the check; an
     * exception during the scan still returns true.
     */
    public boolean isAllFieldNamesLegal() {
        try {
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                final String fn = dv.getString(TableModel.fieldNameName);
                if (fn == null || fn.length() == 0 || !JotNames.isValidIdentifier(fn)) {
                    return false;
                }
                dv.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public boolean isAllFieldNamesDefined() {
        try {
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                final String fn = dv.getString(TableModel.fieldNameName);
                if (fn == null || fn.length() == 0) {
                    return false;
                }
                dv.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Every visible type has to be non-empty. Types of plain rows also have to be primitive or
     * resolvable as a class through the project's packages, while relational rows skip that
     * lookup.
     */
    public boolean isAllFieldTypesExisting(final JBProject project) {
        try {
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                final String ft = dv.getString(TableModel.fieldTypeName);
                if (ft == null || ft.length() == 0) {
                    return false;
                }
                if (!(dv.getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) && !JotNames.isPrimitive(ft) && project.getJotPackages().getClass(ft, 1) == null) {
                    return false;
                }
                dv.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public boolean isAllFieldTypesDefined() {
        try {
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                final String ft = dv.getString(TableModel.fieldTypeName);
                if (ft == null || ft.length() == 0) {
                    return false;
                }
                dv.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * True as soon as one visible row is flagged as a key; false for an empty view or on an
     * exception.
     */
    public boolean isPrimaryKeySpecified() {
        try {
            final DataSetView dv = this.getNewAvailMapColumnsView();
            while (dv.inBounds()) {
                if (dv.getBoolean(TableModel.primaryKeyName)) {
                    return true;
                }
                dv.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Re-syncs each row's selected and relational flags with the current selection and
     * relationships. This changes which rows filterRow lets into the views, and
     * openAvailMapColumnsView refilters the shared view so it shows the new set.
     */
    public void updateMapColumns() {
        try {
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                if (this.mapColumnsDataSet.getObject(TableModel.columnInfoName) instanceof ColumnInfo) {
                    final ColumnInfo ci = (ColumnInfo)this.mapColumnsDataSet.getObject(TableModel.columnInfoName);
                    this.mapColumnsDataSet.setBoolean(TableModel.selectedName, this.isSelectedColumn(ci));
                    this.mapColumnsDataSet.setBoolean(TableModel.relationalName, this.isInboundRelationColumn(ci));
                    this.mapColumnsDataSet.post();
                }
                this.mapColumnsDataSet.next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rows are visible only when selected and not marked relational; this filter is attached both
     * to the shared view and to every view from getNewAvailMapColumnsView.
     */
    public void filterRow(final ReadRow row, final RowFilterResponse response) throws DataSetException {
        if (row.getBoolean(TableModel.selectedName) && !row.getBoolean(TableModel.relationalName)) {
            response.add();
        }
        else {
            response.ignore();
        }
    }

    /**
     * Finds the row holding this exact ColumnInfo and returns a getter call built from its field
     * name, such as getCustomerId() for customerId. The raw dataset is searched first and its
     * cursor restored.
     */
    public String getAccessor(final ColumnInfo ci) {
        final int oldRow = this.getMapColumnsDataSet().getRow();
        try {
            this.mapColumnsDataSet.first();
            while (this.mapColumnsDataSet.inBounds()) {
                if (ci == this.mapColumnsDataSet.getObject(TableModel.columnInfoName)) {
                    final String fieldName = this.mapColumnsDataSet.getString(TableModel.fieldNameName);
                    final String sub2 = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                    final String retval = "get" + sub2 + "()";
                    return retval;
                }
                this.mapColumnsDataSet.next();
            }
        }
        finally {
            if (oldRow != -1) {
                this.getMapColumnsDataSet().goToRow(oldRow);
            }
        }
        // When the raw search finds nothing, the filtered view is searched and the result is
        // prefixed with the remote variable name, for example customer.CustomerId().
        final DataSetView dv = this.getNewAvailMapColumnsView();
        while (dv.inBounds()) {
            if (ci == dv.getObject(TableModel.columnInfoName)) {
                final String fieldName = dv.getString(TableModel.fieldNameName);
                final String sub2 = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                return String.valueOf(String.valueOf(this.getRemoteVariableName())) + "." + sub2 + "()";
            }
            dv.next();
        }
        return null;
    }

    /**
     * Builds an independent view over the same storage with the same filter, opened and placed on
     * its first row, so a caller can iterate without moving the shared view's cursor.
     */
    public DataSetView getNewAvailMapColumnsView() {
        final DataSetView dv = new DataSetView();
        dv.setStorageDataSet(this.getAvailMapColumnsView().getStorageDataSet());
        try {
            dv.addRowFilterListener((RowFilterListener)this);
        }
        catch (Exception ex) {}
        dv.open();
        dv.first();
        return dv;
    }

    public DataSetView getAvailMapColumnsView() {
        return this.availMapColumnsView;
    }

    public TableDataSet getMapColumnsDataSet() {
        return this.mapColumnsDataSet;
    }

    /**
     * Adds the schema only when it is non-empty and differs from the current schema, so with
     * schema HR against APP the result is HR.EMP when neither part needs quoting.
     */
    public String getQuotedTableName() {
        final String schema = this.getTableInfo().getSchema();
        if (schema.length() != 0 && !schema.equals(this.schemaName)) {
            final String dottier = this.quoteIdentifierIfNeedBe(schema);
            return String.valueOf(String.valueOf(dottier)) + '.' + this.quoteIdentifierIfNeedBe(this.getTableInfo().getTableName());
        }
        return this.quoteIdentifierIfNeedBe(this.getTableInfo().getTableName());
    }

    /**
     * A double-quoted identifier has its quotes escaped with backslashes, so "my col" becomes \"my
     * col\", which can be placed inside a Java string literal.
     */
    public String delimitQuoteIdentifierIfNeedBe(final String identifier) {
        String quotedName = this.quoteIdentifierIfNeedBe(identifier);
        if (quotedName.startsWith("\"") && quotedName.endsWith("\"")) {
            quotedName = "\\" + quotedName.substring(0, quotedName.length() - 1) + "\\\"";
        }
        return quotedName;
    }

    public String quoteIdentifierIfNeedBe(final String identifier) {
        return this.tableInfo.quoteIdentifierIfNeedBe(identifier);
    }

    @Override
    public String toString() {
        return this.tableInfo.toString();
    }

    public PrimaryKeyDesc getPrimaryKeyDesc() {
        return this.primaryKeyDesc;
    }

    /**
     * The first read also calls getSelectedColumns, so asking for available columns alone is
     * enough to populate the mapping rows.
     */
    public synchronized ColumnInfo[] getAvailableColumns() {
        if (this.availableColumns == null) {
            this.availableColumns = new ColumnInfo[0];
            this.getSelectedColumns();
        }
        return this.availableColumns;
    }

    public void setAvailableColumns(final ColumnInfo[] availableColumns) {
        this.availableColumns = availableColumns;
    }

    /**
     * Mapping rows are inserted only when this array is still null here, so a setSelectedColumns
     * call made before the first read means populateMapColumns never runs. Later selection changes
     * reach the dataset only through updateMapColumns.
     */
    public synchronized ColumnInfo[] getSelectedColumns() {
        if (this.selectedColumns == null) {
            this.selectedColumns = this.tableInfo.getFields();
            this.populateMapColumns();
        }
        return this.selectedColumns;
    }

    public void setSelectedColumns(final ColumnInfo[] selectedColumns) {
        this.selectedColumns = selectedColumns;
    }

    public void setBeanName(final String beanName) {
        this.beanName = beanName;
    }

    public String getBeanName() {
        return this.beanName;
    }

    public void setJndiName(final String jndiName) {
        this.jndiName = jndiName;
    }

    public String getJndiName() {
        return this.jndiName;
    }

    public void setHomeClassName(final String homeClassName) {
        this.homeClassName = homeClassName;
    }

    public String getHomeClassName() {
        return this.homeClassName;
    }

    public String getHomeClassNoPackage() {
        return JotNames.getShortClassName(this.getHomeClassName());
    }

    /**
     * Lowercases the first letter of the short remote class name, so pkg.Customer gives customer.
     */
    public String getRemoteVariableName() {
        return String.valueOf(String.valueOf(this.getRemoteClassNoPackage().substring(0, 1).toLowerCase())) + this.getRemoteClassNoPackage().substring(1);
    }

    public void setRemoteClassName(final String remoteClassName) {
        this.remoteClassName = remoteClassName;
    }

    public String getRemoteClassName() {
        return this.remoteClassName;
    }

    public String getRemoteClassNoPackage() {
        return JotNames.getShortClassName(this.getRemoteClassName());
    }

    /**
     * Appends CMP to the full bean class name, so pkg.CustomerBean gives pkg.CustomerBeanCMP; the
     * BMP variant below works the same way.
     */
    public String getCmpClassName() {
        return String.valueOf(String.valueOf(this.getBeanClassName())) + "CMP";
    }

    public String getBmpClassName() {
        return String.valueOf(String.valueOf(this.getBeanClassName())) + "BMP";
    }

    public void setBeanClassName(final String beanClassName) {
        this.beanClassName = beanClassName;
    }

    public String getBeanClassName() {
        return this.beanClassName;
    }

    /**
     * true returns the table name alone; false delegates to getSchemaTable with the current
     * schema.
     */
    public String getTableName(final boolean withSchemaName) {
        if (withSchemaName) {
            return this.getTableInfo().getTableName();
        }
        return this.getTableInfo().getSchemaTable(this.schemaName);
    }

    public String getTableName() {
        return this.getTableName(false);
    }

    public TableInfo getTableInfo() {
        return this.tableInfo;
    }

    /**
     * Sets tableInfo and schemaName before initClassNames, which needs both the table name and the
     * key descriptor. The mapping dataset is then given its columns and opened empty, and rows
     * arrive with the first getSelectedColumns call.
     */
    public TableModel(final TableInfo tableInfo, final String schemaName, final JBProject project, final EjbReference[] ejbRefs) {
        this.selectedColumns = null;
        this.mapColumnsDataSet = new TableDataSet();
        this.availMapColumnsView = new DataSetView();
        this.columnNameColumn = new Column();
        this.columnTypeColumn = new Column();
        this.fieldNameColumn = new Column();
        this.fieldTypeColumn = new Column();
        this.primaryKeyColumn = new Column();
        this.spareColumn = new Column();
        this.selectedColumn = new Column();
        this.columnInfoColumn = new Column();
        this.relationalColumn = new Column();
        this.primaryKeyDesc = new PrimaryKeyDesc();
        this.relationshipInfo = new RelationshipInfo();
        this.tableInfoList = new Vector();
        this.errorMessage = "";
        final long st = System.currentTimeMillis();
        this.tableInfo = tableInfo;
        this.schemaName = schemaName;
        final AppServer appServer = AppServerManager.getAppServer(project);
        // Enumeration finders are used when the project's app server reports EJB compliance level
        // 1 or asks for them directly.
        this.enumerationForFinders = (appServer.getEjbCompliance() == 1 || appServer.useEnumerationForMultiObjectFinders());
        this.tableInfoList.addElement(tableInfo);
        // Turned off so the mapping dataset stays an in-memory working table and its edits are not
        // resolved back to a data source.
        this.mapColumnsDataSet.setResolvable(false);
        this.initClassNames(project, ejbRefs);
        try {
            this.columnNameColumn.setCaption(TableModel.columnNameCaption);
            this.columnNameColumn.setColumnName(TableModel.columnNameName);
            this.columnNameColumn.setDataType(16);
            this.columnNameColumn.setEditable(false);
            this.columnTypeColumn.setCaption(TableModel.nativeTypeCaption);
            this.columnTypeColumn.setColumnName(TableModel.columnTypeName);
            this.columnTypeColumn.setDataType(16);
            this.columnTypeColumn.setEditable(false);
            this.fieldNameColumn.setCaption(ResourceStrings.lookup(64));
            this.fieldNameColumn.setColumnName(TableModel.fieldNameName);
            this.fieldNameColumn.setDataType(16);
            this.fieldTypeColumn.setCaption(ResourceStrings.lookup(65));
            this.fieldTypeColumn.setColumnName(TableModel.fieldTypeName);
            this.fieldTypeColumn.setDataType(16);
            this.primaryKeyColumn.setCaption(ResourceStrings.lookup(107));
            this.primaryKeyColumn.setColumnName(TableModel.primaryKeyName);
            this.primaryKeyColumn.setDataType(11);
            this.selectedColumn.setColumnName(TableModel.selectedName);
            this.selectedColumn.setDataType(11);
            this.selectedColumn.setVisible(0);
            this.columnInfoColumn.setDataType(17);
            this.columnInfoColumn.setColumnName(TableModel.columnInfoName);
            this.columnInfoColumn.setVisible(0);
            this.relationalColumn.setDataType(11);
            this.relationalColumn.setColumnName(TableModel.relationalName);
            this.relationalColumn.setVisible(0);
            // The array order sets the order of the dataset's columns. The selected, object and
            // relational columns were made invisible above, so only key, type, field name, column
            // name and native type are meant for display.
            this.mapColumnsDataSet.setColumns(new Column[] { this.primaryKeyColumn, this.fieldTypeColumn, this.fieldNameColumn, this.columnNameColumn, this.columnTypeColumn, this.selectedColumn, this.columnInfoColumn, this.relationalColumn });
            this.mapColumnsDataSet.open();
        }
        catch (Exception ex) {}
    }
}
