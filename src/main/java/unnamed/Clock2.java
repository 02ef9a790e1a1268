/*
 * Abstract time source; subclasses decide what current time in milliseconds getTimeMillis reports.
 */
package unnamed;

public abstract class Clock2 {
    public abstract long getTimeMillis();
}
