package unnamed;

/** Posted when the editor has exported a video. */
public class ExportEvent {
}
