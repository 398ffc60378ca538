/*
 * Holds a list of SplashItem entries in data, with a toString that prints the list.
 */
package unnamed;

import java.util.ArrayList;

public class SplashScreenBean extends BaseBean {
    @Override
    public String toString() {
        return "SplashScreenBean{" +
                "data=" + data +
                '}';
    }

    public ArrayList<SplashItem> data;
}
