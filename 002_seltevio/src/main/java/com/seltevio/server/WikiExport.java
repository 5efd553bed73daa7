/*
 * Builds a JSON documentation file for the mod and writes it to the server directory. export
 * starts a root object with the mod id and a timestamp, then adds the output of machines, which
 * reads numeric constants by reflection from a fixed list of block entity classes, and of strains,
 * which lists the strain type enum values and three colours. The result is pretty-printed UTF-8
 * and overwrites any earlier file of the same name. I/O failures propagate as IOException for the
 * calling command to report.
 */
package com.seltevio.server;

import com.crops.cannabis.StrainType;
import com.seltevio.Extract;
import com.seltevio.block.entity.AutoTrimmerBlockEntity;
import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.block.entity.BreedingBenchBlockEntity;
import com.seltevio.block.entity.DryingRackBlockEntity;
import com.seltevio.block.entity.FreezeDryerBlockEntity;
import com.seltevio.block.entity.HydraulicPressBlockEntity;
import com.seltevio.block.entity.IceOLatorBlockEntity;
import com.seltevio.block.entity.PlasmaStaticBlockEntity;
import com.seltevio.block.entity.PolinatorBlockEntity;
import com.seltevio.block.entity.RosinPressBlockEntity;
import com.seltevio.block.entity.SiftTableBlockEntity;
import com.seltevio.block.entity.VacuumOvenBlockEntity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Exporte un JSON de documentation du mod MoreFood Extract (commande
 * {@code /extract wiki}).
 *
 * <p>Le catalogue de machines est <b>dérivé du code</b> par réflexion : les
 * constantes numériques publiques de chaque {@code BlockEntity} de machine sont
 * lues directement, filtrées et nommées.</p>
 *
 * <p>Le wiki se réfère aux machines par leur clé de traduction.</p>
 */
public final class WikiExport {

    /** Nom du fichier exporté, à la racine du répertoire serveur. */
    public static final String FILE = "wiki-morefood_extract.json";

    /** Catalogue des machines documentées. */
    private static final List<Map.Entry<String, Class<?>>> MACHINES = List.of(
            Map.entry("breeding_bench", BreedingBenchBlockEntity.class),
            Map.entry("polinator",      PolinatorBlockEntity.class),
            Map.entry("auto_trimmer",   AutoTrimmerBlockEntity.class),
            Map.entry("drying_rack",    DryingRackBlockEntity.class),
            Map.entry("freeze_dryer",   FreezeDryerBlockEntity.class),
            Map.entry("sift_table",     SiftTableBlockEntity.class),
            Map.entry("plasma_static",  PlasmaStaticBlockEntity.class),
            Map.entry("ice_o_lator",    IceOLatorBlockEntity.class),
            Map.entry("rosin_press",    RosinPressBlockEntity.class),
            Map.entry("hydraulic_press", HydraulicPressBlockEntity.class),
            Map.entry("bho_extractor",  BHOExtractorBlockEntity.class),
            Map.entry("vacuum_oven",    VacuumOvenBlockEntity.class));

    /** Préfixes de constantes de plomberie (filtre des constantes non documentées). */
    private static boolean isPlumbing(String name) {
        // A constant is dropped if its name starts with SLOT_, DATA_, TARGET_ or TEMP_, ends in
        // _ID, or is exactly SLOTS; for example SLOT_INPUT and FUEL_ID are dropped, while a name
        // such as MAX_TIME is kept.
        return name.startsWith("SLOT_")
                || name.startsWith("DATA_")
                || name.startsWith("TARGET_")
                || name.startsWith("TEMP_")
                || name.endsWith("_ID")
                || name.equals("SLOTS");
    }

    private WikiExport() {}

    /** Génère le JSON dans {@link #FILE} sous le répertoire serveur, et retourne son chemin. */
    public static Path export(MinecraftServer server) throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("mod", "morefood_extract");
        // Instant.toString gives an ISO-8601 UTC timestamp, so two exports differ even when no
        // constant changed.
        root.addProperty("generatedAt", Instant.now().toString());

        root.add("machines", machines());
        root.add("strains",  strains());

        Path out = server.getServerDirectory().resolve(FILE);
        // disableHtmlEscaping keeps characters such as <, > and = literal in strings instead of
        // writing them as unicode escapes.
        String json = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root);
        Files.writeString(out, json, StandardCharsets.UTF_8);
        return out;
    }

    /** Catalogue des machines et de leurs constantes numériques. */
    private static JsonArray machines() {
        JsonArray array = new JsonArray();
        // Machines appear in the output array in the order of the MACHINES list.
        for (var entry : MACHINES) {
            JsonObject node = new JsonObject();
            node.addProperty("id", entry.getKey());
            // The translation key is the id with a fixed prefix, so each id doubles as the block's
            // translation suffix.
            node.addProperty("translation", "block.morefood_extract." + entry.getKey());

            JsonObject constants = new JsonObject();
            // getDeclaredFields returns only fields declared on the class itself, so constants
            // inherited from a parent class are not exported, and its order is unspecified, so
            // property order in constants may vary between runs.
            for (Field field : entry.getValue().getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only public static final fields pass; static is also what lets field.get(null)
                // below read the value without an instance.
                if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers)
                        || !Modifier.isFinal(modifiers)) continue;
                if (isPlumbing(field.getName())) continue;
                Class<?> type = field.getType();
                // Only the primitives int, long, float and double pass; boxed types, short, byte,
                // boolean and String constants are skipped. Reading a primitive field through
                // reflection boxes it, so the Number cast always succeeds.
                if (type != int.class && type != long.class
                        && type != float.class && type != double.class) continue;
                try {
                    constants.addProperty(field.getName(), (Number) field.get(null));
                } catch (IllegalAccessException unreachable) {
                    // An unreadable field is logged at debug level and skipped, so one bad field
                    // does not abort the export.
                    Extract.LOGGER.debug("[CANNA] Constante illisible : {}", field.getName());
                }
            }
            node.add("constants", constants);
            array.add(node);
        }
        return array;
    }

    /** Les souches de MoreFood Cannabis : types et teintes primaires. */
    private static JsonObject strains() {
        JsonObject node = new JsonObject();
        JsonArray types = new JsonArray();
        for (StrainType type : StrainType.values()) {
            // Locale.ROOT keeps the lower-casing independent of the server's default locale, where
            // a Turkish locale would otherwise change the letter I.
            types.add(type.name().toLowerCase(Locale.ROOT));
        }
        node.add("types", types);
        JsonArray colours = new JsonArray();
        // %06X writes the value as six upper-case hex digits with zero padding after a leading #,
        // so a smaller value still yields six digits.
        colours.add(String.format("#%06X", 14826299));
        colours.add(String.format("#%06X", 15323172));
        colours.add(String.format("#%06X", 3894242));
        node.add("primaryColours", colours);
        return node;
    }
}
