/*
 * Loads the machine mapping table once, at construction, into two lookups: one by number and one
 * by anoto index. It then answers queries against a fixed flow table: local IPs for a remote ASN,
 * ASNs for a local IP, and either of these for a longitude/latitude box. Each query builds SQL by
 * concatenating its values, runs it through MySQLDBBridge, and collects the first column of every
 * row as a Long. It prints the SQL and "Done.", and on an SQLException it prints the trace and
 * returns only the rows read so far, possibly none.
 */
package edu.stanford.hci.gigapixel.modules.networkmonitoring;

import edu.stanford.hci.lib.database.MySQLDBBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class NetworkDatabase {
	private MySQLDBBridge db;
	/**
	 * Both table names are fixed; every query in this class reads one of these two tables.
	 */
	private static final String YESTERDAYS_MAPPING_TABLE = "gigapixel_2006_03_07";
	private static final String YESTERDAYS_FLOW_TABLE = "flows_2006_03_07_memory";
	public static final int MACHINE_TYPE_SERVER = 1;
	public static final int MACHINE_TYPE_WINDOWS = 2;
	public static final int MACHINE_TYPE_LINUX = 3;
	public static final int MACHINE_TYPE_ASN = 4;
	
	/**
	 * An inner, non-static class, so each Machine belongs to a NetworkDatabase instance. Its
	 * fields mirror the five selected columns in order.
	 */
	public class Machine {
		public long number;
		public int index;
		public int anotoIndex;
		public int type;
		public String name;
		
		public Machine(long number, int index, int anotoIndex, int type, String name) {
			this.index = index;
			this.number = number;
			this.anotoIndex = anotoIndex;
			this.type = type;
			this.name = name;
		}
		
		public String toString() {
			return "NetworkDatabase.Machine: " +
				this.number + ", " +
				this.index + ", " +
				this.anotoIndex + ", " +
				this.type + ", " +
				this.name;
		}
		
	}
	
	/**
	 * Both maps hold the same Machine objects, keyed differently, and are filled only by the
	 * constructor.
	 */
	public HashMap<Long, Machine> machinesByNumber = new HashMap<>();
	public HashMap<Integer, Machine> machinesByAnoto = new HashMap<>();
	
	public NetworkDatabase(String host, String database, String user, String password) {
		db = new MySQLDBBridge(host, database, user, password);
		final String sql = "SELECT `number`, `index`, `anoto_index`, `type`, `name` FROM " + YESTERDAYS_MAPPING_TABLE + ";";
		ResultSet resultSet = db.executeSQL(sql);
		try {
			while (resultSet.next()) {
				Machine machine = new Machine(
						resultSet.getLong(1),
						resultSet.getInt(2),
						resultSet.getInt(3),
						resultSet.getInt(4),
						resultSet.getString(5));
				// A repeated number or anoto index in the table overwrites the earlier entry, so
				// the later row wins in that map.
				machinesByNumber.put(machine.number, machine);
				machinesByAnoto.put(machine.anotoIndex, machine);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}
	
	public ArrayList<Long> getLocalIPsForASN(long r_asn) {
		ArrayList<Long> result = new ArrayList<>();
		// The ASN is formatted directly into the SQL as a decimal number, and DISTINCT leaves each
		// local IP once.
		final String sql = "SELECT DISTINCT l_ipn FROM " + YESTERDAYS_FLOW_TABLE + " WHERE r_asn=" + r_asn + ";";
		System.out.println("Executing SQL: " + sql);
		ResultSet resultSet = db.executeSQL(sql);
		try {
			while (resultSet.next()) {
				result.add(Long.valueOf(resultSet.getLong(1)));	
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		System.out.println("Done.");
		return result;
	}
	
	public ArrayList<Long> getASNsforLocalIP(long l_ipn) {
		ArrayList<Long> result = new ArrayList<>();
		// The ASNs come back as Long values even though LiveFlowEvent carries r_asn as an int.
		final String sql = "SELECT DISTINCT r_asn FROM " + YESTERDAYS_FLOW_TABLE + " WHERE l_ipn=" + l_ipn + ";";
		System.out.println("Executing SQL: " + sql);
		ResultSet resultSet = db.executeSQL(sql);
		try {
			while (resultSet.next()) {
				result.add(Long.valueOf(resultSet.getLong(1)));	
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		System.out.println("Done.");
		return result;
	}

	public ArrayList<Long> getLocalIPsForCoords(MapConversions.LngLatRange coords) {
		ArrayList<Long> result = new ArrayList<>();
		// All four bounds are inclusive, and rows match only when min is at most max on both axes.
		// The box is typically the one built by getLngLatRangeForPenEvent.
		final String sql = "SELECT DISTINCT l_ipn FROM " + YESTERDAYS_FLOW_TABLE + " WHERE " +
				"lng>=" + coords.minLng + " and " +
				"lng<=" + coords.maxLng + " and " +
				"lat>=" + coords.minLat + " and " +
				"lat<=" + coords.maxLat +
				";";
		System.out.println("Executing SQL: " + sql);
		ResultSet resultSet = db.executeSQL(sql);
		try {
			while (resultSet.next()) {
				result.add(Long.valueOf(resultSet.getLong(1)));	
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		System.out.println("Done.");
		return result;
	}

	public ArrayList<Long> getASNsForCoords(MapConversions.LngLatRange coords) {
		ArrayList<Long> result = new ArrayList<>();
		// Same box filter as getLocalIPsForCoords, but it returns the distinct remote ASNs
		// instead.
		final String sql = "SELECT DISTINCT r_asn FROM " + YESTERDAYS_FLOW_TABLE + " WHERE " +
				"lng>=" + coords.minLng + " and " +
				"lng<=" + coords.maxLng + " and " +
				"lat>=" + coords.minLat + " and " +
				"lat<=" + coords.maxLat +
				";";
		System.out.println("Executing SQL: " + sql);
		ResultSet resultSet = db.executeSQL(sql);
		try {
			while (resultSet.next()) {
				result.add(Long.valueOf(resultSet.getLong(1)));	
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		System.out.println("Done.");
		return result;
	}
}
