package cn.smssdk;

/** Stand-in for the SMS code service's event handler type (not served here). */
public interface EventHandler {
    void afterEvent(int event, int result, Object data);
}
