/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

/**
 * Collects the sprites and border of a nine-patch button style.
 */
public class NinePatchStyleBuilder {
    private final NinePatchStyle style = new NinePatchStyle();

    public NinePatchStyleBuilder withTexture(BeelineAssetPath texture) {
        style.texture = texture;
        return this;
    }

    public NinePatchStyleBuilder withCheckedTexture(BeelineAssetPath texture) {
        style.checkedTexture = texture;
        return this;
    }

    public NinePatchStyleBuilder withPressedDownTexture(BeelineAssetPath texture) {
        style.pressedDownTexture = texture;
        return this;
    }

    public NinePatchStyleBuilder withDisabledTexture(BeelineAssetPath texture) {
        style.disabledTexture = texture;
        return this;
    }

    public NinePatchStyleBuilder withBorder(int border) {
        style.border = border;
        return this;
    }

    public NinePatchStyle build() {
        return style;
    }

    public static class NinePatchStyle {
        BeelineAssetPath texture;
        BeelineAssetPath checkedTexture;
        BeelineAssetPath pressedDownTexture;
        BeelineAssetPath disabledTexture;
        int border;
    }
}
