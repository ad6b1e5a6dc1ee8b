/*
 * Swallows every byte written to it; write does nothing and never throws.
 */
package com.lanvelor.fnsdk.core;

import java.io.IOException;
import java.io.OutputStream;

class NullOutputStream extends OutputStream {

	NullOutputStream() {
	}

	@Override
	public void write(int b) throws IOException {
	}
}
