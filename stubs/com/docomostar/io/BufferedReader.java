// Stand-in for the phone platform: hands on to java.io.BufferedReader.
package com.docomostar.io;

import java.io.IOException;
import java.io.Reader;

public class BufferedReader {
	private final java.io.BufferedReader in;

	public BufferedReader(Reader reader) {
		in = new java.io.BufferedReader(reader);
	}

	public String readLine() throws IOException {
		return in.readLine();
	}

	public void close() throws IOException {
		in.close();
	}
}
