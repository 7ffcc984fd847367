package com.borland.jbuilder.dmm;

import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.dmm.dataset.DSDataModule;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.FileNode;

import java.util.HashMap;
import java.util.Properties;

/**
 * <code>DataModuleModel</code> is a API help class. Runtime models are obtained
 * here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */

public class DataModuleModel {
    /**
     * Maps each source file to its cached DataModuleDesc; it is created empty in the constructor
     * and never cleared here.
     */
    HashMap descriptionCache;
    com.borland.jbuilder.node.JBProject project;

    /**
     * Option key for a file header customizer.
     */
    public final static String GENERATE_HEADER="generateHeader";

    /**
     * Option key for DBCS support. Value should be Boolean.
     */
    public final static String USE_DBCS="useDBCS";

    /**
     * Option key; value should be Boolean. CREATE_ENTITIES will indicate
     * to create entity objects, entity collections for a given module. By entities,
     * we mean lightweight java objects that represent the rows in the module's
     * datasets.
     *
     */
    public final static String CREATE_ENTITIES="createEntities";


    /**
     * Returns a DataModuleDesc that represents the specified CotSourceFile.
     * This implementation always returns null.
     * @param sourceFile
     * @param options
     */
    public DataModuleDesc getDataModuleDesc(CotSourceFile sourceFile, Properties options) {

        // CotSourceFile is never supported here, so the IDL path always yields null.
        return null;
    }

    /**
     * Returns a DataModuleDesc that represents the specified JotSourceFile.
     * A cached description is reused unless the source file must be reread.
     * @param sourceFile
     * @param options
     */
    public DataModuleDesc getDataModuleDesc(JotSourceFile sourceFile, Properties options) {

        // The cache lookup comes first, but a cached value is only kept when no reread is needed.
        DataModuleDesc dataModule = (DataModuleDesc)descriptionCache.get(sourceFile);

        // A reread is checked before the null test, so a stale cached description is replaced even
        // when one exists.
        if ( project.getJotPackages().checkReread(sourceFile) || dataModule==null) {
            dataModule = new DSDataModule(project, sourceFile, options);
            // The new description replaces any older entry for the same source file.
            descriptionCache.put(sourceFile, dataModule);
        }
        return dataModule;
    }

    /**
     * Returns a DataModuleDesc that represents the specified IDLFileNode.
     * @param idlFileNode
     * @param options
     */
    public DataModuleDesc getDataModuleDesc(IDLFileNode idlFileNode, Properties options) {
        // Goes through the CotSourceFile overload, so the result is always null.
        return getDataModuleDesc(idlFileNode.getCotSourceFile(), options);
    }

    /**
     * Returns a DataModuleDesc that represents the specified JavaFileNode.
     * @param javaFileNode
     * @param options
     */
    public DataModuleDesc getDataModuleDesc(JavaFileNode javaFileNode, Properties options) {
        // The Java file is resolved to its source file by URL, then goes through the cached path.
        return getDataModuleDesc(project.getJotPackages().getSourceFile(javaFileNode.getUrl()), options);
    }

    /**
     * Returns a DataModuleDesc that represents the specified FileNode.
     * If this FileNode is neither a Java nor an IDL file node, null is returned.
     * @param fileNode
     * @param options
     */
    public DataModuleDesc getDataModuleDesc(FileNode fileNode, Properties options) {
        // Java nodes are tested first; any other node type falls through to null.
        if (fileNode instanceof JavaFileNode)
            return getDataModuleDesc((JavaFileNode)fileNode, options);
        if (fileNode instanceof IDLFileNode)
        return getDataModuleDesc((IDLFileNode)fileNode, options);
        return null;
    }

    /**
     * Returns a DataModuleDesc that represents the specified FileNode.
     * If this FileNode is neither a Java nor an IDL file node, null is returned.
     * @param fileNode
     */
    public DataModuleDesc getDataModuleDesc(FileNode fileNode) {
        // Passes null options on to the node-specific overload.
        return getDataModuleDesc(fileNode, null);
    }

    public DataModuleModel(JBProject project){
        this.project = project;
        descriptionCache = new HashMap();
    }


}
