/*
 * Takes an ArrayList of strings through its single executor method.
 */
package com.prirara.module.permission.keep;

import java.util.ArrayList;

public interface RequestExecutor {
    void executor(ArrayList<String> data);
}
