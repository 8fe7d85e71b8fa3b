/*
 * Runs ErrorRepository on the app's bundled definitions through the Robolectric application
 * context. It covers each outcome of decode: Plain, Bitmask, NotFound and Error.
 */
package com.evritro.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Decoding by the definitions in assets/errors.json. */
@RunWith(AndroidJUnit4::class)
class ErrorRepositoryTest {
    /**
     * JUnit makes a new instance, and so a new repository, for each test.
     */
    private val repo = ErrorRepository(ApplicationProvider.getApplicationContext())

    @Test
    fun decValueGetsUnitDescriptionAndRangeWhateverTheIdCase() {
        // Lowercase "p01" resolves to P01, and the result carries 75 as a number with its unit,
        // description and range of 0 to 120.
        assertEquals(
            DecodeResult.Plain("P01", "Температура подачи", 75, "°C", "Температура теплоносителя на выходе", 0, 120),
            repo.decode("p01", "75")
        )
    }

    @Test
    fun binValueListsItsActiveBitsByActiveOnAndLeavesOutUnusedOnes() {
        // 4 = 0100: bit 2 is set but unused, bit 3 is clear and active on "0".
        val bitmask = repo.decode("E10", "4") as DecodeResult.Bitmask
        // Shown as four binary digits, so 4 becomes "0100".
        assertEquals("0100", bitmask.rawBinary)
        // Only bit 3 counts: it is clear, and clear is its active state.
        assertEquals(listOf(3), bitmask.activeBits.map { it.pos })
        assertEquals(false, bitmask.allBitsOk)
        // 9 = 1001: bit 0 set (active on "1"), bit 3 set (normal).
        assertEquals(listOf("Перегрев"), (repo.decode("E10", "9") as DecodeResult.Bitmask).activeBits.map { it.name })
        // 8 = 1000 sets only bit 3, which is normal, so no bit is active.
        assertTrue((repo.decode("E10", "8") as DecodeResult.Bitmask).allBitsOk)
    }

    @Test
    fun unknownIdIsNotFoundAndANonNumberIsAnError() {
        assertTrue(repo.decode("X99", "1") is DecodeResult.NotFound)
        // The error message quotes the rejected input.
        assertEquals(DecodeResult.Error("P01", "Не число: 'abc'"), repo.decode("P01", "abc"))
        // "1.5" is refused for E10, so bitmask input must be a whole number.
        assertTrue(repo.decode("E10", "1.5") is DecodeResult.Error)
    }
}
