/*
 * Holds one decoded response: the item list under the JSON key data, plus the expired and result
 * integers, plus a responseTime that callers set after decoding. Equality and hashing cover all
 * four fields, so two responses that differ only in responseTime are unequal.
 */
package com.ralrobex.boost.file.quickgame;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Result {

	@SerializedName("data")
	private List<QuickGameData> items;
	@SerializedName("expired")
	private int expired;
	@SerializedName("result")
	private int result;
	private long responseTime;

	public final List<QuickGameData> getItems() {
		return items;
	}

	public final int getExpired() {
		return expired;
	}

	public final int getResult() {return result;}

	public final void setResponseTime(final long time) {
		responseTime = time;
	}

	public final long getResponseTime() {
		return responseTime;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Result)) return false;
		Result that = (Result)other;
		return Intrinsics.areEqual(items, that.items) && expired == that.expired && result == that.result && responseTime == that.responseTime;
	}

	public int hashCode() {
		int result1 = items != null?items.hashCode():0;
		result1 = (result1 * 31 + expired) * 31 + result;
		result1 = result1 * 31 + (int)(responseTime ^ responseTime >>> 32);
		return result1;
	}

	public String toString() {
		return "Result(data=" + items + ", expired=" + expired + ", result=" + result + ", responseTime=" + responseTime + ")";
	}
}
