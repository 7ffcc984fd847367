/*
 * Keeps the compiler's catalogue of diagnostics as shared ErrorInfo constants and fills numbered
 * placeholders into their text. Each constant pairs a numeric code with a message fetched from
 * MessageTable by index. Callers pick a constant and pass it, with up to three arguments, to a
 * substitute overload, which reads the constant's message and replaces %1, %2 and %3 in that order
 * through replacePlaceholder. The Object overloads only convert their arguments with
 * String.valueOf and forward to the String overloads of the same arity. After class initialization
 * no field changes, so the constants are shared freely.
 */
package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.ErrorInfo;

/**
 * Every member is static, so the class serves as a namespace for the message constants and the
 * substitution helpers, and callers refer to them through the class name.
 */
public class CompilerErrors {

//------------------------------------------------------------
// These provide substitution of text
//------------------------------------------------------------


  // Replaces the first occurrence of "%number" in string with newText.
  static String replacePlaceholder(String string, String newText, int number) {
    // The placeholder is a percent sign followed by the decimal number, so number 2 gives "%2".
    String pattern = "%"+number;
    // indexOf finds only the first occurrence; a second "%1" later in the same string stays as
    // literal text, and -1 means the placeholder is absent.
    int index = string.indexOf(pattern);
    // Adding 2 skips the percent sign and one digit, so the arithmetic holds only for single-digit
    // numbers, which every caller here keeps by passing 1, 2 or 3. Example: "cannot find %1 in %2"
    // with newText "foo" and number 1 finds index 12, keeps "cannot find ", appends "foo", then
    // resumes at 14 with " in %2", giving "cannot find foo in %2". A string without the
    // placeholder comes back unchanged, and a null newText is inserted as the four characters
    // "null" by string concatenation.
    return (index != -1) ? string.substring(0, index) + newText + string.substring(index + 2) : string;
  }

  /**
   * Substitute three  strings into the message in an ErrorInfo.
   * @param error the errorInfo with % placeholders
   * @param text0 text to substitute in place of %1
   * @param text1 text to substitute in place of %2
   * @param text2 text to substitute in place of %3
   */
  public static String substitute(ErrorInfo error, Object text0, Object text1, Object text2) {
     // String.valueOf turns null into "null" and any other object into its toString() result.
     // Because every converted argument is a String, this call binds to the three-String overload
     // and not back to this method. A call with mixed types, such as a String and an int, binds
     // here through autoboxing.
     return substitute(error,String.valueOf(text0),String.valueOf(text1),String.valueOf(text2));
  }


  /**
   * Substitute two  strings into the message in an ErrorInfo.
   * @param error the errorInfo with % placeholders
   * @param text0 text to substitute in place of %1
   * @param text1 text to substitute in place of %2
   */
  public static String substitute(ErrorInfo error, Object text0, Object text1) {
     // As with the three-argument form, the converted Strings select the two-String overload, so
     // there is no recursion, and a null argument appears in the message as "null".
     return substitute(error,String.valueOf(text0),String.valueOf(text1));
  }


   /**
   * Substitute a single string into the message in an ErrorInfo.
   * @param error the errorInfo with % placeholders
   * @param text0 text to substitute in place of %1
   */
  public static String substitute(ErrorInfo error, Object text0) {
     // A call with a String argument, or with the null literal, binds to the more specific String
     // overload below and skips this method. Other values, such as a boxed int, come here and are
     // inserted through their toString() text.
     return substitute(error,String.valueOf(text0));
  }

  /**
   * Substitute three  strings into the message in an ErrorInfo.
   * @param error the errorInfo with % placeholders
   * @param text0 text to substitute in place of %1
   * @param text1 text to substitute in place of %2
   * @param text2 text to substitute in place of %3
   */
  public static String substitute(ErrorInfo error, String text0, String text1, String text2) {
    // The placeholders are replaced one after another, each in the result of the step before,
    // starting from the message text of error. Because each step searches from the start of the
    // partial result, text inserted for %1 that itself contains "%2" comes before any later "%2"
    // in the message, so the next step replaces that inserted copy first.
    String result = replacePlaceholder(error.getMessage(),text0,1);
     // %2 is searched for in the string that already holds text0, not in the original message.
     result = replacePlaceholder(result,text1,2);
     // If the message has no %3, the result of the %2 step is returned as it is, so passing more
     // arguments than the message uses adds nothing.
     return replacePlaceholder(result,text2,3);
  }




