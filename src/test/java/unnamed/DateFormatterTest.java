/*
 * Checks that DateFormatter gives the same date and time parts for an instant in milliseconds and
 * for that instant in seconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Camera times (seconds) and phone times (milliseconds) name the same day, as the album compares them. */
public class DateFormatterTest {
    @Test
    public void secondsAndMillisecondsGiveTheSameDay() {
        // Dividing by 1000 gives the same instant in whole seconds, the form a camera time takes.
        long nowMs = 1_700_000_000_000L;
        DateFormatter f = DateFormatter.getInstance();
        assertEquals(f.splitDateTime(nowMs)[0], f.splitDateTime(nowMs / 1000)[0]);
        assertEquals(f.formatDateParts(nowMs)[0], f.formatDateParts(nowMs / 1000)[0]);
        assertEquals(f.splitDateTime(nowMs)[1], f.splitDateTime(nowMs / 1000)[1]);
    }
}
