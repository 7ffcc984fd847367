/*
 * An IdlObject placeholder in the given container whose value, name and type are all empty
 * strings.
 */
package com.borland.jbuilder.template.engine;

class EmptyIdlObject extends IdlObject
{
     public String getObjectValue() {return "";}
     public String getObjectName() {return "";}
     public String getObjectType() {return "";}

     EmptyIdlObject( IdlObject container )
     {
          super( container );
     }

}