  /**
   * Substitute two  strings into the message in an ErrorInfo.
   * @param error the errorInfo with % placeholders
   * @param text0 text to substitute in place of %1
   * @param text1 text to substitute in place of %2
   */
  public static String substitute(ErrorInfo error, String text0, String text1) {
     // The nesting runs the %1 replacement first and the %2 replacement on its result, the same
     // order as the three-argument form. Any %3 in the message stays as literal text. A message
     // that contains only %2 still gets text1, and text0 is then dropped.
     return replacePlaceholder(replacePlaceholder(error.getMessage(),text0,1),text1,2);
  }


  /**
   * Substitute a single string into the message in an ErrorInfo.
   * @param error the errorInfo with % placeholders
   * @param text0 text to substitute in place of %1
   */
   public static String substitute(ErrorInfo error, String text0) {
     // Only %1 is filled in. Any %2 or %3 in the message, and any second "%1", are left as literal
     // text in the returned string.
     return replacePlaceholder(error.getMessage(),text0,1);
   }


  //100 through 199
  public static final ErrorInfo illegalCharacter = new ErrorInfo(100,
      MessageTable.message(90),"");

  /**
   * Every constant is created once, in the order written, when CompilerErrors is first
   * initialized, and its text is looked up at that moment by the index in its second argument. An
   * exception thrown by any one of these lookups aborts the initialization of the whole class. The
   * indices do not follow the codes, so changing one constant's index affects only that constant.
   * Codes 100 through 113 are taken in this group.
   */
  public static final ErrorInfo invalidEscapeChar = new ErrorInfo(101, MessageTable.message(126), "");
  public static final ErrorInfo malformedFloating = new ErrorInfo(102, MessageTable.message(138), "");
  public static final ErrorInfo malformedInteger = new ErrorInfo(103, MessageTable.message(140), "");
  public static final ErrorInfo integerTooLarge = new ErrorInfo(104, MessageTable.message(118), "");
  public static final ErrorInfo unclosedComment = new ErrorInfo(105, MessageTable.message(225), "");
  public static final ErrorInfo unclosedCharLiteral = new ErrorInfo(106, MessageTable.message(224), "");
  public static final ErrorInfo illegalEscapeCharacter = new ErrorInfo(107, MessageTable.message(91), "");
  public static final ErrorInfo numericOverflow = new ErrorInfo(108, MessageTable.message(185), "");
  public static final ErrorInfo numericUnderflow = new ErrorInfo(109, MessageTable.message(186), "");
  public static final ErrorInfo emptyCharLiteral = new ErrorInfo(110, MessageTable.message(75), "");
  public static final ErrorInfo unsupportedEncoding = new ErrorInfo(111, MessageTable.message(232), "");
  public static final ErrorInfo malformedInput = new ErrorInfo(112, MessageTable.message(139), "");
  public static final ErrorInfo assertIdentWarning = new ErrorInfo(113, MessageTable.message(16), "");

