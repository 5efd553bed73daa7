// Stand-in for the host (FML 4): a mod-bus event of the loading lifecycle, for one mod.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModLifecycleEvent extends Event implements IModBusEvent {
    /**
     * The container is dropped here, while FML keeps it.
     */
    protected ModLifecycleEvent(ModContainer container) { }
}
