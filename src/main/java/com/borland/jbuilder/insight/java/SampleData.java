/*
 * Builds demo MemberListModels for the test popups: a few field-like entries plus methods with
 * typed, named parameters, one of them deprecated. Each model is created on first request, sorted,
 * and the same instance is returned on later calls, so changes made through one caller are seen by
 * all the others.
 */
package com.borland.jbuilder.insight.java;

public class SampleData {
    static MemberListModel memberSamples;
    static MemberListModel parameterSamples;

    static private void addItemProperties(MemberListModel model) {
        model.addElement(4, "label", "java.lang.String", null, null, false,
                0);
        model.addElement(4, "tooltip", "java.lang.String", null, null, false,
                0);
        model.addElement(1, "offset", "int", null, null, false, 0);
        model.addElement(1, "currentItem", "java.lang.String",
                null, null, false, 0);
        model.addElement(2, "component", "javax.swing.JComponent",
                null, null, false, 0);
    }

    static void addMemberMethods(MemberListModel model) {
        // Parameters are a two-row array, with types in row 0 and names in row 1, which is the
        // layout ParameterRenderer reads.
        model.addElement(8, "createButton", "javax.swing.Button",
                new String[][] { { "java.lang.String", "java.awt.Dimension" },
                        { "title", "size" } }, null, true, 0);
        // 65536 marks the member as deprecated
        model.addElement(8, "findParent", "javax.swing.JComponent",
                new String[][] { { "javax.swing.JComponent" }, { "component" } }, null, false, 65536);
        model.addElement(8, "getChars", "int",
                new String[][] { { "int", "int", "char[]", "int" }, { "srcBegin", "srcEnd", "dst",
                        "dstBegin" } }, null, true, 0);
        // The '$' in the nested type name exercises the renderer's conversion to Custom.Button.
        model.addElement(8, "getCustomButton", "com.borland.util.Custom$Button",
                new String[][] { { "java.lang.String", "java.awt.Dimension" },
                        { "buttonLabel", "size" } }, null, true, 0);
        // new String[2][0] gives two empty rows, which the parameter renderer shows as its
        // no-parameters text.
        model.addElement(8, "invoke", "void", new String[2][0], null, false, 0);
        model.addElement(8, "setText", "void", new String[][] { { "java.lang.String" },
                { "text" } }, null, true, 0);

    }

    static MemberListModel getMemberSamples() {
        if (memberSamples == null) {
            memberSamples = new MemberListModel();
            addItemProperties(memberSamples);
            addMemberMethods(memberSamples);
            memberSamples.sortMembers();
        }

        return memberSamples;
    }

    static MemberListModel getParameterSamples() {
        if (parameterSamples == null) {
            parameterSamples = new MemberListModel();
            // Parameter samples hold only the methods, without the property entries.
            addMemberMethods(parameterSamples);
            parameterSamples.sortMembers();
        }

        return parameterSamples;
    }
}
