/*
 * Tests the Fabric client with Cloth Config against one shared booted game. It covers saving,
 * cleaning and reloading the client config, the visual policy the server sends, bike rendering
 * (style, colour, shadow, headlight beam and wheel animation), item textures, the rider pose
 * mixin, and the Cloth settings screen. Before each test, reset restores the saved server defaults
 * and client settings, dismounts the player, removes bikes and placed blocks, ticks once and
 * clears sent packets, so every test starts from the same state. Helpers place a bike on the
 * server and return the client copy, render it and record the resource paths used, and edit the
 * config file the way an outside program would.
 */
package com.alrinix.pokebike.client;

import static com.alrinix.pokebike.client.PokeBikeClientConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alrinix.pokebike.FabricStartTest;
import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.mixin.client.HumanoidModelMixin;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

import standin.ConfigScreens;
import standin.Host;

/** Jobs 8 and 35-40 on the Fabric client, Cloth Config present. */
class ClientFabricTest {
    static Minecraft mc;
    static ServerLevel world;
    /**
     * The server config is copied once right after boot, before any test changes it, and saved
     * back before every test.
     */
    static PokeBikeConfig defaults;
    static List<String> ids; // model, texture, animation of the last render

    @BeforeAll
    static void boot() {
        TestGame.boot();
        mc = Minecraft.getInstance();
        world = TestGame.server().overworld();
        defaults = PokeBikeConfig.copyCurrent();
    }

    @BeforeEach
    void reset() {
        // The order matters: restore settings, dismount, clear input, remove bikes and blocks,
        // then tick so the client sees all of it, and only then drop the packets sent so far so
        // each test reads only its own messages.
        PokeBikeConfig.save(defaults);
        setBikeStyle(BikeStyle.STYLE_A);
        setVisualOverride(BikeVisualOverride.DEFAULT);
        TestGame.player().stopRiding();
        // Undoes the zza = 1.0F a riding test sets, so the next test does not start with forward
        // input.
        mc.player.zza = 0.0F;
        world.getAllEntities().stream().filter(entity -> entity instanceof BikeEntity).forEach(entity -> entity.discard());
        // Clears blocks placed by earlier tests, such as the water that shortens the headlight
        // beam.
        world.getSetBlocks().clear();
        Host.tick();
        TestGame.player().connection.sent().clear();
    }

    /** A bike placed on the server; returns the client's copy. */
    static BikeEntity bike(String colour) {
        // The type comes from the colour id, so bike("light_blue") creates
        // pokebike:light_blue_bike.
        var type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("pokebike", colour + "_bike"));
        BikeEntity bike = (BikeEntity) type.create(world);
        // Placed at x 3.5, y 64, z 0.5 with zero yaw and pitch; one tick then syncs it, and the
        // client copy is looked up by the same entity id.
        bike.moveTo(3.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        world.addFreshEntity(bike);
        Host.tick();
        return (BikeEntity) mc.level.getEntity(bike.getId());
    }

    /**
     * Returns the server copy with the same id, for actions that must run on the server, such as
     * mounting or toggling the headlight.
     */
    static BikeEntity onServer(BikeEntity bike) {
        return (BikeEntity) world.getEntity(bike.getId());
    }

    static MultiBufferSource.Recording render(BikeEntity bike) {
        var buffers = new MultiBufferSource.Recording();
        // Draws the bike at the origin with its own yaw. Afterwards the model, texture and
        // animation paths the GeckoLib renderer last used go into ids, so tests check the choices
        // it made rather than pixels.
        mc.getEntityRenderDispatcher().render(bike, 0, 0, 0, bike.getYRot(), 0.0F, new PoseStack(), buffers, 15728880);
        var renderer = (GeoEntityRenderer<?>) mc.getEntityRenderDispatcher().getRenderer(bike);
        ids = List.of(renderer.getLastModelResource().getPath(), renderer.getLastTextureResource().getPath(), renderer.getLastAnimationResource().getPath());
        return buffers;
    }

