package bribetro.natyheim.item;

import net.minecraft.world.item.Item;

/** The dig's own trowel; its durability and stack size come from its properties. */
public class TrowelItem extends Item {

    public TrowelItem(Properties properties) {
        super(properties);
    }
}
