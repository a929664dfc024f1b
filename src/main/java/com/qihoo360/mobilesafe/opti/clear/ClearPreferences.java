/*
 * Adds no members to Android's SharedPreferences; it only gives the type a distinct name.
 */
package com.qihoo360.mobilesafe.opti.clear;

import android.content.SharedPreferences;

public interface ClearPreferences extends SharedPreferences {
}
