package com.borland.jbuilder.schemamanager;

/**
 * Interface that is responsible for reflecting schema names
 * back onto a connection.
 * 
 */
public interface SchemaResolver
{
    /**
     * method is called after the user has renamed table, column or field in 
     * <code>newSchema</code> and wants the change reflected in the connection
     * being modified.  It is up to the implementor of this interface to 
     * determine which items have changed by comparing newSchema against an 
     * older schema.  
     * 
     * @param newSchema SchemaTree schema that is now to be made real
     * @return boolean <code>true</code> if successfully modified the schema
     */
    public boolean resolveSchema(SchemaTree newSchema);
}
