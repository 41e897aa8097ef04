/*
 * Opens a Ktorm connection to PostgreSQL on port 5432 when constructed, taking the host and
 * password from environment variables and using built-in fallbacks when they are unset.
 */
package org.example.database

import org.ktorm.database.Database

class DatabaseManager {
    private val host = System.getenv("DB_HOST") ?: "203.0.113.10"

    private val username = "postgres"
    private val password = System.getenv("DB_PASSWORD") ?: "PASSWORD_PLACEHOLDER"
    private val jdbcUrl = "jdbc:postgresql://$host:5432/postgres?user=$username&password=$password"

    val ktormDatabase = Database.connect(jdbcUrl)
}
