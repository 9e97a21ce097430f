/*
 * Performs the rename, recreate, copy and drop sequence for adding columns in a Room migration,
 * reading the old column list from SQLite first.
 */
package ru.mibetec.base.model.database

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Rebuilds [table] from [createTableSql], the table's whole new schema, keeping its rows and
 * filling each added column with the given value.
 * References from other tables keep pointing at [table] while the old copy is dropped.
 */
fun SupportSQLiteDatabase.addColumn(table: String, createTableSql: String, vararg addedColumns: Pair<String, Any?>) {
    val oldColumns = query("PRAGMA table_info(`$table`)").use { cursor ->
        List(cursor.count) { cursor.moveToNext(); cursor.getString(cursor.getColumnIndexOrThrow("name")) }
    }
    val oldTable = "${table}_old"
    execSQL("PRAGMA legacy_alter_table = ON")
    execSQL("ALTER TABLE `$table` RENAME TO `$oldTable`")
    execSQL("PRAGMA legacy_alter_table = OFF")
    execSQL(createTableSql)
    val columns = (oldColumns + addedColumns.map { it.first }).joinToString { "`$it`" }
    // Example: old columns a and b with added c=0 give INSERT INTO t (a, b, c) SELECT a, b, ? FROM
    // t_old with 0 bound, so createTableSql must keep every old column.
    val values = oldColumns.joinToString { "`$it`" } + addedColumns.joinToString("") { ", ?" }
    execSQL("INSERT INTO `$table` ($columns) SELECT $values FROM `$oldTable`", addedColumns.map { it.second }.toTypedArray())
    execSQL("DROP TABLE `$oldTable`")
}
