// Stand-in for Cloth Config's AbstractConfigListEntry: one edited value with its default, bounds, tooltip and save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final T defaultValue;
    private final T min;
    private final T max;
    private final List<T> selections;
    private final Consumer<T> saveConsumer;
    private final Component[] tooltip;
    private final Function<T, Component> nameProvider;
    private T value;

    public AbstractConfigListEntry(Component fieldName, T value, T defaultValue, T min, T max, List<T> selections,
            Consumer<T> saveConsumer, Component[] tooltip, Function<T, Component> nameProvider) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.selections = selections;
        this.saveConsumer = saveConsumer;
        this.tooltip = tooltip;
        this.nameProvider = nameProvider;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public Optional<T> getDefaultValue() {
        return Optional.ofNullable(defaultValue);
    }

    /** The value as the entry shows it. */
    public Component getValueText() {
        return nameProvider.apply(value);
    }

    /** Out of bounds or not one of the choices: the screen refuses to save. */
    @SuppressWarnings("unchecked")
    public Optional<Component> getError() {
        if (min != null && ((Comparable<T>) value).compareTo(min) < 0) {
            return Optional.of(Component.literal("Value too small! (min: " + min + ")"));
        }
        if (max != null && ((Comparable<T>) value).compareTo(max) > 0) {
            return Optional.of(Component.literal("Value too large! (max: " + max + ")"));
        }
        if (selections != null && !selections.contains(value)) {
            return Optional.of(Component.literal("Not a valid choice: " + value));
        }
        return Optional.empty();
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
