package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.wizard.entitymodeler.RelationalColumnInfo;
import com.borland.jbuilder.wizard.entitymodeler.TableModel;
import com.borland.jdbcx.metadata.ColumnInfo;

import java.lang.reflect.Modifier;

/**
 * Generator for CMP 1.1 entity beans; the BMP hooks are empty because isBmp is false.
 */
public class Cmp11EntityBeanGenerator extends EntityBeanGenerator
{
    Cmp11EntityBeanGenerator()
    {
    }

    /**
     * Adds a finder to the home interface that looks up beans by a related bean of the other table.
     */
    public void addFindByOtherTable(IEntityBean bean, RelationalColumnInfo rci) throws Exception
	{
        //get the table model of the other table in the relation
        TableModel relTable = rci.getOtherTableModel();
        // Lowercases only the first letter of the remote class name, so "Order" becomes "order";
        // an empty name would throw here.
        String variableName = relTable.getRemoteClassNoPackage().substring(0,1).toLowerCase() + relTable.getRemoteClassNoPackage().substring(1);
        
        //add import for Enumeration or Collection and for other bean.
        if(this.isEjb10())
        {
            getJotInfo().getHomeSrcFile().addImport( "java.util.Enumeration" );
        }
        else
        {
            getJotInfo().getHomeSrcFile().addImport( "java.util.Collection" );
        }
        getJotInfo().getHomeSrcFile().addImport(relTable.getRemoteClassName());

        String methodName = "findBy" + relTable.getRemoteClassNoPackage();
        JotMethodSource src = getJotInfo().getHomeJotClassSource().addMethodDeclaration(null, false, isEjb10() ? "Enumeration" : "Collection", methodName);
        src.setModifiers(Modifier.PUBLIC);
        src.addParameter(null, false, relTable.getRemoteClassName(), variableName);
        src.addThrowSpecifier(null, false, remoteException);
        src.addThrowSpecifier(null, false, "FinderException");
        //finder method signature
        String methodSignature = methodName + "(" + relTable.getRemoteClassName() + " " + variableName + ")";

        // With a null bean the home method is still declared, but no finder entry is written to
        // the descriptor.
        if (null != bean)
        {
            //add the finder
            IFinder finder = bean.addFinder();
            finder.setMethodSignature(methodSignature);

            //setup the attribute values
            String whereClause = "";
            ColumnInfo[] matchingColumns = rci.getColumns();
            //setup the where clause
            for (int i = 0; i < matchingColumns.length; i++)
            {
                if (i > 0)
                {
                    whereClause += " AND ";
                }
                ColumnInfo ci = matchingColumns[i];
                whereClause += getTableModel().quoteIdentifierIfNeedBe(ci.getColumnName()) + " = :";

                //if the primary key is a wrapped primary key
                if(relTable.getPrimaryKeyDesc().isWrappedPK())
                {
                    //append the correct information based on the order of the columns
                    // NOTE:  If the order is not the same as the order the columns are listed in the primary key class,
                    // then there will be a problem.
                    whereClause += new StringBuffer().append(variableName).append(".").append(relTable.getPrimaryKeyDesc().getFieldName(i)).append("").toString();
                }
                else
                {
                    whereClause += new StringBuffer().append(variableName).append("").toString();
                }
            	whereClause += new StringBuffer().append("[ejb/").append(relTable.getBeanName()).append("]").toString();
            }
            finder.setWhereClause(whereClause);
            finder.setLoadState(true);
        }
    }

    protected void mapColumnInDeploymentDescriptor( IEntityBean ebd, String fieldName,
                                                    String columnName, boolean isPK,
                                                    boolean isFK, IEntityBean ebdNoCMR,
                                                    boolean supportsCMR )  throws Exception
    {
        // Only CMP generators map fields; BMP beans have no cmp-field entries.
        if( !isBmp() )
        {
            ICmpField fhome = ebd.addCmpField();
            fhome.setFieldName( fieldName );
            if( supportsCMR )
            {
                // The column name is written only when CMR is supported; otherwise only the field
                // name is mapped.
                fhome.setColumnName( columnName );
            }
            // A field that is a foreign key but not a primary key is set as the primkey field, and
            // each such field overwrites the one before it.
            if( !isPK && isFK )
            {
                ebd.setPrimkeyField( fieldName );
            }
        }
    }

    public void updateBmpBean(IEntityBean bean) throws Exception
    {
    }

    public boolean isBmp()
    {
        return false;
    }

    public int getEntityBeanType()
    {
        // Type code for this generator; subclasses without their own override return the same
        // value.
        return 4;
    }

    public void setBmpSubClass(String subClass)
    {
    }

    public String getBmpSubClass()
    {
        return null;
    }
}
