package uk.co.ixrerix.fxessentials

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import javafx.scene.Parent
import javafx.scene.Scene
import javafx.stage.Stage

private val fxStarted: Unit by lazy {
    // The toolkit may already be up, started by Application.launch.
    runCatching { Platform.startup {} }
    // Keeps the toolkit running when a test closes its last window, since it cannot be started
    // again in the same JVM.
    Platform.setImplicitExit(false)
}

/** Runs the block on the JavaFX thread, starting the toolkit first, and returns what it gives. */
fun <T> onFx(block: () -> T): T {
    fxStarted
    val result = CompletableFuture<T>()
    // A failure in the block completes the future exceptionally, so get rethrows it on the test
    // thread.
    Platform.runLater { runCatching(block).fold(result::complete, result::completeExceptionally) }
    // Must not be called from the JavaFX thread: the queued block could not run until get gave up.
    return result.get(30, TimeUnit.SECONDS)
}

/** Shows the root in a new Stage, with the library's stylesheet. Call on the JavaFX thread. */
fun show(root: Parent, width: Double = 300.0, height: Double = 200.0) = Stage().apply {
    scene = Scene(root, width, height).apply { addFxEssentialsCSS() }
    show()
}

/** Waits, at most ten seconds, until the condition holds on the JavaFX thread. */
fun eventually(condition: () -> Boolean) {
    // Ten seconds in nanoseconds.
    val end = System.nanoTime() + 10_000_000_000
    while (!onFx(condition)) {
        check(System.nanoTime() < end) { "timed out" }
        Thread.sleep(50)
    }
}
