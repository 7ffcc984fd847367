/*
 * Turns a finder where clause into WebLogic's prefix notation. translateQuery handles special
 * inputs first, then rewrites each :name parameter as $index by its position in parms. It parses
 * the clause behind a dummy select with QueryParser. bindParameters then fixes the names of
 * reference leaves in the tree, and buildPredicate renders it recursively as (op left right).
 * formatSortKey supplies the key for an optional orderBy or groupBy wrapper.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.datastore.sql.AST;
import com.borland.datastore.sql.QueryParser;
import com.borland.primetime.util.Strings;

import java.util.Hashtable;

/**
 * Package of static methods for translating queries from Borland syntax to BEA syntax.
 * The methods always throw an exception if they encounter an unexpected token or syntax.
 */
class WebLogicQueryTranslator {

  /**
   * Whether named parameters are replaced by their mapped names when binding.
   * Controlled by the system property jbuilder.weblogic.mapping.fix (on by default).
   */
  private static boolean mappingFixEnabled;

  static {
    // Read once when the class loads; only the exact value "1" enables it, so "true" or "0" both
    // turn it off.
    mappingFixEnabled = System.getProperties().getProperty("jbuilder.weblogic.mapping.fix", "1").equals("1");
  }

  /**
   * Needs exactly one argument, unwrapping one level when that argument has tag 66; a string
   * literal becomes a single-quoted key, a tag 80 node yields the first element of its value
   * array, and any other tag throws.
   */
  private static String formatSortKey(AST sortNode) throws Exception {
  // PRE: sortNode is a child of an AST QUERY node and not a field reference.
  // POST: return is one of the following forms:
  //    "sort_key_string"
  //    :parameter_name
    String sortKey;

    if (sortNode.args.length == 1) {
      AST sortKeyNode = sortNode.args[0];
      if (sortKeyNode.tag == 66) {
        sortKeyNode = sortKeyNode.args[0];
      }
      if (sortKeyNode.tag == 53) {
        // case: order by 'PHONE_NUMBER'
        sortKey = new StringBuffer("'").append((String) sortKeyNode.value).append("'").toString();
      } else if (sortKeyNode.tag == 80) {
        // case: order by :order_by
        Object[] arg = (Object[]) sortKeyNode.value;
        if (arg != null && arg[0] != null) {
          sortKey = arg[0].toString();
        } else {
          throw new Exception(ResourceMessages.getMessage(24));
        }
      } else {
        throw new Exception(Strings.format(ResourceMessages.getMessage(25), Integer.toString(sortKeyNode.tag)));
      }
    } else {
      throw new Exception(ResourceMessages.getMessage(24));
    }

    return sortKey;
  }

  /**
   * Maps the binary operator tags to WebLogic symbols; tag 3 has no entry because buildPredicate
   * writes not-equal itself, and any unlisted tag throws.
   */
  private static String operatorSymbol(AST node) throws Exception {
    switch (node.tag) {
      case 1:
        return "|";
      case 2:
        return "&";
      case 4:
        return "<";
      case 5:
        return "<=";
      case 6:
        return "=";
      case 7:
        return ">=";
      case 8:
        return ">";
      case 9:
        return "+";
      case 10:
        return "-";
      case 11:
        return "*";
      case 12:
        return "/";
    }

    throw new Exception(Strings.format(ResourceMessages.getMessage(25), Integer.toString(node.tag)));
  }

  /**
   * The four accepted numeric tags all return intValue; any other tag, even one inside the literal
   * range leafValue tests, throws.
   */
  private static int intLiteralValue(AST literalNode) throws Exception {
  // PRE: literalNode is a valid numeric literal
    switch (literalNode.tag) {
      case 39:
        return literalNode.intValue;
      case 40:
        return literalNode.intValue;
      case 41:
        return literalNode.intValue;
      case 48:
        return literalNode.intValue;
    }

    throw new Exception(Strings.format(ResourceMessages.getMessage(25), Integer.toString(literalNode.tag)));
  }

