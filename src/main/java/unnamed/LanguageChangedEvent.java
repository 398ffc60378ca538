package unnamed;

/**
 * Posted when the user picks the app's language (HostModule.setLanguage); open screens rebuild in it.
 */
public class LanguageChangedEvent {
}
