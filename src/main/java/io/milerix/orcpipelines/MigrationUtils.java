/*
 * Builds Hive DDL that registers the partition directories found under a table's HDFS path.
 * addPartitionStmts starts the list with the repair statement from HiveUtils, if that is
 * non-blank. It then walks the directory tree depth-first, one directory level per partition
 * column. At the deepest level, getPartitionAlterStatements turns each directory into one ALTER
 * TABLE ... ADD IF NOT EXISTS PARTITION statement. Every level appends to the same result list,
 * and listing errors are printed and then rethrown.
 */
package io.milerix.orcpipelines;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import milerix.tools.hive.HiveUtils;
import milerix.tools.mrcommons.IWHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class MigrationUtils {
    /**
     * Hive's directory name for a null partition value; unless the last column is ziw_sec_p, such
     * a value is always single-quoted, whatever the column type.
     */
    public static final String HIVE_DEFAULT_PARTITION = "__HIVE_DEFAULT_PARTITION__";

    /**
     * The returned order is the repair statement first, then one statement per leaf directory in
     * listing order; jobId and jobType are not read, and schemaName is passed as null, so
     * statements name the table unqualified.
     */
    public static List<String> addPartitionStmts(String tableName, List<String> partitionCols, String tableHdfsPath, Map<String, Boolean> isPartitionColStringMap, String jobId, String jobType, Boolean isPartitionEncoded) {
        List<String> addPartitionStmts = Lists.newArrayList();

        String msckRepairStatement = HiveUtils.getMSCKRepairStatement(tableName);
        if (StringUtils.isNotBlank(msckRepairStatement)) {
            addPartitionStmts.add(msckRepairStatement);
        }

        System.out.println("Extracting partitions under " + tableHdfsPath);
        try {
            addPartitionRecursive(null, tableName, partitionCols, tableHdfsPath, isPartitionEncoded, new ArrayList<>(), addPartitionStmts, isPartitionColStringMap, 0);
        } catch(Exception e) {
            System.out.println("Error while extracting partitions under "+ tableHdfsPath + "\n" + Throwables.getStackTraceAsString(e));
            // Throwables.propagate rethrows unchecked exceptions as they are and wraps checked
            // ones in a RuntimeException, so the return below is reached only on success.
            Throwables.propagate(e);
        }
        return addPartitionStmts;
    }

    /**
     * The index argument is the partition column level of tableHdfsPath, and partitionNames holds
     * the directory names from the levels above; each branch copies that list, so sibling
     * directories never see each other's names.
     */
    private static void addPartitionRecursive(String schemaName, String tableName, List<String> partitionCols, String tableHdfsPath,
                                                Boolean isPartitionEncoded, List<String> partitionNames,
                                                List<String> addPartitionStmts, Map<String, Boolean> isPartitionColStringMap, int index) throws Exception {
        // At the last partition level each directory yields one ALTER TABLE statement
        if (index == partitionCols.size() - 1) {
            Configuration conf = new Configuration();
            FileSystem fs = FileSystem.get(conf);
            FileStatus[] listFiles = fs.listStatus(new Path(tableHdfsPath));

            // Plain files at the leaf level are skipped; each subdirectory yields one statement
            // whose values are the ancestors' names plus its own.
            for (FileStatus fileStatus : listFiles) {
                if (fileStatus.isDirectory()) {
                    System.out.println("fileStatus.getPath:" + fileStatus.getPath());
                    String partitionName = fileStatus.getPath().getName();
                    System.out.println("partitionName:" + partitionName);

                    List<String> newPartitionNames = new ArrayList<>(partitionNames);
                    newPartitionNames.add(partitionName);
                    String partitionLoc = mergePartitionPath(tableHdfsPath, partitionName, index);

                    String addPartitionStatements = getPartitionAlterStatements(schemaName, tableName, partitionLoc, partitionCols, newPartitionNames, isPartitionEncoded, isPartitionColStringMap);
                    addPartitionStmts.add(addPartitionStatements);
                }
            }
            return;
        } else {
            Configuration conf = new Configuration();
            FileSystem fs = FileSystem.get(conf);
            System.out.println(fs.getClass().getName());
            FileStatus[] listFiles = fs.listStatus(new Path(tableHdfsPath));

            // Example with columns [a, b] and a tree table/x/y: level 0 finds x and recurses into
            // table/x with names [x]; level 1 then emits a statement for y with names [x, y] and
            // location table/x/y.
            for(FileStatus fileStatus:listFiles){
                String newPath = tableHdfsPath;
                if(fileStatus.isDirectory()){
                    String partitionName = fileStatus.getPath().getName();
                    newPath = mergePartitionPath(newPath, partitionName ,index);

                    List<String> newPartitionNames = new ArrayList<>(partitionNames);
                    newPartitionNames.add(fileStatus.getPath().getName());
                    addPartitionRecursive(schemaName, tableName, partitionCols, newPath, isPartitionEncoded, newPartitionNames, addPartitionStmts, isPartitionColStringMap, index+1);
                }
            }
        }
    }

    /**
     * Column i is paired with primaryPartitionNames.get(i), so the names list must be at least as
     * long as partitionCols. Every column needs an entry in isPartitionColStringMap, because the
     * Boolean is unboxed. With no columns the result is the empty string.
     */
    public static String getPartitionAlterStatements(String schemaName, String tableName, String partitionLoc, List<String> partitionCols,
                                                    List<String> primaryPartitionNames, Boolean isEncodedPartition, Map<String, Boolean> isPartitionColStringMap) {
        StringBuilder sb = new StringBuilder();
        if (partitionCols.size() > 0) {
            StringBuilder partitionString = new StringBuilder();
            if(!StringUtils.isEmpty(schemaName)) {
                sb.append("ALTER TABLE `").append(schemaName).append("`.`").append(tableName);
            } else {
                sb.append("ALTER TABLE `").append(tableName);
            }
            sb.append("` ADD ");
            sb.append("IF NOT EXISTS ");
            sb.append("PARTITION (`");

            // When the last column is ziw_sec_p, that column's value is never decoded and the
            // default-partition quoting below is turned off for every column.
            boolean isImpala = partitionCols.get(partitionCols.size() - 1).equals("ziw_sec_p");
            for (int i = 0; i < partitionCols.size(); i++) {
                String partitionField = partitionCols.get(i);
                String partitionName = primaryPartitionNames.get(i);
                String quote = isPartitionColStringMap.get(partitionField) ? "'" : "";
                if (isEncodedPartition && (!isImpala || !partitionField.equals("ziw_sec_p"))) {
                    partitionName = IWHelper.decodePrimaryPartition(partitionName);
                }
                if (partitionString.length() != 0) {
                    partitionString.append(", `");
                }

                partitionString.append(partitionField.toLowerCase()).append("`=");

                // Example: a string column dt with value it's gives `dt`='it\'s', while a
                // non-string column n with value 5 gives `n`=5, left unquoted and unescaped.
                boolean isHiveDefaultPartition = partitionName.equals(HIVE_DEFAULT_PARTITION) && !isImpala;
                String openQuote = isHiveDefaultPartition ? "'" : quote;
                partitionString.append(openQuote);
                partitionString.append(openQuote.isEmpty() ? partitionName : escapeStringLiteral(partitionName)).append(openQuote);
            }

            sb.append(partitionString);
            sb.append(") LOCATION '").append(escapeStringLiteral(partitionLoc)).append("'");
        }
        return sb.toString();
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again; a'b becomes a\'b.
     */
    private static String escapeStringLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The parent path and the directory name are joined with a single slash.
     */
    private static String mergePartitionPath(String pathSoFar, String partitionName, int index){
        return pathSoFar + "/" + partitionName;
    }
}
