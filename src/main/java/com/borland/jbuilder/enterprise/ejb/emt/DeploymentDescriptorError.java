/*
 * Records a mismatch between an EJB model and its deployment descriptor, together with two version
 * strings. Only the seven message strings declared here are accepted as the error type, and each
 * maps to a numeric code.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public class DeploymentDescriptorError {
   /**
    * Types are compared with these looked-up messages by string equality, so if two messages were
    * identical, the first match in getErrorCode would win.
    */
   public static final String PK_MISMATCH = StringLookup.getMessage(6);
   public static final String LOCAL_HOME_MISMATCH = StringLookup.getMessage(3);
   public static final String LOCAL_MISMATCH = StringLookup.getMessage(4);
   public static final String REMOTE_MISMATCH = StringLookup.getMessage(7);
   public static final String HOME_MISMATCH = StringLookup.getMessage(1);
   public static final String BEAN_MISMATCH = StringLookup.getMessage(0);
   public static final String NAME_MISMATCH = StringLookup.getMessage(5);
   private String errorType;
   private String emtVersion;
   private String ddVersion;

   /**
    * Codes follow the order tested here, not the message indices: NAME_MISMATCH, built from
    * message 5, gives 0, and PK_MISMATCH gives 6. The constructor admits only these seven types,
    * so a constructed instance yields a code from 0 to 6.
    */
   public int getErrorCode() {
      if(errorType.equals(NAME_MISMATCH)) {
         return 0;
      } else if(errorType.equals(BEAN_MISMATCH)) {
         return 1;
      } else if(errorType.equals(HOME_MISMATCH)) {
         return 2;
      } else if(errorType.equals(REMOTE_MISMATCH)) {
         return 3;
      } else if(errorType.equals(LOCAL_MISMATCH)) {
         return 4;
      } else if(errorType.equals(LOCAL_HOME_MISMATCH)) {
         return 5;
      } else {
         return errorType.equals(PK_MISMATCH)?6:-1;
      }
   }

   public String getErrorType() {
      return errorType;
   }

   public String getEmtVersion() {
      return emtVersion;
   }

   public String getDdVersion() {
      return ddVersion;
   }

   public DeploymentDescriptorError(String errorType, String emtVersion, String ddVersion) throws EmtException {
      // A null or unrecognised type throws EmtException with message 2 before any field is set.
      if(errorType != null && (errorType.equals(NAME_MISMATCH) || errorType.equals(BEAN_MISMATCH) || errorType.equals(HOME_MISMATCH) || errorType.equals(REMOTE_MISMATCH) || errorType.equals(LOCAL_MISMATCH) || errorType.equals(LOCAL_HOME_MISMATCH) || errorType.equals(PK_MISMATCH))) {
         this.errorType = errorType;
         this.emtVersion = emtVersion;
         this.ddVersion = ddVersion;
      } else {
         throw new EmtException(StringLookup.getMessage(2));
      }
   }
}