  //200 through 299
  public static final ErrorInfo differentSymbolExpected = new ErrorInfo(200, MessageTable.message(63), "");
  /**
   * Codes 200 through 223 are taken here, one after another, so the next entry in this group would
   * be 224. The MessageTable index is chosen for each constant on its own and does not follow the
   * code.
   */
  public static final ErrorInfo parenOrBrackExpected = new ErrorInfo(201, MessageTable.message(196), "");
  public static final ErrorInfo classOrInterfaceExpected = new ErrorInfo(202, MessageTable.message(46), "");
  public static final ErrorInfo illegalStartOfType = new ErrorInfo(203, MessageTable.message(99), "");
  public static final ErrorInfo illegalStartOfExpr = new ErrorInfo(204, MessageTable.message(98), "");
  public static final ErrorInfo malformedDecl = new ErrorInfo(205, MessageTable.message(136), "");
  public static final ErrorInfo malformedExpr = new ErrorInfo(206, MessageTable.message(137), "");
  public static final ErrorInfo notExprStat = new ErrorInfo(207, MessageTable.message(174), "");
  public static final ErrorInfo repeatedModifier = new ErrorInfo(208, MessageTable.message(216), "");
  public static final ErrorInfo tryWithoutCatch = new ErrorInfo(209, MessageTable.message(223), "");
  public static final ErrorInfo elseWithoutIf = new ErrorInfo(210, MessageTable.message(74), "");
  public static final ErrorInfo finallyWithoutTry = new ErrorInfo(211, MessageTable.message(84), "");
  public static final ErrorInfo catchWithoutTry = new ErrorInfo(212, MessageTable.message(43), "");
  public static final ErrorInfo orphanedSymbol = new ErrorInfo(213, MessageTable.message(190), "");
  public static final ErrorInfo missingInitializer = new ErrorInfo(214, MessageTable.message(147), "");
  public static final ErrorInfo returnTypeRequired = new ErrorInfo(215, MessageTable.message(219), "");
  public static final ErrorInfo illegalModifierCombination = new ErrorInfo(216, MessageTable.message(95), "");
  public static final ErrorInfo modifierNotAllowed = new ErrorInfo(217, MessageTable.message(152), "");
  public static final ErrorInfo blockRequired = new ErrorInfo(218, MessageTable.message(26), "");
  public static final ErrorInfo privateProtectedWarning = new ErrorInfo(219, MessageTable.message(198), "");
  public static final ErrorInfo basicNoDeref = new ErrorInfo(220, MessageTable.message(25), "");
  public static final ErrorInfo illegalQualSuper = new ErrorInfo(221, MessageTable.message(97), "");
  public static final ErrorInfo statRequired = new ErrorInfo(222, MessageTable.message(221), "");
  public static final ErrorInfo invalidTypeExpression = new ErrorInfo(223, MessageTable.message(129), "");

  //300 through 349
  public static final ErrorInfo notFound = new ErrorInfo(300,MessageTable.message(175),"");
  /**
   * Codes 300 through 320 are taken in order. notFound and notFoundFatal are separate constants
   * with codes 300 and 313 and different message indices, so a caller chooses between them by
   * which constant it passes.
   */
  public static final ErrorInfo constructorNotFound = new ErrorInfo(301,MessageTable.message(53),"");
  public static final ErrorInfo cannotAccessClass = new ErrorInfo(302,MessageTable.message(28),"");
  public static final ErrorInfo undefThis = new ErrorInfo(303,MessageTable.message(227),"");
  public static final ErrorInfo ambiguousRef = new ErrorInfo(304,MessageTable.message(11),"");
  public static final ErrorInfo ambiguousClassRef = new ErrorInfo(305,MessageTable.message(9),"");
  public static final ErrorInfo accessError = new ErrorInfo(306,MessageTable.message(5),"");
  public static final ErrorInfo notPublic = new ErrorInfo(307,MessageTable.message(181),"");
  public static final ErrorInfo dynamicRef = new ErrorInfo(308,MessageTable.message(73),"");
  public static final ErrorInfo accessBeforeSuper = new ErrorInfo(309,MessageTable.message(4),"");
  public static final ErrorInfo referenceBeforeSuper = new ErrorInfo(310,MessageTable.message(214),"");
  public static final ErrorInfo accessErrorContaining = new ErrorInfo(311,MessageTable.message(6),"");
  public static final ErrorInfo staticRef = new ErrorInfo(312,MessageTable.message(222),"");
  public static final ErrorInfo notFoundFatal  = new ErrorInfo(313,MessageTable.message(176),"");
  public static final ErrorInfo cannotAccessGivenClass  = new ErrorInfo(314,MessageTable.message(29),"");
  public static final ErrorInfo invalidClassName = new ErrorInfo(315,MessageTable.message(125),"");
  public static final ErrorInfo hidingInheritance = new ErrorInfo(316,MessageTable.message(87),"");
  public static final ErrorInfo invalidNameForClass = new ErrorInfo(317,MessageTable.message(127),"");
  public static final ErrorInfo hidingTypeInheritance = new ErrorInfo(318,MessageTable.message(88),"");
  public static final ErrorInfo ambiguousName = new ErrorInfo(319,MessageTable.message(10),"");
  public static final ErrorInfo protectedConstr = new ErrorInfo(320,MessageTable.message(199),"");

