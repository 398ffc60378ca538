package unnamed;

public final class TimestampedMessage extends BaseMessage {

    public long timestamp;

    /**
     * Always passes 1 to the base constructor. timestamp stays 0 until assigned.
     */
    public TimestampedMessage() {
        super(1);
    }

}
