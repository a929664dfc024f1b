/*
 * Fixed table of SDK error codes and messages: the static block builds one instance per known code
 * and adds each to ALL_ERRORS, and Companion.getAdError maps a code to the registered instance or
 * wraps an unknown code in a new one. Instances are immutable, and since equals is not overridden
 * the set holds them by identity.
 */
package com.prirara.adx.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AdError {
    /**
     * Declared above the static block, so static initialization creates the set before the block
     * adds to it.
     */
    private static final HashSet<AdError> ALL_ERRORS = new HashSet();
    /**
     * This and JSON_DATA_ERROR_CODE equal the codes given to JSON_FORMAT_ERROR and
     * JSON_DATA_EMPTY_ERROR, so callers can compare getCode() against them.
     */
    public static final int JSON_FORMAT_ERROR_CODE = 100001;
    private static final AdError JSON_FORMAT_ERROR;
    public static final int JSON_DATA_ERROR_CODE = 100002;
    private static final AdError JSON_DATA_EMPTY_ERROR;
    private static final AdError REQUEST_ERROR;
    private static final AdError SUCCESS;
    private static final AdError AES_ERROR;
    private static final AdError PARAMETER_ERROR;
    private static final AdError AD_APP_INFO_ERROR;
    private static final AdError AD_APP_INFO_LENGTH_ERROR;
    private static final AdError AD_SLOT_KEY_ERROR;
    private static final AdError NO_USER_AGENT_ERROR;
    private static final AdError NO_STAT_DATA_ERROR;
    private static final AdError NO_SERVICE_TIME_ERROR;
    private static final AdError NO_CLIENT_TIME_ERROR;
    private static final AdError REQUEST_PARAMETER_EMPTY_ERROR;
    private static final AdError SERVER_CONFIG_ERROR;
    private static final AdError ARCHITECTURE_JSON_ERROR;
    private static final AdError NO_FILL_ERROR;
    /**
     * The only public way to reach the errors below, since their fields are private.
     */
    public static final AdError.Companion Companion = (new AdError.Companion());

    private final int code;
    private final String message;

    /**
     * Private, so new instances come only from the static block and from getAdError for unknown
     * codes.
     */
    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        return "code = " + this.code + ", message = " + this.message;
    }

    static {
        // Codes are distinct across the table, so getAdError finds at most one match per code.
        JSON_FORMAT_ERROR = new AdError(100001, "Json Format Error");
        JSON_DATA_EMPTY_ERROR = new AdError(100002, "Json Data Empty");
        REQUEST_ERROR = new AdError(100003, "Request Exception");
        SUCCESS = new AdError(0, "Success");
        AES_ERROR = new AdError(1, "Aes Error");
        PARAMETER_ERROR = new AdError(3, "Parameter Error");
        AD_APP_INFO_ERROR = new AdError(400001, "Ad AppInfo Error");
        AD_APP_INFO_LENGTH_ERROR = new AdError(400002, "Ad AppInfo Length Error");
        AD_SLOT_KEY_ERROR = new AdError(400003, "AdSlot Key Error");
        NO_USER_AGENT_ERROR = new AdError(400004, "No User Agent Error");
        NO_STAT_DATA_ERROR = new AdError(400005, "No Stat Data Error");
        NO_SERVICE_TIME_ERROR = new AdError(400006, "No Service Time Error");
        NO_CLIENT_TIME_ERROR = new AdError(400007, "No Client Time Error");
        REQUEST_PARAMETER_EMPTY_ERROR = new AdError(400008, "Request parameter is empty");
        SERVER_CONFIG_ERROR = new AdError(400009, "Server configuration problem");
        ARCHITECTURE_JSON_ERROR = new AdError(500001, "Architecture Json Error");
        NO_FILL_ERROR = new AdError(500002, "No Fill");
        ALL_ERRORS.add(JSON_FORMAT_ERROR);
        ALL_ERRORS.add(JSON_DATA_EMPTY_ERROR);
        ALL_ERRORS.add(REQUEST_ERROR);
        ALL_ERRORS.add(SUCCESS);
        ALL_ERRORS.add(AES_ERROR);
        ALL_ERRORS.add(PARAMETER_ERROR);
        ALL_ERRORS.add(AD_APP_INFO_ERROR);
        ALL_ERRORS.add(AD_APP_INFO_LENGTH_ERROR);
        ALL_ERRORS.add(AD_SLOT_KEY_ERROR);
        ALL_ERRORS.add(NO_USER_AGENT_ERROR);
        ALL_ERRORS.add(NO_STAT_DATA_ERROR);
        ALL_ERRORS.add(NO_SERVICE_TIME_ERROR);
        ALL_ERRORS.add(NO_CLIENT_TIME_ERROR);
        ALL_ERRORS.add(REQUEST_PARAMETER_EMPTY_ERROR);
        ALL_ERRORS.add(SERVER_CONFIG_ERROR);
        ALL_ERRORS.add(ARCHITECTURE_JSON_ERROR);
        ALL_ERRORS.add(NO_FILL_ERROR);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the known error with the given code, or a new one with the given message.
         */
        public final AdError getAdError(int code, String message) {
            // Scans every registered error, gathers those whose code matches and returns the
            // first; e.g. getAdError(500002, "x") returns the No Fill instance and ignores "x",
            // while getAdError(42, "y") returns a new AdError(42, "y") that is not added to the
            // set.
            Iterable errors = (Iterable)ALL_ERRORS;
            Collection matches = (Collection) (new ArrayList());
            Iterator iterator = errors.iterator();

            while(true) {
                Object element;
                do {
                    if (!iterator.hasNext()) {
                        List result = (List)matches;
                        // "isEmpty() ^ true" is true exactly when at least one match was
                        // collected.
                        return ((Collection)result).isEmpty() ^ true ? (AdError)result.get(0) : new AdError(code, message);
                    }

                    element = iterator.next();
                } while(!(((AdError)element).getCode() == code));

                matches.add(element);
            }
        }
    }
}
