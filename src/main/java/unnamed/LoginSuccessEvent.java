package unnamed;

/**
 * Posted when an email account has signed in, so the sign-up screens still open close.
 */
public class LoginSuccessEvent {
}
