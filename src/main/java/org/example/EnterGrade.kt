/*
 * Prompts the user for a grade and a study year, waits for their next text reply, checks it, and
 * stores it through gradeRepo keyed by the chat id. The reply must be a float, one space, then an
 * integer. Out-of-range values get a rejection message. Any parse or storage failure falls into
 * the catch, so a Grade is created only when both range checks pass.
 */
package org.example

import dev.inmo.tgbotapi.extensions.api.send.sendTextMessage
import dev.inmo.tgbotapi.extensions.behaviour_builder.BehaviourContext
import dev.inmo.tgbotapi.extensions.behaviour_builder.expectations.waitText
import dev.inmo.tgbotapi.requests.send.SendTextMessage
import dev.inmo.tgbotapi.types.message.HTMLParseMode
import dev.inmo.tgbotapi.types.message.abstracts.CommonMessage
import dev.inmo.tgbotapi.types.message.content.TextContent
import kotlinx.coroutines.flow.first
import org.example.entities.Grade

suspend fun BehaviourContext.enterGrade(message: CommonMessage<TextContent>) {
    val rawGrade = waitText(
        SendTextMessage(
            message.chat.id,
            "enter your grade between 0 and 4 with your study year (<code>2.33 3</code> for example)",
            HTMLParseMode
        )
    ).first().text
    try {
        // For "2.33 3" the split gives ["2.33", "3"]. A reply without a space makes index 1 throw.
        // Two spaces leave an empty second token, which fails toInt; both cases end in the catch.
        val grade = rawGrade.split(' ')[0].toFloat()
        val year = rawGrade.split(' ')[1].toInt()
        // seeRank derives the same string from the chat id to look this entry up again.
        val id = message.chat.id.chatId.toString()
        when {
            grade > 4.0f || grade < 0.0f -> sendTextMessage(
                message.chat.id,
                "unsuccessful enter, please try entering acceptable number"
            )

            // Only years 1 through 6 inclusive are accepted.
            year < 1 || year > 6 -> sendTextMessage(
                message.chat.id,
                "unsuccessful enter, please try entering acceptable number"
            )

            else -> {
                gradeRepo.create(Grade(id, grade, year))
                sendTextMessage(
                    message.chat.id,
                    "successful enter, you can now see you ranking with command <code>/see</code>",
                    HTMLParseMode
                )
            }
        }
    } catch (_: Exception) {
        sendTextMessage(
            message.chat.id,
            "unsuccessful enter, please try again(possibly with correct format"
        )
    }
}
