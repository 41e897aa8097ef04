/*
 * Checks DBGradeRepository against the grade table, which is cleared before each test. create acts
 * as insert-or-replace by id, update stores the row under the grade's own id rather than the id
 * passed in, and getOne and delete report ids with no row.
 */
package org.example.repository

import kotlinx.coroutines.runBlocking
import org.example.database.DBGradeTable
import org.example.database.DatabaseManager
import org.example.entities.Grade
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.ktorm.dsl.deleteAll

class DBGradeRepositoryTest {
    private val repo = DBGradeRepository()

    @BeforeEach
    fun emptyTable() {
        DatabaseManager().ktormDatabase.deleteAll(DBGradeTable)
    }

    @Test
    fun `create stores a grade and create again for the same id replaces it`() = runBlocking {
        repo.create(Grade("a", 2.33f, 1))
        assertEquals(Grade("a", 2.33f, 1), repo.getOne("a"))
        repo.create(Grade("a", 3.5f, 2))
        assertEquals(listOf(Grade("a", 3.5f, 2)), repo.getAll())
    }

    @Test
    fun `update under another id leaves the row under the grade's id`() = runBlocking {
        repo.create(Grade("a", 2.0f, 1))
        // Afterwards no row is left under "a", so this update moves the row instead of adding a
        // second one.
        repo.update("a", Grade("b", 3.0f, 1))
        assertNull(repo.getOne("a"))
        assertEquals(Grade("b", 3.0f, 1), repo.getOne("b"))
    }

    @Test
    fun `an unknown id is not found and delete answers true then false`() = runBlocking {
        assertNull(repo.getOne("missing"))
        repo.create(Grade("a", 1.0f, 1))
        assertTrue(repo.delete("a"))
        // The second delete of the same id finds no row and returns false.
        assertFalse(repo.delete("a"))
        assertNull(repo.getOne("a"))
    }
}
