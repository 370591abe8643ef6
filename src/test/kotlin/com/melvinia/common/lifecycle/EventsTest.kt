/*
 * Checks the one-shot event wrappers and the app-wide coroutine scope under Robolectric. An Event
 * passed through LiveData, the deprecated SingleLiveEvent or EventFlow gives its content to the
 * first consumer only, while peeking leaves it readable. The last test shows that a child failing
 * inside AppCoroutineScope leaves its siblings and the scope itself running.
 */
package com.melvinia.common.lifecycle

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.melvinia.common.activity
import com.melvinia.common.coroutines.AppCoroutineScope
import com.melvinia.common.coroutines.DispatcherProvider
import com.melvinia.common.coroutines.EventFlow
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    @Test
    fun eventObserverGetsContentOnceWhilePeekKeepsIt() {
        val owner = activity()
        val liveData = MutableLiveData<Event<String>>()
        val received = mutableListOf<String>()
        liveData.observe(owner, EventObserver { received += it })
        liveData.value = Event("go")
        // This second observer attaches after the event was consumed, so it gets nothing and the
        // list stays ["go"].
        liveData.observe(owner, EventObserver { received += "again $it" })
        assertEquals(listOf("go"), received)
        assertEquals("go", liveData.peekContent())
    }

    @Test
    fun singleLiveEventAndEventFlowHandOutOneShotValues() {
        @Suppress("DEPRECATION")
        val single = SingleLiveEvent("first")
        assertEquals("first", single.value)
        assertEquals("first", single.event.value!!.getContentIfNotHandled())
        single.postValue("posted")
        // postValue only queues the update on the main looper; without idling, value would still
        // read "first".
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("posted", single.value)

        val flow = EventFlow("start")
        assertEquals("start", runBlocking { flow.event.first().getContentIfNotHandled() })
        flow.setValue("next")
        assertEquals("next", flow.getValue())
        assertEquals("next", runBlocking { flow.event.first().getContentIfNotHandled() })
        // The flow hands back its latest Event again, so this first() gets the same, already
        // handled object and the content comes back null.
        assertNull(runBlocking { flow.event.first().getContentIfNotHandled() })
    }

    @Test
    fun appScopeKeepsSiblingsWhenAChildFails() = runBlocking {
        val scope = AppCoroutineScope(object : DispatcherProvider {})
        // The gate keeps the sibling suspended until the child has failed, so the check really
        // shows it outlived the failure.
        val gate = CompletableDeferred<Unit>()
        val sibling = scope.async { gate.await(); "done" }
        // The empty handler swallows the error so it is not reported as uncaught; join waits until
        // the child has finished failing.
        scope.launch(CoroutineExceptionHandler { _, _ -> }) { error("child") }.join()
        gate.complete(Unit)
        assertEquals("done", sibling.await())
        assertTrue(scope.isActive)
    }
}
