package com.borland.jbuilder.viewer;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Strings of the viewer package, looked up by index through ViewerStrings.lookupString; the
 * position of each entry is its key. Single letters are
 * mnemonics of the action named just before them. HTMLViewerComponent compares the error keys
 * (50, 65, 95, 96, 97, 112, 113) by identity, so their texts must stay distinct.
 */
public class ResTable extends StringArrayResourceBundle {

  private static final String[] messages = {
    "Back", // 0
    "B", // 1
    "Go to the previous page", // 2
    "Browse Symbol", // 3
    "Browse to the declaration of the symbol at the cursor", // 4
    "B", // 5
    "C++", // 6
    "Highlight the text as C++ source", // 7
    "C", // 8
    "Forward", // 9
    "F", // 10
    "The project file {0} does not exist.", // 11
    "Java stub source of the class file", // 12
    "Source", // 13
    "Stylesheets of the Document", // 14
    "Edit {0}", // 15
    "Default Stylesheet", // 16
    "D", // 17
    "Edits the deployment descriptors of the EJB module", // 18
    "EJB DD Editor", // 19
    "Shows the deployment descriptors of the EAR group", // 20
    "EAR DD Source", // 21
    "Invalid Descriptor", // 22
    "Go to the next page", // 23
    "Home", // 24
    "H", // 25
    "Show the file itself again", // 26
    "Reload", // 27
    "HTML", // 28
    "Highlight the text as HTML", // 29
    "H", // 30
    "Shows the HTML file as a web browser does", // 31
    "R", // 32
    "Load the page again", // 33
    "Stop", // 34
    "S", // 35
    "IDL", // 36
    "Highlight the text as IDL", // 37
    "I", // 38
    "Lists the entries of the archive", // 39
    "Content", // 40
    "Java", // 41
    "Highlight the text as Java source", // 42
    "J", // 43
    "Shows the Javadoc of the class or package", // 44
    "Doc", // 45
    "The document refers to a location relative to its host, ", // 46
    "but it was not loaded from a web server, ", // 47
    "so there is no host ", // 48
    "to resolve the location against.", // 49
    "Host-relative location", // 50
    "Run the page on a web server ", // 51
    "to follow locations relative to the host, ", // 52
    "or change the link ", // 53
    "to a relative or full URL.", // 54
    "The document refers to a location ", // 55
    "whose protocol the viewer cannot load ", // 56
    "from a file opened in the IDE", // 57
    ".", // 58
    "Open the location in an external web browser, ", // 59
    "or change the link ", // 60
    "to a file: or http: ", // 61
    "URL.", // 62
    "Shows the page as the running web server serves it", // 63
    "Web View", // 64
    "The document could not be loaded", // 65
    "<html><body></body></html>", // 66
    "Plain Text", // 67
    "Show the text without syntax highlighting", // 68
    "P", // 69
    "Stop loading the page", // 70
    "Classes", // 71
    "Copy", // 72
    "C", // 73
    "Copy the selected text", // 74
    "Find...", // 75
    "F", // 76
    "Refresh", // 77
    "R", // 78
    "Transform the document again", // 79
    "SQL", // 80
    "Highlight the text as SQL", // 81
    "S", // 82
    "Find the next occurrence of the last search text", // 83
    "Search Again", // 84
    "A", // 85
    "Find text in the page", // 86
    "Syntax Highlighting", // 87
    "y", // 88
    "Choose what the transformation trace reports", // 89
    "Transformation Trace Options", // 90
    "Find Text", // 91
    "Text to find:", // 92
    "T", // 93
    "Case sensitive", // 94
    "Transformation error", // 95
    "No transformation result", // 96
    "Unsupported protocol", // 97
    "C", // 98
    "Apply the default stylesheet to the transformed document", // 99
    "The transformation failed: ", // 100
    "See the XML Transformation messages for details.", // 101
    "The transformation gave no document.", // 102
    "Check that the stylesheet produces output.", // 103
    "Stopped", // 104
    "No stylesheet is selected. ", // 105
    "Choose a stylesheet from the list, ", // 106
    "or add stylesheets with the Set Stylesheets button.", // 107
    "The stylesheet could not be found: ", // 108
    "Check the stylesheet reference in the document ", // 109
    "or in the stylesheets set for this file.", // 110
    "Transform View", // 111
    "Stylesheet not found", // 112
    "No stylesheet selected", // 113
    "HTML source of the transformed document", // 114
    "Could not load {0}", // 115
    "Load problem", // 116
    "Could not load the descriptor {0}", // 117
    "View", // 118
    "Search from the last match", // 119
    "m", // 120
    "Shows the document transformed by a stylesheet", // 121
    "Shows the XML document as a web browser does", // 122
    "Transform View Source", // 123
    "Set Stylesheets...", // 124
    "Choose the stylesheets that transform this document", // 125
    "S", // 126
    "Trace Options...", // 127
    "O", // 128
  };

  public ResTable() {
    strings = messages;
  }
}