  //350 through 399
  public static final ErrorInfo finalCannotBeAssigned = new ErrorInfo(350,MessageTable.message(81),"");
  /**
   * Codes run from 350 through 375 without gaps. Numbers up to 399 are not taken by any constant,
   * and the next group starts at 400.
   */
  public static final ErrorInfo finalCannotBeInherited = new ErrorInfo(351,MessageTable.message(82),"");
  public static final ErrorInfo accessAbstract = new ErrorInfo(352,MessageTable.message(3),"");
  public static final ErrorInfo abstractInstantiation = new ErrorInfo(353,MessageTable.message(1),"");
  public static final ErrorInfo incompatibleTypes = new ErrorInfo(354,MessageTable.message(108),"");
  public static final ErrorInfo lossOfPrecision = new ErrorInfo(355,MessageTable.message(135),"");
  public static final ErrorInfo incompatibleReturnType = new ErrorInfo(356,MessageTable.message(106),"");
  public static final ErrorInfo incompatibleThrowsList = new ErrorInfo(357,MessageTable.message(107),"");
  public static final ErrorInfo voidNotAllowed = new ErrorInfo(358,MessageTable.message(236),"");
  public static final ErrorInfo objectRequired = new ErrorInfo(359,MessageTable.message(187),"");
  public static final ErrorInfo unreportedException = new ErrorInfo(360,MessageTable.message(231),"");
  public static final ErrorInfo differentKindRequired = new ErrorInfo(361,MessageTable.message(60),"");
  public static final ErrorInfo cyclicInheritance = new ErrorInfo(362,MessageTable.message(58),"");
  public static final ErrorInfo nullDeref = new ErrorInfo(363,MessageTable.message(183),"");
  public static final ErrorInfo cannotCast = new ErrorInfo(364,MessageTable.message(33),"");
  public static final ErrorInfo cannotCompare = new ErrorInfo(365,MessageTable.message(35),"");
  public static final ErrorInfo cyclicConstructors = new ErrorInfo(366,MessageTable.message(57),"");
  public static final ErrorInfo arrayRequired = new ErrorInfo(367,MessageTable.message(15),"");
  public static final ErrorInfo isDeprecatedWarning = new ErrorInfo(368,MessageTable.message(130),"");
  public static final ErrorInfo hasDeprecatedWarning = new ErrorInfo(369,MessageTable.message(86),"");
  public static final ErrorInfo useDeprecationWarning = new ErrorInfo(370,MessageTable.message(233),"");
  public static final ErrorInfo overridesDeprecatedWarning = new ErrorInfo(371,MessageTable.message(192),"");
  public static final ErrorInfo illegalInitializer  = new ErrorInfo(372,MessageTable.message(93),"");
  public static final ErrorInfo nullIllegal = new ErrorInfo(373,MessageTable.message(184),"");
  public static final ErrorInfo illegalLeftHandSideType = new ErrorInfo(374,MessageTable.message(94),"");
  public static final ErrorInfo cannotBeApplied = new ErrorInfo(375,MessageTable.message(30),"");

  //400 through 449
  public static final ErrorInfo undefLabel = new ErrorInfo(400,MessageTable.message(226),"");
  /**
   * Codes 400 through 413 are taken consecutively. Each constant's text comes from its own
   * MessageTable index, and substitute fills any placeholders that text carries.
   */
  public static final ErrorInfo breakOutside = new ErrorInfo(401,MessageTable.message(27),"");
  public static final ErrorInfo continueOutside = new ErrorInfo(402,MessageTable.message(55),"");
  public static final ErrorInfo notLoopLabel = new ErrorInfo(403,MessageTable.message(180),"");
  public static final ErrorInfo returnFromVoid = new ErrorInfo(404,MessageTable.message(218),"");
  public static final ErrorInfo missingReturnValue = new ErrorInfo(405,MessageTable.message(150),"");
  public static final ErrorInfo returnFromStatic = new ErrorInfo(406,MessageTable.message(217),"");
  public static final ErrorInfo duplicateCase = new ErrorInfo(407,MessageTable.message(67),"");
  public static final ErrorInfo duplicateDefault = new ErrorInfo(408,MessageTable.message(71),"");
  public static final ErrorInfo constantRequired = new ErrorInfo(409,MessageTable.message(52),"");
  public static final ErrorInfo duplicateLabel = new ErrorInfo(410,MessageTable.message(72),"");
  public static final ErrorInfo controlTransferOutOfMethod = new ErrorInfo(411,MessageTable.message(56),"");
  public static final ErrorInfo misplacedLabel = new ErrorInfo(412,MessageTable.message(143),"");
  public static final ErrorInfo illegalThisQualification = new ErrorInfo(413,MessageTable.message(100),"");

