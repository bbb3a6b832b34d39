/*
 * Picker over players that shows each entry on a PlayerCard. It stays abstract, so a concrete
 * subclass completes it.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Player;

import java.util.List;

public abstract class PlayerPicker extends AbstractPicker<Player> {
    public PlayerPicker(GameAssets assets, String title, List<Player> allItems) {
        super(assets, title, allItems);
    }

    @Override
    protected PickerModelHolder<Player> createPickerModelHolder() {
        return new PlayerCard(getAssets());
    }
}