    /**
     * Runs one tick as if no world were loaded, then restores the level; the policy test shows
     * this clears the visual policy.
     */
    static void tickWithoutLevel() {
        ClientLevel level = mc.level;
        mc.level = null;
        Host.tick();
        mc.level = level;
    }

    static List<String> passes(MultiBufferSource.Recording buffers) {
        // Lists the names of the render types written during a draw, to show which passes ran.
        return buffers.buffers().keySet().stream().map(RenderType::name).toList();
    }

    static Path config(String file) {
        // For example config("client") resolves to config/pokebike/pokebike-client.json under the
        // test game folder.
        return TestGame.gameDir().resolve("config/pokebike/pokebike-" + file + ".json");
    }

    static String clientFile() throws Exception {
        // All whitespace is removed so comparisons ignore how the file is formatted.
        return Files.readString(config("client")).replaceAll("\\s", "");
    }

    /** An outside edit: new text, a file time the mod has not seen. */
    static void edit(String json) throws Exception {
        long before = Files.getLastModifiedTime(config("client")).toMillis();
        Files.writeString(config("client"), json);
        // Moving the timestamp 5000 ms past the old one makes the file look newer, even when the
        // write falls within the file system's time resolution.
        Files.setLastModifiedTime(config("client"), FileTime.fromMillis(before + 5000));
    }

    static List<Object> clientConfig() {
        // Current client settings as style, override, and ticks per frame, so one assertion covers
        // all three.
        return List.of(getBikeStyle(), getVisualOverride(), getRainbowAnimationTicksPerFrame());
    }

    @Test
    void clientConfigIsSavedSanitizedAndReloadedAfterAnOutsideEdit() throws Exception {
        setBikeStyle(BikeStyle.STYLE_B);
        setVisualOverride(BikeVisualOverride.LIGHT_BLUE);
        setRainbowAnimationTicksPerFrame(21);
        // A tick count of 21 is written as 3, and enum names are written in lower case.
        assertEquals("{\"bikeStyle\":\"style_b\",\"visualOverride\":\"light_blue\",\"rainbowAnimationTicksPerFrame\":3}", clientFile());

        // Upper-case STYLE_A is still accepted, the unknown colour plaid becomes DEFAULT, and 7 is
        // kept.
        edit("{\"bikeStyle\": \"STYLE_A\", \"visualOverride\": \"plaid\", \"rainbowAnimationTicksPerFrame\": 7}");
        // This tick spots the newer file time and reloads the client config from disk.
        Host.tick();
        assertEquals(List.of(BikeStyle.STYLE_A, BikeVisualOverride.DEFAULT, 7), clientConfig());
    }

    @Test
    void anOutsideEditWithBrokenJsonOrAWrongValueFallsBackToDefaults() throws Exception {
        // One case is cut-off JSON and one is a string where a number belongs; each must reset all
        // three settings, not just the bad field.
        for (String broken : List.of("{\"bikeStyle\": ", "{\"rainbowAnimationTicksPerFrame\": \"fast\"}")) {
            // Non-default values are set first so that a reset to defaults is visible.
            setBikeStyle(BikeStyle.STYLE_B);
            setRainbowAnimationTicksPerFrame(8);
            edit(broken);
            Host.tick();
            assertEquals(List.of(BikeStyle.STYLE_A, BikeVisualOverride.DEFAULT, 3), clientConfig(), broken);
            assertTrue(clientFile().endsWith("\"rainbowAnimationTicksPerFrame\":3}"), "the broken file is rewritten with defaults");
        }
    }

