package unnamed;

import android.text.TextUtils;

/**
 * Phone number checks of the sign-in screen (mainland China mobile numbers, country code 86).
 */
public class PhoneUtil {
    /** True for an 11-digit mobile number starting 13 to 19. */
    public static boolean isPhoneNumber(String phone) {
        // String.matches must cover the whole string, so 13812345678 passes, while +8613812345678
        // or a 12-digit number fails. Null and empty strings are rejected before the regex runs.
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
