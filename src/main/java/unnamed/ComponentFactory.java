/*
 * Static factory methods that build a Component, either with no arguments or bound to an Android
 * Context.
 */
package unnamed;

import android.content.Context;

public class ComponentFactory {
    
    public static Component createDefault() {
        return new DefaultComponent();
    }
    
    public static Component createWithContext(Context context) {
        return new ContextComponent(context);
    }
}
