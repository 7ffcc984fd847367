/*
 * Defines the integer tags that identify each kind of source-model node, as markers report through
 * getTag and getKind. Each tag packs a kind bit into the upper 16 bits and an index into the lower
 * 16 bits. Masking with JK_MASK gives the kind, and masking with 0xFFFF gives the index. The
 * indices run from 0x0001 to 0x0030 without gaps or repeats, so the lower half alone identifies a
 * tag.
 */
package com.borland.jbuilder.jot;

/**
 * <p>The set of possible tags that may be returned by markers.</p>
 *
 */

public interface JotTags {
  /**
   * Get the full tag value for this JotMarker. The full tag includes all kind bits.
   */
  public int getTag();
  /**
   * The number of tags.
   */
  public static final int N_TAGS    = 49;
  // Kind bits, kept in the upper 16 bits of a tag
  public static final int Jk_None           = 0x0000<<16;
  /**
   * Each kind is a single bit in the upper half, so Jk_Class is 0x00010000 and Jk_Identifier is
   * 0x00200000. A kind test can AND a tag with one of these and compare the result against zero.
   * Jk_None is zero and cannot be tested that way.
   */
  public static final int Jk_Class          = 0x0001<<16;
  public static final int Jk_Member         = 0x0002<<16;
  public static final int Jk_Statement      = 0x0004<<16;
  public static final int Jk_Expression     = 0x0008<<16;
  public static final int Jk_Parameter      = 0x0010<<16;
  public static final int Jk_Identifier     = 0x0020<<16;
  /**
   * Selects the kind half of a tag. For example, J_Method is 0x0002001F, and 0x0002001F & JK_MASK
   * gives 0x00020000, which equals Jk_Member; the lower half, 0x001F, is index 31. The mask has
   * the sign bit set, so as an int it is negative.
   */
  public static final int JK_MASK = 0xFFFF0000;
  // Tags: kind bits combined with a tag index
  public static final int J_AnonymousClass                  = Jk_Class      | 0x0001;
  public static final int J_Assignment                      = Jk_Expression | 0x0002;
  public static final int J_BinaryExpression                = Jk_Expression | 0x0003;
  public static final int J_Break                           = Jk_Statement  | 0x0004;
  public static final int J_Case                            = Jk_Statement  | 0x0005;
  public static final int J_Catch                           = Jk_Statement  | 0x0006;
  /**
   * Class, anonymous class, inner class and interface tags all carry Jk_Class, so their kind bits
   * cannot tell them apart; only their indices 0x07, 0x01, 0x1b and 0x1d do.
   */
  public static final int J_Class                           = Jk_Class      | 0x0007;
  public static final int J_ClassIdentifier                 = Jk_Identifier | 0x0008;
  public static final int J_CodeBlock                       = Jk_Statement  | 0x0009;
  /**
   * Jk_None adds no bits, so this tag equals its bare index 0x000a and masks to a kind of zero;
   * the same holds for J_DocTag, J_File, J_Import and J_Package.
   */
  public static final int J_Comment                         = Jk_None       | 0x000a;
  public static final int J_Condition                       = Jk_Expression | 0x000b;
  public static final int J_Constant                        = Jk_Expression | 0x000c;
  public static final int J_Constructor                     = Jk_Member     | 0x000d;
  public static final int J_Continue                        = Jk_Statement  | 0x000e;
  public static final int J_Default                         = Jk_Statement  | 0x000f;
  public static final int J_Do                              = Jk_Statement  | 0x0010;
  public static final int J_DocTag                          = Jk_None       | 0x0011;
  public static final int J_ExpressionStatement             = Jk_Statement  | 0x0012;
  public static final int J_FieldDeclaration                = Jk_Member     | 0x0013;
  public static final int J_File                            = Jk_None       | 0x0014;
  public static final int J_Finally                         = Jk_Statement  | 0x0015;
  public static final int J_For                             = Jk_Statement  | 0x0016;
  public static final int J_If                              = Jk_Statement  | 0x0017;
  public static final int J_Import                          = Jk_None       | 0x0018;
  public static final int J_InitBlock                       = Jk_Member     | 0x0019;
  public static final int J_Initializer                     = Jk_Expression | 0x001a;
  public static final int J_InnerClass                      = Jk_Class      | 0x001b;
  public static final int J_Instanceof                      = Jk_Expression | 0x001c;
  public static final int J_Interface                       = Jk_Class      | 0x001d;
  public static final int J_Labelled                        = Jk_Statement  | 0x001e;
  public static final int J_Method                          = Jk_Member     | 0x001f;
  public static final int J_MethodCall                      = Jk_Expression | 0x0020;
  public static final int J_New                             = Jk_Expression | 0x0021;
  public static final int J_NewArray                        = Jk_Expression | 0x0022;
  public static final int J_Package                         = Jk_None       | 0x0023;
  public static final int J_ParameterDeclaration            = Jk_Parameter  | 0x0024;
  public static final int J_Return                          = Jk_Statement  | 0x0025;
  public static final int J_Subscript                       = Jk_Expression | 0x0026;
  public static final int J_Switch                          = Jk_Statement  | 0x0027;
  public static final int J_Synchronized                    = Jk_Statement  | 0x0028;
  public static final int J_Throw                           = Jk_Statement  | 0x0029;
  public static final int J_Try                             = Jk_Statement  | 0x002a;
  public static final int J_Typecast                        = Jk_Expression | 0x002b;
  public static final int J_UnaryExpression                 = Jk_Expression | 0x002c;
  public static final int J_Variable                        = Jk_Expression | 0x002d;
  public static final int J_VariableDeclaration             = Jk_Statement  | 0x002e;
  public static final int J_VariableReference               = Jk_Expression | 0x002f;
  /**
   * This is the highest index, 0x0030, or 48. With N_TAGS at 49, an array of N_TAGS slots covers
   * every index from 0 to 48, and slot 0 belongs to no tag.
   */
  public static final int J_While                           = Jk_Statement  | 0x0030;
  /**
   * Get the kind of this kind of JotMarker. One of the Jk_ kind constants.
   */
  public int getKind();
}
