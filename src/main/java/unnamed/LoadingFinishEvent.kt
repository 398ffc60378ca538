/*
 * React Native view event named topLoadingFinish that carries a WritableMap; it never coalesces,
 * and dispatch sends the stored map under the event's view tag.
 */
package unnamed

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class LoadingFinishEvent(id: Int, private val eventData: WritableMap) : Event<LoadingFinishEvent>(id) {
    override fun getCoalescingKey(): Short = 0.toShort()

    override fun getEventName() : String {
        return EVENT_NAME
    }

    override fun canCoalesce(): Boolean {
        return false
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData)
    }

    companion object {
        const val EVENT_NAME = "topLoadingFinish"
    }
}