  //450 through 499
  public static final ErrorInfo duplicateDef = new ErrorInfo(450,MessageTable.message(70),"");
  /**
   * This is the largest group, with codes 450 through 487 in unbroken order, so the next entry
   * would take 488, still below the 500 used by constFoldError.
   */
  public static final ErrorInfo duplicateClass = new ErrorInfo(451,MessageTable.message(68),"");
  public static final ErrorInfo noInterfaceAllowed = new ErrorInfo(452,MessageTable.message(167),"");
  public static final ErrorInfo notInterface = new ErrorInfo(453,MessageTable.message(179),"");
  public static final ErrorInfo shouldBeAbstract = new ErrorInfo(454,MessageTable.message(220),"");
  public static final ErrorInfo cannotBeOverridden = new ErrorInfo(455,MessageTable.message(31),"");
  public static final ErrorInfo cannotOverride = new ErrorInfo(456,MessageTable.message(41),"");
  public static final ErrorInfo cannotImplement = new ErrorInfo(457,MessageTable.message(39),"");
  public static final ErrorInfo weakerAccessOverride = new ErrorInfo(458,MessageTable.message(238),"");
  public static final ErrorInfo weakerAccessImplement = new ErrorInfo(459,MessageTable.message(237),"");
  public static final ErrorInfo differentReturnOverride = new ErrorInfo(460,MessageTable.message(62),"");
  public static final ErrorInfo differentReturnImplement = new ErrorInfo(461,MessageTable.message(61),"");
  public static final ErrorInfo moreThrowsOverride = new ErrorInfo(462,MessageTable.message(154),"");
  public static final ErrorInfo moreThrowsImplement = new ErrorInfo(463,MessageTable.message(153),"");
  public static final ErrorInfo missingBody = new ErrorInfo(464,MessageTable.message(144),"");
  public static final ErrorInfo cannotHaveBody = new ErrorInfo(465,MessageTable.message(38),"");
  public static final ErrorInfo missingReturn = new ErrorInfo(466,MessageTable.message(149),"");
  public static final ErrorInfo doubleImport = new ErrorInfo(467,MessageTable.message(66),"");
  public static final ErrorInfo notAPackage = new ErrorInfo(468,MessageTable.message(172),"");
  public static final ErrorInfo alreadyDefined = new ErrorInfo(469,MessageTable.message(8),"");
  public static final ErrorInfo finalNeedsInitilializer = new ErrorInfo(470,MessageTable.message(83),"");
  public static final ErrorInfo clashWithImport = new ErrorInfo(471,MessageTable.message(44),"");
  public static final ErrorInfo repeatedInheritance = new ErrorInfo(472,MessageTable.message(215),"");
  public static final ErrorInfo cannotImportPackage = new ErrorInfo(473,MessageTable.message(40),"");
  public static final ErrorInfo innerNameClash = new ErrorInfo(474,MessageTable.message(117),"");
  public static final ErrorInfo publicWrongFile = new ErrorInfo(475,MessageTable.message(200),"");
  public static final ErrorInfo innerCannotHaveStatics = new ErrorInfo(476,MessageTable.message(116),"");
  public static final ErrorInfo interfaceWithArguments = new ErrorInfo(477,MessageTable.message(121),"");
  public static final ErrorInfo enclosingNotInScope = new ErrorInfo(478,MessageTable.message(78),"");
  public static final ErrorInfo illegalQualNotInner = new ErrorInfo(479,MessageTable.message(96),"");
  public static final ErrorInfo needsToBeFinal = new ErrorInfo(480,MessageTable.message(164),"");
  public static final ErrorInfo packageClassConflict = new ErrorInfo(481,MessageTable.message(193),"");
  public static final ErrorInfo duplicateClassDefined = new ErrorInfo(482,MessageTable.message(69),"");
  public static final ErrorInfo notEnclosingClass = new ErrorInfo(483,MessageTable.message(173),"");
  public static final ErrorInfo innerCannotHaveInterfaces = new ErrorInfo(484,MessageTable.message(115),"");
  public static final ErrorInfo cannotBeStatic = new ErrorInfo(485,MessageTable.message(32),"");
  public static final ErrorInfo noThis0Allowed = new ErrorInfo(486,MessageTable.message(170),"");
  public static final ErrorInfo incompatibleIntf = new ErrorInfo(487,MessageTable.message(105),"");

