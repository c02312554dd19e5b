/*
 * Sending state of a response, where each constant carries an int code. get maps 0, 1 or 2 back to
 * its constant and returns null for any other code.
 */
package com.ixsavio.timedata.commons;

public enum TransferStatu {

	Waiting(0), Sending(1), Sended(2);

	private int value;

	private TransferStatu(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	static public TransferStatu get(int statu) {
		switch (statu) {
		case 0:
			return Waiting;

		case 1:
			return Sending;

		case 2:
			return Sended;

		default:
			return null;
		}
	}
}
