/*
 * Small string helpers. One maps null to the empty string; the other tests whether a string is
 * made only of one repeated character.
 */
package tech.belnevex.core.utils;

public class StringHelper {

  /**
   * 如果可能的话，将字符串转化成{@code ""}，以免需要处理NullPointerException
   * 
   * @param str
   *          要转化的字符串
   * @return 非空字符串原样返回，否则返回{@code ""}
   * 
   * 例子:
   * 
   * 
   *  <pre>
   * nullToEmpty(null)='""';<br>
   * nullToEmpty("")='""';<br>
   * nullToEmpty(" ")='" "';<br>
   * </pre>
   */
  public static String nullToEmpty(String str) {
    if (str != null && str.length() > 0) {
      return str;
    } else {
      return "";
    }
  }

  /**
   * Counts one-character substrings equal to aChar. An empty seq returns true, because 0 equals
   * its length 0. An aChar that is not exactly one character never matches, so any non-empty seq
   * then returns false.
   */
  public static boolean consistsOfChar(String seq, String aChar) {
    int count = 0;
    for (int i = 0; i < seq.length(); i++) {
      String fetchChar = seq.substring(i, i + 1);
      if (aChar.equals(fetchChar))
        count++;
    }
    return count == seq.length();
  }
}
