// Stand-in for Minecraft's ClientLevel: the client's copy of a server level, read straight from it (no packets here).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension());
        this.server = server;
    }

    @Override
    public boolean isClientSide() { return true; }

    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }

    @Override
    public long getGameTime() { return server.getGameTime(); }
}
