-- Sample for the Hive stand-in, run at its start: the source oracle_1's partitioned ORC table
-- customers with its history_, cdc_ and realtime_ companions (partition directories hold plain
-- values), and the schema that TestHiveTableExistence looks into.
CREATE DATABASE oracle_1_orc;
CREATE EXTERNAL TABLE oracle_1_orc.customers (customerid decimal(38,0), name string) PARTITIONED BY (dt string, region string) STORED AS ORC LOCATION 'file:///tmp/orcpipelines-sample/oracle_1/5b6199eae4b0692294ea6ed4/merged/orc';
ALTER TABLE oracle_1_orc.customers ADD PARTITION (dt='2024-01-01', region='eu') LOCATION 'file:///tmp/orcpipelines-sample/oracle_1/5b6199eae4b0692294ea6ed4/merged/orc/2024-01-01/eu';
ALTER TABLE oracle_1_orc.customers ADD PARTITION (dt='2024-01-02', region='us') LOCATION 'file:///tmp/orcpipelines-sample/oracle_1/5b6199eae4b0692294ea6ed4/merged/orc/2024-01-02/us';
CREATE EXTERNAL TABLE oracle_1_orc.history_customers (customerid decimal(38,0), name string) PARTITIONED BY (dt string, region string) STORED AS ORC LOCATION 'file:///tmp/orcpipelines-sample/oracle_1/5b6199eae4b0692294ea6ed4/history/orc';
ALTER TABLE oracle_1_orc.history_customers ADD PARTITION (dt='2023-12-31', region='eu') LOCATION 'file:///tmp/orcpipelines-sample/oracle_1/5b6199eae4b0692294ea6ed4/history/orc/2023-12-31/eu';
CREATE EXTERNAL TABLE oracle_1_orc.cdc_customers (customerid decimal(38,0), name string) PARTITIONED BY (dt string, region string) STORED AS ORC LOCATION 'file:///tmp/orcpipelines-sample/oracle_1/5b6199eae4b0692294ea6ed4/cdc/orc';
ALTER TABLE oracle_1_orc.cdc_customers ADD PARTITION (dt='2024-01-03', region='us') LOCATION 'file:///tmp/orcpipelines-sample/oracle_1/5b6199eae4b0692294ea6ed4/cdc/orc/2024-01-03/us';
CREATE VIEW oracle_1_orc.realtime_customers AS SELECT ziw_t2.customerid,ziw_t2.name,ziw_t2.dt,ziw_t2.region FROM (SELECT ziw_t1.customerid, ziw_t1.name, ziw_t1.dt, ziw_t1.region FROM oracle_1_orc.customers ziw_t1 UNION ALL SELECT cdc_customers.customerid, cdc_customers.name, cdc_customers.dt, cdc_customers.region FROM oracle_1_orc.cdc_customers) ziw_t2;
CREATE DATABASE oracle_query_based;
CREATE DATABASE oracle_query_based_jdbc_orc;
CREATE EXTERNAL TABLE oracle_query_based_jdbc_orc.timestamp_inserts_updates (id int, updated_at timestamp) STORED AS ORC;
CREATE EXTERNAL TABLE oracle_query_based_jdbc_orc.full_load_orders (id int, amount decimal(10,2)) STORED AS ORC;
