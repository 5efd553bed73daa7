// Stand-in for the host (NeoForge 21.1): model events on the mod bus; RegisterAdditional keeps the standalone models asked for.
package net.neoforged.neoforge.client.event;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    public static final class RegisterAdditional extends ModelEvent implements IModBusEvent {
        public static final Set<ModelResourceLocation> MODELS = ConcurrentHashMap.newKeySet();

        public void register(ModelResourceLocation model) { MODELS.add(model); }
    }
}
