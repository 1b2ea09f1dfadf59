// Stand-in for Minecraft's LootParams: the level of one loot roll (the stand-in's tables read no parameters nor luck).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;

    private LootParams(ServerLevel level) { this.level = level; }

    public ServerLevel getLevel() { return level; }

    public static class Builder {
        private final ServerLevel level;

        public Builder(ServerLevel level) { this.level = level; }

        /**
         * Parameters and luck are dropped; Minecraft's builder keeps them, and its create rejects
         * a roll that lacks required ones.
         */
        public <T> Builder withParameter(LootContextParam<T> param, T value) { return this; }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) { return this; }

        public Builder withLuck(float luck) { return this; }

        public LootParams create(LootContextParamSet set) { return new LootParams(level); }
    }
}
