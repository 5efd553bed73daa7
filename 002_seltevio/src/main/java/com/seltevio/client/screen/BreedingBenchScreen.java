/*
 * Draws the breeding bench as a two-page ledger above the player's inventory, and lets the player
 * rename the strain carried by the menu's seed. Each frame, renderBg paints the parchment, the
 * colour swatch and the name band, then render draws the headings, ribbon, animated name, lean
 * rail and type line on top, reading the strain from the menu again each time. containerTick
 * watches the seed's strain name, starts a flash that drawNameEntry and drawSparkles fade out, and
 * copies the name into the edit box unless the player is typing in it. The seal button, and two
 * keys in keyPressed while the field has focus, send the trimmed text to the server in a
 * SetStrainNamePayload; the screen itself never changes the strain and only shows what the seed
 * carries.
 */
package com.seltevio.client.screen;

import com.crops.cannabis.StrainData;
import com.seltevio.menu.BreedingBenchMenu;
import com.seltevio.network.SetStrainNamePayload;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Breeding bench screen drawn as an open ledger: the left page shows the
 * seed's strain colour as a specimen swatch, the right page its registry
 * entry (name, indica/sativa lean and type). The name field and seal button
 * send a new strain name to the server.
 */
public class BreedingBenchScreen extends AbstractContainerScreen<BreedingBenchMenu> {
    /**
     * Opaque ARGB palette shared by the page drawing, the text helpers and the inner SealButton.
     */
    private static final int INK = 0xFF3A2A12;
    private static final int INK_SOFT = 0xFF5E482A;
    private static final int GOLD = 0xFFB8912E;
    private static final int GOLD_HI = 0xFFE7C766;
    private static final int PARCH_TOP = 0xFFF3E6C0;
    private static final int PARCH_BOT = 0xFFDCC38C;
    private static final int SPINE = 0xFF6E4A24;

    /**
     * Pixel width the registry name is fitted into: a wider name is drawn scaled down in
     * drawNameEntry rather than cut short.
     */
    private static final int NAME_MAX_WIDTH = 74;

    private EditBox nameField;
    private SealButton sealButton;
    /**
     * Starts as a value that differs from the empty string, so the first tick always counts as a
     * change and loads the field; with a named seed already in place, that first tick also plays
     * the flash and chime.
     */
    private String lastName = "\0";
    /**
     * Counts client ticks since the screen opened; render adds partialTick to it so the swatch
     * shine and the sparkle rotation move smoothly between ticks.
     */
    private float animTime;
    // 1 = a freshly minted registry entry just hit the ledger; decays to 0.
    private float nameFlash;

    public BreedingBenchScreen(BreedingBenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 210;
    }

    @Override
    protected void init() {
        super.init();
        // Puts the inventory label at the top of the crush tray, which renderBg starts at T+116
        // with its first slot row at T+126.
        this.inventoryLabelY = 114;
        this.inventoryLabelX = 19;

        // The name field sits inside the registry band drawn in renderBg.
        this.nameField = new EditBox(this.font, this.leftPos + 111, this.topPos + 87, 72, 10,
                Component.translatable("container.morefood_extract.breeding_bench.name"));
        // The field can hold no more characters than SetStrainNamePayload.MAX_LENGTH, which keeps
        // typed names within that payload's limit.
        this.nameField.setMaxLength(SetStrainNamePayload.MAX_LENGTH);
        this.nameField.setBordered(false);
        this.nameField.setTextColor(0xFF2A1E0C);
        this.nameField.setTextColorUneditable(0xFF6B5A38);
        this.nameField.setHint(Component.translatable("container.morefood_extract.breeding_bench.hint"));
        // Loads the name the seed's strain already has; containerTick overwrites it whenever that
        // name changes and the field is not focused.
        this.nameField.setValue(ModDataComponents.getStrain(this.menu.getSeed()).name());
        this.addRenderableWidget(this.nameField);

        // The seal sits below the name field.
        this.sealButton = this.addRenderableWidget(new SealButton(this.leftPos + 112, this.topPos + 101,
                70, 12, this::applyName));
    }