  /**
   * The range test comes first, so tag 53 is quoted and every other tag in 38..55 must pass
   * intLiteralValue; a tag 80 node yields the first element of its value array, which
   * bindParameters may already have replaced.
   */
  private static String leafValue(AST node) throws Exception {
    // tags 38..55 are literals, 53 is a string literal and 80 a field reference
    if (node.tag >= 38 && node.tag <= 55) {
      if (node.tag == 53) {
        return new StringBuffer("'").append((String) node.value).append("'").toString();
      } else {
        return String.valueOf(intLiteralValue(node));
      }
    } else if (node.tag == 80) {
      Object[] arg = (Object[]) node.value;
      if (arg != null && arg[0] != null) {
        return arg[0].toString();
      } else {
        throw new Exception(ResourceMessages.getMessage(24));
      }
    }

    throw new Exception(Strings.format(ResourceMessages.getMessage(25), Integer.toString(node.tag)));
  }

  /**
   * Tag 20 wraps its first argument as (! x). Tags up to 17 need exactly two arguments and become
   * (op a b). Anything else is rendered by leafValue. For example, a not-equal node over a and $0
   * gives (! (= a $0)).
   */
  private static String buildPredicate(AST predicate) throws Exception {
  // PRE: predicate conforms to : leaf | operator
    StringBuffer whereClause = new StringBuffer();

    if (predicate.tag == 20) {
      whereClause.append("(! ").append(buildPredicate(predicate.args[0])).append(")");
    } else if (predicate.tag <= 17) {
      if (predicate.args != null && predicate.args.length == 2) {
      // Handle not-equal as a special case
        if (predicate.tag == 3) {
          whereClause.append("(! (= ").append(buildPredicate(predicate.args[0])).append(" ")
              .append(buildPredicate(predicate.args[1])).append("))");
        } else {
          whereClause.append("(").append(operatorSymbol(predicate)).append(" ")
              .append(buildPredicate(predicate.args[0])).append(" ")
              .append(buildPredicate(predicate.args[1])).append(")");
        }
      } else {
        throw new Exception(ResourceMessages.getMessage(24));
      }
    } else {
      return leafValue(predicate);
    }

    return whereClause.toString();
  }

  /**
   * Walks the same shapes as buildPredicate but rewrites reference leaves in place, which is why
   * translateQuery calls it before rendering.
   */
  private static void bindParameters(AST predicate, String whereClause, Hashtable mappings) throws Exception {
  // PRE: predicate conforms to : leaf | operator
    if (predicate.tag == 20) {
      bindParameters(predicate.args[0], whereClause, mappings);
    } else if (predicate.tag <= 17) {
      if (predicate.args != null && predicate.args.length == 2) {
        bindParameters(predicate.args[0], whereClause, mappings);
        bindParameters(predicate.args[1], whereClause, mappings);
      } else {
        throw new Exception(ResourceMessages.getMessage(24));
      }
    } else {
      if (predicate.tag == 80) {
        Object[] arg = (Object[]) predicate.value;
        if (arg == null || arg[0] == null) {
          throw new Exception(ResourceMessages.getMessage(24));
        }
        String paramName = arg[0].toString();
        // A mapping is looked up only when the fix is enabled; without a mapping the name is kept
        // as spelled in the clause text.
        String replacementArg  = (mappingFixEnabled) ? (String) mappings.get(paramName) : null;

        // Case-insensitive search: for a leaf named LASTNAME in "lastName = $0" the index is 0 and
        // the value becomes "lastName". A name not found in the clause leaves the node unchanged.
        int index = whereClause.toLowerCase().indexOf(paramName.toLowerCase());
        if (index > -1) {
          if (replacementArg != null) {
            predicate.value = new Object[] {replacementArg};
          } else if (whereClause.length() > index + paramName.length()) {
            predicate.value = new Object[] {whereClause.substring(index, index + paramName.length())};
          } else {
            predicate.value = new Object[] {whereClause.substring(index)};
          }
        }
      }
    }
  }

