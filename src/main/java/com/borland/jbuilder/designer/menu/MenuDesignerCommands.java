package com.borland.jbuilder.designer.menu;

/**
 * The commands of the menu designer's toolbar and of the standalone designer's documents and
 * templates, carried out on the current selection. The object that takes them is the top
 * container of the designed menu.
 */
interface MenuDesignerCommands extends MenuDesignerContainer {

  // items

  void insertItem();

  void insertSeperator();

  void insertRadioItem();

  void addPopup();

  void deleteItem();

  void toggleCheck();

  void toggleEnable();

  // templates

  void saveTemplate();

  void insertTemplate();

  void deleteTemplate();

  void saveAllToTemplate();

  void loadAllFromTemplate();

  // documents

  String getDocpath();

  /**
   * Loader sets this only after a file has loaded without error.
   */
  void setDocPath(String path);

  MenuBindable newDoc();

  MenuBindable newMenu();

  /**
   * Shows an already built bar; Loader passes a bar it has just loaded from a "menuBar" file.
   */
  MenuBindable newMenu(EditMenuBar bar);

  MenuBindable newPopup();

  void openDoc();

  void saveDoc();

  void saveDocAs();
}
