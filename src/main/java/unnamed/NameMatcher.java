/*
 * Contracts for deciding whether an enum constant matches an app name.
 */
package unnamed;

public interface NameMatcher {
    <T extends Enum<T>> boolean check(T enumValue, String appName);

    public interface EnumNameChecker {
        boolean matches(Enum enumValue, String appName);
    }
}
