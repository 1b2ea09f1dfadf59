// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed (entities or not; no rotation, mirror or processors in the stand-in).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    private boolean ignoreEntities;

    public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public StructurePlaceSettings setKnownShape(boolean knownShape) {
        return this;
    }

    public boolean isIgnoreEntities() { return ignoreEntities; }
}
