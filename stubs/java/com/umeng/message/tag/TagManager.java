/*
 * Stand-in for the Umeng push SDK, which no registry serves: it keeps what the app gives it
 * (handlers, callbacks, tags) and does the SDK's part when a message arrives. Not the SDK.
 */
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The device's push tags, kept in memory. A tag given as "a,b" counts as the tags a and b. */
public class TagManager {

	public static class Result {
		public final String status;
		public final int remain;

		Result(String status, int remain) {
			this.status = status;
			this.remain = remain;
		}

		@Override
		public String toString() {
			return "Result{status=" + status + ", remain=" + remain + "}";
		}
	}

	private final Set<String> tags = new LinkedHashSet<String>();

	private static List<String> split(String... names) {
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			list.addAll(Arrays.asList(name.split(",")));
		}
		return list;
	}

	public synchronized Result add(String... names) throws Exception {
		tags.addAll(split(names));
		return new Result("ok", tags.size());
	}

	public synchronized Result delete(String... names) throws Exception {
		tags.removeAll(split(names));
		return new Result("ok", tags.size());
	}

	public synchronized List<String> list() throws Exception {
		return new ArrayList<String>(tags);
	}
}
