/*
 * Runs the sample program and checks that its first two printed lines begin with the parsed column
 * and its clause.
 */
package io.milerix.orcpipelines;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PartitionClauseSampleTest {

	@Test
	public void printsTheParsedColumnThenTheClause() throws Exception {
		// The class is named in full because Test here means JUnit's annotation.
		String[] lines = Console.output(() -> io.milerix.orcpipelines.Test.main(new String[0])).split("\n");
		assertTrue(lines[0], lines[0].startsWith("partColName:customerid partColType: decimal(38,0))ROW FORMAT SERDE"));
		assertTrue(lines[1], lines[1].startsWith("   `customerid` decimal(38,0))ROW FORMAT SERDE"));
	}
}
