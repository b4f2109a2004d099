-- The database that fenvaren reads: load with `mariadb -u root < sbtest.sql`.
CREATE DATABASE IF NOT EXISTS sbtest;
CREATE USER IF NOT EXISTS 'sbtest'@'localhost' IDENTIFIED BY 'sbtest';
CREATE USER IF NOT EXISTS 'sbtest'@'127.0.0.1' IDENTIFIED BY 'sbtest';
GRANT SELECT ON sbtest.* TO 'sbtest'@'localhost';
GRANT SELECT ON sbtest.* TO 'sbtest'@'127.0.0.1';
USE sbtest;
CREATE OR REPLACE TABLE sbtest (
	id INT NOT NULL PRIMARY KEY,
	k INT NOT NULL DEFAULT 0,
	c CHAR(120) NOT NULL DEFAULT '',
	pad CHAR(60) NOT NULL DEFAULT '',
	KEY k (k)
);
INSERT INTO sbtest (id, k, c, pad) SELECT seq, seq % 1000, MD5(seq), MD5(-seq) FROM seq_1_to_10000;
