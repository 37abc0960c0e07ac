package com.calberia.util;

import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence key check rejects keys that cannot be keys.
 */
public class LicenseTest {

	@BeforeClass
	public static void logger() {
		// A failed check logs; outside the browser GWT.log does nothing.
		AbstractLoggerFactory.setFactory(new AbstractLoggerFactory() {
			@Override
			public Logger create(@SuppressWarnings("rawtypes") Class clazz) {
				return new GWTLogger(clazz);
			}
		});
	}

	@Test
	public void shortAndMalformedKeysAreRejected() {
		assertFalse(License.checkLicense(""));
		assertFalse(License.checkLicense("ABCD-EFGH-1234"));
		// Separators are noise and do not count towards the minimum length of 128.
		assertFalse(License.checkLicense(repeat("A--", 100)));
		// Long enough, but the key's number fails the check (it is 0).
		assertFalse(License.checkLicense(repeat("A", 200)));
	}

	private static String repeat(String s, int times) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < times; i++) {
			sb.append(s);
		}
		return sb.toString();
	}
}