    @Test
    void clientTickAppliesTheSingleplayerPolicyAndKeysActOnlyForTheRiderInControl() {
        // In singleplayer the next client tick reads the server config directly, so this change
        // alone locks the visuals.
        PokeBikeConfig.get().allowClientBikeVisuals = false;
        Host.tick();
        assertFalse(PokeBikeClientVisualPolicy.allowsClientBikeVisuals());
        tickWithoutLevel();
        assertTrue(PokeBikeClientVisualPolicy.allowsClientBikeVisuals(), "no level: the policy is cleared");

        BikeEntity bike = bike("red");
        PokeBikeClient.TOGGLE_HEADLIGHT_KEY.click();
        // This tick drains the press while the player is still on foot.
        Host.tick();
        // Mounting happens on the server copy, and the next tick syncs the rider to the client.
        TestGame.player().startRiding(onServer(bike));
        Host.tick();
        assertFalse(bike.isHeadlightOn(), "a press on foot is drained, not kept for later");
        PokeBikeClient.TOGGLE_HEADLIGHT_KEY.click();
        Host.tick();
        assertTrue(bike.isHeadlightOn());
        // The toggle is reported to the rider as one message, and the client copy shows the server
        // state after the tick.
        assertEquals(List.of("Headlight on"), TestGame.texts(TestGame.player().connection.sent()));
    }

    @Test
    void joiningPlayerGetsThePolicyAndALockIgnoresColourAndForcesStyleA() {
        // The client asks for style B and the red colour, while the server locks visuals without
        // forcing style A.
        BikeEntity bike = bike("blue");
        setBikeStyle(BikeStyle.STYLE_B);
        setVisualOverride(BikeVisualOverride.RED);
        PokeBikeConfig.get().allowClientBikeVisuals = false;
        PokeBikeConfig.get().forceDefaultBikeStyleWhenVisualsLocked = false;
        // Clearing the policy first means the lock seen at render time can only come from the join
        // sync that follows.
        tickWithoutLevel();
        // Removing and re-adding the player acts as a fresh join, which sends the policy packet.
        TestGame.server().removePlayer(TestGame.player());
        TestGame.server().addPlayer(TestGame.player());
        render(bike);
        // The blue bike is drawn with the red_bike style B model but its own blue texture, because
        // the lock drops the colour override and keeps the style.
        assertEquals(List.of("geo/red_bike_style_b.geo.json", "textures/entity/blue_bike.png"), ids.subList(0, 2), "colour ignored, style kept");

        // Once forcing is on, the next tick applies it, and the plain model and animation come
        // back.
        PokeBikeConfig.get().forceDefaultBikeStyleWhenVisualsLocked = true;
        Host.tick();
        render(bike);
        assertEquals(List.of("geo/red_bike.geo.json", "textures/entity/blue_bike.png", "animations/red_bike.animation.json"), ids);
    }

