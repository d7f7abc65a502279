/*
 * Holds two groups of string constants, each computed by StringDecoder.decode when its class is
 * initialized. It also has two static helpers that forward entries to EntryStore.put: putEntry
 * reuses the id as the key, and putEntryWithKey takes a separate key from the caller.
 */
package lib.base.core.util.resourcekeys;

import app.build.StringDecoder;

public class ResourceKeys {
	/**
	 * Each constant comes from a method call, not a literal, so it is not a compile-time constant.
	 * Its value is computed once, during class initialization, and read at run time.
	 */
	public static final String lookupKey1 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey2 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey3 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey4 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey5 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey6 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey7 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey8 = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String lookupKey9 = StringDecoder.decode(new byte[]{}, new byte[]{});
	/**
	 * Shorthand for putEntryWithKey(id, id, value): the id is passed to EntryStore.put as the key
	 * too.
	 */
	public static void putEntry(String id, String value) {
		EntryStore.put(id, id, value);
	}
	public static void putEntryWithKey(String id, String key, String value) {
		EntryStore.put(id, key, value);
	}
	/**
	 * A second group of decoded constants nested under ResourceKeys. Its fields are static, so
	 * callers read them as ResourceKeys.Names.nameKeyN without any instance.
	 */
	public class Names {
		public static final String nameKey1 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey2 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey3 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey4 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey5 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey6 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey7 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey8 = StringDecoder.decode(new byte[]{}, new byte[]{});
		public static final String nameKey9 = StringDecoder.decode(new byte[]{}, new byte[]{});
	}
}
