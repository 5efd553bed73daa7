package com.seltevio.dev;

import com.seltevio.Extract;
import com.seltevio.block.entity.VacuumPumpBlockEntity;
import com.seltevio.util.RaccordVide;
import com.seltevio.util.VacuumConnectivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Essais en jeu : chaque machine doit accepter le courant par sa capacité FE,
 * et une étuve raccordée à une pompe alimentée doit voir le vide.
 */
@GameTestHolder(value = "morefood_extract")
@PrefixGameTestTemplate(false)
public final class EssaisCables {

    private EssaisCables() {
    }

    /**
     * Les machines qui doivent PRENDRE le courant. On vérifie par la capacité
     * FE comme un câble voisin la verrait.
     */
    private static List<Supplier<? extends Block>> machines() {
        return List.of(
                Extract.POLINATOR, Extract.GROW_LAMP, Extract.GROW_LAMP_HPS, Extract.MISTER,
                Extract.INLINE_DUCT_FAN, Extract.OSCILLATING_FAN, Extract.FERTILIZER_MACHINE,
                Extract.VACUUM_OVEN, Extract.VACUUM_PUMP, Extract.ICE_O_LATOR,
                Extract.FREEZE_DRYER, Extract.PLASMA_STATIC, Extract.FREEZER,
                Extract.AUTO_TRIMMER);
    }

    @GameTest(template = "vide")
    public static void chaqueMachinePrendLeCourant(GameTestHelper essai) {
        List<String> echecs = new ArrayList<>();
        int x = 0;
        for (Supplier<? extends Block> bloc : machines()) {
            // Machines are laid out five per row, two blocks apart, so no two touch: index 7 lands
            // at (5, 1, 3). The fourteen machines need three rows, so the template must reach at
            // least z = 5.
            BlockPos ici = new BlockPos(1 + (x % 5) * 2, 1, 1 + (x / 5) * 2);
            x++;
            essai.setBlock(ici, bloc.get());
            BlockPos absolu = essai.absolutePos(ici);
            // A null result means no side, nor the unsided query, exposes FE; that is recorded as
            // a failure rather than ending the loop, so one run reports every bad machine.
            IEnergyStorage stockage = commeLeCable(essai, absolu);
            String nom = BuiltInRegistries.BLOCK.getKey(bloc.get()).getPath();
            if (stockage == null) {
                echecs.add(nom + " : aucune capacite FE");
                continue;
            }
            // Elle doit ACCEPTER du courant (simulate, on n'emplit rien pour rien).
            if (stockage.receiveEnergy(100, true) <= 0) {
                echecs.add(nom + " : refuse le courant");
            }
        }
        if (!echecs.isEmpty()) {
            essai.fail(String.join(" ; ", echecs));
        }
        // After the counting loop, x equals the number of machines tried.
        Extract.LOGGER.info("[ESSAI] {} machines branchables au cable, toutes prennent le courant", x);
        essai.succeed();
    }

    /** Comme un câble : d'abord sans côté, puis chaque direction. */
    private static IEnergyStorage commeLeCable(GameTestHelper essai, BlockPos ou) {
        // The unsided query comes first because a block may answer null only there or only on a
        // side; the first non-null answer wins.
        IEnergyStorage trouve = essai.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK, ou, null);
        if (trouve != null) {
            return trouve;
        }
        for (Direction cote : Direction.values()) {
            trouve = essai.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK, ou, cote);
            if (trouve != null) {
                return trouve;
            }
        }
        // Null only when the unsided query and all six directions give nothing.
        return null;
    }

    /**
     * Sans raccord, l'étuve ne fait pas le vide. Une fois son raccord branché
     * sur une pompe alimentée, elle doit le voir.
     */
    @GameTest(template = "vide", timeoutTicks = 100)
    public static void leVidePasseParLeTuyau(GameTestHelper essai) {
        BlockPos pompe = new BlockPos(1, 1, 1);
        BlockPos etuve = new BlockPos(6, 1, 6);
        essai.setBlock(pompe, Extract.VACUUM_PUMP.get());
        essai.setBlock(etuve, Extract.VACUUM_OVEN.get());
        // Un bloc de pierre entre les deux, aucun tuyau.
        essai.setBlock(new BlockPos(3, 1, 3), Blocks.STONE);

        BlockPos absEtuve = essai.absolutePos(etuve);

        // Pas de tuyau : l'étuve ne fait pas le vide.
        essai.assertFalse(
                VacuumConnectivity.isConnectedToPoweredPump(essai.getLevel(), absEtuve),
                "pas de vide sans tuyau");

        // On branche le raccord de l'étuve sur la pompe, et on l'ALIMENTE.
        if (essai.getLevel().getBlockEntity(absEtuve) instanceof RaccordVide.SousVide machine) {
            // Both positions must be absolute, because the connection is then checked against the
            // level itself.
            machine.raccordVide().brancher(essai.absolutePos(pompe));
            if (essai.getLevel().getBlockEntity(essai.absolutePos(pompe)) instanceof VacuumPumpBlockEntity p) {
                // Without energy the pump is not powered, so the check below could never pass;
                // false makes the transfer real.
                p.getEnergyStorage().receiveEnergy(1000, false);
            }
            // Dès que la connexion est établie, l'étuve doit « voir » le vide.
            essai.succeedWhen(() -> {
                essai.assertTrue(
                        VacuumConnectivity.isConnectedToPoweredPump(essai.getLevel(), absEtuve),
                        "le vide doit passer par le tuyau d'une pompe alimentee");
                Extract.LOGGER.info("[ESSAI] vide : etabli par le tuyau d'une pompe alimentee");
            });
            return;
        }
        // Reached only when the oven's block entity does not implement RaccordVide.SousVide.
        essai.fail("l'etuve n'a pas de raccord de vide");
    }
}
