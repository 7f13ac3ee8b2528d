-- The two tables the network monitoring projector reads (NetworkDatabase), in the database
-- named by network.db.name ("aware").

-- Machines and autonomous systems: type 1 server, 2 Windows, 3 Linux, 4 ASN; index is the cell
-- in that type's block of the projection; anoto_index is the pidget printed for it.
CREATE TABLE gigapixel_2006_03_07 (
  `number` BIGINT NOT NULL,
  `index` INT NOT NULL,
  `anoto_index` INT NOT NULL,
  `type` INT NOT NULL,
  `name` VARCHAR(255)
);

-- Flows of the day: local IP as a number, remote ASN, and the remote end's longitude and
-- latitude (NULL when unknown).
CREATE TABLE flows_2006_03_07_memory (
  l_ipn BIGINT NOT NULL,
  r_asn BIGINT NOT NULL,
  lng DOUBLE,
  lat DOUBLE
);
