/*
 * Compares strings with the China-locale Collator, for sorting keys or names.
 */
package com.selretra.dangqi.view.expandView;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings as a Chinese reader expects: Chinese characters by their pinyin, mixed with
 * Latin letters.
 */
public class LanguageComparator_CN implements Comparator<String> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String a, String b) {
		// Null counts as the empty string, so it sorts before any text.
		return collator.compare(a == null ? "" : a, b == null ? "" : b);
	}
}
