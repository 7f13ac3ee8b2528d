/*
 * Maps the PLANT_INFO table of plant records, keyed by UID, onto a database bridge; it loads the
 * table from a tab-separated file and answers lookups. The column list built in the constructor
 * fixes each column's position, and initialImport relies on those positions when it copies file
 * fields into the insert statement. Queries return a ResultSet, or null on failure, with SQL
 * errors printed rather than thrown, so callers must check for null. Query values are written
 * straight into the SQL text. The all-rows and UID/lat/lon statements are prepared once and kept;
 * the others are prepared again on every call.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.lib.database.Column;
import edu.stanford.hci.lib.database.DBBridge;
import edu.stanford.hci.lib.database.HSQLDBBridge;
import edu.stanford.hci.lib.database.SQLType;
import edu.stanford.hci.lib.database.Table;
import edu.stanford.hci.lib.gps.GPSCoordinate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class PlantInfoTable extends Table {
	
	public static final Column	CODE							= new Column("CODE", SQLType.VARCHAR);
	
	public static final Column	COMMENTS						= new Column("COMMENTS", SQLType.VARCHAR);
	
	public static final Column	DATE							= new Column("DATE", SQLType.VARCHAR);
	
	public static final Column	ELEVATION_M						= new Column("ELEVATION_M", SQLType.FLOAT);
	public static final Column	FLOWER_FRUIT					= new Column("FLOWER_FRUIT", SQLType.VARCHAR);
	public static final Column	ID								= new Column("ID", SQLType.INTEGER);
	public static final Column	LAT								= new Column("LAT", SQLType.DOUBLE);
	public static final Column	LON								= new Column("LON", SQLType.DOUBLE);
	public static final Column	PERSON_WHO_IDENTIFIED_SPECIMEN	= new Column("PERSON", SQLType.VARCHAR);
	public static final Column	PHOTO_EXISTS					= new Column("PHOTO_EXISTS", SQLType.BOOLEAN);
	public static final Column	PLANT_NAME						= new Column("PLANT_NAME", SQLType.VARCHAR);
	public static final Column	POPULATION_SIZE					= new Column("POPULATION_SIZE", SQLType.VARCHAR);
	
	public static final Column	SCIENTIFIC						= new Column("SCIENTIFIC_NAME", SQLType.VARCHAR);
	
	private static final String	TABLE_NAME						= "PLANT_INFO";
	
	public static final Column	UID								= new Column("UID", SQLType.INTEGER);

	private PreparedStatement	selectAllPS;

	private PreparedStatement	selectLatLonPS;

	private PreparedStatement	selectPlantsClosestTo;

	private PreparedStatement	selectPlantsInLatLonRange;

	private PreparedStatement	selectPlantsMatchingID;

	public PlantInfoTable(DBBridge db, String name) {
		super(db, name);
	}
	
	/**
	 * Only this constructor fills the key and column lists.
	 */
	public PlantInfoTable(HSQLDBBridge db) {
		this(db, TABLE_NAME);
		
		// Fill the All Columns Structure
		primaryKeyColumns.add(UID);
		
		// The case numbers in initialImport match positions in this list: 1 UID, 2 DATE, 3
		// PLANT_NAME, 4 SCIENTIFIC, 5 ID, 6 PHOTO_EXISTS, 7 to 11 text fields, 12 ELEVATION_M, 13
		// LAT, 14 LON. Each file line must list its fields in this order.
		columns.add(UID);
		columns.add(DATE);
		columns.add(PLANT_NAME);
		columns.add(SCIENTIFIC);
		columns.add(ID);
		columns.add(PHOTO_EXISTS);
		columns.add(CODE);
		columns.add(PERSON_WHO_IDENTIFIED_SPECIMEN);
		
		columns.add(POPULATION_SIZE);
		columns.add(FLOWER_FRUIT);
		
		columns.add(COMMENTS);
		
		columns.add(ELEVATION_M);
		columns.add(LAT);
		columns.add(LON);
	}
	
	
	public void initialImport(File initialTabDelimitedTable) {

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(initialTabDelimitedTable));
			String line = "";
			
			insertPS = database.createPreparedStatementInsert(this);

			int rowIndex = 1;
			while ((line = br.readLine()) != null) {
			    // Returning the delimiters makes empty fields visible. "7\t\tOak" yields "7",
			    // "\t", "\t", "Oak", so 7 goes to column 1, Oak to column 3, and column 2 keeps
			    // its default.
			    StringTokenizer dataTokenized = new StringTokenizer(line, "\t", true);
				// An empty field sets no parameter, so each row starts empty: "" for text, else null.
				for (Column c : columns) {
					if (c.getType() == SQLType.VARCHAR) insertPS.setString(getColumnNumber(c), "");
					else insertPS.setNull(getColumnNumber(c), c.getType().getJDBCType());
				}
			    				
			    int colIndex = 1;
			    while(dataTokenized.hasMoreElements()) {
					String columnData = (String) dataTokenized.nextElement();
					
					if (columnData.equals("\t")) {
						colIndex++;
						continue;
					}
					
					// Fields past the fourteenth match no case and are ignored.
					switch (colIndex) {
					case 1:
						insertPS.setInt(colIndex, Integer.parseInt(columnData));
						break;
						
					case 2:
					case 3:
					case 4:
						insertPS.setString(colIndex, columnData);
						break;

					case 5:
						insertPS.setInt(colIndex, Integer.parseInt(columnData));
						break;
						
					case 6:
						// Any text other than "true", in any letter case, becomes false.
						insertPS.setBoolean(colIndex, Boolean.parseBoolean(columnData));
						break;
						
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
						insertPS.setString(colIndex, columnData);
						break;
					case 12:
						insertPS.setFloat(colIndex, Float.parseFloat(columnData));
						break;
					case 13:
					case 14:
						insertPS.setDouble(colIndex, Double.parseDouble(columnData));
						break;
					}
					
				}
			    
			    this.insertPS.executeUpdate();
			    System.out.println("inserted row " + rowIndex++);
			}
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (br != null) br.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	public ResultSet selectAll() {
		// Prepared on first use. If preparing fails, null is returned and the next call tries
		// again.
		if (selectAllPS == null) {
			selectAllPS = database.prepareStatement(SELECT + STAR + FROM + PlantInfoTable.TABLE_NAME + ";");
			
			if (selectAllPS == null) {
				return null;
			}
		}
		
		try {
			return selectAllPS.executeQuery();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public ResultSet selectGPSCoords(Integer uidInt) {
		// Builds and runs a new SQL string on every call, with the UID written into it.
		return executeSQL(SELECT + LAT + COMMA + LON + FROM + PlantInfoTable.TABLE_NAME + WHERE + UID + EQUALS + uidInt + ";");
	}
	
	public ResultSet selectUID(int uid) {
		// Prepared again on every call, and the new statement overwrites the field.
		selectPlantsMatchingID = database.prepareStatement(SELECT + ID + COMMA + PLANT_NAME + COMMA + SCIENTIFIC + COMMA + LAT + COMMA + LON + FROM + PlantInfoTable.TABLE_NAME + WHERE + UID + EQUALS + uid + ";");

		if (selectPlantsMatchingID == null) {
			return null;
		}
		
		try {
			return selectPlantsMatchingID.executeQuery();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public ResultSet selectLatLon() {
		if (selectLatLonPS == null) {
			selectLatLonPS = database.prepareStatement(SELECT + UID + COMMA + LAT + "," + LON + FROM + PlantInfoTable.TABLE_NAME + ";");
			
			if (selectLatLonPS == null) {
				return null;
			}
		}
		
		try {
			return selectLatLonPS.executeQuery();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 
	 * @param gpsCoord
	 * @param topN
	 * @return Varies on database, the ResultSet. The ResultSet gives you the
	 * topN plants nearest to the passed in coordinate.
	 */
	public ResultSet selectPlantsClosestTo(GPSCoordinate gpsCoord, int topN) {
		if (gpsCoord == null) {
			System.out.println("GPSCoord is NULL");
			return null;
		}
		
		String diff = "DIFF";
		
		double lat = gpsCoord.getLatitude();
		double lon = gpsCoord.getLongitude();
		
		// build the subtraction terms with the sign folded in
		String minusLat;
		// Folding the sign into the operator keeps a double minus out of the SQL, since SQL reads
		// "--" as the start of a comment. For example, lat 37.4 gives "LAT-37.4" and lon -122.2
		// gives "LON+122.2".
		if(lat < 0) { minusLat = "+" + -lat; }
		else { minusLat = "-" + lat; }

		String minusLon;
		if(lon < 0) { minusLon = "+" + -lon; }
		else { minusLon = "-" + lon; }
				
		// The distance is plain Euclidean distance in degrees; rows are sorted from nearest to
		// farthest and cut to topN.
		selectPlantsClosestTo = database.prepareStatement(SELECT 
				+ UID + COMMA 
				+ ID + COMMA
				+ LAT + minusLat + AS + "diffLat" + COMMA
				+ LON + minusLon + AS + "diffLon" + COMMA
				+ SQRT_FCN + "(diffLat*diffLat" + " + " + "diffLon*diffLon" + ")" + AS + diff + FROM + PlantInfoTable.TABLE_NAME
				+ ORDER_BY + diff
				+ LIMIT + topN + ";");

		if (selectPlantsClosestTo == null) {
			return null;
		}
		
		try {
			return selectPlantsClosestTo.executeQuery();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public ResultSet selectPlantsInLatLonRange(double minLat, double maxLat, double minLon, double maxLon) {
		// BETWEEN includes both ends, and a minimum larger than its maximum matches no rows. The
		// argument order here is minLat, maxLat, minLon, maxLon.
		selectPlantsInLatLonRange = database.prepareStatement(SELECT 
				+ UID + COMMA 
				+ ID + COMMA
				+ PLANT_NAME + COMMA 
				+ SCIENTIFIC + COMMA 
				+ LAT + COMMA
				+ LON + FROM + PlantInfoTable.TABLE_NAME
				+ WHERE 
				+ LAT + BETWEEN + minLat + AND + maxLat 
				+ AND
				+ LON + BETWEEN + minLon + AND + maxLon 
				+ ";");

		if (selectPlantsInLatLonRange == null) {
			return null;
		}
		
		try {
			return selectPlantsInLatLonRange.executeQuery();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}


}
