// Stand-in for the host (FML 4): a class whose static @SubscribeEvent methods the loader registers.
package net.neoforged.fml.common;

import java.lang.annotation.*;
import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
    String modid() default "";
    /** Deprecated: each listener goes to the mod bus when its event implements IModBusEvent, else to the game bus. */
    @Deprecated Bus bus() default Bus.GAME;

    /**
     * Only GAME here; FML also has MOD.
     */
    @Deprecated enum Bus { GAME }
}
