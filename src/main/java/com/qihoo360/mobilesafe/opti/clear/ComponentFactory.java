/*
 * Contract for creating a ClearComponent from a name and a ClearComponent interface class.
 */
package com.qihoo360.mobilesafe.opti.clear;

public interface ComponentFactory {
    public ClearComponent create(String name, Class<? extends ClearComponent> interfaceClass);
}
