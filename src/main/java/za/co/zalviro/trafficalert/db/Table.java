/*
 * Base for table schemas: each subclass gives its CREATE statement, and DROP is shared.
 */
package za.co.zalviro.trafficalert.db;

public abstract class Table {
	public abstract String getCreateTable();
	
	public String getDropTable(String table) {
		return "DROP TABLE IF EXISTS " + table;
	}
}
