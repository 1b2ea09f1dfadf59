package bribetro.natyheim.item;

import net.minecraft.world.item.Item;

/** The survey map handed out and traded along the dig's explorer line. */
public class SurveyMapItem extends Item {

    public SurveyMapItem(Properties properties) {
        super(properties);
    }
}
