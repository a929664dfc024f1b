/*
 * Holds an empty Properties set and an empty map from name to Properties, both created in the
 * constructor and final, so neither is ever reassigned.
 */
package com.qihoo360.mobilesafe.opti.processclear.dex;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ProcessSettings {
    private final Properties properties;
    private final Map<String, Properties> propertiesByName;

    public ProcessSettings() {
        this.properties = new Properties();
        this.propertiesByName = new HashMap();
    }

}
