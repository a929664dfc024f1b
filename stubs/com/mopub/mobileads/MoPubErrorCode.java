// Stand-in for the MoPub ad SDK, which no public registry serves: the banner loads nothing and answers
// with its no-fill failure callback.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
