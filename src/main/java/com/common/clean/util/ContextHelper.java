package com.common.clean.util;

/**
 * The same helper under the name the services use.
 */
public class ContextHelper extends com.common.clean.context.ContextHelper {
}
