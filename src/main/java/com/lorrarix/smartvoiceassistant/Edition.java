/*
 * Two editions, FREE and PRO; nothing here decides which one applies.
 */
package com.lorrarix.smartvoiceassistant;

public enum Edition {
	FREE,
	PRO
}
