package com.borland.primetime.ui;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The SoundPlayer can load a sound file from the specified URL and play it. The
 * SoundPlayer uses the Applet.newAudioClip call to create the Java AudioClip.
 */
public class SoundPlayer implements Runnable {

  private URL url;

  /** <code>play()</code> and <code>stop()</code> type actions*/
  private AudioClip clip;
  /** Listeners to be notify of audio load completion */
  private ArrayList listeners;

  private boolean loaded = false;

  private boolean playWhenLoaded = true;

  /**
   * Iterates a copy so listeners can add or remove themselves during dispatch. Runs on the loading
   * thread.
   */
  protected void fireSoundLoadedEvent(ActionEvent evt) {
    if(listeners != null) {
      Iterator e = ((ArrayList)listeners.clone()).iterator();
      for(;e.hasNext();) {
        ((ActionListener)e.next()).actionPerformed(evt);
      }
    }
  }

  public synchronized void removeActionListener(ActionListener l) {
    if(listeners != null) {
      listeners.remove(l);
      // The list is dropped when it becomes empty, which fireSoundLoadedEvent expects.
      if(listeners.size() == 0) {
        listeners = null;
      }
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    if(listeners == null) {
      listeners = new ArrayList();
    }
    listeners.add(l);
  }

  /**
   * Loads the sound with specified <code>URL</code> (could be a file or in a jar).
   */
  public void run() {

    // Runs on a fresh thread per load. Listeners are notified, and auto-play happens, only when a
    // clip was created.
    clip = Applet.newAudioClip(url);
    if (clip != null) {
      loaded = true;
      fireSoundLoadedEvent(new ActionEvent(this, 0, null));
      if(playWhenLoaded) {
        playSound();
      }
    }
  }

  public boolean isSoundLoaded() {
    return loaded;
  }

  public void playSound() {
    if (clip != null) {
      clip.play();
    }
  }

  /**
   * Loads an <code>AudioClip</code> into a Java sound object.
   */
  public void loadSoundClip(URL url) {
    // A null URL is stored but starts no load, and the previous clip stays.
    this.url = url;
    if (url != null) {
      new Thread(this).start();
    }
  }

  /**
   * Constructor. If the sound is desired to play immediately upon loading, then
   * the option <code>playWhenLoaded</code> should be set to <code>true</code>.
   * @param url
   * @param playWhenLoaded
   */
  public SoundPlayer(URL url, boolean playWhenLoaded) {
    this.url = url;
    this.playWhenLoaded = playWhenLoaded;

    if (url != null) {
      new Thread(this).start();
    }
  }

  public SoundPlayer() {
    // No URL and no auto-play until loadSoundClip is called.
    this(null, false);
  }
}
