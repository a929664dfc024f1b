package com.ralrobex.boost.file.util;

/**
 * The other name of {@link NetworkUtils3}.
 */
public class NetworkUtils2 extends NetworkUtils3 {
}
