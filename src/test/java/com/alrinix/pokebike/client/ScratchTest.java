package com.alrinix.pokebike.client;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.entity.BikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemDisplayContext;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import org.junit.jupiter.api.*;
import standin.Host;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class ScratchTest {
    @BeforeAll static void boot() { TestGame.boot(); }

    @Test void explore() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        var level = TestGame.server().overworld();
        System.out.println("items registered " + BuiltinItemRendererRegistry.INSTANCE.getAll().size());
        for (String c : java.util.List.of("red", "blue", "yellow", "green", "black", "white", "orange", "magenta", "light_blue","lime", "pink", "gray", "light_gray", "cyan", "purple", "brown", "rainbow", "diamond", "emerald", "iron", "netherite", "copper")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("pokebike", c + "_bike");
            var rec = new MultiBufferSource.Recording();
            var item = BuiltInRegistries.ITEM.get(id);
            BuiltinItemRendererRegistry.INSTANCE.get(item).render(new ItemStack(item), ItemDisplayContext.GUI, new PoseStack(), rec, 15, 0);
            BikeEntity bike = (BikeEntity) BuiltInRegistries.ENTITY_TYPE.get(id).create(level);
            bike.moveTo(3.5, 64, 0.5, 0, 0);
            level.addFreshEntity(bike);
            Host.tick();
            var client = mc.level.getEntity(bike.getId());
            var rec2 = new MultiBufferSource.Recording();
            mc.getEntityRenderDispatcher().render(client, 0, 0, 0, 0, 0, new PoseStack(), rec2, 15);
            System.out.println(c + " item " + rec.buffers().keySet().iterator().next().texture() + " entity " + rec2.buffers().keySet().iterator().next().texture() + " itemOf " + BuiltInRegistries.ITEM.getKey(bike.getBikeItem()));
            bike.discard();
        }
    }
}
