/*
 * Suspending create, read, update and delete contract for grades keyed by a string id.
 */
package org.example.repository

import org.example.entities.Grade

interface GradeRepository {
    suspend fun getAll(): List<Grade>
    suspend fun getOne(id: String): Grade?
    suspend fun update(id: String, grade: Grade): Grade
    suspend fun create(grade: Grade): Grade
    suspend fun delete(id: String): Boolean
}
