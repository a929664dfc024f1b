/*
 * Contract that maps a requested class to some object, returned untyped.
 */
package com.qihoo360.mobilesafe.opti.clear;

public interface ServiceLocator {
    public Object locate(Class<?> clazz);
}
