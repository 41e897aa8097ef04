/*
 * Runs main against standIn, a local HTTP server for the bot API, and sends users' messages chat
 * by chat, then checks the replies and what gradeRepo holds. startBot starts the bot once for the
 * whole class and waits through one full /enter exchange. emptyTable clears the grade table before
 * each test. say sends one message and waits for one reply. enter wraps the two-step /enter
 * dialogue.
 */
package org.example

import kotlinx.coroutines.*
import org.example.database.DBGradeTable
import org.example.database.DatabaseManager
import org.example.entities.Grade
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*
import org.ktorm.dsl.deleteAll
import stubs.TelegramBotApiStandIn
import java.util.concurrent.TimeUnit

class MainTest {
    companion object {
        private val standIn = TelegramBotApiStandIn()
        private lateinit var bot: Job

        @OptIn(DelicateCoroutinesApi::class)
        @JvmStatic
        @BeforeAll
        fun startBot() {
            // The launched Job keeps polling across all tests until stopBot cancels it.
            bot = GlobalScope.launch { main(arrayOf("1:token", standIn.url)) }
            // Tests begin once the bot has answered a whole /enter, which it may misread while still starting.
            for (text in listOf("/enter", "warm up")) {
                standIn.userSays(1, text)
                // Replies here are awaited but not checked, so a misread first message costs at
                // most 30 seconds.
                standIn.sent.poll(30, TimeUnit.SECONDS)
            }
        }

        @JvmStatic
        @AfterAll
        fun stopBot() {
            bot.cancel()
            standIn.stop()
        }
    }

    @BeforeEach
    fun emptyTable() {
        // Removes every row, including those the bot stored in earlier tests, so each test starts
        // from an empty table.
        DatabaseManager().ktormDatabase.deleteAll(DBGradeTable)
    }

    private fun say(chatId: Long, text: String): String {
        standIn.userSays(chatId, text)
        // poll returns null after 30 seconds without a reply, which fails the test and names the
        // text sent.
        val (to, reply) = standIn.sent.poll(30, TimeUnit.SECONDS) ?: fail("no answer to $text")
        assertEquals(chatId, to)
        return reply
    }

    private fun enter(chatId: Long, line: String): String {
        // The prompt must come back first; the next message in the same chat is then taken as the
        // answer.
        assertTrue(say(chatId, "/enter").startsWith("enter your grade between 0 and 4"))
        return say(chatId, line)
    }

    @Test
    fun `enter stores the grade under the chat id`() = runBlocking {
        assertTrue(enter(42, "2.33 3").startsWith("successful enter"))
        assertEquals(Grade("42", 2.33f, 3), gradeRepo.getOne("42"))
    }

    @Test
    fun `enter answers each unacceptable line with its message and stores nothing`() = runBlocking {
        val range = "unsuccessful enter, please try entering acceptable number"
        val format = "unsuccessful enter, please try again(possibly with correct format"
        // Each try from its own chat: the library may drop a chat's command sent as its last one ends.
        assertEquals(range, enter(41, "4.5 3"))
        assertEquals(range, enter(42, "2 0"))
        assertEquals(range, enter(43, "2 7"))
        assertEquals(format, enter(44, "2.5"))
        assertEquals(format, enter(45, "good 3"))
        assertEquals(emptyList<Grade>(), gradeRepo.getAll())
    }

    @Test
    fun `see ranks among the same year with ties sharing a place`() = runBlocking {
        gradeRepo.create(Grade("1", 3.5f, 2))
        gradeRepo.create(Grade("2", 3.0f, 2))
        gradeRepo.create(Grade("3", 3.0f, 2))
        gradeRepo.create(Grade("4", 4.0f, 1))
        // Chats 2 and 3 both have 3.0 in year 2, below only 3.5, so each ranks 2 of the 3 year-2
        // rows; chat 4 is in year 1 and not counted.
        val rank = "Your ranking is 2 out of 3.\nYour last entered cgpa is 3.0."
        assertEquals(rank, say(2, "/see"))
        assertEquals(rank, say(3, "/see"))
        // Chat 5 has no stored row.
        assertEquals("unsuccessful see, your cgpa couldn't be found", say(5, "/see"))
    }
}
