/*
 * Looks up the grade stored under this chat's id and ranks it against every stored grade with the
 * same study year. The reply gives the rank, the size of that year group and the stored grade; a
 * missing entry or any failure gets an error message instead.
 */
package org.example

import dev.inmo.tgbotapi.extensions.api.send.sendTextMessage
import dev.inmo.tgbotapi.extensions.behaviour_builder.BehaviourContext
import dev.inmo.tgbotapi.types.message.abstracts.CommonMessage
import dev.inmo.tgbotapi.types.message.content.TextContent

suspend fun BehaviourContext.seeRank(message: CommonMessage<TextContent>) {
    try {
        val id = message.chat.id.chatId.toString()
        val cur = gradeRepo.getOne(id)
        if (cur == null) {
            sendTextMessage(
                message.chat.id,
                "unsuccessful see, your cgpa couldn't be found"
            )
            return
        }

        val all = gradeRepo.getAll().filter { it.year == cur.year }
        // Rank counts only strictly higher grades, so ties share a rank. For example, with year
        // grades 3.5, 3.0, 3.0 and a current grade of 3.0, the count is 1 and the rank is 2 out of
        // 3.
        val count = all.filter { it.grade > cur.grade }.count()
        sendTextMessage(
            message.chat.id,
            """
                    |Your ranking is ${count + 1} out of ${all.size}.
                    |Your last entered cgpa is ${cur.grade}.
                """.trimMargin()
        )
    } catch (_: Exception) {
        // Exceptions from either repository call or from sending the reply end up here.
        sendTextMessage(
            message.chat.id,
            "unsuccessful fetch, please try again(have you entered your cgpa?)"
        )
    }
}
