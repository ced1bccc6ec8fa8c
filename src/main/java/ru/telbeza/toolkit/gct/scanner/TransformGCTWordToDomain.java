/*
 * Maps a word number to a domain label: 4 gives "2D", 2 gives "SRC", anything else "LN".
 */
package ru.telbeza.toolkit.gct.scanner;

public class TransformGCTWordToDomain {
	public static String getDomain(int key) {
		String domain;
		switch (key) {
		case 4:
			domain = "2D";
			break;

		case 2:
			domain = "SRC";
			break;

		default:
			domain = "LN";
			break;
		}
		return domain;
	}
}
