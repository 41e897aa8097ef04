/*
 * Ktorm entity interface whose properties the columns of DBGradeTable bind to.
 */
package org.example.database

import org.ktorm.entity.Entity

interface GradeEntity : Entity<GradeEntity> {
    companion object : Entity.Factory<GradeEntity>()

    val id: String
    val grade: Float
    val year: Int
}
