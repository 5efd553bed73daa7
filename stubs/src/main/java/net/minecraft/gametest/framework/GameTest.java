// Stand-in for the host (Minecraft 1.21.1): marks a game test method (static, taking a GameTestHelper).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /**
     * Minecraft's annotation also has skyAccess, rotationSteps and attempts.
     */
    int timeoutTicks() default 100;

    String batch() default "defaultBatch";

    boolean required() default true;

    int setupTicks() default 0;

    String template() default "";

    String templateNamespace() default "";
}
