// Stand-in for the host (Minecraft 1.21.1): the cause of some damage.
package net.minecraft.world.damagesource;

/**
 * Holds only a message id, unlike Minecraft's, which also carries a damage type.
 */
public record DamageSource(String msgId) {
    public String getMsgId() {
        return msgId;
    }
}
