package com.borland.primetime.editor;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.editor.emacs.EmacsKeyBinding;
import com.borland.primetime.ide.IdeFiles;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import junit.framework.TestCase;

/**
 * The editor keymaps, chosen on the Browser page of the IDE Options: every key of a keymap's
 * table is bound, and keys typed into an editor run that keymap's actions.
 */
public class KeymapTest extends TestCase
{
  public KeymapTest(String name)
  {
    super(name);
  }

  static final int CTRL = InputEvent.CTRL_MASK, ALT = InputEvent.ALT_MASK,
    SHIFT = InputEvent.SHIFT_MASK, META = InputEvent.META_MASK;

  EditorPane editor;

  protected void setUp() throws Exception
  {
    editor = IdeFiles.editor(IdeFiles.open("keys.txt", ""));
  }

  protected void tearDown() throws Exception
  {
    // The tests switch keymaps through the IDE Options, and that choice outlasts the test, so
    // every test puts CUA back for the next one.
    useKeymap("CUA");
    IdeFiles.closeAll();
  }

  public static void useKeymap(String name) throws Exception
  {
    IdeFiles.browserOption(IdeFiles.KEYMAP, name);
  }

  void press(int key, int modifiers) throws Exception
  {
    IdeFiles.press(editor, key, modifiers);
  }

  /** Each key binding table of the class is wholly bound in the keymap registered under name. */
  static void assertBound(String name, Class bindings) throws Exception
  {
    useKeymap(name);
    assertEquals(name, EditorManager.getKeymapName());
    Field[] fields = bindings.getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
      // Only array fields whose elements are key bindings count as tables. Any other field of the
      // class is skipped.
      if (!fields[i].getType().isArray() ||
          !JTextComponent.KeyBinding.class.isAssignableFrom(fields[i].getType().getComponentType()))
        continue;
      // Tables may be private. get(null) reads them as static fields, so every table field has to
      // be static.
      fields[i].setAccessible(true);
      JTextComponent.KeyBinding[] table = (JTextComponent.KeyBinding[])fields[i].get(null);
      String f = fields[i].getName();
      // Tables whose names start with controlX or escape are checked against the Control-X or
      // Escape keymap. Every other table is checked against the keymap of the given name.
      Keymap keymap = EditorManager.getKeymap(f.startsWith("controlX") ? "Control-X" : f.startsWith("escape") ? "Escape" : name);
      for (int j = 0; j < table.length; j++)
        assertNotNull(name + " " + table[j].actionName, keymap.getAction(table[j].key));
    }
  }

  public void testEveryKeymapBindsItsTable() throws Exception
  {
    assertBound("CUA", CUAKeyBinding.class);
    assertBound("Brief", BriefKeyBinding.class);
    assertBound("Visual Studio", VisualStudioKeyBinding.class);
    assertBound("Emacs", EmacsKeyBinding.class);
    assertBound("Macintosh", AppleKeyBinding.class);
  }

  public void testKeysRunTheChosenKeymapsActions() throws Exception
  {
    useKeymap("CUA");
    assertSame(EditorManager.getKeymap("CUA"), editor.getKeymap());
    IdeFiles.text(editor, "one\ntwo\n", 0);
    // With the caret at 0, Ctrl+Y deletes the line "one\n", and Ctrl+Z brings it back.
    press(KeyEvent.VK_Y, CTRL);
    assertEquals("two\n", editor.getText());
    press(KeyEvent.VK_Z, CTRL);
    assertEquals("one\ntwo\n", editor.getText());
    // At the end of the text Ctrl+Right keeps the caret there.
    IdeFiles.text(editor, "one\ntwo", 7);
    press(KeyEvent.VK_RIGHT, CTRL);
    assertEquals(7, editor.getCaretPosition());

    useKeymap("Brief");
    assertSame(EditorManager.getKeymap("Brief"), editor.getKeymap());
    IdeFiles.text(editor, "one\ntwo\n", 5);
    // Offset 5 is inside "two", so Alt+D deletes that line and leaves "one\n".
    press(KeyEvent.VK_D, ALT);
    assertEquals("one\n", editor.getText());
    // The IDE keymap of the same name goes to the main window: Alt+W saves in Brief.
    JComponent content = (JComponent)IdeTestSupport.browser().getContentPane();
    assertNotNull(content.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, ALT)));

    useKeymap("Visual Studio");
    IdeFiles.text(editor, "one\ntwo\nthree\n", 5);
    // Offset 5 is inside "two", the line Ctrl+Shift+L deletes.
    press(KeyEvent.VK_L, CTRL | SHIFT);
    assertEquals("one\nthree\n", editor.getText());

    useKeymap("Emacs");
    IdeFiles.text(editor, "one two\nthree\n", 4);
    // Ctrl+K kills from offset 4 to the end of the line, that is "two". Ctrl+E goes back to the
    // line's end, and Ctrl+Y yanks "two" in there.
    press(KeyEvent.VK_K, CTRL);
    assertEquals("one \nthree\n", editor.getText());
    press(KeyEvent.VK_E, CTRL);
    press(KeyEvent.VK_Y, CTRL);
    assertEquals("one two\nthree\n", editor.getText());
    // Ctrl+X goes to the Control-X keymap for one key: Ctrl+X u undoes the yank.
    press(KeyEvent.VK_X, CTRL);
    assertSame(EditorManager.getKeymap("Control-X"), editor.getKeymap());
    // After this single key the editor is back on the Emacs keymap.
    IdeFiles.type(editor, "u");
    assertSame(EditorManager.getKeymap("Emacs"), editor.getKeymap());
    assertEquals("one \nthree\n", editor.getText());

    useKeymap("Macintosh");
    IdeFiles.text(editor, "one\ntwo\n", 0);
    press(KeyEvent.VK_Y, META);
    assertEquals("two\n", editor.getText());
  }

  /** A key the user binds is stored with the keymap's changes and bound again when they are read. */
  public void testBoundKeyComesBackFromTheStoredChanges() throws Exception
  {
    TrackingKeymap keymap = (TrackingKeymap)EditorManager.getKeymap("CUA");
    Action action = (Action)EditorManager.getActionMap().get("caret-forward");
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F11, CTRL | ALT | SHIFT);
    // The saved change must still be there after cancel drops the keymap's unsaved state. The
    // finally block resets the changes and saves again, so the extra binding does not outlast the
    // test.
    keymap.applyOneActionModifier(action, key, true);
    keymap.saveActionModifiers();
    try {
      // drops the changes in the keymap and reads the stored ones again
      keymap.cancelActionModifiers();
      assertNotNull(keymap.getAction(key));
    }
    finally {
      keymap.resetActionModifiers();
      keymap.saveActionModifiers();
    }
  }
}
