/*
 * Decides whether an enum constant's name matches a given string, with one matching rule per
 * constant. check() hands the constant and string to the rule fixed in the constructor. The
 * camel-case rule splits the input into words and then reuses the space rule.
 */
package com.dradario.custompromos.annotations.model;

import unnamed.NameMatcher;

public enum NamePolicy implements NameMatcher {

    EQUALS(new EnumNameChecker() {
        @Override
        public final boolean matches(Enum e, String name) {
            return e.name().equals(name);
        }
    }),

    IGNORE_CASE(new EnumNameChecker() {
        @Override
        public final boolean matches(Enum e, String name) {
            return e.name().equalsIgnoreCase(name);
        }
    }),

    /**
     * Inserts spaces at camel-case and letter-to-non-letter boundaries, then compares with the
     * space rule: "OneTwo" becomes "One Two", "HTTPServer" becomes "HTTP Server", and "Level2"
     * becomes "Level 2", matching ONE_TWO, HTTP_SERVER and LEVEL_2 ignoring case.
     */
    UNDERSCORES_TO_CAMELCASE(new EnumNameChecker() {
        @Override
        public final boolean matches(Enum e, String name) {
            return NamePolicy.UNDERSCORES_TO_SPACES.check(e, name.replaceAll(String.format("%s|%s|%s",
                    "(?<=[A-Z])(?=[A-Z][a-z])", "(?<=[^A-Z])(?=[A-Z])", "(?<=[A-Za-z])(?=[^A-Za-z])"), " "));
        }
    }),

    UNDERSCORES_TO_SPACES(new EnumNameChecker() {
        @Override
        public final boolean matches(Enum e, String name) {
            return e.name().replaceAll("_", " ").equalsIgnoreCase(name);
        }
    });

    private EnumNameChecker funImpl;

    NamePolicy(EnumNameChecker funImpl) {
        this.funImpl = funImpl;
    }

    @Override
    public final <T extends Enum<T>> boolean check(T e, String name) {
        return funImpl.matches(e, name);
    }

}