    @Test
    void bikeRendererDrawsStyleColourHeadlightShadowAndWheelAnimation() {
        BikeEntity bike = bike("green");
        setBikeStyle(BikeStyle.STYLE_B);
        setVisualOverride(BikeVisualOverride.RAINBOW);
        setRainbowAnimationTicksPerFrame(3);
        // At game time 200, three ticks per frame selects rainbow frame 02; the item test below
        // uses game time 0 and expects frame 00.
        world.setGameTime(200);
        var buffers = render(bike);
        assertEquals(List.of("geo/red_bike_style_b.geo.json", "textures/entity/rainbow/rainbow_bike_02.png", "animations/red_bike_style_b.animation.json"), ids);
        assertEquals(List.of("entity_cutout", "entity_shadow"), passes(buffers), "headlight off: no beam");
        var shadow = List.copyOf(buffers.buffers().values()).get(1);
        // With zero yaw the bike's length lies along z, so the shadow's first and third vertices
        // are 2.0 apart on that axis.
        assertEquals(2.0F, shadow.get(2).z - shadow.get(0).z, 1.0E-4F, "stretched along the bike");
        // Turning entity shadows off drops the shadow pass; the option is switched back on so
        // later tests still get shadows.
        mc.options.entityShadows().set(false);
        assertEquals(List.of("entity_cutout"), passes(render(bike)));
        mc.options.entityShadows().set(true);

        // The headlight is toggled on the server copy, and the tick brings the new state to the
        // client.
        onServer(bike).toggleHeadlight();
        Host.tick();
        // The beam is drawn with the debug quads render type, and vertex 7 is read as the beam's
        // far tip.
        List<MultiBufferSource.Vertex> beam = render(bike).vertices(RenderType.debugQuads());
        assertEquals(6.31F, beam.get(7).z, 0.01F, "full beam: style B lamp 0.56 ahead + 5.75");
        // The water block spans z 3 to 4, so its near face is 2.5 ahead of the bike at z 0.5,
        // which is why the shortened tip must be under 2.5.
        world.setBlock(new BlockPos(3, 64, 3), Blocks.WATER.defaultBlockState(), 3);
        beam = render(bike).vertices(RenderType.debugQuads());
        assertTrue(beam.get(7).z < 2.5F, "water in front shortens the beam: " + beam.get(7));

        // The movement controller is the one that drives the wheel animation on the client copy.
        var wheels = bike.getAnimatableInstanceCache().getManagerForId(bike.getId()).getAnimationControllers().get("movement");
        // The water is removed so it cannot block the ride that follows.
        world.getSetBlocks().clear();
        TestGame.player().startRiding(onServer(bike));
        mc.player.zza = 1.0F;
        // Each tick is followed by a render, because the controller's state and speed are updated
        // during rendering.
        for (int i = 0; i < 5; i++) {
            Host.tick();
            render(bike);
        }
        assertEquals(PlayState.CONTINUE, wheels.getPlayState());
        assertTrue(wheels.getAnimationSpeed() > 1.0D, "speed follows the bike: " + wheels.getAnimationSpeed());
        // After dismounting, one tick and one render must move the wheels to STOP.
        TestGame.player().stopRiding();
        Host.tick();
        render(bike);
        assertEquals(PlayState.STOP, wheels.getPlayState());
    }

