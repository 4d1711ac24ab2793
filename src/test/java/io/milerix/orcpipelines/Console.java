/*
 * Swaps System.out for a UTF-8 buffer while the program runs, restores it in finally even if the
 * program throws, and returns the captured text.
 */
package io.milerix.orcpipelines;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// What a program prints on System.out while it runs.
class Console {
	interface Run {
		void run() throws Exception;
	}

	static String output(Run program) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}
}
