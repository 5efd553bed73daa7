// Stand-in for the host (Minecraft 1.21.1): a level that stores block states, block entities and entities in maps,
// places and removes blocks with the block hooks and neighbour updates, and ticks block entities through getTicker.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final RegistryAccess REGISTRY_ACCESS = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final Map<BlockPos, Long> scheduledTicks = new LinkedHashMap<>();
    private final Set<BlockEntity> warnedInvalid = Collections.newSetFromMap(new IdentityHashMap<>());
    protected final List<Entity> entities = new ArrayList<>();
    /** What the renderer/sound side would have been told (sounds, particles, block updates); the last 1000 only. */
    public final Deque<String> recorded = new ArrayDeque<>();
    protected long gameTime;
    protected long dayTime = 1000;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    protected void record(String what) {
        if (recorded.size() >= 1000) recorded.removeFirst();
        recorded.addLast(gameTime + " " + what);
    }

    @Override public boolean isClientSide() { return isClientSide; }

    @Override public RegistryAccess registryAccess() { return REGISTRY_ACCESS; }

    /**
     * Always the overworld key; in Minecraft each level reports its own dimension.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }

    @Override public MinecraftServer getServer() { return null; }

    public RecipeManager getRecipeManager() { return getServer() == null ? null : getServer().getRecipeManager(); }

    /**
     * With no server every call returns fresh default rules, so a rule changed on the result is
     * lost; Minecraft keeps one GameRules in the level data.
     */
    public GameRules getGameRules() { return getServer() == null ? new GameRules() : getServer().getGameRules(); }

    @Override public RandomSource getRandom() { return random; }

    @Override public long getGameTime() { return gameTime; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = states.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        if (be == null && !isClientSide) {
            BlockState s = getBlockState(pos);
            if (s.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos.immutable(), s)) != null) addBlockEntity(be);
        }
        return be == null || be.isRemoved() ? null : be;
    }

    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    private void addBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        freshBlockEntities.add(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /**
     * Empty here; Minecraft marks the chunk at the position as unsaved.
     */
    public void blockEntityChanged(BlockPos pos) {
    }

    /**
     * Empty here; a NeoForge server level invalidates the capability caches watching the position.
     */
    public void invalidateCapabilities(BlockPos pos) {
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        BlockState state = getBlockState(pos);
        return cap.getCapability(this, pos, state, state.hasBlockEntity() ? getBlockEntity(pos) : null, context);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, moving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (getBlockState(pos) != state) return true;
        if (!isClientSide) state.onPlace(this, pos, old, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || be.isRemoved()) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) addBlockEntity(be);
            } else be.setBlockState(state);
        } else if (blockEntities.containsKey(pos)) removeBlockEntity(pos);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) blockUpdated(pos, old.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            for (Direction d : UPDATE_ORDER) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n), upd = ns.updateShape(d.getOpposite(), state, this, n, pos);
                if (upd != ns) {
                    if (upd.isAir() && !ns.isAir()) destroyBlock(n, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft - 1);
                    else setBlock(n, upd, flags & ~Block.UPDATE_NEIGHBORS & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft - 1);
                }
            }
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) { return destroyBlock(pos, dropBlock, entity, 512); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // No break effect is recorded; Minecraft also sends the block-break particles and sound.
        if (dropBlock) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, entity, ItemStack.EMPTY);
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    @Override public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    /**
     * Light is estimated, not propagated: sky light is 0 under any stored block, even glass, and
     * block light is the best emission minus Manhattan distance, so a 14-emission block three
     * blocks away gives 11 even behind stone, which Minecraft's lighting engine would block.
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++)
                if (states.containsKey(new BlockPos(pos.getX(), y, pos.getZ()))) return 0;
            return 15;
        }
        int best = 0;
        for (Map.Entry<BlockPos, BlockState> e : states.entrySet()) {
            int l = e.getValue().getLightEmission() - e.getKey().distManhattan(pos);
            if (l > best) best = l;
        }
        return best;
    }

    @Override public boolean canSeeSky(BlockPos pos) { return getBrightness(LightLayer.SKY, pos) == 15; }

    /**
     * Always returns true and appends, even an entity already listed; Minecraft's server level
     * refuses an entity whose UUID is already present.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return Collections.unmodifiableList(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) { return getEntitiesOfClass(clazz, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        // An entity is included only if its position point is inside the box; Minecraft checks
        // whether its bounding box intersects the box.
        for (Entity e : getAllEntities())
            if (clazz.isInstance(e) && box.contains(e.position()) && filter.test(clazz.cast(e))) out.add(clazz.cast(e));
        return out;
    }

    public List<? extends Player> players() {
        return getAllEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded, and the player argument is ignored; Minecraft plays the sound to everyone
        // nearby except that player.
        record("sound " + sound.getLocation() + " at " + pos.toShortString());
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record("sound " + sound.getLocation() + " at " + x + ", " + y + ", " + z);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        record("local sound " + sound.getLocation() + " at " + x + ", " + y + ", " + z);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        record("particle " + particle + " at " + x + ", " + y + ", " + z);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        record("block update " + pos.toShortString());
    }

    /** One game tick: time, fresh block entities (onLoad), scheduled block ticks, then each block entity's ticker. */
    public void tick() {
        // No entities or random block ticks are advanced here, though Minecraft's server tick runs
        // both each tick.
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        fresh.stream().filter(be -> !be.isRemoved()).forEach(BlockEntity::onLoad);
        if (this instanceof ServerLevel sl) {
            List<BlockPos> due = scheduledTicks.entrySet().stream().filter(e -> e.getValue() <= gameTime).map(Map.Entry::getKey).toList();
            for (BlockPos p : due) {
                scheduledTicks.remove(p);
                getBlockState(p).tick(sl, p, random);
            }
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || be.getLevel() != this) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!be.getType().isValid(state)) {
                if (warnedInvalid.add(be)) System.err.println("Block entity " + be.getBlockPos() + " is invalid for ticking: " + state);
                continue;
            }
            tickOne(be, state);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(T be, BlockState state) {
        BlockEntityTicker<T> ticker = state.getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
