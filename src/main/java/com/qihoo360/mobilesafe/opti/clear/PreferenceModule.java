/*
 * A ClearComponent that hands out ClearPreferences looked up by name.
 */
package com.qihoo360.mobilesafe.opti.clear;

public interface PreferenceModule extends ClearComponent {
    public ClearPreferences getPreferences(String name);
}
