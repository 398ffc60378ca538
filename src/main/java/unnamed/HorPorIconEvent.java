package unnamed;

/**
 * Posted when the picture angle or resolution changed, so the home views redraw their icons.
 */
public class HorPorIconEvent {
}
