/*
 * Callback that receives a total count and the failed and succeeded names, and returns an int.
 */
package com.qihoo360.mobilesafe.opti.clear.task;

import java.util.List;

public interface TaskCallback {
    public int onResult(int totalCount, List<String> failedNames, List<String> successNames);
}
