// Stand-in for Minecraft's BrushItem: each use on a brushable block is one stroke (BrushableBlockEntity.brush).
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;

public class BrushItem extends Item {
    public BrushItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)
                || !(level.getBlockEntity(context.getClickedPos()) instanceof BrushableBlockEntity brushable)) {
            return InteractionResult.PASS;
        }
        // Each use brushes once; the game's brush must be held and strokes repeatedly.
        brushable.brush(level.getGameTime(), level, context.getPlayer(), context.getClickedFace(), context.getItemInHand());
        return InteractionResult.SUCCESS;
    }
}
