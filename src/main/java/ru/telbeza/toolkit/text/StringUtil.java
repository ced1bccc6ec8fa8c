/*
 * Finds the longest common prefix or suffix of an array of strings, comparing every name character
 * by character with the first one. Example: {"file.txt","a.txt"} has an empty prefix and the
 * suffix ".txt". A one-element array returns that whole string, since there are no other names to
 * compare against.
 */
package ru.telbeza.toolkit.text;

public class StringUtil {

	public static String computeCommonPrefix(String names[]) {
		int nNames = names.length;
        

		StringBuffer commonStart = new StringBuffer();
		int index = 0;
		boolean comparing = true;

		while (comparing) {
			// Stops when the first name runs out. A shorter later name stops the loop through the
			// else branch.
			if(names[0].length() <= index)
				  break;

			char c = names[0].charAt(index);
			for (int i = 1; i < nNames; i++) {
				if (names[i].length() > index) {
					if (names[i].charAt(index) != c) {
						comparing = false;
					}
				} else {
					comparing = false;
				}
			}
			if (comparing) {
				index++;
				commonStart.append(c);
			}
		}

		return commonStart.toString();
	}

	public static String computeCommonSuffix(String names[]) {
		int nNames = names.length;

		StringBuffer commonEnd = new StringBuffer();
		int offset = 1;
		boolean comparing = true;

		while (comparing) {
			if(names[0].length() < offset)
				  break;

			// Offset 1 is the last character. Inserting at index 0 keeps the suffix in reading
			// order.
			char c = names[0].charAt(names[0].length() - offset);
			for (int i = 1; i < nNames; i++) {
				if (names[i].length() >= offset) {
					if (names[i].charAt(names[i].length() - offset) != c) {
						comparing = false;
					}
				} else {
					comparing = false;
				}
			}
			if (comparing) {
				offset++;
				commonEnd.insert(0, c);
			}
		}

		return commonEnd.toString();
	}

}
