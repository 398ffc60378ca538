package unnamed

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.RCTEventEmitter

class WillAppearEvent(id: Int):RctEvent<WillAppearEvent>(id) {

    override fun getEventType(): Short  = EVENT_TYPE


    override fun getEventName(): String = EVENT_NAME

    override fun dispatchToEmitter(rctEventEmitter: RCTEventEmitter) {
        // The event carries no payload beyond the view tag, so an empty map is sent.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.eventName, Arguments.createMap());
    }
    companion object{
        public const val EVENT_NAME = "topWillAppear"
        /**
         * Type 0 is shared by every instance of this event.
         */
        public const val EVENT_TYPE = 0.toShort()
    }

}
