// Stand-in for Cloth Config's SelectorBuilder: a choice among fixed values, shown through a name provider.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class SelectorBuilder<T> extends FieldBuilder<T, SelectorBuilder<T>> {
    public SelectorBuilder(Component fieldName, T[] selections, T value) {
        super(fieldName, value);
        this.selections = List.of(selections);
    }

    public SelectorBuilder<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public SelectorBuilder<T> setNameProvider(Function<T, Component> nameProvider) {
        this.nameProvider = nameProvider;
        return this;
    }
}
