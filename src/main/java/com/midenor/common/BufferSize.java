/*
 * Shared sizes: 512 default slots, and -1 for no maximum; both are mutable statics.
 */
package com.midenor.common;

public class BufferSize {
	public static int DefaultSize = 512;
	public static int InfiniteSize = -1; // Infinite size
}
