package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Player;

import java.util.List;

/**
 * Picker of players that renders each choice as a PlayerCard.
 */
public abstract class PlayerPicker extends AbstractPicker<Player> {
    public PlayerPicker(GameAssets assets, String labelLeft, List<Player> allItems) {
        super(assets, labelLeft, allItems);
    }

    @Override
    protected PickerModelHolder<Player> createPickerModelHolder() {
        return new PlayerCard(getAssets());
    }
}
