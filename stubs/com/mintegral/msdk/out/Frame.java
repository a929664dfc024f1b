// Stand-in for the Mintegral (Mobvista) ad SDK, which no public registry serves: it loads nothing and
// answers every load with its load-error callback.
package com.mintegral.msdk.out;

public class Frame {
}
