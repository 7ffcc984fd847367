package com.borland.jbuilder.uml;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Indexes are fixed by the trailing comments; callers use the numbers, so new entries go at the
   * end and none may be removed or reordered.
   */
  private static final String[] messages = {
    "Add...", //kAdd = 0
    "a", //kMnemonic_Add = 1
    "Arrows", //kArrows = 2
    "Borders", //kBorders = 3
    "Class background", //kClassBackground = 4
    "Print background colors.", //kPrintColors = 5
    "Color backgrounds printed", //kPrintColorsTip = 6
    "Color:", //kColor = 7
    "Select custom color...", //kColorCustom = 8
    "s", //kMnemonic_Color = 9
    "(Default)", //kColorDefault = 10
    "Font family:", //kFontFamily = 11
    "f", //kFontFamilyMnemonic = 12
    "Font size:", //kFontSize = 13
    "z", //kFontSizeMnemonic = 14
    "Group by visibility", //kGroupByVis = 15
    "g", //kMnemonic_GroupByVis = 16
    "Exclude package/class filters", //kExcludeFilters = 17
    "Interface background", //kInterfaceBackground = 18
    "Your project is missing one or more libraries needed to generate a diagram for this class file. See Project | Project Properties | Paths to add required libraries.", //kMissingLibraries = 19
    "Your project needs to be compiled in order to generate diagrams. Press OK to compile this file.", //kOutOfDate = 20
    "Diagram may not be correct because project class files are out of date.", //kOutOfDate2 = 21
    "Package background", //kPackageBackground = 22
    "Current package background", //kPackageBackground2 = 23
    "Page Layout", //kPageLayout = 24
    "Open", //kOpen = 25
    "Print active file", //kPrint2 = 26
    "Print UML", //kPrint3 = 27
    "Print...", //kPrint4 = 28
    "Print UML \"{0}\"...", //kPrint5 = 29
    "Print UML \"{0}\"...", //kPrint6 = 30
    "i", //kMnemonic_Print6 = 31
    "Remove", //kRemove = 32
    "r", //kMnemonic_Remove = 33
    "Reset all to default", //kReset = 34
    "a", //kMnemonic_Reset = 35
    "Reset to default", //kReset2 = 36
    "r", //kMnemonic_Reset2 = 37
    "Screen element:", //kScreenElement = 38
    "e", //kMnemonic_Screen = 39
    "Select a color", //kSelectColor = 40
    "Select Package/Class", //kSelectPackageClass = 41
    "Display properties separately", //kSeparateProperties = 42
    "d", //kSeparateProperties_Mnemonic = 43
    "Diagram references from generated source", //kSourceReferences = 44
    "d", //kSourceReferences_Mnemonic = 45
    "Sort alphabetically", //kSortAlpha = 46
    "b", //kSortAlpha_Mnemonic = 47
    "Associations", //kStandards_Associations = 48
    "Dependencies", //kStandards_Dependencies = 49
    "Extended Classes", //kStandards_ExtendedClasses = 50
    "Extended Interfaces", //kStandards_ExtendedInterfaces = 51
    "Extending Classes", //kStandards_ExtendingClasses = 52
    "Implemented Interfaces", //kStandards_ImplementedInterfaces = 53
    "Implementing Classes", //kStandards_ImplementingClasses = 54
    "Implementing Interfaces", //kStandards_ImplementingInterfaces = 55
    "Reverse Associations", //kStandards_ReverseAssociations = 56
    "Reverse Dependencies", //kStandards_ReverseDependencies = 57
    "Text", //kText = 58
    "Unified Modeling Language (UML) view", //kUMLDescription = 59
    "UML", //kUMLShortDescription = 60
    "UML", //kUMLMenu = 61
    "Unified Modeling Language", //kUMLMenuHint = 62
    "UML", //kUMLTitle = 63
    "UML", //kUMLViewerTitle = 64
    "Warning", //kWarnTitle = 65
    "Use visibility icons", //kIcons = 66
    "u", //kMnemonic_Icons = 67
    "Viewer background", //kViewerBackground = 68
  };
  public ResTable() {
    strings = messages;
  }
}