    /**
     * Trims the typed text and sends nothing when it is blank, so clearing the field can never
     * send an empty name; nothing is changed on the client here.
     */
    private void applyName() {
        String text = this.nameField.getValue().trim();
        if (!text.isEmpty()) {
            PacketDistributor.sendToServer(new SetStrainNamePayload(text));
        }
    }

    @Override
    protected void containerTick() {
        this.animTime++;
        ItemStack seed = this.menu.getSeed();
        // An empty slot maps to "", so removing the seed counts as a change that clears the field,
        // but without a flash or chime.
        String current = seed.isEmpty() ? "" : ModDataComponents.getStrain(seed).name();
        if (!current.equals(this.lastName)) {
            // Whenever a non-empty name appears or changes: flash, glow and a chime.
            if (!current.isEmpty()) {
                this.nameFlash = 1f;
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.1f));
            }
            this.lastName = current;
            // Skipping this while focused keeps the player's half-typed text from being replaced
            // on the next tick.
            if (!this.nameField.isFocused()) {
                this.nameField.setValue(current);
            }
        }
        // Decays by 0.045 per tick and clamps at 0, so a flash of 1 dies out after 23 ticks, since
        // 1 / 0.045 is about 22.2.
        if (this.nameFlash > 0f) this.nameFlash = Math.max(0f, this.nameFlash - 0.045f);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Escape closes the screen even while the name field has focus.
        if (key == 256) {
            this.onClose();
            return true;
        }
        // These two key codes send the name, but only while the field has focus; otherwise they
        // pass on to the normal handling below.
        if (this.nameField.isFocused() && (key == 257 || key == 335)) {
            this.applyName();
            return true;
        }
        // While the field can take input, every remaining key is swallowed, so typing letters such
        // as the inventory key doesn't reach the container's own key handling.
        if (this.nameField.keyPressed(key, scan, mods) || this.nameField.canConsumeInput()) {
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The ledger page spans 184 by 100 pixels from (L+8, T+12); the spine at L+100 splits it
        // into two 92-pixel pages.
        int L = this.leftPos, T = this.topPos;
        int pageL = L + 8, pageR = L + 192, pageT = T + 12, pageB = T + 112;
        int spine = L + 100;

        // Hard shadow + ledger frame + page.
        g.fill(pageL + 3, pageT + 4, pageR + 3, pageB + 4, 0x50000000);
        g.fill(pageL - 3, pageT - 3, pageR + 3, pageB + 3, INK);
        g.fill(pageL - 2, pageT - 2, pageR + 2, pageB + 2, GOLD);
        g.fillGradient(pageL, pageT, pageR, pageB, PARCH_TOP, PARCH_BOT);
        // Soft shading along the top and bottom edges of the page.
        g.fillGradient(pageL, pageT, pageR, pageT + 10, 0x33000000, 0x00000000);
        g.fillGradient(pageL, pageB - 12, pageR, pageB, 0x00000000, 0x33000000);

        // Spine + a faint binding shadow on either side of it.
        g.fill(spine - 3, pageT, spine + 3, pageB, SPINE);
        g.fill(spine - 1, pageT, spine, pageB, 0x40FFFFFF);
        g.fillGradient(spine + 3, pageT, spine + 11, pageB, 0x22000000, 0x00000000);
        g.fillGradient(spine - 11, pageT, spine - 3, pageB, 0x00000000, 0x22000000);

        // Cartouche frames on both pages.
        pageFrame(g, pageL + 4, pageT + 4, spine - 5, pageB - 4);
        pageFrame(g, spine + 5, pageT + 4, pageR - 4, pageB - 4);

        // Corner flourishes — small gold asterisks on the frames.
        for (int[] c : new int[][] {
                {pageL + 4, pageT + 4}, {spine - 5, pageT + 4 }, {spine + 5, pageT + 4}, {pageR - 4, pageT + 4},
                {pageL + 4, pageB - 4}, {spine - 5, pageB - 4 }, {spine + 5, pageB - 4}, {pageR - 4, pageB - 4}}) {
            flourish(g, c[0], c[1]);
        }

        // ── Left page: specimen stage ──────────────────────────
        StrainData strain = this.menu.getSeed().isEmpty() ? null
                : ModDataComponents.getStrain(this.menu.getSeed());
        int swatchL = L + 30, swatchT = T + 26, swatchR = L + 78, swatchB = T + 62;
        g.fill(swatchL - 2, swatchT - 2, swatchR + 2, swatchB + 2, INK);
        g.fill(swatchL - 1, swatchT - 1, swatchR + 1, swatchB + 1, GOLD);
        if (strain != null) {
            int c = 0xFF000000 | strain.color();
            g.fillGradient(swatchL, swatchT, swatchR, swatchB, brighten(c, 1.15f), darken(c, 0.8f));
            // b swings between 0 and 1 with a period of 2π / 0.05, about 126 ticks, giving a shine
            // alpha of 0x28 to 0x50 over the top 6 rows of the swatch.
            float b = (Mth.sin((animTime + partialTick) * 0.05f) + 1) * 0.5f;
            int shine = (int) (0x28 + b * 0x28) << 24;
            g.fill(swatchL, swatchT, swatchR, swatchT + 6, shine | 0xFFFFFF);
        } else {
            g.fillGradient(swatchL, swatchT, swatchR, swatchB, 0xFFB8AC86, 0xFF9C8F63);
        }

        // Slot frame on the left page below the swatch; slot() draws an 18-pixel frame around a
        // 16-pixel item area at (x, y).
        slot(g, L + 47, T + 83);

        // ── Right page: registry band ──────────────────────────
        // The name BAND is the registry cartouche; the EditBox sits inside it.
        if (strain != null) {
            // The band at L+108..186, T+84..98 encloses the edit box placed at (111, 87) with size
            // 72 by 10; it is drawn only when a strain exists, and render hides the field in
            // exactly that case.
            int cwL = L + 108, cwT = T + 84, cwR = L + 186, cwB = T + 98;
            g.fill(cwL, cwT, cwR, cwB, INK);
            g.fillGradient(cwL + 1, cwT + 1, cwR - 1, cwB - 1, 0xFFF6EBC6, 0xFFE7D6A6);
            g.fill(cwL + 1, cwT + 1, cwR - 1, cwT + 2, 0x30000000);
            g.fill(cwL + 1, cwB - 1, cwR - 1, cwB, GOLD);
        }

        // ── The crush tray ─────────────────────────────────────
        int trL = L + 14, trR = L + 186, trT = T + 116, trB = T + 202;
        g.fill(trL, trT, trR, trB, INK);
        g.fillGradient(trL + 1, trT + 1, trR - 1, trB - 1, PARCH_TOP, PARCH_BOT);
        // Three rows of nine slots at an 18-pixel pitch from T+126; the hotbar at T+186 sits 6
        // pixels lower than a fourth row would.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                slot(g, L + 19 + c * 18, T + 126 + r * 18);
        for (int c = 0; c < 9; c++) slot(g, L + 19 + c * 18, T + 186);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background, widgets and slots are drawn by super.render first, so every text and overlay
        // below lands on top of them.
        super.render(g, mouseX, mouseY, partialTick);
        int L = this.leftPos, T = this.topPos;
        int folioCX = L + 54, barCX = L + 146;
        float time = animTime + partialTick;

        centered(g, Component.translatable("container.morefood_extract.breeding_bench.specimen").getString(),
                folioCX, T + 16, INK_SOFT);
        centered(g, Component.translatable("container.morefood_extract.breeding_bench.registry").getString(),
                barCX, T + 16, INK_SOFT);

        // The ledger ribbon marking this strain's entry in the ledger.
        StrainData strain = this.menu.getSeed().isEmpty() ? null
                : ModDataComponents.getStrain(this.menu.getSeed());
        if (strain != null)
            drawRibbon(g, L + 100, T + 6, 0xFF000000 | strain.color());

        // With no strain, the name field and seal button are hidden and the method stops after
        // tooltips, so no name, rail or type line is drawn.
        if (strain == null) {
            centered(g, Component.translatable("container.morefood_extract.breeding_bench.empty").getString(),
                    barCX, T + 52, 0xFF8A7B55);
            this.nameField.visible = false;
            this.sealButton.visible = false;
            renderTooltip(g, mouseX, mouseY);
            return;
        }
        this.nameField.visible = true;
        this.sealButton.visible = true;

        int baseColor = 0xFF000000 | strain.color();
        // Text colour for the name: the strain colour, darkened by readable when it is too light
        // to read on parchment.
        int baseRead = readable(strain.color());

        // The registry name, or a placeholder while the strain is unnamed.
        String shown = strain.isNamed() ? strain.name()
                : Component.translatable("container.morefood_extract.breeding_bench.unnamed").getString();
        // An unnamed strain shows a translated placeholder in a muted colour instead of its own
        // colour.
        int nameColor = strain.isNamed() ? baseRead : 0xFF9A8A62;
        drawNameEntry(g, shown, nameColor, baseColor, barCX, T + 26, time);

        // Hairline divider under the name.
        g.fill(L + 108, T + 42, L + 184, T + 43, GOLD);

        // Indica/sativa labels above the lean rail.
        int railL = L + 112, railR = L + 180, railY = T + 58;
        centered(g, Component.translatable("container.morefood_extract.breeding_bench.indica").getString(),
                L + 108, T + 48, INK_SOFT, false, true);
        centeredRight(g, Component.translatable("container.morefood_extract.breeding_bench.sativa").getString(),
                L + 184, T + 48, INK_SOFT);
        g.fill(railL - 1, railY - 1, railR + 1, railY + 5, INK);
        g.fillGradient(railL, railY, railR, railY + 4, 0xFF3E7D46, 0xFF2E5A34);
        // The right half is painted over the left gradient, so the rail reads as two halves split
        // at its midpoint L+146.
        g.fillGradient(railL + (railR - railL) / 2, railY, railR, railY + 4, 0xFF7A4BA6, 0xFF5A3680);
        // Places the knob along the rail by sativaLean; for example 0.5 gives 112 + round(0.5 ×
        // 68) = L+146, the split between the halves.
        int knob = railL + Math.round(strain.sativaLean() * (railR - railL));
        g.fill(knob - 2, railY - 3, knob + 2, railY + 7, INK);
        g.fill(knob - 1, railY - 2, knob + 1, railY + 6, GOLD_HI);
        // The percentage follows the type: with sativaPercent 40, INDICA shows 60, SATIVA shows
        // 40, and HYBRID shows the larger share, 60.
        int typePercent = switch (strain.type()) {
            case INDICA -> 100 - strain.sativaPercent();
            case SATIVA -> strain.sativaPercent();
            case HYBRID -> Math.max(strain.sativaPercent(), 100 - strain.sativaPercent());
        };
        // The type name and percentage are joined by a middle dot, for example "HYBRID · 60%".
        String typeLine = strain.type().name() + " \u00B7 " + typePercent + "%";
        centered(g, typeLine, barCX, T + 70, INK);

        // The strain colour as #RRGGBB.
        centered(g, String.format("#%06X", strain.color() & 0xFFFFFF), folioCX, T + 66, 0xFF8A7B55);

        renderTooltip(g, mouseX, mouseY);
    }

    // Name at scale = min(1, NAME_MAX_WIDTH/width) × (1 + 0.28·flash): SHRINKS so the
    // whole name fits the sheet (never truncates), and swells once on mint.
    private void drawNameEntry(GuiGraphics g, String name, int color, int well, int cx, int y, float time) {
        // The bloom and sparkles are drawn only while a flash is running; the bloom's alpha falls
        // from 0x5A to 0 as its half-width grows from width/2 + 8 to width/2 + 18.
        if (this.nameFlash > 0f) {
            int naturalWidth = this.font.width(name);
            int halfWell = naturalWidth / 2 + 8 + (int) ((1f - this.nameFlash) * 10);
            int bloom = (int) (this.nameFlash * 0x5A) << 24;
            g.fillGradient(cx - halfWell, y - 3, cx + halfWell, y + 11, bloom | (well & 0xFFFFFF), 0x00000000);
            drawSparkles(g, cx, y + 4, well);
        }
        int natural = this.font.width(name);
        // Math.max guards an empty name from dividing by zero; a 148-pixel name gets fit 0.5, and
        // at full flash the scale is 0.5 × 1.28 = 0.64.
        float fit = Math.min(1f, (float) NAME_MAX_WIDTH / Math.max(1, natural));
        float scale = fit * (1f + 0.28f * this.nameFlash);
        var pose = g.pose();
        pose.pushPose();
        pose.translate(cx, y, 0);
        pose.scale(scale, scale, 1f);
        // Drawing at -natural/2 in the scaled space keeps the name centred on cx at any scale.
        g.drawString(this.font, name, -natural / 2, 0, color, true);
        pose.popPose();
    }

    // A few bright asterisks that pinwheel out and die as the flash fades.
    private void drawSparkles(GuiGraphics g, int cx, int cy, int well) {
        int white = 0xFFFFFFFF;
        int tint = 0xFF000000 | (well & 0xFFFFFF);
        for (int s = 0; s < 6; s++) {
            // Six points 60° apart turn slowly with animTime; their radius grows from 8 to 24
            // pixels as the flash fades, and the vertical offset is squashed to 0.6 to make an
            // ellipse.
            float a = (float) (s * Math.PI / 3) + animTime * 0.06f;
            float dist = 8f + (1f - this.nameFlash) * 16f;
            int x = cx + Math.round(Mth.cos(a) * dist);
            int y = cy + Math.round(Mth.sin(a) * dist * 0.6f);
            int col = (s % 2 == 0) ? white : tint;
            // Even points are white and odd points take the strain tint; all share an alpha of
            // 0xDC × flash, so they vanish together with the flash.
            int alpha = (int) (this.nameFlash * 0xDC) << 24;
            col = (col & 0xFFFFFF) | alpha;
            g.fill(x, y - 1, x + 1, y + 2, col);
            g.fill(x - 1, y, x + 2, y + 1, col);
        }
    }

    // A little bookmark ribbon (with a notched tail) hung at the title in the
    // open strain's colour.
    private void drawRibbon(GuiGraphics g, int cx, int top, int color) {
        // A 10-by-30 strip centred on cx with a darker border and a brighter centre line; the two
        // 2-by-3 tabs below it leave a gap that forms the notch.
        int w = 5, h = 30;
        int x0 = cx - w, x1 = cx + w, y0 = top, y1 = top + h;
        g.fill(x0, y0, x1, y1, darken(color, 0.75f));
        g.fill(x0 + 1, y0, x1 - 1, y1, color);
        g.fill(cx - 1, y0, cx, y1, brighten(color, 1.25f));
        // Swallow-tail notch.
        g.fill(x0, y1, x0 + 2, y1 + 3, darken(color, 0.75f));
        g.fill(x1 - 2, y1, x1, y1 + 3, darken(color, 0.75f));
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Only the inventory label is drawn; the container title is never drawn, and render adds
        // the two page headings instead.
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK_SOFT, false);
    }

    // —— Drawing —————————————————————————————————————————————————————————————
    private void pageFrame(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // One-pixel gold border drawn inside the given rectangle; both page frames and the
        // flourishes share these corners.
        g.fill(x0, y0, x1, y0 + 1, GOLD);
        g.fill(x0, y1 - 1, x1, y1, GOLD);
        g.fill(x0, y0, x0 + 1, y1, GOLD);
        g.fill(x1 - 1, y0, x1, y1, GOLD);
    }

    // A small gold asterisk for the frame corners.
    private void flourish(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 1, y + 1, GOLD_HI);
        g.fill(x - 2, y, x + 2, y + 1, GOLD);
        g.fill(x, y - 2, x + 1, y + 2, GOLD);
    }

    private void slot(GuiGraphics g, int x, int y) {
        // Ink frame one pixel outside a 16-by-16 well, with a faint shadow along its top and left
        // inner edges.
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF8B7C52, 0xFFA7986B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
        g.fill(x, y, x + 1, y + 16, 0x33000000);
    }

    private void centered(GuiGraphics g, String s, int centerX, int y, int color) {
        centered(g, s, centerX, y, color, false, false);
    }

    private void centered(GuiGraphics g, String s, int centerX, int y, int color,
                          boolean shadow, boolean leftAnchor) {
        // With leftAnchor set, the text starts at centerX instead of being centred on it; the
        // indica label uses this.
        int x = leftAnchor ? centerX : centerX - this.font.width(s) / 2;
        g.drawString(this.font, s, x, y, color, shadow);
    }

    private void centeredRight(GuiGraphics g, String s, int rightX, int y, int color) {
        // Right-aligns by starting the text its own width to the left of rightX.
        g.drawString(this.font, s, rightX - this.font.width(s), y, color, false);
    }

    private static int brighten(int argb, float f) {
        // Each channel is scaled and capped at 255, for example 0xC0 × 1.15 = 220.8, which becomes
        // 220; the result is always fully opaque.
        int r = Math.min(0xFF, (int) (((argb >> 16) & 0xFF) * f));
        int gr = Math.min(0xFF, (int) (((argb >> 8) & 0xFF) * f));
        int b = Math.min(0xFF, (int) ((argb & 0xFF) * f));
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    private static int darken(int argb, float f) {
        // With a factor below 1 no channel can pass 255, so no cap is applied; alpha is forced
        // opaque as in brighten.
        int r = (int) (((argb >> 16) & 0xFF) * f);
        int gr = (int) (((argb >> 8) & 0xFF) * f);
        int b = (int) ((argb & 0xFF) * f);
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    private static int readable(int rgb) {
        int r = (rgb >> 16) & 0xFF, gr = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Perceived lightness from weighted channels; above 0.62 each channel is cut to 55%, so
        // white's 255 becomes 140, dark enough to read on parchment.
        double l = (0.299 * r + 0.587 * gr + 0.114 * b) / 255.0;
        if (l > 0.62) {
            float f = 0.55f;
            r *= f;
            gr *= f;
            b *= f;
        }
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    /** The seal button that stamps the name into the ledger. */
    private class SealButton extends Button {
        SealButton(int x, int y, int w, int h, Runnable onPress) {
            super(x, y, w, h, Component.empty(), b -> onPress.run(), Button.DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hover = this.isHovered();
            // Hovering lightens the base brown and the top highlight, and switches the label to
            // the bright gold.
            int top = hover ? 0xFF7A5A2E : 0xFF5E4322;
            g.fill(this.getX() - 1, this.getY() - 1, this.getX() + this.width + 1, this.getY() + this.height + 1,
                    INK);
            g.fillGradient(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height,
                    brighten(top, 1.15f), darken(top, 0.85f));
            g.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + 1,
                    hover ? 0x44FFFFFF : 0x2CFFFFFF);
            Component label = Component.translatable("container.morefood_extract.breeding_bench.apply");
            int x = this.getX() + (this.width - BreedingBenchScreen.this.font.width(label)) / 2;
            g.drawString(BreedingBenchScreen.this.font, label, x, this.getY() + 2,
                    hover ? GOLD_HI : 0xFFE9D8B0, false);
        }
    }
}
