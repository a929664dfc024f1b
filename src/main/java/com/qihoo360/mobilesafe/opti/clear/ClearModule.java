/*
 * Marker interface adding nothing beyond what ClearComponent already is.
 */
package com.qihoo360.mobilesafe.opti.clear;

public interface ClearModule extends ClearComponent {
}
