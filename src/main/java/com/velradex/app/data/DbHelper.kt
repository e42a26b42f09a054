/*
 * Creates the single attacks table in velradex.db at schema version 1, with nullable end,
 * intensity and text columns.
 */
package com.velradex.app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbHelper(context: Context) :
    SQLiteOpenHelper(context, "velradex.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE attacks(
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                start_ts INTEGER NOT NULL, end_ts INTEGER,
                intensity INTEGER, locations TEXT, triggers TEXT,
                medications TEXT, notes TEXT)"""
        )
    }

    /**
     * Does nothing, so raising the version number leaves existing tables and rows as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
