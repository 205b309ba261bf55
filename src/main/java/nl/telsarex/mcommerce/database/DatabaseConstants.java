/*
 * Holds the database file name and its schema version number.
 */
package nl.telsarex.mcommerce.database;

/**
 * Constants class.
 */
public class DatabaseConstants {

	public static final int DATABASE_VERSION = 11;
	public static final String DATABASE_NAME = "mcommerce.db";
}
