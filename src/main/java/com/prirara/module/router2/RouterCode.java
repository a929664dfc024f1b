/*
 * Integer result codes for router actions, kept in source only; Router uses 2 and 3 for lookup
 * failures.
 */
package com.prirara.module.router2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RouterCode {
    int SUCCESS = 0;

    int ERROR = 1;

    int NOT_REGISTER = 2;

    int NOT_ACTION_FOUND = 3;

    int REMOTE_EXCEPTION = 5;
}
