/*
 * Checks the statement texts built for registering Hive partitions: the list made from a table
 * directory's tree, and the single ALTER statement made from encoded partition values.
 */
package io.milerix.orcpipelines;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MigrationUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void repairFirstThenOneStatementPerLeafDirectory() throws Exception {
		// The tree has two leaf directories two levels deep, a data file beside one of them and a
		// _SUCCESS marker at the top; the test expects the files to add no partitions.
		File table = folder.newFolder("orders");
		new File(table, "2024-01-01/eu").mkdirs();
		new File(table, "2024-01-02/us").mkdirs();
		new File(table, "2024-01-01/data.orc").createNewFile();
		new File(table, "_SUCCESS").createNewFile();

		List<String> stmts = MigrationUtils.addPartitionStmts("orders", List.of("dt", "region"), table.getPath(),
				Map.of("dt", true, "region", true), "job", "test", false);

		// The repair statement must come first; the rest are compared as a set, so their order is
		// free.
		assertEquals("MSCK REPAIR TABLE `orders`", stmts.get(0));
		String add = "ALTER TABLE `orders` ADD IF NOT EXISTS PARTITION (`dt`='%s', `region`='%s') LOCATION '" + table.getPath() + "/%s/%s'";
		assertEquals(Set.of(String.format(add, "2024-01-01", "eu", "2024-01-01", "eu"),
				String.format(add, "2024-01-02", "us", "2024-01-02", "us")), new HashSet<>(stmts.subList(1, stmts.size())));
	}

	@Test
	public void valuesAreDecodedQuotedAndEscaped() {
		// The expected text shows each value decoded, the string column quoted with its apostrophe
		// escaped, the numeric column unquoted, and the apostrophe in the location escaped as
		// well.
		String encoded = Base64.getUrlEncoder().encodeToString("o'neil".getBytes(StandardCharsets.UTF_8));
		assertEquals("ALTER TABLE `s`.`t` ADD IF NOT EXISTS PARTITION (`name`='o\\'neil', `n`=7) LOCATION '/t/it\\'s'",
				MigrationUtils.getPartitionAlterStatements("s", "t", "/t/it's", List.of("name", "n"), List.of(encoded, "Nw=="),
						true, Map.of("name", true, "n", false)));
		// the Hive default partition is quoted even for a column that is not a string
		assertEquals("ALTER TABLE `t` ADD IF NOT EXISTS PARTITION (`n`='__HIVE_DEFAULT_PARTITION__') LOCATION '/t'",
				MigrationUtils.getPartitionAlterStatements(null, "t", "/t", List.of("n"),
						List.of("__HIVE_DEFAULT_PARTITION__"), false, Map.of("n", false)));
		// a last column ziw_sec_p is used as named, and the default partition is not quoted then
		assertEquals("ALTER TABLE `t` ADD IF NOT EXISTS PARTITION (`n`=__HIVE_DEFAULT_PARTITION__, `ziw_sec_p`=Nw==) LOCATION '/t'",
				MigrationUtils.getPartitionAlterStatements(null, "t", "/t", List.of("n", "ziw_sec_p"),
						List.of("X19ISVZFX0RFRkFVTFRfUEFSVElUSU9OX18=", "Nw=="), true, Map.of("n", false, "ziw_sec_p", false)));
	}
}
