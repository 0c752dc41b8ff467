// Stand-in for Cloth Config's ClothConfigScreen: lists categories and entries; save() runs every save consumer, then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    @Override
    protected void init() {
        int y = height - 26;
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).bounds(width / 2 - 154, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save & Quit"), button -> {
            if (save()) {
                onClose();
            }
        }).bounds(width / 2 + 4, y, 150, 20).build());
    }

    /** Host: the entry whose rendered field name is the given text. */
    public Optional<AbstractConfigListEntry<?>> findEntry(String fieldName) {
        return categories.stream().flatMap(category -> category.getEntries().stream())
                .filter(entry -> entry.getFieldName().getString().equals(fieldName)).findFirst();
    }

    public boolean hasErrors() {
        return categories.stream().flatMap(category -> category.getEntries().stream()).anyMatch(entry -> entry.getError().isPresent());
    }

    /** Host: what the Save button does; refused (false) while any entry is in error. */
    public boolean save() {
        if (hasErrors()) {
            return false;
        }
        categories.forEach(category -> category.getEntries().forEach(AbstractConfigListEntry::save));
        if (savingRunnable != null) {
            savingRunnable.run();
        }
        return true;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
        int y = 24;
        for (ConfigCategory category : categories) {
            guiGraphics.drawString(font, category.getCategoryKey(), 10, y, 0xFFFF55);
            y += 12;
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                int color = entry.getError().isPresent() ? 0xFF5555 : 0xFFFFFF;
                guiGraphics.drawString(font, entry.getFieldName(), 20, y, color);
                guiGraphics.drawString(font, entry.getError().orElse(entry.getValueText()), width / 2 + 40, y, color);
                y += 12;
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