  //500
  public static final ErrorInfo constFoldError = new ErrorInfo(500, MessageTable.message(51), "");

  //550 through 599
  public static final ErrorInfo unreachableStatement = new ErrorInfo(550, MessageTable.message(229), "");
  /**
   * Codes 550 through 559 are taken in order. Each constant is a single shared instance, and
   * substitute builds a new String for each call without replacing the field.
   */
  public static final ErrorInfo unreachableCatch = new ErrorInfo(551, MessageTable.message(228), "");
  public static final ErrorInfo illegalForwardRef = new ErrorInfo(552, MessageTable.message(92), "");
  public static final ErrorInfo notInitialized = new ErrorInfo(553, MessageTable.message(178), "");
  public static final ErrorInfo possiblyInitialized = new ErrorInfo(554, MessageTable.message(197), "");
  public static final ErrorInfo nonFinalFree = new ErrorInfo(555, MessageTable.message(171), "");
  public static final ErrorInfo neverThrown = new ErrorInfo(556, MessageTable.message(165), "");
  public static final ErrorInfo assignedInLoop = new ErrorInfo(557, MessageTable.message(18), "");
  public static final ErrorInfo initCompletion = new ErrorInfo(558, MessageTable.message(113), "");
  public static final ErrorInfo alreadyCaught = new ErrorInfo(559, MessageTable.message(7), "");

  //700 through 749 - file handling
  public static final ErrorInfo cannotReadSource = new ErrorInfo(700,MessageTable.message(42),"");
  /**
   * Codes 700 through 705 are taken consecutively. The next group jumps to 750, so numbers up to
   * 749 are free here.
   */
  public static final ErrorInfo writeError = new ErrorInfo(701,MessageTable.message(239),"");
  public static final ErrorInfo importError = new ErrorInfo(702,MessageTable.message(101),"");
  public static final ErrorInfo directoryReadError = new ErrorInfo(703,MessageTable.message(65),"");
  public static final ErrorInfo directoryAccessError = new ErrorInfo(704,MessageTable.message(64),"");
  public static final ErrorInfo missingDirectory = new ErrorInfo(705,MessageTable.message(145),"");

  //750 - initialization
  public static final ErrorInfo initializationError = new ErrorInfo(750,MessageTable.message(114),"");

  //800 through 899 - evaluation and debug
  public static final ErrorInfo notvalidLineForExpr = new ErrorInfo(800,MessageTable.message(182),"");
  /**
   * Codes 800 through 804 are taken in order. Numbers up to 899 are not used by any constant.
   */
  public static final ErrorInfo cannotEvaluate = new ErrorInfo(801,MessageTable.message(37),"");
  public static final ErrorInfo noRemoteCalls = new ErrorInfo(802,MessageTable.message(168),"");
  public static final ErrorInfo illegalAnonymousClass = new ErrorInfo(803,MessageTable.message(14),"");
  public static final ErrorInfo cannotInstantiateInnerClass = new ErrorInfo(804,MessageTable.message(36),"");

