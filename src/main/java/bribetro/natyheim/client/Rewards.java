package bribetro.natyheim.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.saga.Quests;

/** Quest rewards, client side. A claim is sent to the server as the command
 * `natyheim claim <quest> <index>`. */
public final class Rewards {

	private Rewards() {
	}

	public static List<ItemStack> choices(Quests.Quest quest) {
		return quest.rewards();
	}

	/** True when the quest has rewards, its advancement is done and its claim
	 * advancement is not. */
	public static boolean waiting(Quests.Quest quest) {
		if (quest.rewards().isEmpty()) {
			return false;
		}
		return Journal.done(quest.advancement())
				&& !Journal.done(Natyheim.id("claim/" + quest.id()));
	}

	/** Whether any quest has a reward waiting to be claimed. */
	public static boolean anyWaiting() {
		for (Quests.Quest quest : Quests.all()) {
			if (waiting(quest)) {
				return true;
			}
		}
		return false;
	}

	/** Send the claim for the reward at `index`. */
	public static void claim(Quests.Quest quest, int index) {
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) {
			return;
		}
		// Nothing is sent outside a world. The index goes out as given, with no range check here.
		player.connection.sendCommand("natyheim claim " + quest.id() + " " + index);
	}
}
