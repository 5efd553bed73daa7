package com.seltevio.migration;

import com.seltevio.Extract;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Pose des alias de registre pour les anciens identifiants, afin que les mondes qui les
 * contiennent se chargent encore. Les tables de correspondance sont lues au démarrage depuis
 * les ressources du jar ; un alias n'est posé que si le mod de l'identifiant cible est chargé.
 */
public final class AnciensIdentifiants {

    /**
     * Read in this order; a later table overwrites an earlier one for the same old id in the same
     * registry.
     */
    private static final List<String> TABLES = List.of(
            "/migration/morefood_kebab.json",
            "/migration/morefood_extract.json");

    private final Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> table;
    /**
     * Registries already handled, so a repeated event for the same registry adds no aliases twice.
     */
    private final Set<ResourceLocation> vus = new HashSet<>();

    private AnciensIdentifiants(Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> table) {
        this.table = table;
    }

    /** Armé sur le bus du MOD : les registres ne reçoivent leurs alias que là. */
    public static void enregistrer(IEventBus bus) {
        AnciensIdentifiants migration = new AnciensIdentifiants(lire());
        // Highest priority so the aliases are in place before other listeners register entries in
        // the same registry.
        bus.addListener(EventPriority.HIGHEST, migration::poser);
    }

    private void poser(RegisterEvent evenement) {
        ResourceLocation registre = evenement.getRegistryKey().location();
        Map<ResourceLocation, ResourceLocation> lignes = table.get(registre);
        // Registries without a table are skipped.
        if (lignes == null || !vus.add(registre)) {
            return;
        }

        int poses = 0;
        int ignores = 0;
        for (var ligne : lignes.entrySet()) {
            // The check is on the target namespace only; the old id's mod is expected to be gone.
            if (!installe(ligne.getValue().getNamespace())) {
                // Le mod de l'identifiant cible n'est pas chargé : l'alias n'est pas posé.
                ignores++;
                continue;
            }
            evenement.getRegistry().addAlias(ligne.getKey(), ligne.getValue());
            poses++;
        }
        Extract.LOGGER.info("[EXTRACT] Migration : {} alias poses dans {}{}.",
                poses, registre, ignores == 0 ? "" : " (" + ignores + " vers un mod absent)");
    }

    /** Vrai si le namespace est celui du jeu ou d'un mod chargé. */
    private static boolean installe(String namespace) {
        // Vanilla ids are not in the mod list, so they are accepted by name.
        return "minecraft".equals(namespace) || ModList.get().isLoaded(namespace);
    }

    private static Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> lire() {
        Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> table = new LinkedHashMap<>();
        for (String chemin : TABLES) {
            lire(chemin, table);
        }
        return table;
    }

    private static void lire(String chemin, Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> table) {
        try (InputStream flux = AnciensIdentifiants.class.getResourceAsStream(chemin)) {
            if (flux == null) {
                // A missing table stops startup instead of silently loading worlds without
                // aliases.
                throw new IllegalStateException("table de migration absente du jar : " + chemin);
            }
            try (Reader lecteur = new InputStreamReader(flux, StandardCharsets.UTF_8)) {
                // Expected form: {"registries": {registry id: {old id: new id}}}. Malformed JSON
                // or ids throw while reading.
                JsonObject registres = JsonParser.parseReader(lecteur).getAsJsonObject().getAsJsonObject("registries");
                for (var registre : registres.entrySet()) {
                    Map<ResourceLocation, ResourceLocation> lignes =
                            table.computeIfAbsent(ResourceLocation.parse(registre.getKey()), cle -> new LinkedHashMap<>());
                    for (var ligne : registre.getValue().getAsJsonObject().entrySet()) {
                        lignes.put(ResourceLocation.parse(ligne.getKey()), ResourceLocation.parse(ligne.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException echec) {
            throw new IllegalStateException("table de migration illisible : " + chemin, echec);
        }
    }
}
