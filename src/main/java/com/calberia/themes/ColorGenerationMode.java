/*
 * Declares four constant modes, with no behaviour attached to them here.
 */
package com.calberia.themes;

public enum ColorGenerationMode {
	OFF,
	ANALOGIC,
	COMPLEMENTARY,
	SHADES;
}
