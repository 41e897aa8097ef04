/*
 * Maps the grades table to GradeEntity, binding the string primary key id, the float grade and the
 * int year columns.
 */
package org.example.database

import org.ktorm.schema.Table
import org.ktorm.schema.float
import org.ktorm.schema.int
import org.ktorm.schema.varchar

object DBGradeTable : Table<GradeEntity>("grades") {
    val id = varchar("id").primaryKey().bindTo { it.id }
    val grade = float("grade").bindTo { it.grade }
    val year = int("year").bindTo { it.year }
}
