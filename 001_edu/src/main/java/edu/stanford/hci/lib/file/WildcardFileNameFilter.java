package edu.stanford.hci.lib.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class decides if a file is allowed to pass via pattern matching against
 * a pattern that includes like behavior<br>
 * for those who recognize it.
 * <p/>
 * What this class really does is treat the pattern as an advanced matching
 * engine and follows this basic premise:<br>
 * <br>
 * BEGIN<br>
 * <br>
 * cursor = 0;<br>
 * while patterns has stuff left to process {<br>
 * topic = pattern.getNextTopic();<br>
 * if topic == "find"<br>
 * newCursor = pattern.findTopic(topic, cursor);<br>
 * else if topic == "expect"<br>
 * newCursor = pattern.expectTopic(topic, cursor);<br>
 * else<br>
 * ERROR<br>
 * if newCursor < 0<br>
 * return false;<br>
 * } //while patterns has more<br>
 * <br>
 * return true;<br>
 * <br>
 * END<br>
 * <br>
 * For pattern processing the following judgments are applied:<br>
 * <br>
 * Matching is insignificant case<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;(won't care how much 'c' or 'C' appears)<br>
 * A '*' is considered a 'find' topic for the text that follows it.<br>
 * Text that does not follow a '*' is considered an 'expect' topic.<br>
 * Multiples of '*' are pruned down to one '*'<br>
 * If the directory policy is REJECTALL then any directory will return
 * false, with ACCEPTALL any directory will return true.
 * 
 */
public class WildcardFileNameFilter implements FilenameFilter {
  /**
   * Describes how to apply the filter against directories.
   * 
   */
  public enum DirectoryPolicy {
    /**
     * Directories are judged by this policy alone, before any name matching.
     */
    ACCEPTALL, REJECTALL
  }

  // --------Topics
  // ANYTHING and NOTHING are objects of their own, so no text of a pattern is taken for them.
  final String ANYTHING = new String("anything");
  // expected result
  final String EXPECT = "expect";
  final String FIND = "find";
  // expected result
  final String NOTHING = new String("nothing");
  // --------Behaviors
  // when finding topics the result is whether the topic was found or not
  // expect matches where the token has to appear
  // while find matches to the first occurrence in remaining text

  // --------Implementation ivars
  private Vector<String> pattern;
  private DirectoryPolicy policy;

  // the original pattern, returned by toString
  String wildPattern;

  /**
   * Returns the parsed pattern in the form "(expect pon) (find anything) ".
   */
  public String toPattern() {
    StringBuffer out = new StringBuffer();

    // The pattern holds command/parameter pairs, hence the step of 2.
    for (int i = 0; i < pattern.size(); i += 2) {
      out.append("(");
      out.append(pattern.elementAt(i));
      out.append(" ");
      out.append(pattern.elementAt(i + 1));
      out.append(") ");
    }

    return out.toString();
  }

  @Override
  public String toString() {
    return wildPattern;
  }

  public WildcardFileNameFilter(String wildString, DirectoryPolicy dp) {
    pattern = new Vector<String>();
    policy = dp;
    // Kept in original case for toString; matching uses the lowercased copy.
    wildPattern = wildString;

    // collapse runs of '*' into a single '*'
    wildString = wildString.toLowerCase();
    // For example "a***b" becomes "a*b", so a second '*' is never taken as the text to find.
    int i = wildString.indexOf("**");
    while (i >= 0) {
      wildString = wildString.substring(0, i + 1) + wildString.substring(i + 2);
      i = wildString.indexOf("**");
    }

    // ---The TOKENIZER-COOKER!!!

    StringTokenizer tokens = new StringTokenizer(wildString, "*", true);
    // An empty pattern gives no tokens, and the null token then throws NullPointerException at the
    // end check.
    String token = null;

    // basically only two variations, one for a token starting with '*' and
    // another for every other case
    while (tokens.hasMoreTokens()) {
      // Delimiters are returned as tokens, so each '*' arrives on its own.
      token = tokens.nextToken();
      if (token.equals("*")) {
        pattern.addElement(FIND);
        // The text after a '*' is what to find, and a trailing '*' becomes "find anything".
        // "*.txt" parses to (find .txt) (expect nothing), and "a*" to (expect a) (find anything).
        if (tokens.hasMoreTokens()) {
          token = tokens.nextToken();
          pattern.addElement(token);
        } else {
          pattern.addElement(ANYTHING);
        }
      } // '*'
      else {
        pattern.addElement(EXPECT);
        pattern.addElement(token);
      } // expect something
    } // while

    // CLEAN-UP DUTY
    // If we end in a non wildcard then we have to figure out what that means
    if (!token.equals("*")) {
      // end with an expect, we have to be at the end
      pattern.addElement(EXPECT);
      pattern.addElement(NOTHING);
    } // if

  } // constructor

  @Override
    public boolean accept(File dir, String name) {

    String path = dir.getPath();
    if (!(path.endsWith("/") || path.endsWith("\\"))) {
      path = path + java.io.File.separator;
    }

    // The full path is built only to test whether the entry is a directory.
    File tempFile = new File(path, name);

    if (tempFile.isDirectory()) {
      if (policy == DirectoryPolicy.ACCEPTALL) {
        return true;
      } else {
        return false;
      }
    }

    // The pattern was lowercased too, so matching ignores case.
    name = name.toLowerCase();
    boolean acceptName = true;
    String command = null;
    String param = null;

    int currPos = 0;
    int cmdPos = 0;

    while (cmdPos < pattern.size()) {
      command = pattern.elementAt(cmdPos);
      param = pattern.elementAt(cmdPos + 1);

      if (command.equals(FIND)) {
        // FIND
        if (param == ANYTHING) {
          // anything left is good
          // we have not set acceptName to false, so we can abort here and just
          // return
          // true
          return acceptName;
        } else {
          // find param
          int nextPos = name.indexOf(param, currPos);
          // Find takes the first occurrence, except when the name must end with it: then it takes
          // the last, so "*.txt" accepts "a.txt.txt".
          if (nextPos >= 0 && pattern.elementAt(cmdPos + 3) == NOTHING) {
            nextPos = name.lastIndexOf(param);
          }
          if (nextPos >= 0) {
            // great, we're good
            currPos = nextPos + param.length(); // increase cursor beyond found
          } else {
            // this is matched against something not found, that's not good
            acceptName = false;
            return acceptName;
          }
        }
      } // if find
      else if (command.equals(EXPECT)) {
        // EXPECT
        if (param == NOTHING) {
          // we expect the end
          if (!(currPos == name.length())) {
            acceptName = false;
          }
          return acceptName;
        } // NOTHING? etc...
        else {
          // expecting some param in some place
          int nextPos = name.indexOf(param, currPos);
          // Expected text must start exactly at the cursor; a match found further on still fails.
          if (nextPos == currPos) {
            // good, this matches
            currPos += param.length(); // increase curr pos beyond matched token
          } else {
            // this does not match, UH OH
            acceptName = false;
            return acceptName;
          } // expect un-found or in another place
        } // else NOT NOTHING EXPECTED
      } // if expect
      cmdPos += 2;
    } // while

    return acceptName;
  }

} // class
