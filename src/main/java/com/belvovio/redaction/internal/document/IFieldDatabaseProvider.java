package com.belvovio.redaction.internal.document;

/**
 * Provides a data table for database fields during field updating.
 */
public interface IFieldDatabaseProvider
{
    /**
     * Receives the database and table names, the user name and the field, and returns the data
     * table.
     */
    FieldDatabaseDataTable getQueryResult(String databaseName, String tableName, String userName, FieldDatabase dialog);
}