    @Test
    void eachBikeItemRendersWithItsModelsTexture() {
        // Game time 0 makes the rainbow item show frame 00.
        world.setGameTime(0);
        for (String colour : FabricStartTest.COLOURS) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("pokebike", colour + "_bike"));
            var buffers = new MultiBufferSource.Recording();
            BuiltinItemRendererRegistry.INSTANCE.get(item).render(new ItemStack(item), ItemDisplayContext.GUI, new PoseStack(), buffers, 15728880, 0);
            // Only the texture of the first render type is checked for each item.
            assertEquals(colour.equals("rainbow") ? "textures/entity/rainbow/rainbow_bike_00.png" : "textures/entity/" + colour + "_bike.png",
                    buffers.buffers().keySet().iterator().next().texture().getPath());
        }
    }

    /** HumanoidModel.setupAnim with the mixin's HEAD and TAIL injections, as the mixin runtime weaves them. */
    static void setupAnim(HumanoidModel<LivingEntity> model, LivingEntity entity) throws Exception {
        // An empty anonymous subclass gives an object to call the injected methods on.
        HumanoidModelMixin<LivingEntity> mixin = new HumanoidModelMixin<>() { };
        // The mixin's part fields are pointed at this model's own parts, so HEAD and TAIL change
        // the same parts vanilla setupAnim does.
        for (String part : List.of("body", "head", "hat", "rightArm", "leftArm", "rightLeg", "leftLeg")) {
            HumanoidModelMixin.class.getField(part).set(mixin, HumanoidModel.class.getField(part).get(model));
        }
        // Limb swing and swing amount are 0, age is 10 ticks, head yaw is 0 and head pitch is 20
        // degrees.
        Object[] args = {entity, 0.0F, 0.0F, 10.0F, 0.0F, 20.0F, new CallbackInfo("setupAnim", false)};
        Class<?>[] types = {LivingEntity.class, float.class, float.class, float.class, float.class, float.class, CallbackInfo.class};
        Method head = HumanoidModelMixin.class.getDeclaredMethod("pokebike$resetPartOffsets", types);
        Method tail = HumanoidModelMixin.class.getDeclaredMethod("pokebike$applyBikePose", types);
        // The injected methods are private, so they must be made accessible before they can be
        // invoked.
        Method.setAccessible(new Method[] {head, tail}, true);
        // Called in weaving order: HEAD reset, then the vanilla body, then the TAIL bike pose.
        head.invoke(mixin, args);
        model.setupAnim(entity, 0.0F, 0.0F, 10.0F, 0.0F, 20.0F);
        tail.invoke(mixin, args);
    }

    @Test
    void riderOfABikeIsPosedAndANonRiderKeepsTheVanillaPose() throws Exception {
        BikeEntity bike = bike("red");
        TestGame.player().startRiding(onServer(bike));
        Host.tick();
        var model = new HumanoidModel<LivingEntity>();
        var body = model.body;
        setupAnim(model, mc.player);
        // Vanilla turns head pitch from degrees to radians, so 20 degrees is about 0.349.
        float pitch = 20.0F * ((float) Math.PI / 180.0F);
        // When riding, the body leans 0.65 and moves to y 3, z -6.5, the right arm drops to y 5,
        // and the hat pitch is the head pitch plus 0.08 with the hat at y 3.
        assertEquals(List.of(0.65F, 3.0F, -6.5F, 5.0F, pitch + 0.08F, 3.0F), List.of(body.xRot, body.y, body.z, model.rightArm.y, model.hat.xRot, model.hat.y));

        TestGame.player().stopRiding();
        Host.tick();
        setupAnim(model, mc.player);
        // After dismounting, the HEAD reset removes the bike offsets, so the same model shows the
        // plain values: body at zero, arm y 2, leg y 12 and head pitch alone.
        assertEquals(List.of(0.0F, 0.0F, 0.0F, 2.0F, 12.0F, pitch), List.of(body.xRot, body.y, body.z, model.rightArm.y, model.leftLeg.y, model.head.xRot));
    }

    /**
     * Finds an entry by its label as shown on screen and sets its value; an unknown label throws
     * from orElseThrow.
     */
    @SuppressWarnings("unchecked")
    static void set(ClothConfigScreen screen, String field, Object value) {
        ((AbstractConfigListEntry<Object>) screen.findEntry(field).orElseThrow()).setValue(value);
    }

    @Test
    void modMenuOpensTheClothScreenWhoseSaveWritesBothConfigsAndResyncs() throws Exception {
        ClothConfigScreen screen = assertInstanceOf(ClothConfigScreen.class, ConfigScreens.open());
        assertEquals("PokeBike Settings", screen.getTitle().getString());
        set(screen, "Speed Multiplier", 2.5D);
        set(screen, "Allow Player Bike Visuals: ", false);
        set(screen, "Bike Style", "STYLE_B");
        set(screen, "Rainbow Animation Ticks per Frame", 9);
        // Pressing Save & Quit must write both files, update the server config in memory, and push
        // the new policy to the player.
        ClientDriver.press(screen, "Save & Quit");

        String server = Files.readString(config("server")).replaceAll("\\s", "");
        assertTrue(server.contains("\"bikeSpeedMultiplier\":2.5") && server.contains("\"allowClientBikeVisuals\":false"), server);
        assertEquals(2.5D, PokeBikeConfig.get().bikeSpeedMultiplier);
        assertFalse(PokeBikeClientVisualPolicy.allowsClientBikeVisuals(), "the policy was pushed to the player");
        // The Bike Style entry set as STYLE_B is stored as style_b, and fields left alone keep
        // their defaults.
        assertEquals("{\"bikeStyle\":\"style_b\",\"visualOverride\":\"default\",\"rainbowAnimationTicksPerFrame\":9}", clientFile());
    }
}
