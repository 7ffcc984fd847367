/*
 * Holds the catalogue of SAX handler interfaces the wizard offers, the callback names of each,
 * index constants into those arrays, and the choices the user makes. The constructor builds an
 * ordered list of the four interface names and a map from each name to a list of its callback
 * names. The wizard pages hand in selections through the setters, and the generator then reads
 * them with the is...Selected queries, so the setters must have run before any query is made. The
 * queries and the generator rely on the index constants rather than on the array contents.
 */
package com.borland.jbuilder.wizard.xml.saxparser;

import java.util.ArrayList;
import java.util.HashMap;

public class SaxInterfacesAndMethods {
   /**
    * The interface constants are positions in interfaceNames. Each interface's callbacks are
    * numbered from 0 again within its own array, so characterIndex and contentHandlerIndex share
    * the value 0 but index different arrays.
    */
   final int contentHandlerIndex = 0;
   final int characterIndex = 0;
   final int endDocumentIndex = 1;
   final int endElementIndex = 2;
   final int endPrefixMappingIndex = 3;
   final int ignorableWhiteSpaceIndex = 4;
   final int processingInstructionIndex = 5;
   final int setDocumentLocatorIndex = 6;
   final int skippedEntityIndex = 7;
   final int startDocumentIndex = 8;
   final int startElementIndex = 9;
   final int startPrefixMappingIndex = 10;

   /**
    * The order must match the characterIndex..startPrefixMappingIndex constants above, because
    * method selections are looked up by those positions.
    */
   String[] contentMethods = {"characters","endDocument","endElement","endPrefixMapping",
                               "ignorableWhiteSpace","processingInstruction","setDocumentLocator","skippedEntity",
                               "startDocument","startElement","startPrefixMapping"};
   final int errorHandlerIndex = 1;
   final int errorIndex = 0;
   final int fatalErrorIndex = 1;
   final int warningIndex = 2;

   String[] errorMethods = {"error", "fatalError","Warning"};
   final int dtdHandlerIndex = 2;
   final int notationDeclIndex = 0;
   final int unparsedEntityDeclIndex = 1;

   String[] dtdMethods = {"notationDecl", "unparsedEntityDecl"};
   final int entityResolverIndex = 3;
   final int resolveEntityIndex = 0;

   String[] resolveEntityMethods = {"resolveEntity"};

   static String[] interfaceNames = {"ContentHandler", "ErrorHandler", "DtdHandler","EntityResolver"};

   final int dtdKindIndex  = 0;
   final int dtdKindIndex2 = 1;
   final int dtdKindIndex3 = 2;

   /**
    * Positions in generalOptionStrings; isOptionSelected(0, i) reads the flag at the same position
    * in generalPropertySelections.
    */
   final int validationIndex = 0;
   final int externalGeneralEntitiesIndex = 1;
   final int externalParameterEntitiesIndex = 2;
   final int namespacesIndex = 3;
   final int schemaIndex = 4;
   final int dynamicIndex = 5;
   final int warnOnDuplicateAttdefIndex = 6;
   final int warnOnUndeclaredElemdefIndex = 7;
   final int allowJavaEncodingsIndex = 8;
   final int continueAfterFatalErrorIndex = 9;
   final int loadDtdGrammarIndex = 10;

   final int deferNodeExpansionIndex = 0;
   final int createEntityRefNodesIndex = 1;
   final int includeIgnorableWhitespaceIndex = 2;
   final int grammarAccessIndex = 3;

   String[] domOptionStrings = {"defer-node-expansion", "create-entity-ref-nodes",
      "include-ignorable-whitespace", "grammar-access"};

   /**
    * Position in saxOptionStrings, read through isOptionSelected(1, i).
    */
   final int namespacePrefixesIndex =0;

   protected String[] saxOptionStrings = {"namespace-prefixes"};

   protected String[] generalOptionStrings = {"validation",
      "external-general-entities","external-parameter-entities",
      "namespaces","schema","dynamic","warn-on-duplicate-attdef","warn-on-undeclared-elemdef",
      "allow-java-encodings","continue-after-fatal-error","load-dtd-grammar"};
   private boolean[] saxPropertySelections;
   private boolean[] generalPropertySelections;
   private boolean[] methodSelections;

   private HashMap methodsMap;
   private HashMap toolTipMap;
   /**
    * Keyed by interface name; each value must be an ArrayList of Boolean in the same order as that
    * interface's method array.
    */
   private HashMap methodSelectionMap;