  //900 through 999 - system errors and warnings
  public static final ErrorInfo outOfMemory = new ErrorInfo(900, MessageTable.message(191), "");
  /**
   * Codes 900 through 914 run without gaps. Here, as in the rest of the catalogue, the message
   * index passed to MessageTable is independent of the numeric code.
   */
  public static final ErrorInfo wrongPackage = new ErrorInfo(901, MessageTable.message(241), "");
  public static final ErrorInfo wrongPackageCase = new ErrorInfo(902, MessageTable.message(242), "");
  public static final ErrorInfo badPackageFileWarning = new ErrorInfo(903, MessageTable.message(22), "");
  public static final ErrorInfo assumingStableWarning = new ErrorInfo(904, MessageTable.message(19), "");
  public static final ErrorInfo missingSourceWarning = new ErrorInfo(905, MessageTable.message(151), "");
  public static final ErrorInfo markingUnstableWarning = new ErrorInfo(906, MessageTable.message(141), "");
  public static final ErrorInfo emptyPackageWarning = new ErrorInfo(907, MessageTable.message(76), "");
  public static final ErrorInfo badSourcePathWarning = new ErrorInfo(908, MessageTable.message(24), "");
  public static final ErrorInfo emptySourceWarning = new ErrorInfo(909, MessageTable.message(77), "");
  public static final ErrorInfo cannotCheckClassWarning = new ErrorInfo(910, MessageTable.message(34), "");
  public static final ErrorInfo invalidOutputDirectory = new ErrorInfo(911, MessageTable.message(128), "");
  public static final ErrorInfo missingOutputDirectory = new ErrorInfo(912, MessageTable.message(148), "");
  public static final ErrorInfo classfileNoSourceWarning  = new ErrorInfo(913, MessageTable.message(50), "");
  public static final ErrorInfo readOnlyOutputDirectory = new ErrorInfo(914, MessageTable.message(201), "");

  //special messages
  public static final ErrorInfo inLocation = new ErrorInfo(2000, MessageTable.message(104), "");
  /**
   * Codes 2000 through 2015 are taken one after another. Like the other entries, each takes its
   * text from MessageTable by its own index.
   */
  public static final ErrorInfo packageString = new ErrorInfo(2001, MessageTable.message(194), "");
  public static final ErrorInfo classString = new ErrorInfo(2002, MessageTable.message(48), "");
  public static final ErrorInfo variableString = new ErrorInfo(2003, MessageTable.message(235), "");
  public static final ErrorInfo valueString = new ErrorInfo(2004, MessageTable.message(234), "");
  public static final ErrorInfo methodString = new ErrorInfo(2005, MessageTable.message(142), "");
  public static final ErrorInfo constructorString = new ErrorInfo(2006, MessageTable.message(54), "");
  public static final ErrorInfo identifierString = new ErrorInfo(2007, MessageTable.message(89), "");
  public static final ErrorInfo orString = new ErrorInfo(2008, MessageTable.message(189), "");
  public static final ErrorInfo interfaceMethodsString = new ErrorInfo(2009, MessageTable.message(119), "");
  public static final ErrorInfo abstractMethodsString = new ErrorInfo(2010, MessageTable.message(2), "");
  public static final ErrorInfo nativeMethodsString = new ErrorInfo(2011, MessageTable.message(162), "");
  public static final ErrorInfo interfaceString = new ErrorInfo(2012, MessageTable.message(120), "");
  public static final ErrorInfo anonymousClassString = new ErrorInfo(2013, MessageTable.message(13), "");
  public static final ErrorInfo localClassString = new ErrorInfo(2014, MessageTable.message(132), "");
  public static final ErrorInfo ofString = new ErrorInfo(2015, MessageTable.message(188), "");

