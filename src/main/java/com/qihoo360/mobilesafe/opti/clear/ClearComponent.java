/*
 * Marker interface with no members, the common supertype of the clear components.
 */
package com.qihoo360.mobilesafe.opti.clear;

public interface ClearComponent {
}
