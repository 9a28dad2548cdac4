-- The local pathway database that GeneCite's Pathway Screen reads (see ConnectLocalDB and README).
-- Load it as the MariaDB administrator: mariadb < db/pathway.sql
CREATE DATABASE IF NOT EXISTS pathway;
CREATE USER IF NOT EXISTS 'genecite'@'localhost' IDENTIFIED BY 'genecite';
CREATE USER IF NOT EXISTS 'genecite'@'127.0.0.1' IDENTIFIED BY 'genecite';
GRANT ALL PRIVILEGES ON pathway.* TO 'genecite'@'localhost';
GRANT ALL PRIVILEGES ON pathway.* TO 'genecite'@'127.0.0.1';
USE pathway;
CREATE TABLE IF NOT EXISTS pathway (
  pid INT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  link VARCHAR(1024)
);
CREATE TABLE IF NOT EXISTS gene (
  gid INT PRIMARY KEY,
  symbol VARCHAR(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS gene_pathway (
  gid INT NOT NULL,
  pid INT NOT NULL,
  PRIMARY KEY (gid, pid)
);
