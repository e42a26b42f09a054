/*
 * Stores attack records in the "attacks" SQLite table and rebuilds them as Attack objects. Every
 * query passes its cursor rows through read, and save writes the same columns back. List fields
 * are joined with commas so that read can split them again.
 */
package com.velradex.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

class Repo(context: Context) {
    private val helper = DbHelper(context.applicationContext)
    /**
     * This is a getter, so each use asks the helper for the writable database instead of keeping
     * one from construction.
     */
    private val db get() = helper.writableDatabase

    private fun read(c: Cursor): Attack {
        val id = c.getLong(c.getColumnIndexOrThrow("id"))
        val start = c.getLong(c.getColumnIndexOrThrow("start_ts"))
        val end = if (c.isNull(c.getColumnIndexOrThrow("end_ts"))) null
                  else c.getLong(c.getColumnIndexOrThrow("end_ts"))
        val intensity = if (c.isNull(c.getColumnIndexOrThrow("intensity"))) null
                        else c.getInt(c.getColumnIndexOrThrow("intensity"))
        // Entries are split, trimmed and stripped of empties, so a null or empty column gives an
        // empty list.
        val locations = (c.getString(c.getColumnIndexOrThrow("locations")) ?: "")
            .split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val triggers = (c.getString(c.getColumnIndexOrThrow("triggers")) ?: "")
            .split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val medications = c.getString(c.getColumnIndexOrThrow("medications")) ?: ""
        val notes = c.getString(c.getColumnIndexOrThrow("notes")) ?: ""
        return Attack(id, start, end, intensity, locations, triggers, medications, notes)
    }

    fun getAttacks(): List<Attack> {
        val out = mutableListOf<Attack>()
        // Newest start comes first, and equal starts fall back to the higher id.
        db.query("attacks", null, null, null, null, null, "start_ts DESC, id DESC").use { c ->
            while (c.moveToNext()) out.add(read(c))
        }
        return out
    }

    fun getAttack(id: Long): Attack? {
        db.query("attacks", null, "id=?", arrayOf(id.toString()), null, null, null).use { c ->
            if (c.moveToFirst()) return read(c)
        }
        return null
    }

    /**
     * Loads every row and returns the first one whose isOngoing holds, in newest-start order.
     */
    fun ongoing(): Attack? = getAttacks().firstOrNull { it.isOngoing }

    fun save(a: Attack): Long {
        val v = ContentValues().apply {
            put("start_ts", a.start)
            if (a.end == null) putNull("end_ts") else put("end_ts", a.end)
            if (a.intensity == null) putNull("intensity") else put("intensity", a.intensity)
            put("locations", a.locations.joinToString(","))
            put("triggers", a.triggers.joinToString(","))
            put("medications", a.medications)
            put("notes", a.notes)
        }
        // An id of 0 marks a new row, and insert returns its new row id. Otherwise the row is
        // updated and the existing id is returned.
        return if (a.id == 0L) db.insert("attacks", null, v)
        else { db.update("attacks", v, "id=?", arrayOf(a.id.toString())); a.id }
    }

    fun delete(id: Long) { db.delete("attacks", "id=?", arrayOf(id.toString())) }

    fun deleteAll() { db.delete("attacks", null, null) }
}
