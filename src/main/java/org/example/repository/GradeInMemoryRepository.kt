/*
 * Keeps grades in a mutable list seeded with two entries and implements GradeRepository over it.
 * Create reuses update, so both replace any grade with the same id.
 */
package org.example.repository

import org.example.entities.Grade

class GradeInMemoryRepository : GradeRepository {
    private val grades = mutableListOf(
        Grade("1", 2.33f, 1),
        Grade("2", 3.33f, 1),
    )

    override suspend fun getAll(): List<Grade> {
        println("AAAAA $grades")
        // Returns the backing list itself, so callers see later changes to it.
        return grades
    }

    override suspend fun getOne(id: String) =
        grades.find { it.id == id }

    override suspend fun update(id: String, grade: Grade): Grade {
        val oldGrade = grades.find { it.id == id }
        if (oldGrade != null) {
            grades.remove(oldGrade)
        }
        // Appended after the removal, so a replaced grade moves to the end of the list.
        grades.add(grade)
        return grade
    }

    override suspend fun create(grade: Grade): Grade {
        return update(grade.id, grade)
    }

    override suspend fun delete(id: String): Boolean {
        val grade = grades.find { it.id == id }
        if (grade!= null) {
            grades.remove(grade)
            return true
        } else {
            return false
        }
    }
}
