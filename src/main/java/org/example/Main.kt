/*
 * Starts the grade bot: a client is built from the token in args[0] and the API URL in args[1], or
 * the library default, then long polling routes /enter and /see to their handlers until the
 * polling job ends.
 */
package org.example

import dev.inmo.tgbotapi.extensions.api.telegramBot
import dev.inmo.tgbotapi.extensions.behaviour_builder.buildBehaviourWithLongPolling
import dev.inmo.tgbotapi.extensions.behaviour_builder.triggers_handling.onCommand
import dev.inmo.tgbotapi.utils.telegramBotAPIDefaultUrl
import org.example.repository.DBGradeRepository
import org.example.repository.GradeRepository

/**
 * The single top-level repository, read and written by the bot's handlers and, directly, by the
 * tests.
 */
val gradeRepo: GradeRepository = DBGradeRepository()

suspend fun main(args: Array<String>) {
    val bot = telegramBot(args[0], args.getOrElse(1) { telegramBotAPIDefaultUrl })
    bot.buildBehaviourWithLongPolling {
        onCommand("enter") { enterGrade(it) }
        onCommand("see") { seeRank(it) }
    }.join()
}
