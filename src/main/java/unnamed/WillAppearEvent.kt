/*
 * Defines a React Native view event that, when dispatched, sends "topWillAppear" with an empty
 * payload for the view tag it was built with.
 */
package unnamed

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class WillAppearEvent(id: Int):Event<WillAppearEvent>(id) {

    /**
     * Every instance returns key 0, so pending events of this name for the same view can be
     * merged.
     */
    override fun getCoalescingKey(): Short  = EVENT_TYPE


    override fun getEventName(): String = EVENT_NAME

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(this.getViewTag(), this.eventName, Arguments.createMap());
    }
    companion object{
        public const val EVENT_NAME = "topWillAppear"
        public const val EVENT_TYPE = 0.toShort()
    }

}
