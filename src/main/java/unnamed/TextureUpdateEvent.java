package unnamed;

/**
 * Posted when the live view drew a decoded frame of a started stream.
 */
public class TextureUpdateEvent {
}
