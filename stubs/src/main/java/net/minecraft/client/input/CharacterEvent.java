// Stand-in for Minecraft's CharacterEvent: a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    /** Printable and not the section sign, as chat allows. */
    public boolean isAllowedChatCharacter() { return codepoint != 167 && codepoint >= 32 && codepoint != 127; }

    public String codepointAsString() { return Character.toString(codepoint); }
}
