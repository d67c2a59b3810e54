/*
 * Sorts names into letter buckets for an indexed list. getFirstChar picks the bucket key and
 * HashList stores each name under that key, remembering keys in first-seen order. Callers may then
 * reorder the keys with a comparator and read groups and members by index.
 */
package com.selretra.dangqi.view.expandView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups names by their first letter: "A".."Z" from the name's first Latin letter or from the
 * pinyin initial of its first Chinese character, "#" for anything else.
 */
public class AssortPinyinList {

	/**
	 * GB2312 codes where each pinyin initial starts among the common Chinese characters, which
	 * GB2312 orders by pinyin. Letters I, U and V begin no syllable.
	 */
	private static final int[] GB_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * Letter i covers codes from GB_STARTS[i] up to but not including GB_STARTS[i + 1], so
	 * GB_STARTS holds one more entry than this string.
	 */
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private final HashList hashList = new HashList();

	public HashList getHashList() {
		return hashList;
	}

	/** The group letter of a name. */
	public String getFirstChar(String value) {
		if (value == null || value.length() == 0) {
			return "#";
		}
		char c = value.charAt(0);
		// Latin letters decide the group directly, so "bob" and "Bob" both go to "B"; digits and
		// symbols fall through to the GB2312 lookup and then to "#".
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// Only two-byte encodings are looked up; a one-byte result, or a code below the first
			// start or at or past the last start, returns "#".
			if (b.length == 2) {
				// Joins the two bytes as an unsigned big-endian code; the masks stop negative
				// bytes from sign-extending.
				int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
				for (int i = 0; i < GB_LETTERS.length(); i++) {
					if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
						return String.valueOf(GB_LETTERS.charAt(i));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime here has GB2312; without it the name goes to "#".
		}
		return "#";
	}

	/**
	 * Names kept in groups under their first letter, groups in the order they were first met until
	 * sortKeyComparator orders them.
	 */
	public class HashList {
		private final List<String> keys = new ArrayList<String>();
		private final Map<String, List<String>> groups = new HashMap<String, List<String>>();

		public void add(String value) {
			String key = getFirstChar(value);
			List<String> group = groups.get(key);
			// A key's first name creates its group and appends the key, which fixes the group
			// order until sortKeyComparator is called.
			if (group == null) {
				group = new ArrayList<String>();
				groups.put(key, group);
				keys.add(key);
			}
			group.add(value);
		}

		/** Number of groups. */
		public int size() {
			return keys.size();
		}

		public void sortKeyComparator(Comparator<String> comparator) {
			Collections.sort(keys, comparator);
		}

		/**
		 * Groups are read by key position, so indexes follow the current key order.
		 */
		public List<String> getValueListIndex(int group) {
			return groups.get(keys.get(group));
		}

		public String getValueIndex(int group, int child) {
			return getValueListIndex(group).get(child);
		}
	}
}
