/*
 * Small replacement written for this project for Rush ORM's RushConfig (co.uk.rushorm), which no
 * registry serves: the database settings that RushCore.initialize reads (name and version of the
 * SQLite database, debug and log switches).
 */
package co.uk.rushorm.core;

public interface RushConfig {

    String dbName();

    int dbVersion();

    /** Kept for callers that set it; this replacement behaves the same either way. */
    boolean inDebug();

    /** When true, RushCore logs every SQL statement it runs. */
    boolean log();
}
