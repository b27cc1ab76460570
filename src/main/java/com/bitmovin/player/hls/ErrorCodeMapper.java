/*
 * Translates an integer type into a player error code through a fixed table.
 */
package com.bitmovin.player.hls;

public final class ErrorCodeMapper {
	/**
	 * For example, 1 gives 10002, and 2 gives 1 because it has no case.
	 */
	public static final int toErrorCode(int i) {
		return mapErrorCode(i);
	}

	// Known types map to 10001..10003, everything else to 1
	private static final int mapErrorCode(int errorCode) {
		switch (errorCode) {
			case 0: return 10001;
			case 1: return 10002;
			case 3: return 10003;
			default: return 1;
		}
	}
}
