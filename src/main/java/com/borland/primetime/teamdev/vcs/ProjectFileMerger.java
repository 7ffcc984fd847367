package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.util.Text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * This class is used to take a team project file and merge it with the current project properties.
 */
public class ProjectFileMerger {
  ////// Beans
  private String repositoryText;
  private String workspaceText;

  /** Patterns which we've seen as noise, excluded from further notice. */
  private String excludePatterns[] = {
    "!--jbuilder",
    "?xml",
    "project>"
  };

  /** Nodes we use to pick out the settings we're interested in retaining. */
  private String keyMarkers[] = { "name=\"backuppath\"", "name=\"jdk\"",
      "name=\"libraries\"", "name=\"outpath\"", "name=\"workingdirectory\"",
      "name=\"sourcepath\"", "name=\"ignorepath", "name=\"docpath",
      "name=\"copyright", "name=\"company", "name=\"copyextensions",
      "category=\"archiving", "<node", "</node" };

  /**
   * Constructor. Stores the parameters.
   *
   * @param currentFileText a <code>String</code> with the text of a JBuilder project-file.
   * @param repositoryFileText a <code>String</code> with the text of a JBuilder project-file retrieved from
   *        the repository.
   */
  public ProjectFileMerger(final String currentFileText, final String repositoryFileText) {
    this.workspaceText = currentFileText;
    this.repositoryText = repositoryFileText;
  }

  ////// Implementation
  /**
   * From a JBuilder project-file, extracts the lines with settings we want to retain, when updating a local file
   * with a file retrieved from the repository.
   *
   * @param file a <code>String</code> with the text of a JBuilder project-file.
   *
   * @return a <code>String</code> with only the relevant settings from the file.
   */
  private String extractKeyLines(final String file) {
    // Matching lines are kept unchanged and in order, joined by '\n' with no trailing newline.
    // Empty input gives an empty string.
    BufferedReader reader = new BufferedReader(new StringReader(file));
    StringBuffer result = new StringBuffer();

    try {
      String currentLine = reader.readLine();
      boolean firstLine = true;

      while (currentLine != null) {
        // Matching ignores whitespace and case, so markers are written lower-case without spaces:
        // name = "JDK" matches name="jdk". Markers are substrings, so the node markers keep every
        // node line.
        String textToCheck = Text.removeAllWhitespaceFrom(currentLine).toLowerCase();

        // The first matching marker is enough, so a line is never added twice.
        for (int i = 0; i < keyMarkers.length; i++) {
          if (textToCheck.indexOf(keyMarkers[i]) != -1) {
            if (!firstLine) // Don't let a lead-in LF corrupt the
                            // file.
              result.append('\n');

            result.append(currentLine);
            firstLine = false;
            break;
          }
        }
        currentLine = reader.readLine();
      }
    } catch (IOException ioException) {
      ioException.printStackTrace();
    }

    return result.toString();
  }

  /**
   * @return the key setting lines of the repository's project-file.
   */
  private String repositoryKeyLines() {
    return this.extractKeyLines(this.repositoryText);
  }

  /**
   * @return the key setting lines of the workspace's project-file.
   */
  private String workspaceKeyLines() {
    return this.extractKeyLines(this.workspaceText);
  }

  /**
   * @return the non-empty lines of the workspace's project-file that are neither key settings nor noise.
   */
  private String workspaceOtherLines() {
        // Keeps the non-blank lines that match no key marker and no noise pattern, in their
        // original form.
        BufferedReader reader = new BufferedReader(new StringReader(this.workspaceText));
        StringBuffer result = new StringBuffer();

        try {
            String currentLine = reader.readLine();
            boolean firstLine = true;

            while (currentLine != null) {
                String textToCheck = Text.removeAllWhitespaceFrom(currentLine).toLowerCase();

                boolean linePassed = false;

                for (int keyCtr = 0; keyCtr < keyMarkers.length; keyCtr++) {
                    if (textToCheck.indexOf(keyMarkers[keyCtr]) != -1) {
                        linePassed = true;
                        break;
                    }
                }

                if (!linePassed) {
                    // The noise patterns match the declaration, comment and project tag lines that
                    // wrapProjectXml writes, so they are never carried twice.
                    for (int i = 0; i < excludePatterns.length; i++) {
                        if (textToCheck.indexOf(excludePatterns[i]) != -1) {
                            linePassed = true;
                            break;
                        }
                    }
                }

                // A line that is empty after whitespace removal is dropped.
                if (!linePassed && (textToCheck.length() > 0)) {
                    if (!firstLine)
                        // Don't let a lead-in LF corrupt the file.
                        result.append('\n');
                    result.append(currentLine);
                    firstLine = false;
                }
                currentLine = reader.readLine();
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Wraps the given lines into a JBuilder XML project-file.
     *
     * @param lines the project lines.
     * @return the complete project-file text.
     */
    private String wrapProjectXml(String lines) {
    // Every line written here matches a noise pattern, so merging a wrapped file again does not
    // duplicate the header or tags.
    StringBuffer result = new StringBuffer();

    result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
    result.append("<!--JBuilder XML Project-->\n");
    result.append("<project>\n");
    result.append(lines);
    result.append("\n</project>");

    return result.toString();
  }

  /**
   * In jpx format, parameters are stored on single lines. This method keeps all properties that
   * are "local-machine" specifics, and replaces everything else with the repository's version.
   */
  public String updateWorkspaceWithRepositorySettings() {
      // The workspace's own key lines are discarded. The repository's key lines replace them and
      // come first.
      String workspaceLines = workspaceOtherLines();
    String repositoryLines = repositoryKeyLines();

    // If either part is empty, the joining '\n' leaves a blank line, which the next merge drops.
    return wrapProjectXml(repositoryLines + '\n' + workspaceLines);
  }

  /**
   * In jpx format, parameters are stored on single lines. This method extracts all those settings
   * that are required by project-members for successful work with the project in question and wraps
   * them into a project-file.
   *
   */
  public String updateRepositoryWithWorkspaceSettings() {
    // Only the workspace's key lines are written. Every other workspace line is left out.
    String workspaceKeyLines = workspaceKeyLines();

    return wrapProjectXml(workspaceKeyLines);
  }
}
