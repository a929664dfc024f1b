/*
 * Wraps one bid response as parsed by Gson: an id, a long time value, a bidder id, a currency
 * string and the list of AdData items. Equality and hashing cover all five fields. Comparing items
 * calls AdData.equals on each element in order.
 */
package com.prirara.adx.action;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class AdResult {
    @SerializedName("id")
    private String resultId;
    @SerializedName("time")
    private long timestamp;
    @SerializedName("bidderid")
    private String bidderId;
    @SerializedName("cur")
    private String currency;
    @SerializedName("data")
    private List<AdData> items;

    public final String getResultId() {
        return this.resultId;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final List<AdData> getItems() {
        return this.items;
    }

    /**
     * Stores the list as given, so later changes by the caller show through getItems.
     */
    public AdResult(String resultId, long timestamp, String bidderId, String currency, List<AdData> items) {
        this.resultId = resultId;
        this.timestamp = timestamp;
        this.bidderId = bidderId;
        this.currency = currency;
        this.items = items;
    }

    // every field starts with its default: empty strings, zero time, empty list
    public AdResult() {
        // Gson uses this constructor when present, so a response without a data key yields an
        // empty, immutable list rather than null.
        this("", 0L, "", "", Collections.<AdData>emptyList());
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdResult) {
                AdResult result = (AdResult) other;
                if (Objects.equals(this.resultId, result.resultId) && (this.timestamp == result.timestamp) && Objects.equals(this.bidderId, result.bidderId) && Objects.equals(this.currency, result.currency) && Objects.equals(this.items, result.items)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        int result = (this.resultId != null ? this.resultId.hashCode() : 0) * 31;
        int itemsHash = 0;
        long time = this.timestamp;
        // The long time is folded into an int as time ^ (time >>> 32). For 4294967301 (2^32 + 5),
        // the high word 1 XOR the low word 5 gives 4.
        result = (result + (int) (time ^ (time >>> 32))) * 31 + (this.bidderId != null ? this.bidderId.hashCode() : 0);
        // The trailing *31 makes room for the items hash added on return, which is 0 when items is
        // null.
        result = (result * 31 + (this.currency != null ? this.currency.hashCode() : 0)) * 31;
        if (this.items != null) {
            itemsHash = this.items.hashCode();
        }

        return result + itemsHash;
    }

    public String toString() {
        return "Result(id=" + this.resultId + ", time=" + this.timestamp + ", bidderid=" + this.bidderId + ", cur=" + this.currency + ", data=" + this.items + ")";
    }
}