  //source lookup and rebuild reasons
  public static final ErrorInfo noSourceFound = new ErrorInfo(2100,MessageTable.message(169),"");
  /**
   * Codes 2100 through 2115 run in order, with no gaps. The numeric code alone separates
   * reasonFirstBuild from reasonFirstBuildNoSource, and the two also read different MessageTable
   * indices.
   */
  public static final ErrorInfo noExpectedClass = new ErrorInfo(2101,MessageTable.message(166),"");
  public static final ErrorInfo importProblem = new ErrorInfo(2102,MessageTable.message(102),"");
  public static final ErrorInfo depFileForPackage = new ErrorInfo(2103,MessageTable.message(59),"");
  public static final ErrorInfo reasonRebuild = new ErrorInfo(2104,MessageTable.message(210),"");
  public static final ErrorInfo reasonFirstBuild = new ErrorInfo(2105,MessageTable.message(205),"");
  public static final ErrorInfo reasonNoClass = new ErrorInfo(2106,MessageTable.message(209),"");
  public static final ErrorInfo reasonSourceNameChange = new ErrorInfo(2107,MessageTable.message(212),"");
  public static final ErrorInfo reasonSourceDateChange = new ErrorInfo(2108,MessageTable.message(211),"");
  public static final ErrorInfo reasonClassDateChange = new ErrorInfo(2109,MessageTable.message(203),"");
  public static final ErrorInfo reasonSuperChange = new ErrorInfo(2110,MessageTable.message(213),"");
  public static final ErrorInfo reasonInterfaceChange = new ErrorInfo(2111,MessageTable.message(208),"");
  public static final ErrorInfo reasonImportChange = new ErrorInfo(2112,MessageTable.message(207),"");
  public static final ErrorInfo reasonAborted = new ErrorInfo(2113,MessageTable.message(202),"");
  public static final ErrorInfo reasonClassDateChangeNoSource = new ErrorInfo(2114,MessageTable.message(204),"");
  public static final ErrorInfo reasonFirstBuildNoSource = new ErrorInfo(2115,MessageTable.message(206),"");

  //stability messages
  public static final ErrorInfo notFoundInStablePackage  = new ErrorInfo(2200,MessageTable.message(177),"");
  /**
   * Codes 2200 through 2202 are taken in order. Their texts come from MessageTable like those of
   * every other group.
   */
  public static final ErrorInfo needToRecompile  = new ErrorInfo(2201,MessageTable.message(163),"");
  public static final ErrorInfo classOrSourceNotFound = new ErrorInfo(2202,MessageTable.message(47),"");

  //compiler internal assertions
  public static final ErrorInfo internalAssertionFailure = new ErrorInfo(2300,MessageTable.message(123),"");
  /**
   * The two internal entries use codes 2300 and 2301, one after the other.
   */
  public static final ErrorInfo internalCompilerError = new ErrorInfo(2301,MessageTable.message(124),"");

  //messages used in compilation summary
  public static final ErrorInfo msgCompiling =     new ErrorInfo(2400,MessageTable.message(156),"");
  /**
   * Codes 2400 through 2405 are consecutive. msgFlatteningClass at 2414 leaves 2406 through 2413
   * unused by any constant here.
   */
  public static final ErrorInfo msgErrorNumber =   new ErrorInfo(2401,MessageTable.message(158),"");
  public static final ErrorInfo msgWarningNumber = new ErrorInfo(2402,MessageTable.message(161),"");
  public static final ErrorInfo msgParsing =       new ErrorInfo(2403,MessageTable.message(159),"");
  public static final ErrorInfo msgEncoding =      new ErrorInfo(2404,MessageTable.message(157),"");
  public static final ErrorInfo msgTotal =         new ErrorInfo(2405,MessageTable.message(160),"");
  public static final ErrorInfo msgFlatteningClass = new ErrorInfo(2414,MessageTable.message(85),"");

  //Informational messages
  public static final ErrorInfo infoTodoComment =   new ErrorInfo(3000,MessageTable.message(112),"");
  /**
   * Codes in this group start at 3000.
   */
  public static final ErrorInfo infoMergeWorkspace =new ErrorInfo(3001,MessageTable.message(111),"");
  public static final ErrorInfo infoMergeRepository =new ErrorInfo(3002,MessageTable.message(110),"");
  public static final ErrorInfo infoOmit =     new ErrorInfo(3002,MessageTable.message(109),"");
  public static final ErrorInfo missingDocTag =     new ErrorInfo(3003,MessageTable.message(146),"");
  /**
   * extraDocTag, at 3004, has the highest numeric code of all the constants, and its text is
   * fetched from MessageTable at class initialization like every other entry.
   */
  public static final ErrorInfo extraDocTag =     new ErrorInfo(3004,MessageTable.message(79),"");
}
