package com.borland.primetime.audio;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ZipFilesystem;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;

import junit.framework.TestCase;

/**
 * Sound themes (lib/audio/*.audiopak of the installation) and the Audio page of the IDE Options,
 * with the audio events the IDE registers.
 */
public class AudioTest extends TestCase
{
  public AudioTest(String name)
  {
    super(name);
  }

  private static byte[] wave() throws Exception
  {
    // 8000 Hz, 16-bit, mono, signed, little-endian: 1600 bytes of silence make 800 two-byte
    // frames, the frame length checked after the archive is read back.
    AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
    byte[] samples = new byte[1600];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, 800),
        AudioFileFormat.Type.WAVE, out);
    return out.toByteArray();
  }

  public void testAudioOptionsPageChoosesThemeVolumeAndEvents() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    // The theme is named after this file, so the page should list it as "PtTheme".
    File theme = new File(PropertyManager.getInstallRootUrl().getFileObject(), "lib/audio/PtTheme.audiopak");
    theme.getParentFile().mkdirs();
    java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(theme));
    zip.putNextEntry(new java.util.zip.ZipEntry("build_errors.wav"));
    zip.write(wave());
    zip.close();
    // Themes are listed once; this one came after any earlier listing.
    Field cache = AudioProperties.class.getDeclaredField("themeNameCache");
    cache.setAccessible(true);
    // Clearing the static cache makes the page list themes again and find the archive written
    // above; the finally block clears it again so no later test sees this theme.
    cache.set(null, null);
    try {
      final Window dialog = UiTestSupport.openOptions(browser, "Audio");
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          AudioPropertyPage page = (AudioPropertyPage)UiTestSupport.find(dialog, AudioPropertyPage.class);
          JCheckBox enable = (JCheckBox)UiTestSupport.find(page, JCheckBox.class);
          JList events = (JList)UiTestSupport.find(page, JList.class);
          JComboBox themes = (JComboBox)UiTestSupport.find(page, JComboBox.class);
          assertTrue("audio starts disabled on Linux", !enable.isSelected() && !events.isEnabled());
          enable.doClick();
          assertTrue(events.isEnabled());
          assertEquals("PtTheme", themes.getSelectedItem());
          assertEquals("build_errors", events.getModel().getElementAt(0));
          assertEquals(8, events.getModel().getSize());
          events.setSelectedIndex(0);
          // A typed space on the selected event turns it off; that is why build_errors is disabled
          // while build_success stays on after OK.
          events.dispatchEvent(new KeyEvent(events, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ' '));
          ((JSlider)UiTestSupport.find(page, JSlider.class)).setValue(80);
          IdeTestSupport.findButton(page, "Play").doClick();
        }
      });
      UiTestSupport.click(dialog, "OK");
      UiTestSupport.waitForClose(dialog);
      assertTrue(AudioProperties.isAudioEnabled());
      assertEquals("PtTheme", AudioProperties.getCurrentTheme());
      assertEquals(80, AudioProperties.getVolumeLevel());
      // The event is written in upper case but was listed in lower case, so this passes only if
      // event names match regardless of case.
      assertTrue(!AudioProperties.isAudioEventEnabled("BUILD_ERRORS"));
      assertTrue(AudioProperties.isAudioEventEnabled("build_success"));

      // The player reads a theme's clip from the archive through the zip file system's URL.
      Url clip = new Url(ZipFilesystem.FILESYSTEM, "",
          "[" + new Url(theme).getFile() + "]/" + AudioProperties.getAudioEventFilename("build_errors"), null);
      AudioInputStream in = AudioSystem.getAudioInputStream(clip.toURL());
      assertEquals(800, in.getFrameLength());
      in.close();
      assertEquals(AudioProperties.getUrlForThemeNamed("PtTheme"), new Url(theme));
    }
    finally {
      // The settings are put back and written out so that audio being on, the volume and the theme
      // do not carry over to later runs.
      AudioProperties.setAudioEnabled(false);
      AudioProperties.setVolumeLevel(20);
      AudioProperties.setAudioEventsDisabled(null);
      AudioProperties.setCurrentTheme(null);
      PropertyManager.writeProperties();
      cache.set(null, null);
      theme.delete();
    }
  }
}
