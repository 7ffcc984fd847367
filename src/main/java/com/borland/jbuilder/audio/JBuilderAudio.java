package com.borland.jbuilder.audio;

import com.borland.primetime.audio.AudioProperties;

/**
 * Provides initialization code for the various audio tones specific to the IDE
 * for JBuilder users. The current tones are:
 *
 * <UL>
 *     <LI><b>Build succeeded with no errors / warnings</b> - The tone that plays when a build finishes successfully.
 *     <LI><b>Build generated warnings but no errors</b> - The tone that plays when a build finishes with warnings.
 *     <LI><b>Build generated errors</b> - The tone that plays when a build finishes with errors.
 *     <LI><b>Exception thrown to message console's stdout</b> - The tone that plays when an exception is thrown running a program from
 *         within JBuilder.
 *     <LI><b>"Find in Path" completed</b> - The tone that plays when a "Find in Path" operation is complete.
 *     <LI><b>Find failed</b> - The tone that plays when a find operation does not find a match.
 *     <LI><b>Run/debug process stopped</b> - The tone that plays when a Java program running or under the debugger within JBuilder
 *         stops for any reason.
 *     <LI><b>Stopped at breakpoint</b> - The tone that plays when the debugger is stopped at specific breakpoint location.
 * </UL>
 *
 * The descriptions are in com.borland.jbuilder.audio.ResTable.
 *
 * @see com.borland.primetime.audio.AudioProperties#registerAudioEvent
 */
public class JBuilderAudio{
  /**
   * Adds all the various JBuilder audio tones.
   * <p>
   * If you have other audio tones to add, add a call to {@link com.borland.primetime.audio.AudioProperties#registerAudioEvent}.
   *
   * @param majorVersion
   * @param minorVersion
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion){
    // Build audio.
    AudioProperties.registerAudioEvent(
                        "build_successful.wav",
                        "build_success",
                        AudioMessages.getText(AudioMessages.BUILD_SUCCESS),
                        AudioMessages.getText(AudioMessages.BUILD_SUCCESS_LONG));

    // Each text id is a plain index into the ResTable array, so the short and long constants must
    // belong to the same event. Pairing the wrong constant shows another event's text and raises
    // no error.
    AudioProperties.registerAudioEvent(
                        "build_warnings.wav",
                        "build_warnings",
                        AudioMessages.getText(AudioMessages.BUILD_WARNINGS),
                        AudioMessages.getText(AudioMessages.BUILD_WARNINGS_LONG));

    // Each event here has a sound file name and a key with the same stem. Keep them matching when
    // adding an event.
    AudioProperties.registerAudioEvent(
                        "build_errors.wav",
                        "build_errors",
                        AudioMessages.getText(AudioMessages.BUILD_ERRORS),
                        AudioMessages.getText(AudioMessages.BUILD_ERRORS_LONG));

    // Run/debug audio.
    AudioProperties.registerAudioEvent(
                        "exception.wav",
                        "exception",
                        AudioMessages.getText(AudioMessages.EXCEPTION),
                        AudioMessages.getText(AudioMessages.EXCEPTION_LONG));

    // Find audio.
    AudioProperties.registerAudioEvent(
                        "find_in_path.wav",
                        "find_in_path",
                        AudioMessages.getText(AudioMessages.FIND_PATH),
                        AudioMessages.getText(AudioMessages.FIND_PATH_LONG));

    // Find-in-path and find-failed are separate events, so each can be given its own sound.
    AudioProperties.registerAudioEvent(
                        "find_failed.wav",
                        "find_failed",
                        AudioMessages.getText(AudioMessages.FIND_FAILED),
                        AudioMessages.getText(AudioMessages.FIND_FAILED_LONG));

    // Debugger audio.
    AudioProperties.registerAudioEvent(
                        "stopped_at_breakpoint.wav",
                        "stopped_at_breakpoint",
                        AudioMessages.getText(AudioMessages.STOPPED_AT_BREAKPOINT),
                        AudioMessages.getText(AudioMessages.STOPPED_AT_BREAKPOINT_LONG));

    // Registration order differs from the class description, which lists process stopped before
    // the breakpoint event.
    AudioProperties.registerAudioEvent(
                        "process_stopped.wav",
                        "process_stopped",
                        AudioMessages.getText(AudioMessages.PROCESS_STOPPED),
                        AudioMessages.getText(AudioMessages.PROCESS_STOPPED_LONG));
  }
}
