package com.borland.jbuilder.template.engine;

class TemplateEngineClosure2 extends IdlObject
{
     /**
      * Placeholder object with no value, name or type; all three are empty.
      */
     public String getObjectValue() {return "";}
     public String getObjectName() {return "";}
     public String getObjectType() {return "";}

     TemplateEngineClosure2( IdlObject container )
     {
          super( container );
     }

}
