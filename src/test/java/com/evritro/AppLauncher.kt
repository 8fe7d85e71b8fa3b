package com.evritro

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on these machines, where Robolectric is the host: launches MainActivity, lets the
 * splash pass, prints what the screen shows and saves a screenshot to target/app-start.png.
 * Run by `mvn -q test -Dtest=AppLauncher` (the plain test run leaves it out by its name).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Collects Text and EditableText from this node, then from its children depth-first. The
     * unmerged tree lists nested texts one by one.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).map { it.text } +
            node.children.flatMap(::texts)

    @Test
    fun start() {
        // 2000 ms gets past the 1500 ms splash delay.
        rule.mainClock.advanceTimeBy(2000)
        val root = rule.onRoot(useUnmergedTree = true)
        println("== The screen shows:")
        texts(root.fetchSemanticsNode()).filter { it.isNotBlank() }.forEach { println("  $it") }
        // A relative path, resolved against the working directory; under Maven that is the
        // project's folder.
        val png = File("target/app-start.png")
        // captureToImage depends on the NATIVE graphics mode set on the class.
        png.outputStream().use { root.captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${png.absolutePath}")
        // The start event goes out on the IO dispatcher; give it time before the host stops.
        Thread.sleep(2000)
    }
}