   private ArrayList interfaceList;
   private ArrayList interfaceDescriptions;
   /**
    * One Boolean per interface, in interfaceNames order.
    */
   private ArrayList interfaceSelections;

   public ArrayList getInterfaceList() {
      return interfaceList;
   }

   public ArrayList getInterfaceToolTipList() {
      return interfaceList;
   }

   public HashMap getMethodsMap() {
      return methodsMap;
   }

   public HashMap getMethodsToolTipMap() {
      return methodsMap;
   }

   public void setMethodSelectionMap(HashMap aHashMap) {
      methodSelectionMap = aHashMap;
   }

   public void setInterfaceSelectionList(ArrayList interfaceSelections) {
      this.interfaceSelections = interfaceSelections;
   }

   public boolean isInterfaceSelected(int index) {
      return ((Boolean)interfaceSelections.get(index)).booleanValue();
   }

   /**
    * Turns the interface index into its name through interfaceList, then uses that name as the key
    * into methodSelectionMap. For example, (1, 1) looks up "ErrorHandler" and reads its second
    * flag, the one for fatalError.
    */
   public boolean isInterfaceMethodSelected(int ifcIndex,int methodindex) {
      Object ifcName = interfaceList.get(ifcIndex);
      return ((Boolean)((ArrayList)methodSelectionMap.get(ifcName)).get(methodindex)).booleanValue();
   }

   /**
    * True as soon as one selected interface has at least one selected callback. For example,
    * ErrorHandler chosen with only warning ticked returns true. Interfaces chosen with no
    * callbacks, or nothing chosen at all, give false. Unselected interfaces are skipped without
    * reading their method flags.
    */
   public boolean isValid() {
      for (int ifc = 0; ifc < interfaceNames.length; ++ifc) {
         if (isInterfaceSelected(ifc)) {
            switch (ifc) {
               case contentHandlerIndex:
                  for (int index = 0; index < contentMethods.length;++index)
                     if (isInterfaceMethodSelected(ifc,index))
                        return true;
                  break;
               case errorHandlerIndex:
                  for (int index = 0; index < errorMethods.length;++index)
                     if (isInterfaceMethodSelected(ifc,index))
                        return true;
                  break;
               case dtdHandlerIndex:
                  for (int index = 0; index < dtdMethods.length;++index)
                     if (isInterfaceMethodSelected(ifc,index))
                        return true;
                  break;
               case entityResolverIndex:
                  for (int index = 0; index < resolveEntityMethods.length;++index)
                     if (isInterfaceMethodSelected(ifc,index))
                        return true;
                  break;
               default:
                  break;
            }
         }
      }
      return false;
   }

   public void setGeneralPropertySelections(boolean[] generalPropertySelections) {
      this.generalPropertySelections = generalPropertySelections;
   }

   public void setSaxPropertySelections(boolean[] saxPropertySelections) {
      this.saxPropertySelections = saxPropertySelections;
   }

   /**
    * Option set 0 reads the general flags and set 1 the SAX flags; any other set number answers
    * false without touching an array.
    */
   public boolean isOptionSelected(int optionSet, int optionIndex) {
      switch (optionSet) {
         case 0:
            return generalPropertySelections[optionIndex];
         case 1:
            return saxPropertySelections[optionIndex];
         default:
            return false;
      }
   }

   /**
    * Builds interfaceList and methodsMap from the four method arrays, whose order matches
    * interfaceNames. Index x therefore pairs interface name x with its callback list; for example,
    * x = 2 maps "DtdHandler" to [notationDecl, unparsedEntityDecl].
    */
   public SaxInterfacesAndMethods() {
      interfaceList = new ArrayList();
      interfaceDescriptions = new ArrayList();
      methodsMap = new HashMap();
      toolTipMap = new HashMap();

      String[][] interfaceStrings;
      interfaceStrings = new String[][] {contentMethods, errorMethods, dtdMethods, resolveEntityMethods};

      ArrayList[] methodDescriptions;
      methodDescriptions = new ArrayList[4];

      for (int x = 0; x < 4; x++) {
         methodDescriptions[x] = new ArrayList();
         for (int y = 0; y < interfaceStrings[x].length; y++) {
            methodDescriptions[x].add(interfaceStrings[x][y]);
         }
         interfaceList.add(x,interfaceNames[x]);
         methodsMap.put(interfaceList.get(x),methodDescriptions[x]);
      }
   }
}
