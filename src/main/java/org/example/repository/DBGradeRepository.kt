/*
 * Implements GradeRepository against the grades table through a DatabaseManager created for each
 * repository, converting GradeEntity rows to Grade values. Reads load every row and filter in
 * memory, and writes replace a row by deleting and then inserting.
 */
package org.example.repository

import org.example.database.DBGradeTable
import org.example.database.DatabaseManager
import org.example.entities.Grade
import org.ktorm.dsl.delete
import org.ktorm.dsl.eq
import org.ktorm.dsl.insert
import org.ktorm.entity.sequenceOf
import org.ktorm.entity.toList

class DBGradeRepository(
) : GradeRepository {
    private val databaseManager = DatabaseManager()
    override suspend fun getAll(): List<Grade> {
        println(databaseManager.ktormDatabase.sequenceOf(DBGradeTable).toList())
        return databaseManager.ktormDatabase.sequenceOf(DBGradeTable).toList().map { Grade(it.id, it.grade, it.year) }
    }

    override suspend fun getOne(id: String) =
        databaseManager.ktormDatabase.sequenceOf(DBGradeTable).toList().find { it.id == id }?.let { Grade(it.id, it.grade, it.year) }

    override suspend fun update(id: String, grade: Grade): Grade {
        // An existing row is removed first, then the new values are inserted
        val oldGrade = databaseManager.ktormDatabase.sequenceOf(DBGradeTable).toList().find { it.id == id }
        if (oldGrade != null) {
            // The delete targets id, but the insert below uses grade.id, so when the two differ
            // the row under id is removed and the new row is stored under grade.id.
            delete(id)
        }
        databaseManager.ktormDatabase.insert(DBGradeTable) {
            set(DBGradeTable.id, grade.id)
            set(DBGradeTable.grade, grade.grade)
            set(DBGradeTable.year, grade.year)
        }
        return grade
    }

    /**
     * Shares the path of update, so creating a grade with an existing id replaces that row.
     */
    override suspend fun create(grade: Grade): Grade {
        return update(grade.id, grade)
    }

    /**
     * True when at least one row matched id.
     */
    override suspend fun delete(id: String): Boolean {
        return databaseManager.ktormDatabase.delete(DBGradeTable) { it.id eq id } != 0
    }
}
