/*
 * Drives the whole app through a Compose test rule under Robolectric. Each test begins after the
 * splash, then checks one flow: the parameter wheel and decoding, saving and the journal's order,
 * device-name suggestions, the about screen or the scanner dialog. Database content comes from
 * AppDatabase.getInstance, the same entry point the app uses.
 */
package com.evritro

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evritro.data.AppDatabase
import com.evritro.data.models.Session
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun passSplash() {
        // 2000 ms is past the splash's 1500 ms delay.
        rule.mainClock.advanceTimeBy(2000)
    }

    /**
     * Polls for up to 5 seconds, for text that arrives from database coroutines.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Session screen elements may sit below the fold: scrolled to first, as a user does. */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Always opens the first button still labelled "Параметр", since a filled row shows its id
     * instead. It then runs pick inside the dialog and types into the row-th "Value" field.
     */
    private fun fillRow(row: Int, value: String, pick: () -> Unit) {
        rule.onAllNodesWithText("Параметр")[0].performClick()
        pick()
        rule.onAllNodesWithText("Value")[row].performTextInput(value)
    }

    @Test
    fun startShowsSplashThenSessionScreen() {
        // A fresh activity, so the splash is seen before the clock moves on.
        rule.activityRule.scenario.recreate()
        // With the clock frozen, the splash stays up until the manual advance.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Диагностика прибора").assertIsDisplayed()
        // No "Журнал" yet shows that the session screen has not appeared.
        assertTrue(rule.onAllNodesWithText("Журнал").fetchSemanticsNodes().isEmpty())
        rule.mainClock.advanceTimeBy(2000)
        rule.onNodeWithText("Журнал").assertIsDisplayed()
    }

    @Test
    fun rowsTakeParametersFromTheWheelAndDecodeIntoCards() {
        // Row 1: an item tapped on the wheel. Row 2: the wheel turned to E10 and confirmed.
        fillRow(0, "75") { rule.onNodeWithText("P01").performClick() }
        // Adds the second row before it is filled.
        tap("+ Добавить ещё ошибку")
        fillRow(1, "1") {
            // Scrolls the wheel to index 3, then confirms the centred item with "Выбрать".
            rule.onNode(hasScrollToIndexAction()).performScrollToIndex(3)
            rule.onNodeWithText("Выбрать").performClick()
        }
        // The button label counts the rows to decode, here two.
        tap("Расшифровать (2)")
        rule.onNodeWithText("75 °C").assertExists()
        rule.onNodeWithText("Температура теплоносителя на выходе").assertExists()
        // Value 1 sets bit 0, which is listed as active.
        rule.onNodeWithText("Бит 0: Перегрев").assertExists()

        // Remove buttons are the clickable nodes with no text of their own.
        val removeButtons = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        // Per the checks that follow, this removes the row holding 75, so the count drops to one
        // and its card goes.
        rule.onAllNodes(removeButtons)[1].performClick()
        rule.onNodeWithText("Расшифровать (1)").assertIsDisplayed()
        assertTrue(rule.onAllNodesWithText("75 °C").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun savedSessionsAppearInTheJournalNewestFirst() {
        fillRow(0, "75") { rule.onNodeWithText("P01").performClick() }
        // Saves once with an empty name; the toast reports one saved error.
        tap("Расшифровать (1)")
        tap("Сохранить")
        rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == "Сохранено (1)" }
        // The second save gets a name; the first appears in the journal as "Без названия".
        rule.onNodeWithText("Название прибора").performTextInput("Котёл Б")
        tap("Сохранить")
        // A second toast confirms the second save finished.
        rule.waitUntil(5000) { ShadowToast.shownToastCount() == 2 }

        tap("Журнал")
        // The journal fills asynchronously, so the test waits for the newer name.
        waitFor("Котёл Б")
        val newer = rule.onNodeWithText("Котёл Б").fetchSemanticsNode().positionInRoot.y
        val older = rule.onNodeWithText("Без названия").fetchSemanticsNode().positionInRoot.y
        // A smaller y is higher on screen, so the newer session is listed first.
        assertTrue(newer < older)
        // One such line per saved session.
        assertEquals(2, rule.onAllNodesWithText("Температура подачи: 75 °C").fetchSemanticsNodes().size)
        rule.onNodeWithText("← Назад").performClick()
        // Back leads to the session screen, identified by its "Журнал" button.
        rule.onNodeWithText("Журнал").assertIsDisplayed()
    }

    @Test
    fun deviceNameFieldOffersSavedNames() {
        runBlocking {
            // Inserted straight into the database so a saved name exists.
            AppDatabase.getInstance(rule.activity).sessionDao()
                .insertSession(Session(deviceName = "Котёл А", timestamp = 1))
        }
        // The names are read when the session screen opens.
        tap("Журнал")
        rule.onNodeWithText("← Назад").performClick()
        // Lowercase input still matches, because matching ignores case.
        rule.onNodeWithText("Название прибора").performTextInput("кот")
        waitFor("Котёл А")
        rule.onNodeWithText("Котёл А").performClick()
        // Tapping the suggestion filled the field.
        rule.onNodeWithText("Название прибора").assertTextContains("Котёл А")
    }

    @Test
    fun aboutShowsNameAndVersionAndSystemBackReturns() {
        // "☰" opens the about screen.
        rule.onNodeWithText("☰").performClick()
        rule.onNodeWithText("Диагностика прибора").assertIsDisplayed()
        rule.onNodeWithText("Версия 1.0").assertIsDisplayed()
        // System back is handled by the about screen's BackHandler.
        Espresso.pressBack()
        rule.onNodeWithText("Журнал").assertIsDisplayed()
    }

    @Test
    fun scannerCardOpensTheDialogAndUnderstoodClosesIt() {
        rule.onNodeWithText("📷 Сканировать прибор").performClick()
        rule.onNodeWithText("Сканер прибора").assertIsDisplayed()
        rule.onNodeWithText("Понятно").performClick()
        // "Понятно" closes the dialog completely.
        assertTrue(rule.onAllNodesWithText("Сканер прибора").fetchSemanticsNodes().isEmpty())
    }
}
