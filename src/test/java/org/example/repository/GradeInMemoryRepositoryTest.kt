/*
 * Checks GradeInMemoryRepository. A fresh instance already lists a grade for id "2" ahead of the
 * one created for id "1". Deleting id "1" answers true, then false, and leaves it unfindable.
 */
package org.example.repository

import kotlinx.coroutines.runBlocking
import org.example.entities.Grade
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GradeInMemoryRepositoryTest {
    @Test
    fun `create replaces a grade and delete answers true then false`() = runBlocking {
        val repo = GradeInMemoryRepository()
        repo.create(Grade("1", 4.0f, 2))
        assertEquals(listOf(Grade("2", 3.33f, 1), Grade("1", 4.0f, 2)), repo.getAll())
        assertTrue(repo.delete("1"))
        assertFalse(repo.delete("1"))
        assertNull(repo.getOne("1"))
    }
}
