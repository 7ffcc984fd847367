/*
 * Plays an audio event's sound clip from the installed audio themes. playClipNamed applies the
 * user's audio settings, then the level-based playClip resolves the event's file name to a URL and
 * hands it to a new thread. The URL points either into the theme's archive or to a path relative
 * to the lib/audio directory. That thread decodes the stream, converting input that is not signed
 * PCM, picks a mixer that supports a Clip line, sets master gain from the volume level and starts
 * playback.
 */
package com.borland.primetime.audio;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ZipFilesystem;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * This class will manage the IO for playing an audio clip.
 *
 */
public class AudioClipPlayer {

  /**
   * Holds the Clip class once it is first needed, so it is loaded only once.
   */
  static Class clipClass;

  /** Loads a class by name, rethrowing a missing class as an error. */
  static Class loadClass(String className) {
    try {
       return Class.forName(className);
    } catch (ClassNotFoundException cfe) {
	  throw new NoClassDefFoundError(cfe.getMessage());
	}
  }
   protected static void playClip(String theme, String clipName, int level) {
     // Levels outside 1 to 101 play nothing; this is the same range that
     // AudioProperties.setVolumeLevel accepts.
     if (level > 101 || level < 1) {
       return;
     }
     Url themeUrl = PropertyManager.getInstallRootUrl().getRelativeUrl("lib/audio/");
     Url clipUrl;
     String clipFileName = AudioProperties.getAudioEventFilename(clipName);
      // a plain file name is looked up inside the theme archive, a path relative to the audio directory
     if (clipFileName.indexOf('/') == -1) {
       // With theme "t" and file "x.wav", this builds a ZipFilesystem Url for the path "[<audio
       // dir>/t.audiopak]/x.wav".
       clipUrl =
           new Url(
             ZipFilesystem.FILESYSTEM,
             themeUrl.getHost(),
             "["+themeUrl.getFile() + '/' + theme + AudioProperties.AUDIO_JAR_EXTENSION + ']'
               + '/' + clipFileName,
               null
           );
     } else {
      try {
        // A malformed relative path prints a message and plays nothing.
        clipUrl = new Url(themeUrl.toString() + '/' + clipFileName);
      } catch (InvalidUrlException e) { System.out.println("Invalid Url specified for sound file.");
        return;
      }
     }
     // The conversion happens before the thread starts, so the thread needs only this final local.
     final URL javaUrl = clipUrl.toURL();
     // Decoding, opening the line and playing run on a new thread, so the caller is not blocked.
     new Thread() {

     	private final URL url;
     	private final int volume;

     	{
     		url = javaUrl;
     		volume = level;
     	}

	    public void run() {
    	AudioInputStream ais1;
    	try {
          ais1 = AudioSystem.getAudioInputStream(url);
          AudioFormat baseFormat = ais1.getFormat();

          if (baseFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
              // The encoding becomes signed big-endian PCM with doubled sample and frame sizes;
              // for example, 8-bit mono with 1-byte frames becomes 16-bit with 2-byte frames.
              baseFormat =
                  new AudioFormat(
                      AudioFormat.Encoding.PCM_SIGNED,
                      baseFormat.getSampleRate(),
                      baseFormat.getSampleSizeInBits() * 2,
                      baseFormat.getChannels(),
                      baseFormat.getFrameSize() * 2,
                      baseFormat.getFrameRate(),
                      true); // big endian
              ais1 = AudioSystem.getAudioInputStream(baseFormat, ais1);
          }

          // The buffer size is the frame count times the bytes per frame of the format after any
          // conversion.
          DataLine.Info info =
         new DataLine.Info(
            clipClass == null ? (clipClass = loadClass("javax.sound.sampled.Clip")) : clipClass,
            ais1.getFormat(),
            ((int) ais1.getFrameLength() * baseFormat.getFrameSize()));
            
          // the last mixer supporting the line is used
          Mixer.Info[] mixers = AudioSystem.getMixerInfo();
          Mixer.Info supportingMixer = null;
          for (int i = 0; i < mixers.length; i++) {
          	if (AudioSystem.getMixer(mixers[i]).isLineSupported(info)) {
          		supportingMixer = mixers[i];
          	}
          }
          // If no mixer supports a Clip line for this format, the thread ends without sound.
          if (supportingMixer == null) return;
            Clip clip = (Clip) AudioSystem.getMixer(supportingMixer).getLine(info);
          clip.addLineListener(new ClipCloser(clip));
          clip.open(ais1);

            // Worked values: level 20 gives v = 20/101*8 ≈ 1.58, and the next line turns this into
            // about +4 dB; level 1 gives about −22 dB, and level 101 gives about +18 dB.
            float v = ((float)volume / 101) * 8; // linear

            v =  (float) (Math.log(v == 0.0 ? 0.0001 : v) / Math.log(10) * 20);

                FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                // The decibel value is clamped to the range the control reports before it is
                // applied.
                gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), v)));
          clip.start();
        }
        catch (MalformedURLException urle) {
	      }
          catch (IOException | LineUnavailableException | UnsupportedAudioFileException ioe) {
          }
        }

         }.start();
   }

   /**
    * When useProperties is true, audio plays only if it is enabled globally and the event is not
    * in the disabled list. The theme and volume always come from AudioProperties.
    */
   protected static void playClip(String theme, String audioEvent, boolean useProperties) {
    if (useProperties) {
      if (!AudioProperties.isAudioEnabled()) {
        return;
      }
      if (!AudioProperties.isAudioEventEnabled(audioEvent)) {
        return;
      }
    }
    String theme2 = AudioProperties.getCurrentTheme();
    int level = AudioProperties.getVolumeLevel();
    playClip(theme2, audioEvent, level);
   }



   /**
    * This public entry point always applies the user's audio settings.
    */
   public static void playClipNamed(String audioEvent) {
    playClip(AudioProperties.getCurrentTheme(), audioEvent, true);
   }

}
