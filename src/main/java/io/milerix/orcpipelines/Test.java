/*
 * Exercises the partition-column parsing from the migration on a fixed DDL fragment, printing each
 * parsed name and type and then the trimmed text.
 */
package io.milerix.orcpipelines;

public class Test {

	public static void main(String[] args) {

		String test = "(   `customerid` decimal(38,0))ROW FORMAT SERDE   'org.apache.hadoop.hive.ql.io.orc.OrcSerde' STORED AS INPUTFORMAT   'org.apache.hadoop.hive.ql.io.orc.OrcInputFormat' OUTPUTFORMAT   'org.apache.hadoop.hive.ql.io.orc.OrcOutputFormat'LOCATION  'hdfs://namenode.example:8020/iw/test/oracle_1/5b6199eae4b0692294ea6ed4/merged/orc'TBLPROPERTIES (  'transient_lastDdlTime'='1533130467')";
		
		
		String partCols = test.substring(1, test.length() - 1);
		// The sample has no comma-plus-three-spaces separator, so one item results; splitting it
		// on backticks yields customerid and, as type, everything after it to the end.
		String[] partColsWithType = partCols.trim().split(",   ");
		String dummyColsWithType = " ";
		
		for (int i = 0; i < partColsWithType.length; i++) {
			String partColWithType = partColsWithType[i];
			dummyColsWithType += partColWithType.replaceFirst("`", ", `ziw_dummy_");
			
			String[] partColTypeSplit = partColWithType.split("`");
			String partColName = partColTypeSplit[1];
			String partColType = partColTypeSplit[2];
			System.out.println(new StringBuilder("partColName:").append(partColName)
					.append(" partColType:").append(partColType).toString());
		}
		System.out.println(partCols);
	}

}
