/*
 * Holds every display string of the migration tool in one array, indexed by position. Callers look
 * strings up through ResStrings by number, for example 13 for a dialog title, 41 and 42 for a
 * label and its mnemonic, and 85 for a status title. Inserting or reordering entries would
 * therefore shift what every later index returns. Entries containing {0}, {1} or {2} are patterns
 * that callers fill in through a formatter.
 */
package com.borland.jbuilder.wizard.migration;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  public ResTable(){
    // Assigns the table to the field inherited from StringArrayResourceBundle, so that
    // getString(int) in ResStrings reads from this array.
    strings = stringTable;
  }
  //WARNING:  Do not rearrange this array -- add to the end if needed
  private static final String[] stringTable = {
      /*000*/ "  Add  ", //%0
      /*001*/ "A", //%1
      /*002*/ "Set up input/output paths and prompting options", //%2
      /*003*/ "Advanced Options", //%3
      /*004*/ "All", //%4
      /*005*/ "Backup", //%5
      /*006*/ "Backup directory:", //%6
      /*007*/ "B", //%7
      /*008*/ "Cancel", //%8
      /*009*/ "Cancel", //%9
      /*010*/ "Check old package/class name.", //%10
      /*011*/ "Check source root directory.", //%11
      /*012*/ "Close", //%12
      /*013*/ "Create New Settings", //%13
      /*014*/ "migrate_log.txt", //%14
      /*015*/ "Are you sure you want to delete \"{0}\"?", //%15
      /*016*/ "\"{0}\" - {1}", //%16
      /*017*/ "Destination", //%17
      /*018*/ "Done", //%18
      /*019*/ "Move Down", //%19
      /*020*/ "D", //%20
      /*021*/ "The backup checkbox is checked, but no backup directory is specified.", //%21
      /*022*/ "The log file checkbox is checked, but no log file is specified.", //%22
      /*023*/ "There are no packages or classes to migrate.", //%23
      /*024*/ "The specified source directory is null or does not exist.", //%24
      /*025*/ "Error in Settings", //%25
      /*026*/ "There are no file types defined for these settings.", //%26
      /*027*/ "File changed : {0} - Original saved.", //%27
      /*028*/ "File types:", //%28
      /*029*/ "F", //%29
      /*030*/ "Help", //%30
      /*031*/ "Interrupted", //%31
      /*032*/ "Move conflict: Source same as {0}: {1}. No action taken.", //%32
      /*033*/ "Move file\n{0}\ninto\n{1}?", //%33
      /*034*/ "Existing Package/Class Name", //%34
      /*035*/ "New Package/Class Name", //%35
      /*036*/ "Moving file {0} to {1}", //%36
      /*037*/ "New...", //%37
      /*038*/ "N", //%38
      /*039*/ "Description:", //%39
      /*040*/ "D", //%40
      /*041*/ "Name:", //%41
      /*042*/ "N", //%42
      /*043*/ "Number of files changed: ", //%43
      /*044*/ "Number of instances changed: ", //%44
      /*045*/ "No", //%45
      /*046*/ "<no settings description>", //%46
      /*047*/ " Prompts ", //%47
      /*048*/ "Package Migration...", //%48
      /*049*/ "g", //%49
      /*050*/ "Package renaming tool", //%50
      /*051*/ "Set up the packages and classes to be renamed", //%51
      /*052*/ "Packages and Classes", //%52
      /*053*/ "Convert Java package names", //%53
      /*054*/ "Prompt on move", //%54
      /*055*/ "M", //%55
      /*056*/ "Prompt on replace", //%56
      /*057*/ "R", //%57
      /*058*/ "Package Migration Tool - properties file", //%58
      /*059*/ "Remove", //%59
      /*060*/ "R", //%60
      /*061*/ "Package Migration Tool", //%61
      /*062*/ "Migration of {0} to {1} completed.", //%62
      /*063*/ "Package renaming process cancelled", //%63
      /*064*/ "Replace existing file\n{0}?", //%64
      /*065*/ "{0} {1} {2}", //%65
      /*066*/ "These settings are an example of what the Package Migration Tool can do. Click on the", //%66
      /*067*/ "\"New...\" button to create your own settings.  This tool will automatically display", //%67
      /*068*/ "any settings .properties files found in the \\jbuilder\\lib\\rename directory.", //%68
      /*069*/ "Sample Migration Settings", //%69
      /*070*/ "Save As...", //%70
      /*071*/ "v", //%71
      /*072*/ "Do you wish to save changes to settings \"{0}\"?", //%72
      /*073*/ "Properties (*.properties)", //%73
      /*074*/ "Log file:", //%74
      /*075*/ "L", //%75
      /*076*/ "Save Properties File", //%76
      /*077*/ "Searching through files in the source tree...", //%77
      /*078*/ "Select Backup Directory", //%78
      /*079*/ "Select Log File", //%79
      /*080*/ "Select Migration Base Directory", //%80
      /*081*/ "Settings:", //%81
      /*082*/ "S", //%82
      /*083*/ "Migration base directory:", //%83
      /*084*/ "D", //%84
      /*085*/ "Processing Package Migration: \"{0}\"", //%85 {0} = settings name
      /*086*/ ".txt", //%86
      /*087*/ "Text files (*.txt)", //%87
      /*088*/ "Move Up", //%88
      /*089*/ "U", //%89
      /*090*/ "This tool helps convert existing projects and source code by renaming all specified references to new references.", //%90
      /*091*/ "Package Migration Tool", //%91
      /*092*/ "Yes" //%92
  };
}
