/*
 * Plain value type for a grade that the repositories accept and return.
 */
package org.example.entities

data class Grade (
    val id:          String,
    val grade:       Float,
    val year:        Int
)
