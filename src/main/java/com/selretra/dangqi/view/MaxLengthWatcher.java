/*
 * Watches an EditText and, after each change, walks the text with a weighted count and deletes
 * everything from the first character that would pass maxLen.
 */
package com.selretra.dangqi.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an EditText back to a maximum length. A character outside ASCII (e.g. Chinese)
 * counts as two, so a limit of 14 allows 14 letters or 7 Chinese characters.
 */
public class MaxLengthWatcher implements TextWatcher {

	private int maxLen;
	private EditText editText;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			// Any char above 0x7f counts 2; with maxLen 5, "ab中文" reaches 6 at 文 and keeps "ab中".
			len += s.charAt(i) > 0x7f ? 2 : 1;
			if (len > maxLen) {
				// Deleting fires this watcher again, now with text within the limit.
				s.delete(i, s.length());
				// Puts the cursor at the end so it is not left beyond the shortened text.
				editText.setSelection(s.length());
				return;
			}
		}
	}
}