  /**
   * Matched literally at both ends of the query; a clause wrapped this way skips translation
   * entirely.
   */
  private static String CDATA_PREFIX = "![CDATA[";
  private static String CDATA_SUFFIX = "]]";

  /**
   * Translates a where clause into WebLogic's prefix query syntax,
   * replacing named parameters by $index references.
   */
  static String translateQuery(String[] parms, String query, Hashtable mappings) throws Exception {
    int index;
    String pName;
    String workingQuery;

    // A null or empty clause yields "(= 1 1)", a predicate that is always true.
    if (query == null || query.length() == 0) {
      return "(= 1 1)";
    }
    // Text between the CDATA markers is returned trimmed and untranslated.
    if (query.startsWith(CDATA_PREFIX) && query.endsWith(CDATA_SUFFIX)) {
      return query.substring(CDATA_PREFIX.length(), query.length() - CDATA_SUFFIX.length()).trim();
    }
    // Brackets outside that wrapper, and a full select statement, are rejected with the same
    // message.
    if ((query.indexOf('[') > -1) || (query.indexOf(']') > -1)) {
      throw new Exception(ResourceMessages.getMessage(4));
    }
    if (query.toLowerCase().startsWith("select")) {
      throw new Exception(ResourceMessages.getMessage(4));
    }

    // Replace each :name parameter with $index
    workingQuery = query;
    // Parameter i becomes $i, counting from zero. For parms {"name"}, "a = :name or b = :names"
    // becomes "a = $0 or b = :names", because a match followed by an identifier character is
    // skipped by moving from past it.
    for (int i = 0; i < parms.length; i++) {
      pName = ":".concat(String.valueOf(parms[i]));
      int from = 0;
      while ((index = workingQuery.indexOf(pName, from)) > -1) {
        if (workingQuery.length() > index + pName.length()
            && Character.isJavaIdentifierPart(workingQuery.charAt(index + pName.length()))) {
          from = index + pName.length();
          continue;
        }
        String prefix = workingQuery.substring(0, index);
        String suffix = "";
        if (workingQuery.length() > index + pName.length()) {
          suffix = workingQuery.substring(index + pName.length());
        }
        workingQuery = new StringBuffer(String.valueOf(prefix)).append("$").append(String.valueOf(i)).append(suffix).toString();
      }
    }
    // Double quotes become single quotes, so string literals reach the parser in one quote style.
    workingQuery = workingQuery.replace('"', '\'');

    QueryParser queryParser = new QueryParser();
    // The fixed "select * from x where" prefix gives the parser a whole statement; argument 2 of
    // the result holds the predicate, 3 the group clause and 5 the order clause.
    AST query_node = queryParser.parse("select * from x where ".concat(String.valueOf(workingQuery)));
    AST predicate_node = query_node.args[2];
    AST group_node = query_node.args[3];
    AST order_node = query_node.args[5];

    // The top node must be a two-argument operator with tag 17 or below; a bare leaf or a tag 20
    // node at the top throws.
    if (predicate_node.tag > 17) {
      throw new Exception(Strings.format(ResourceMessages.getMessage(25), Integer.toString(predicate_node.tag)));
    } else {
      if (predicate_node.args == null || predicate_node.args.length != 2) {
        throw new Exception(ResourceMessages.getMessage(24));
      } else {
        // Binding searches the rewritten text, so names are matched after the $index replacement.
        bindParameters(predicate_node, workingQuery, mappings);
        String sqlString = buildPredicate(predicate_node);

        String extension = null;
        // An order clause takes precedence over a group clause and only one is added, giving for
        // example ( orderBy 'NAME' (= a $0) ).
        if (order_node != null) {
          extension = "orderBy ".concat(String.valueOf(formatSortKey(order_node)));
        } else if (group_node != null) {
          extension = "groupBy ".concat(String.valueOf(formatSortKey(group_node)));
        }
        if (extension != null) {
          sqlString = new StringBuffer("( ").append(extension).append(' ').append(sqlString).append(" )").toString();
        }
        return sqlString;
      }
    }
  }
}
