// Stand-in for Mojang's text2speech Narrator: there is no speech device here, so spoken lines are printed.
package com.mojang.text2speech;

public interface Narrator {
    static Narrator getNarrator() {
        return new Narrator() {
            @Override
            public void say(String message, boolean interrupt) {
                System.out.println("[narrator] " + message);
            }
        };
    }

    void say(String message, boolean interrupt);

    default void clear() {
    }

    default boolean active() {
        return true;
    }

    default void destroy() {
    }
}
