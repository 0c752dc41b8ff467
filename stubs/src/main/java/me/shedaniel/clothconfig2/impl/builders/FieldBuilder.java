// Stand-in for Cloth Config's FieldBuilder: the shared part of the entry builders (save consumer, tooltip, build).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected final Component fieldName;
    protected final T value;
    protected T defaultValue;
    protected T min;
    protected T max;
    protected List<T> selections;
    protected Consumer<T> saveConsumer;
    protected Component[] tooltip;
    protected Function<T, Component> nameProvider = value -> Component.literal(String.valueOf(value));

    protected FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected SELF self() {
        return (SELF) this;
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    /**
     * The tooltip is stored and passed on but never drawn in this stub, while Cloth Config shows
     * it when the field is hovered.
     */
    public SELF setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(fieldName, value, defaultValue, min, max, selections, saveConsumer, tooltip, nameProvider);
    }
}
