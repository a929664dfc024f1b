/*
 * Builds fixed strings one character at a time. getDefaultKey always returns the same string, and
 * getKey returns one string for type 5, another for type 6, and null for any other type.
 * ListFileLoader passes getKey's result to EncryptedResourceReader.decrypt.
 */
package com.seltarix.lockscreen.lists;

public class ConfigKeys {

  public static String getDefaultKey() {
    StringBuffer sb = new StringBuffer();
    sb.append('*');
    sb.append('#');
    sb.append('1');
    sb.append('3');
    sb.append('o');
    sb.append('-');
    sb.append('6');
    sb.append('9');
    return sb.toString();
  }

  public static String getKey(int type) {
    switch (type) {
      case 5:
        StringBuffer sb = new StringBuffer();
        sb.append('j');
        sb.append('8');
        sb.append('C');
        sb.append('y');
        sb.append('o');
        sb.append('Z');
        sb.append('G');
        sb.append('d');
        return sb.toString();
      case 6:
        StringBuffer sb1 = new StringBuffer();
        sb1.append('k');
        sb1.append('2');
        sb1.append('L');
        sb1.append('M');
        sb1.append('a');
        sb1.append('M');
        sb1.append('i');
        sb1.append('s');
        return sb1.toString();
      // Any type other than 5 or 6 gets no key.
      default:
        return null;
    }
  }
}
