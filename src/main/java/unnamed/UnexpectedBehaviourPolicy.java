/*
 * A reporting contract: two report-only calls, plus one that reports and then returns the supplied
 * fallback value.
 */
package unnamed;

public interface UnexpectedBehaviourPolicy {
    <T> T reportAndReturn(String context, T defaultValue);
    void reportIllegalState(String message);
    void reportIllegalArgument(String message);
}
