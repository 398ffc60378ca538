/*
 * Makes random decimal digit strings from one shared java.util.Random.
 */
package com.p2p;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	/** count random decimal digits, e.g. the 6-digit login nonce. */
	public static String randomDigits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// nextInt(10) gives 0 to 9, so leading zeros can occur; the length is always exactly
			// count.
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}
}
