/*
 * Holds an int priority given at construction and an enabled flag that stays false until
 * setEnabled is called.
 */
package unnamed;

public class PriorityItem {
    public boolean enabled;
    public int priority;
    public PriorityItem(int priority){
        this.priority = priority;
    }

    public int getPriority(){
        return priority;
    }
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
    public boolean isEnabled(){
        return enabled;
    }
}
