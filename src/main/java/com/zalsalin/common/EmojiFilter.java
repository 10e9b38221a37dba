/*
 * Scans each UTF-16 unit in turn and stops at the first emoji-like one.
 */
package com.zalsalin.common;

/**
 * 表情过滤。调用处按 “!containsEmoji(text)” 拒绝输入，
 * 所以文字里没有表情时返回 true，有表情时返回 false。
 */
public class EmojiFilter {

	public static boolean containsEmoji(String source) {
		for (int i = 0; i < source.length(); i++) {
			if (isEmojiCharacter(source.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 表情在 UTF-16 里是代理对，或在 U+2600–U+27BF（杂项符号、装饰符号）中
	 */
	private static boolean isEmojiCharacter(char c) {
		// isSurrogate matches both halves of any supplementary character, so non-emoji ones such
		// as rare CJK ideographs are rejected too; e.g. U+2764 falls inside the range.
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
	}
}
